/*
 * Runs a three-tab screen of triage lists. Each tab places a new TriageListFragment in
 * fragment_container with a "status" argument of 1, 2 or 3, and marks the chosen tab by showing
 * its indicator view and colouring its label blue. Counts come back through OnFragmentCallBack.
 * onCallBack fills the tv_sum badge. On its first call only, it derives the other badge's count by
 * subtracting that figure from the "number" intent extra and passes the result to onOtherCallBack.
 */
package com.ixtalix.poverty.view.personal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvafen.BaseActivity;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.view.fragment.TriageListFragment;

/**
 * 分诊单列表
 */
public class TriageList extends BaseActivity implements OnFragmentCallBack {
    /**
     * These values equal the "status" arguments that setSelection gives each tab's fragment (1, 2,
     * 3), although setSelection writes the literals directly.
     */
    public static final int TYPE_DEALING = 1;
    public static final int TYPE_DEALED = 2;
    public static final int TYPE_OTHER = 3;

    private LinearLayout mLlOver;
    private RelativeLayout mLlDealing;
    private RelativeLayout mLlOther;
    private View mVOver;
    private View mVDealing;
    private View mVOther;
    private TextView mTvOver;
    private TextView mTvDealing;
    private TextView mTvOther;
    private FrameLayout mFrameLayout;
    private TextView mTvSum;
    private TextView mTvOtherSum;
    private LinearLayout mLlSum;
    private LinearLayout mLlOtherSum;
    /**
     * Makes onCallBack derive the other tab's count from mNumber only for the first count it
     * receives; later calls update only the tv_sum badge.
     */
    private boolean isFirst = true;
    /**
     * Total read from the "number" intent extra, or 0 when the extra is absent; the first count
     * from onCallBack is subtracted from it.
     */
    private int mNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_triage_list);
        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void initView() {
        mLlDealing = (RelativeLayout) findViewById(R.id.ll_dealing);
        mLlOver = (LinearLayout) findViewById(R.id.ll_over);
        mLlOther = (RelativeLayout) findViewById(R.id.ll_other);

        mFrameLayout = (FrameLayout) findViewById(R.id.fragment_container);
        mVDealing = findViewById(R.id.img_dealing);
        mVOver = findViewById(R.id.img_over);
        mVOther = findViewById(R.id.img_other);
        mTvDealing = (TextView) findViewById(R.id.tv_dealing);
        mTvOver = (TextView) findViewById(R.id.tv_over);
        mTvSum = (TextView) findViewById(R.id.tv_sum);
        mTvOther = (TextView) findViewById(R.id.tv_other);
        mTvOtherSum = (TextView) findViewById(R.id.tv_other_sum);
        mLlSum = (LinearLayout) findViewById(R.id.ll_sum);
        mLlOtherSum = (LinearLayout) findViewById(R.id.ll_other_sum);
        mNumber = getIntent().getIntExtra("number", 0);
        // This must run after all the findViewById calls above, because resetImg and each case
        // branch touch the indicator and label views; the screen opens on index 0, which is status
        // 1.
        setSelection(0);
    }

    @Override
    protected void onCreateTitleBar() {
        ((TextView) findViewById(R.id.title_text)).setText("我的分诊");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.arrow_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void initEvents() {
        mLlOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelection(1);
            }
        });
        mLlDealing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelection(0);
            }
        });
        mLlOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelection(2);
            }
        });
    }

    /**
     * Maps tab index to fragment status: 0 is the mLlDealing tab with status 1, 1 is mLlOver with
     * status 2, and 2 is mLlOther with status 3. Each call builds a fresh fragment and replaces
     * the current one, so tapping the active tab again reloads it. Any other index only clears the
     * highlights.
     */
    private void setSelection(int index) {
        // Clearing all three indicators and label colours first leaves only the chosen tab
        // highlighted.
        resetImg();
        Fragment fragment;
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        switch (index) {
            case 0:
                mVDealing.setVisibility(View.VISIBLE);
                mTvDealing.setTextColor(getResources().getColor(R.color.btn_blue));
                fragment = new TriageListFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putInt("status", 1);
                fragment.setArguments(bundle1);
                transaction.replace(R.id.fragment_container, fragment);
                transaction.commit();
                break;
            case 1:
                mVOver.setVisibility(View.VISIBLE);
                mTvOver.setTextColor(getResources().getColor(R.color.btn_blue));
                fragment = new TriageListFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putInt("status", 2);
                fragment.setArguments(bundle2);
                transaction.replace(R.id.fragment_container, fragment);
                transaction.commit();
                break;
            case 2:
                mVOther.setVisibility(View.VISIBLE);
                mTvOther.setTextColor(getResources().getColor(R.color.btn_blue));
                fragment = new TriageListFragment();
                Bundle bundle3 = new Bundle();
                bundle3.putInt("status", 3);
                fragment.setArguments(bundle3);
                transaction.replace(R.id.fragment_container, fragment);
                transaction.commit();
                break;
        }
    }

    private void resetImg() {
        mVOver.setVisibility(View.INVISIBLE);
        mVDealing.setVisibility(View.INVISIBLE);
        mVOther.setVisibility(View.INVISIBLE);
        mTvDealing.setTextColor(getResources().getColor(R.color.textBlack));
        mTvOver.setTextColor(getResources().getColor(R.color.textBlack));
        mTvOther.setTextColor(getResources().getColor(R.color.textBlack));
    }

    /**
     * Shows the count in the tv_sum badge and hides the badge when the count is 0. Text is capped
     * at "99+", so 120 shows "99+" and 7 shows "7".
     */
    @Override
    public void onCallBack(Object result) {
        Integer sum = (Integer) result;
        String m = sum + "";
        if (sum == 0) {
            mLlSum.setVisibility(View.GONE);
        } else {
            mLlSum.setVisibility(View.VISIBLE);
        }
        if (sum > 99) {
            m = "99+";
        }
        mTvSum.setText(m);
        //默认显示
        if (isFirst) {
            isFirst = false;
            //判断已处理数是否大于0
            onOtherCallBack(mNumber - sum);
        }

    }

    /**
     * Only positive counts change the other badge. A count of 0 or below, for example when the
     * first count exceeds mNumber, leaves the badge unchanged.
     */
    @Override
    public void onOtherCallBack(Object result) {
        Integer sum = (Integer) result;
        if (sum > 0) {
            String m = sum + "";
            if (sum == 0) {
                mLlOtherSum.setVisibility(View.GONE);
            } else {
                mLlOtherSum.setVisibility(View.VISIBLE);
            }

            if (sum > 99) {
                m = "99+";
            }
            mTvOtherSum.setText(m);
        }

    }
}
