/*
 * Shows one industry entry, fetched by the "industryId" extra. initView shows a non-cancelable
 * progress dialog and asks IndustryInfoPresenter for the entry. Then loadIndustryDetail or onError
 * closes the dialog, and either fills the text views or shows the error as a toast.
 */
package com.ixtalix.poverty.view.industry;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.pelvafen.BaseActivity;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.bean.MIndustryInfo;
import com.ixtalix.poverty.presenter.IndustryInfoPresenter;

/**
 * 产业信息的详情,由"industryId"指定
 */
public class IndustryDetail extends BaseActivity implements IIndustryDetail {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_industry_detail);
        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void initView() {
        // The dialog blocks the screen until one of the two callbacks below closes it.
        showUnClickableProcessDialog(this);
        // The presenter is held only by this call; its answers come back through the
        // IIndustryDetail methods of this activity.
        new IndustryInfoPresenter(this).loadIndustryDeital(getIntent().getStringExtra("industryId"));
    }

    @Override
    protected void onCreateTitleBar() {
        ((TextView) findViewById(R.id.title_text)).setText("产业详情");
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

    }

    @Override
    public void loadIndustryDetail(MIndustryInfo info) {
        // The dialog is closed before the fields are filled, so it is gone even if a field is
        // empty.
        closeProcessDialog();
        ((TextView) findViewById(R.id.tv_industry_name)).setText(info.industry_name);
        ((TextView) findViewById(R.id.tv_enterprise_name)).setText(info.enterprise_name);
        ((TextView) findViewById(R.id.tv_city)).setText(info.city + " " + info.county);
        ((TextView) findViewById(R.id.tv_support_name)).setText(info.support_name);
        ((TextView) findViewById(R.id.tv_publishTime)).setText(info.publishTime);
        ((TextView) findViewById(R.id.tv_trends)).setText(info.trends);
        ((TextView) findViewById(R.id.tv_typical_case)).setText(info.typical_case);
    }

    @Override
    public void onError(String error) {
        closeProcessDialog();
        // On failure the fields keep whatever the layout shows, and only the error toast appears.
        showShortToast(error);
    }
}
