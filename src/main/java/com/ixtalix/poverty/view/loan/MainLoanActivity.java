/*
 * Shows a list of loan entries fetched from CommonService.getLoanInfo for the selected city and
 * county ids, and lets the user narrow it with two dropdown filters. Tapping the city or county
 * row asks PersonalDetailPresenter.getCityCounty for choices. The presenter answers through
 * getCityCounty, which opens a Filter popup, or through onError. Picking a county reloads the
 * list, while picking a city only clears the county. mList is shared with LoanInfoAdapter, so it
 * is refilled in place, and each row's loan button opens AppSearchPeople.
 */
package com.ixtalix.poverty.view.loan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvafen.BaseActivityNoSwipe;
import com.pelvafen.ui.NoScrollListView;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.adapter.LoanInfoAdapter;
import com.ixtalix.poverty.bean.MSimple;
import com.ixtalix.poverty.bean.MUser;
import com.ixtalix.poverty.common.Filter;
import com.ixtalix.poverty.model.OnResultListener;
import com.ixtalix.poverty.presenter.PersonalDetailPresenter;
import com.ixtalix.poverty.service.CommonService;
import com.ixtalix.poverty.view.personal.AppSearchPeople;
import com.ixtalix.poverty.view.personal.IPersonalDetail;
import com.ixtalix.poverty.view.personal.IRegister;

import java.util.ArrayList;
import java.util.List;

/**
 * Loan list screen filtered by city and then county. Of the IRegister and IPersonalDetail
 * callbacks, only getCityCounty and onError do any work here.
 */
public class MainLoanActivity extends BaseActivityNoSwipe implements IRegister,IPersonalDetail {

    /**
     * Set by ButterKnife.bind in onCreate, so it is null before that call.
     */
    @BindView(R.id.listview)
    NoScrollListView listview;
    private CommonService commonService;

    private LoanInfoAdapter loanInfoAdapter;
    private PersonalDetailPresenter mPersonalDetailPresenter;

    private TextView mTvCity;
    private LinearLayout mLlCity;
    /**
     * Stays empty until a city is picked; the county row refuses to open while it is empty, and
     * getData sends it unchanged, so the first load goes out with empty ids.
     */
    private String mCurrentCityId = "";
    /**
     * Passed to getCityCounty and handed back with the result, so createPopWindow knows which row
     * the chosen item updates.
     */
    private static final int CITY_FILTER = 1;
    private static final int COUNTY_FILTER = 2;
    private LinearLayout mLlCounty;
    private TextView mTvCounty;
    /**
     * Empty at start, set to null whenever a new city is picked, and set to the chosen id once a
     * county is picked.
     */
    private String mCurrentCountyId = "";
    /**
     * The same list object is given to LoanInfoAdapter, so it must be changed in place and never
     * reassigned.
     */
    private List<Object> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_loan);
        // Must follow setContentView so the views exist, and must precede initView, which calls
        // listview.setAdapter.
        ButterKnife.bind(this);
        commonService = new CommonService();

        onCreateTitleBar();
        initView();
        initEvents();
        // Runs last because its success callback fills loanInfoAdapter, which initView creates.
        getData();
    }

    @Override
    protected void initView() {
        mTvCity = (TextView) findViewById(R.id.tv_city);
        mLlCity = (LinearLayout) findViewById(R.id.ll_city);
        mLlCounty = (LinearLayout) findViewById(R.id.ll_county);
        mTvCounty = (TextView) findViewById(R.id.tv_county);

        mPersonalDetailPresenter = new PersonalDetailPresenter(this);

        loanInfoAdapter = new LoanInfoAdapter(mList, this);
        loanInfoAdapter.setOnItemClck(new LoanInfoAdapter.onItemClck() {
            @Override
            public void btnGoLoan(String id, int pos) {

                // An application needs its household, so 申请贷款 is opened to find it first.
                Intent intent = new Intent(MainLoanActivity.this, AppSearchPeople.class);
                startActivity(intent);
            }
        });
        listview.setAdapter(loanInfoAdapter);
    }

    @Override
    protected void onCreateTitleBar() {
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.arrow_left);   //给toolbar设置响应的icon
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.title_text);
        tvTitle.setText("贷款流程");
    }

    @Override
    protected void initEvents() {
        mLlCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUnClickableProcessDialog(MainLoanActivity.this);
                mPersonalDetailPresenter.getCityCounty(null, CITY_FILTER);
            }
        });

        mLlCounty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Covers both the empty start value and null, so county choices are only requested
                // for a picked city.
                if (mCurrentCityId != null && !mCurrentCityId.equals("")) {
                    showUnClickableProcessDialog(MainLoanActivity.this);
                    mPersonalDetailPresenter.getCityCounty(mCurrentCityId, COUNTY_FILTER);
                } else {
                    showShortToast("请先选择所在市州");
                }
            }
        });
    }


    @Override
    public void getCityCounty(List<MSimple> simpleList, int type) {
        // The answer can arrive after the screen has started closing; in that case no dialog is
        // touched and no popup is shown.
        if (!isFinishing()) {
            closeProcessDialog();
            createPopWindow(simpleList, type);
        }
    }

    /**
     * type is final because the selection callback reads it later to decide whether the chosen
     * MSimple is a city or a county.
     */
    public void createPopWindow(List<MSimple> simpleList, final int type) {
        Filter filter = new Filter(MainLoanActivity.this);
        filter.initSimple(mLlCity, simpleList);
        filter.setListener(new Filter.onResultBackListener() {
            @Override
            public void onSimpleBack(Object object) {
                MSimple currentSimple = (MSimple) object;
                if (type == CITY_FILTER) {
                    mTvCity.setText(currentSimple.name);
                    mCurrentCityId = currentSimple.id;

                    mTvCounty.setText("");
                    // A county from the old city no longer applies, so both its text and its id
                    // are cleared; the list is not reloaded until a county is picked.
                    mCurrentCountyId = null;
                } else if (type == COUNTY_FILTER) {
                    mCurrentCountyId = currentSimple.id;
                    mTvCounty.setText(currentSimple.name);

                    showUnClickableProcessDialog(MainLoanActivity.this);
                    // Only a county choice reloads, sending the current city id and the new county
                    // id, e.g. city "A1" and county "B7".
                    getData();
                }
            }
        });
    }


    /**
     * Each call replaces the whole list with the server result for the current ids; on failure the
     * old rows stay and the message is shown.
     */
    private void getData() {
        showUnClickableProcessDialog(this);
        commonService.getLoanInfo(mCurrentCityId, mCurrentCountyId, new OnResultListener() {
            @Override
            public void onSuccess(Object object) {
                // Clearing and refilling the shared list, then notifying, keeps the adapter on the
                // same data.
                mList.clear();
                mList.addAll((List<Object>) object);
                loanInfoAdapter.notifyDataSetChanged();
                closeProcessDialog();
            }

            @Override
            public void onError(String errorMsg) {
                showShortToast(errorMsg);
                closeProcessDialog();
            }
        });
    }

    /**
     * The remaining interface callbacks but onError are left empty because this screen does not use
     * them.
     */
    @Override
    public void registerSuccess(String tips) {

    }

    @Override
    public void getVertifyCodeSuccess(String resultmsg) {

    }

    @Override
    public void onError(String msg) {
        // A failed city or county list closes the dialog its click opened and says why.
        closeProcessDialog();
        showShortToast(msg);
    }

    @Override
    public void loadPersonalDetail(MUser currentUser) {
    }

    @Override
    public void editPersonalInfoSuccess(String tips) {

    }
}
