/*
 * Loads one expert by the "expertId" extra through ExpertDetailPresenter, behind a blocking
 * dialog, until loadExpertDetail or onError answers. loadExpertDetail fills the text views and
 * photo and keeps the industry category, which the ask button passes on to BeginAsk. A user who is
 * not logged in goes to Login instead.
 */
package com.ixtalix.poverty.view.expert;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvafen.BaseActivity;
import com.ixtalix.poverty.Consts;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.bean.MExpert;
import com.ixtalix.poverty.common.ImageManager;
import com.ixtalix.poverty.presenter.ExpertDetailPresenter;
import com.ixtalix.poverty.presenter.PersonalPresenter;
import com.ixtalix.poverty.view.personal.Login;

/**
 * ExpertDetail
 * 专家详情: the expert of the "expertId" extra. 向TA咨询 opens BeginAsk for this expert, with his
 * fields (comma separated) as the categories.
 */
public class ExpertDetail extends BaseActivity implements IExpertDetail {
    private String mExpertId;
    /**
     * Null until the detail arrives, so a tap before that passes a null "industry" to BeginAsk.
     */
    private String mIndustry;
    private ImageView mIvThumb;
    private TextView mTvName, mTvLevel, mTvJobTitle, mTvIndustry, mTvArea, mTvUnit, mTvMobile, mTvPerformance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_detail);
        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void initView() {
        mIvThumb = (ImageView) findViewById(R.id.iv_thumb);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvLevel = (TextView) findViewById(R.id.tv_level);
        mTvJobTitle = (TextView) findViewById(R.id.tv_job_title);
        mTvIndustry = (TextView) findViewById(R.id.tv_industry);
        mTvArea = (TextView) findViewById(R.id.tv_area);
        mTvUnit = (TextView) findViewById(R.id.tv_unit);
        mTvMobile = (TextView) findViewById(R.id.tv_mobile);
        mTvPerformance = (TextView) findViewById(R.id.tv_performance);
        mExpertId = getIntent().getStringExtra("expertId");
        // Either callback closes this dialog.
        showUnClickableProcessDialog(this);
        new ExpertDetailPresenter(this).loadExpertDetail(mExpertId);
    }

    @Override
    protected void onCreateTitleBar() {
        ((TextView) findViewById(R.id.title_text)).setText("专家详情");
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
        findViewById(R.id.btn_ask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user counts as logged out only when both checks fail. A set Consts.userId
                // skips the isLogin call.
                if (Consts.userId == null && !PersonalPresenter.isLogin()) {
                    startActivity(new Intent(ExpertDetail.this, Login.class));
                    // Login is not started for a result, so after logging in the user has to tap
                    // again.
                    return;
                }
                Intent intent = new Intent(ExpertDetail.this, BeginAsk.class);
                intent.putExtra("industry", mIndustry);
                intent.putExtra("expertId", mExpertId);
                startActivity(intent);
            }
        });
    }

    @Override
    public void loadExpertDetail(MExpert expert) {
        closeProcessDialog();
        // Kept for the ask button, which forwards it as the category list.
        mIndustry = expert.industryCategory;
        mTvName.setText(expert.name);
        mTvLevel.setText(expert.level);
        mTvJobTitle.setText(expert.jobTitle);
        mTvIndustry.setText(expert.industryCategory);
        mTvArea.setText(expert.technicalArea);
        mTvUnit.setText(expert.unit);
        mTvMobile.setText(expert.mobile);
        mTvPerformance.setText(expert.performance);
        // The stored pic path only becomes a full address once the image server prefix is added in
        // front of it.
        ImageManager.loadCircleImage("http://img.server.example:8181/" + expert.pic, mIvThumb);
    }

    @Override
    public void onError(String error) {
        // Closing the dialog first leaves an empty but usable screen after a failed load.
        closeProcessDialog();
        showShortToast(error);
    }
}
