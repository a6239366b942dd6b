/*
 * Shows one technology supply record fetched by an id passed in the intent. initView binds the
 * text views, creates a presenter with this screen as its view, shows a progress dialog and asks
 * the presenter to load; the presenter answers through loadDetail or onError, each of which closes
 * that dialog. The title bar adds a back arrow and a right-hand link that opens the expert list
 * filtered by this record's industry field.
 */
package com.ixtalix.poverty.view.technology;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.pelvafen.BaseActivity;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.bean.MTechnologySupply;
import com.ixtalix.poverty.presenter.TechnologySupplyDetailPresenter;
import com.ixtalix.poverty.view.expert.ExpertList;

/**
 * 技术信息的详情
 *
 */
public class TechnologySupplyDetail extends BaseActivity implements ITechSupplyDetail {
    /**
     * Created in initView with this activity as its callback target.
     */
    private TechnologySupplyDetailPresenter mPresenter;
    private TextView mTvTechName,         // 技术名称
            mTvIndustryFilename,          // 产业领域
            mTvCategoryName,              // 类别名称
            mTvSuitable,                  // 产业标签
            mTvContactName,               // 联系人姓名
            mTvMobile,                    // 联系人手机
            mTvWorkUnit,                  // 工作单位
            mTvTechOwner,                 // 技术权属
            mTvTechIntro,                 // 技术简介
            mTvTechCase;                  // 典型案例

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technology_supply_detail);

        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void initView() {
        // Read from the "idStr" extra and passed to the presenter unchanged, even when the extra
        // is absent and this is null.
        String idStr = getIntent().getStringExtra("idStr");
        mTvTechName = (TextView) findViewById(R.id.tv_tech_name);
        mTvIndustryFilename = (TextView) findViewById(R.id.tv_industry_fieldname);
        mTvCategoryName = (TextView) findViewById(R.id.tv_category_name);
        mTvSuitable = (TextView) findViewById(R.id.tv_suitable);
        mTvContactName = (TextView) findViewById(R.id.tv_contact_name);
        mTvMobile = (TextView) findViewById(R.id.tv_mobile);
        mTvWorkUnit = (TextView) findViewById(R.id.tv_work_unit);
        mTvTechOwner = (TextView) findViewById(R.id.tv_tech_owner);
        mTvTechIntro = (TextView) findViewById(R.id.tv_tech_intro);
        mTvTechCase = (TextView) findViewById(R.id.tv_tech_case);

        mPresenter = new TechnologySupplyDetailPresenter(this);
        // Shown before the request starts so that both callbacks have a dialog to close.
        showUnClickableProcessDialog(this);
        mPresenter.loadDeital(idStr);
    }

    @Override
    protected void onCreateTitleBar() {
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText("技术详情");

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.mipmap.arrow_left);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 相关专家的点击事件
        TextView textView = (TextView) findViewById(R.id.tv_right);
        textView.setText("相关专家");
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TechnologySupplyDetail.this, ExpertList.class);
                // The industry text is read at tap time, so a tap before loadDetail has run sends
                // the layout's initial text instead of the record's field.
                intent.putExtra("industry", mTvIndustryFilename.getText().toString());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initEvents() {

    }

    /**
     * Sets views directly without posting to the UI thread, so the presenter must call this on the
     * main thread, unlike onError.
     */
    @Override
    public void loadDetail(MTechnologySupply detail) {
        closeProcessDialog();
        mTvTechName.setText(detail.tech_name);
        mTvCategoryName.setText(detail.category_name);
        mTvSuitable.setText(detail.suitable);
        mTvIndustryFilename.setText(detail.industry_fieldname);
        // Name and mobile share one view, separated by a tab, for example "name\tmobile".
        mTvContactName.setText(detail.contact_name + "\t" + detail.contact_mobile);
        mTvTechOwner.setText(detail.tech_owner);
        mTvWorkUnit.setText(detail.work_unit);

        // Intro and typical case arrive as HTML markup and are rendered as styled text rather than
        // shown as raw tags.
        mTvTechIntro.setText(Html.fromHtml(detail.tech_intro));
        mTvTechCase.setText(Html.fromHtml(detail.typical_case));
    }

    @Override
    public void onError(final String msg) {
        // Posted to the UI thread so the presenter may report errors from a background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeProcessDialog();
                showShortToast(msg);
            }
        });
    }
}
