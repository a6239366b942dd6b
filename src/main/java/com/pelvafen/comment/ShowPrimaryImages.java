/*
 * Full-screen pager over the path list passed in the intent, with a title showing the current page
 * and the total. onPageSelected keeps the title in step with swipes. Deleting removes the current
 * path from that list and from the shared selection. The adapter is then rebuilt from the
 * shortened list, or the screen finishes once the list is empty.
 */
package com.pelvafen.comment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvafen.R;
import com.pelvafen.comment.other.NativeImageLoader;
import com.pelvafen.ui.DragImageView;

import java.util.ArrayList;

/**
 * 查看已选图片的大图. Extras: "selectedImgsPath" (the paths) and "currentPosition". "删除" drops the
 * shown picture from NativeImageLoader.mSelectList and makes the result RESULT_OK.
 */
public class ShowPrimaryImages extends Activity {

    private ArrayList<String> mPaths;
    private BaseViewPager mViewPager;
    private TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pv_show_images);
        mTvTitle = (TextView) findViewById(R.id.pv_title);
        mViewPager = (BaseViewPager) findViewById(R.id.pv_pager);
        mPaths = getIntent().getStringArrayListExtra("selectedImgsPath");
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle();
            }
        });
        findViewById(R.id.pv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = mViewPager.getCurrentItem();
                // mPaths may be the shared list itself, so the second remove then finds nothing.
                String path = mPaths.remove(position);
                NativeImageLoader.mSelectList.remove(path);
                setResult(RESULT_OK);
                if (mPaths.isEmpty()) {
                    finish();
                } else {
                    // Stays on the same index, which now holds the next picture, or moves back one
                    // if the last picture was removed. For example, with 3 paths, deleting index 2
                    // shows index 1 of 2.
                    showPage(Math.min(position, mPaths.size() - 1));
                }
            }
        });
        showPage(getIntent().getIntExtra("currentPosition", 0));
    }

    private void showPage(int position) {
        // A new adapter is built on every call and sized to mPaths.size() at that moment, so the
        // page count follows each deletion.
        mViewPager.setAdapter(new BasePagerAdapter(mPaths.size()) {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                DragImageView imageView = new DragImageView(ShowPrimaryImages.this);
                // The path serves as both the image source and its cache key.
                imageView.setImage(mPaths.get(position), mPaths.get(position));
                container.addView(imageView);
                return imageView;
            }
        });
        mViewPager.setCurrentItem(position);
        showTitle();
    }

    private void showTitle() {
        // The page index starts at 0, so adding 1 gives 1/3 on the first of three pages.
        mTvTitle.setText((mViewPager.getCurrentItem() + 1) + "/" + mPaths.size());
    }
}
