/*
 * Shows a list of pictures full screen, one per swipeable pager page, with a "n/total" counter and
 * the selected picture's description. onCreate stores the screen size in DensityUtil's shared
 * static fields, reads the picture list and start index from the launching Intent, then attaches
 * the adapter, which builds one DragImageView page per picture, and the page-change listener,
 * which keeps the counter and description in step with the selected page. Tapping any image or
 * pressing back finishes the activity.
 */
package com.ixtalix.poverty.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvafen.comment.BasePagerAdapter;
import com.pelvafen.comment.BaseViewPager;
import com.pelvafen.ui.DragImageView;
import com.pelvafen.utils.DensityUtil;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.bean.MPicture;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看全屏照片的类
 * 逻辑：点击照片-》看大图，放大缩小-》退出此类
 */
public class ActImageShow extends Activity {
    private DragImageView imageView = null;
    private List<MPicture> listPicture;

    /**
     * onCreate sets this from the Intent extra; swiping does not update it, since page changes go
     * only to GuidePageChangeListener.
     */
    private int currentPosition = 0;

    private TextView titleBar;
    private TextView description;

    public int getcurrentPosition() {
        return currentPosition;
    }

    public void setcurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is added, so this has to precede
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.muti_image_flipper);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Stores the screen size in DensityUtil's static fields, which the dialogs in this package
        // read to size themselves, treating WITH == 0 as not yet set.
        DensityUtil.WITH = dm.widthPixels;
        DensityUtil.HEIGHT = dm.heightPixels;


        //照片列表数据
        Intent intent = this.getIntent();
        // A missing extra becomes an empty list so the size() calls below have a list to work on;
        // the cast from Serializable is unchecked.
        listPicture = (List<MPicture>) intent.getSerializableExtra("pictureList");
        if (listPicture == null) {
            listPicture = new ArrayList<>();
        }
        //照片位置
        currentPosition = intent.getIntExtra("currentPosition", 0);

        viewPager = (BaseViewPager) findViewById(R.id.view_pager);
        //初始化视图
        viewPager.setAdapter(new GuidePageAdapter());
        // The start page is selected before the listener is attached, so onPageSelected does not
        // run for it; that is why the title and description below are set by hand.
        viewPager.setCurrentItem(currentPosition);
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());

        //设置缓存
        viewPager.setOffscreenPageLimit(3);


        titleBar = (TextView) findViewById(R.id.titlebar);

        // The counter is 1-based: currentPosition 0 with five pictures reads "1/5".
        titleBar.setText(String.valueOf(currentPosition + 1) + "/" + String.valueOf(listPicture.size()));

        //描述
        description = (TextView) findViewById(R.id.description);

        // Needs currentPosition to index an existing picture; with an empty list or an
        // out-of-range extra, get throws here.
        description.setText(listPicture.get(currentPosition).description);


    }

    /**
     * Builds one page: a black LinearLayout holding a DragImageView that loads a fixed server base
     * joined with picture.path, using the URL's hashCode as the cache key. Each call overwrites
     * the imageView field, so it holds the most recently built page.
     */
    public View getView(MPicture picture) {
        LinearLayout ll = new LinearLayout(this);
        ll.setBackgroundDrawable(getResources().getDrawable(R.color.black));// 背景颜色
        imageView = new DragImageView(this);

        String imgUrl = "http://interface.example:8181/" + picture.path;
        imageView.setImage(imgUrl, String.valueOf(imgUrl.hashCode()));

        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        imageView.setLayoutParams(rl);

        // Any tap on the image closes the viewer.
        imageView.setOnClickListener(new ClickListener());

        ll.addView(imageView);

        return ll;
    }

    /**
     * The page count goes to BasePagerAdapter at construction, so listPicture must already be
     * filled when the adapter is created, as onCreate ensures.
     */
    class GuidePageAdapter extends BasePagerAdapter {

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        public GuidePageAdapter() {
            super(listPicture.size());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The created view is added to the pager and also returned as the key for this page.
            final View view = getView(listPicture.get(position));

            ((ViewPager) container).addView(view);
            return view;
        }


    }

    class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ActImageShow.this.finish();
        }
    }


    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Runs on each swipe to a new page, repeating onCreate's 1-based counter and description
         * update for the new index.
         */
        @Override
        public void onPageSelected(int selectpostion) {
            titleBar.setText(String.valueOf(selectpostion + 1) + "/" + String.valueOf(listPicture.size()));

            //设置描述
            description.setText(listPicture.get(selectpostion).description);


        }
    }

    /**
     * The pager of this screen.
     */
    public BaseViewPager viewPager;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event finishes the activity; repeats from holding the key are
        // ignored.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            this.finish();
        }
        return false;
    }

}
