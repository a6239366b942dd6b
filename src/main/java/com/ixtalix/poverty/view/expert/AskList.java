/*
 * Shows a consultation list with two tabs, and each tab loads a new AskListFragment whose "status"
 * argument is 1 for the dealing tab or 0 for the over tab. onCreate calls initView,
 * onCreateTitleBar and initEvents in that order, so the views exist before any listener is
 * attached. initView opens the dealing tab by default and may also start a phone call.
 * setSelection calls resetImg first, so after a switch with OVER or GOINT_ON only that tab's
 * indicator and blue label remain.
 */
package com.ixtalix.poverty.view.expert;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvafen.BaseActivity;
import com.nostra13.universalimageloader.utils.L;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.view.fragment.AskListFragment;

/**
 * AskList
 * 咨询列表
 */

public class AskList extends BaseActivity {
    private LinearLayout mLlOver, mLlDealing;
    private FrameLayout mFrameLayout;
    private View mVDealing, mVOver;
    private TextView mTvOver, mTvDealing;

    /**
     * Set only on the call path in initView. It must be kept as a field because
     * onRequestPermissionsResult reads it after the permission prompt has been answered.
     */
    String mobile;// 电话

    /**
     * Tab indices for setSelection. OVER highlights the dealing tab and loads status 1. GOINT_ON
     * highlights the over tab and loads status 0.
     */
    public static final int OVER = 0;
    public static final int GOINT_ON = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_ask_list);
        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void initView() {
        mLlDealing = (LinearLayout) findViewById(R.id.ll_dealing);
        mLlOver = (LinearLayout) findViewById(R.id.ll_over);
        mFrameLayout = (FrameLayout) findViewById(R.id.fragment_container);
        mVDealing = findViewById(R.id.img_dealing);
        mVOver = findViewById(R.id.img_over);
        mTvDealing = (TextView) findViewById(R.id.tv_dealing);
        mTvOver = (TextView) findViewById(R.id.tv_over);
        //设置默认
        setSelection(OVER);
        // 打电话
        if (getIntent().getFlags() == 5) {
            mobile = getIntent().getStringExtra("mobile");
            // Below Android 6.0 (M) the permission is granted at install, so the call is placed
            // at once; from 6.0 on it is placed from onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The request code 111 must match the check in onRequestPermissionsResult. The
                // 0x111 passed with the call intent is a separate activity request code.
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 111);
            } else {
                startActivityForResult(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile)), 0x111);
            }
        }


    }

    @Override
    protected void onCreateTitleBar() {
        TextView titleName = (TextView) findViewById(R.id.title_text);
        titleName.setText("咨询列表");
        //标题栏
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.arrow_left);
        //返回
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initEvents() {
        // A click on the over tab selects GOINT_ON (status 0), and a click on the dealing tab
        // selects OVER (status 1). Clicking the tab that is already shown still builds and commits
        // a new fragment, which reloads its list.
        mLlOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelection(GOINT_ON);
            }
        });

        mLlDealing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelection(OVER);
            }
        });
    }

    /**
     * 设置选中效果重置底部Tab方法
     *
     * @param index
     */
    private void setSelection(int index) {
        // Each call replaces whatever sits in fragment_container with a new AskListFragment, and
        // the commit is queued rather than run at once. An index other than OVER or GOINT_ON only
        // clears both tabs and commits an empty transaction.
        resetImg();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        switch (index) {
            case OVER:
                mVDealing.setVisibility(View.VISIBLE);
                mTvDealing.setTextColor(getResources().getColor(R.color.btn_blue));
                Fragment fragment0 = new AskListFragment();
                Bundle arg0 = new Bundle();
                arg0.putInt("status", 1);//咨询中
                fragment0.setArguments(arg0);
                transaction.replace(R.id.fragment_container, fragment0);
                transaction.commit();
                break;

            case GOINT_ON:
                mVOver.setVisibility(View.VISIBLE);
                mTvOver.setTextColor(getResources().getColor(R.color.btn_blue));
                Fragment fragment1 = new AskListFragment();
                Bundle arg1 = new Bundle();
                arg1.putInt("status", 0);//已完成
                fragment1.setArguments(arg1);
                transaction.replace(R.id.fragment_container, fragment1);
                transaction.commit();
                break;
            default:
                break;
        }
    }

    /**
     * Both indicators are set to INVISIBLE, which keeps their layout space, and both labels go
     * back to black. This lets setSelection highlight just one tab afterwards.
     */
    private void resetImg() {
        mVOver.setVisibility(View.INVISIBLE);
        mVDealing.setVisibility(View.INVISIBLE);
        mTvDealing.setTextColor(getResources().getColor(R.color.textBlack));
        mTvOver.setTextColor(getResources().getColor(R.color.textBlack));
    }


    // 权限回调  打电话
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 111 can lead to dialing. For every request code the base class is
        // still called and each permission and result is logged.
        if (requestCode == 111) {
            // An empty result array, as when the request is interrupted, counts as refused.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                L.e("ok");
                // The number comes from the field saved in initView. If that extra was missing,
                // the concatenation yields "tel:null".
                String callNum = "tel:" + mobile;
                Intent in = new Intent(Intent.ACTION_CALL, Uri.parse(callNum));

                startActivityForResult(in, 0x111);
            } else {
                L.e("no");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < permissions.length; i++) {
            L.e("permissions=" + permissions[i]);
        }
        for (int i = 0; i < grantResults.length; i++) {
            L.e("grantResults=" + grantResults[i]);
        }
        L.e("requestCode=" + requestCode);
    }
}
