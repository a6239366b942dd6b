/*
 * Main screen: a five-tab bottom bar drives a ViewPager of five fragments. A News fragment is
 * shown first in a separate FrameLayout and is replaced by the pager on the first tab tap.
 * Creation also asks NewsModel whether a newer version exists and offers a dialog that starts
 * UpdateServiceComponent. It calls PersonalPresenter.isLogin, records the screen size, and on API
 * 23 and above requests call-log and storage permissions. Page swipes and tab taps both go through
 * setSelection, which keeps the tab highlight and the current page in step. Back pressed twice
 * within one second exits.
 */
package com.ixtalix.poverty.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvafen.ui.MyDialog;
import com.pelvafen.utils.DensityUtil;
import com.nostra13.universalimageloader.utils.L;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.bean.MUpdates;
import com.ixtalix.poverty.common.UpdateServiceComponent;
import com.ixtalix.poverty.model.NewsModel;
import com.ixtalix.poverty.model.OnResultListener;
import com.ixtalix.poverty.presenter.PersonalPresenter;
import com.ixtalix.poverty.view.fragment.FragmentExpertService;
import com.ixtalix.poverty.view.fragment.FragmentIndustryInfo;
import com.ixtalix.poverty.view.fragment.FragmentManagement;
import com.ixtalix.poverty.view.fragment.FragmentOfferSupply;
import com.ixtalix.poverty.view.fragment.FragmentTechnologySupply;
import com.ixtalix.poverty.view.fragment.News;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能： 主界面
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener{

    private ViewPager mViewPager;
    /**
     * The order of this list sets each page's index: 0 expert service, 1 technology supply, 2
     * industry info, 3 offer supply, 4 management. onClick and setSelection depend on that order.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private FragmentPagerAdapter mAdapter;
    private LinearLayout mTabFirst;
    private LinearLayout mTabSecond;
    private LinearLayout mTabThird;
    private LinearLayout mTabFour;
    private LinearLayout mTabFive;

    private ImageView mImgFirst;
    private ImageView mImgSecond;
    private ImageView mImgThird;
    private ImageView mImgFour;
    private ImageView mImgFive;
    private TextView mTvFirst;
    private TextView mTvSecond;
    private TextView mTvThird;
    private TextView mTvFour;
    private TextView mTvFive;
    private FrameLayout mFlNews;
    /**
     * Time of the last Back press that showed the exit toast. Starting at 0 means the first press
     * always shows the toast.
     */
    long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        // Above API 9 the main thread's StrictMode policy is set to permit everything, so disk or
        // network calls on this thread are not flagged.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // initView must run before initEvents, because initEvents attaches listeners to the views
        // and the pager that initView finds.
        initView();
        initEvents();
        checkUpdate();
        PersonalPresenter.isLogin();//判断是否登录过

        DensityUtil.setScreenSize(this);//设置屏幕大小
        // 6.0才用动态权限
        String[] data = {
                Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // Runtime permission requests exist only from API 23 (M). Below that, permissions come
        // with installation.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isLackPermission(data)) {
                // Request code 222 is the value onRequestPermissionsResult checks for.
                requestPermissions(data, 222);
            }
        }
    }

    /**
     * @param permissions
     * @return
     * @description 判断是否缺少权限
     */
    private boolean isLackPermission(String[] permissions) {
        // Returns true at the first denied permission. An empty array gives false.
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this,
                    permissions[i]) == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false at the first denied result. An empty array gives true.
     */
    public boolean hasAllPermissionGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 222) {
            if (hasAllPermissionGranted(grantResults)) {
                L.e("ok");
            } else {
                // Shown when at least one of the requested permissions was refused.
                Toast.makeText(this, "请到设置中心赋予拨打电话的权限", Toast.LENGTH_LONG).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 升级
     */
    public void checkUpdate() {
        final NewsModel model = new NewsModel();
        // 获取包管理者对象
        PackageManager pm = getPackageManager();
        // If the package lookup fails, versionCode stays 0 and that value is still sent to the
        // server.
        int versionCode = 0;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        model.update(versionCode, new OnResultListener() {
            @Override
            public void onSuccess(Object object) {
                // The model is expected to deliver an MUpdates. When isUpdate is false, nothing is
                // shown.
                MUpdates mUpdates = (MUpdates) object;
                if (!mUpdates.isUpdate) {
                    return;
                }
                // apk_url is treated as a path and joined to the fixed server address to form the
                // download link.
                final String apkUrl = "http://service.example:8181/" + mUpdates.apk_url;
                final String update_message = mUpdates.update_message;
                showDialog(update_message, apkUrl);
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    private void initEvents() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Swiping keeps the bottom bar's highlight in step with the page.
            @Override
            public void onPageSelected(int position) {
                setSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTabFirst.setOnClickListener(this);
        mTabSecond.setOnClickListener(this);
        mTabThird.setOnClickListener(this);
        mTabFour.setOnClickListener(this);
        mTabFive.setOnClickListener(this);
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.container);
        mFlNews = (FrameLayout) findViewById(R.id.news);

        mTabFirst = (LinearLayout) findViewById(R.id.first);
        mTabSecond = (LinearLayout) findViewById(R.id.second);
        mTabThird = (LinearLayout) findViewById(R.id.third);
        mTabFour = (LinearLayout) findViewById(R.id.four);
        mTabFive = (LinearLayout) findViewById(R.id.five);

        mImgFirst = (ImageView) findViewById(R.id.img_first);
        mImgSecond = (ImageView) findViewById(R.id.img_second);
        mImgThird = (ImageView) findViewById(R.id.img_third);
        mImgFour = (ImageView) findViewById(R.id.img_four);
        mImgFive = (ImageView) findViewById(R.id.img_five);

        mTvFirst = (TextView) findViewById(R.id.tv_first);
        mTvSecond = (TextView) findViewById(R.id.tv_second);
        mTvThird = (TextView) findViewById(R.id.tv_third);
        mTvFour = (TextView) findViewById(R.id.tv_four);
        mTvFive = (TextView) findViewById(R.id.tv_five);

        // News is not added to the pager. It goes into the separate news container below.
        News news = new News();
        FragmentExpertService fragmentExpertService = new FragmentExpertService();
        FragmentOfferSupply fragmentOfferSupply = new FragmentOfferSupply();
        FragmentManagement fragmentManagement = new FragmentManagement();
        FragmentTechnologySupply technologySupply = new FragmentTechnologySupply();
        FragmentIndustryInfo industryInfo = new FragmentIndustryInfo();

        mFragmentList.add(fragmentExpertService);
        mFragmentList.add(technologySupply);
        mFragmentList.add(industryInfo);
        mFragmentList.add(fragmentOfferSupply);
        mFragmentList.add(fragmentManagement);

        // This adapter is not attached here. onClick attaches it on the first tab tap, so the
        // pager's fragments are not shown before then.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragmentList.get(position);
            }

            @Override
            public int getCount() {
                return mFragmentList.size();
            }
        };
        // Puts the News fragment into the R.id.news container as the first content seen.
        getSupportFragmentManager().beginTransaction().replace(R.id.news, news).commit();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only an initial Back press counts, not auto-repeat. Example: at t=5000 with exitTime 0,
        // the gap of 5000 > 1000 shows the toast and sets exitTime to 5000. A second press at 5600
        // has a gap of 600, so the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (System.currentTimeMillis() - exitTime > 1000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();//退出程序
            }
        }

        // false is returned for every key, and super.onKeyDown is never called.
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // An intent delivered to this running instance with isClose=true finishes it. Any other
        // intent is ignored here.
        if (intent.getBooleanExtra("isClose", false)) {
            this.finish();
        }
        super.onNewIntent(intent);
    }

    @Override
    public void onClick(View v) {
        // The first tab tap attaches the adapter and swaps the News container for the pager. Later
        // taps skip both steps.
        if (mViewPager.getAdapter() == null) {
            mViewPager.setAdapter(mAdapter);
        }
        if (mViewPager.getVisibility() == View.GONE) {
            mFlNews.setVisibility(View.GONE);
            mViewPager.setVisibility(View.VISIBLE);
        }
        switch (v.getId()) {
            case R.id.first:
                setSelection(0);
                break;
            case R.id.second:
                setSelection(1);
                break;
            case R.id.third:
                setSelection(2);
                break;
            // R.id.five maps to page 4 and R.id.four to page 3, in line with the order of
            // mFragmentList.
            case R.id.five:
                setSelection(4);
                break;
            case R.id.four:
                setSelection(3);
                break;
            default:
                break;
        }
    }

    /**
     * Clears every tab first, then highlights one and moves the pager to it. A position outside
     * 0..4 leaves every tab in its normal state and the page unchanged.
     */
    private void setSelection(int position) {
        resetImg();
        switch (position) {
            case 0:
                mImgFirst.setImageResource(R.mipmap.img_first_focus);
                mTvFirst.setTextColor(getResources().getColor(R.color.btn_blue));
                mViewPager.setCurrentItem(0);
                break;
            case 1:
                mImgSecond.setImageResource(R.mipmap.img_second_focus);
                mTvSecond.setTextColor(getResources().getColor(R.color.btn_blue));
                mViewPager.setCurrentItem(1);
                break;
            case 2:
                mImgThird.setImageResource(R.mipmap.img_third_focus);
                mTvThird.setTextColor(getResources().getColor(R.color.btn_blue));
                mViewPager.setCurrentItem(2);
                break;
            case 3:
                // The fourth tab uses the icon_five_* images and the fifth uses img_four_*, the
                // same pairing resetImg uses for the normal state.
                mImgFour.setImageResource(R.mipmap.icon_five_press);
                mTvFour.setTextColor(getResources().getColor(R.color.btn_blue));
                mViewPager.setCurrentItem(3);
                break;
            case 4:
                mImgFive.setImageResource(R.mipmap.img_four_focus);
                mTvFive.setTextColor(getResources().getColor(R.color.btn_blue));
                mViewPager.setCurrentItem(4);
                break;
        }
    }

    /**
     * 恢复原始颜色
     */
    private void resetImg() {
        // Sets every tab back to its normal image and black text, so only the tab that
        // setSelection picks next stands out.
        mImgFirst.setImageResource(R.mipmap.img_first_normal);
        mImgSecond.setImageResource(R.mipmap.img_second_normal);
        mImgThird.setImageResource(R.mipmap.img_third_normal);
        mImgFour.setImageResource(R.mipmap.icon_five_normal);
        mImgFive.setImageResource(R.mipmap.img_four_normal);
        mTvFirst.setTextColor(getResources().getColor(R.color.textBlack));
        mTvSecond.setTextColor(getResources().getColor(R.color.textBlack));
        mTvThird.setTextColor(getResources().getColor(R.color.textBlack));
        mTvFour.setTextColor(getResources().getColor(R.color.textBlack));
        mTvFive.setTextColor(getResources().getColor(R.color.textBlack));

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showDialog(final String message, final String apkUrl) {
        // The server's update message is shown under a fixed heading line. The click listener is
        // set after show() and is in place before any button can be pressed.
        final MyDialog dialog = new MyDialog(this, "升级提示\n" + message);
        dialog.show();
        dialog.setClickListener(new MyDialog.ClickListener() {
            @Override
            public void onButtonOk() {//立即升级
                dialog.dismiss();
                // The download service receives the file link, the fixed file name "poverty.apk"
                // and the update message as extras.
                Intent intent = new Intent(MainActivity.this, UpdateServiceComponent.class);
                intent.putExtra("apkUrl", apkUrl);
                intent.putExtra("apkName", "poverty.apk");
                intent.putExtra("updateMsg", message);
                startService(intent);
            }

            @Override
            public void onButtonCancel() {//暂时不升级
                dialog.dismiss();
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }
}
