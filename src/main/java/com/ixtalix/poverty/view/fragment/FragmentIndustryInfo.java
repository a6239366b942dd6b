/*
 * Lists industry records page by page, filtered by an industry name and an enterprise name.
 * loadData restarts at page 1, auto-load asks for the next page, and loadIndustryInfos ignores
 * stale pages, replaces the list on page 1 and appends otherwise. The filter row opens a
 * two-column popup: the left column lists categories, and choosing one fetches enterprises into
 * the right column. Choosing an enterprise applies both filters and reloads. The search icon opens
 * Search, and tapping a row opens IndustryDetail.
 */
package com.ixtalix.poverty.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvafen.BaseFragment;
import com.pelvafen.ui.BasePopupWindow;
import com.pelvafen.ui.DividerListItem;
import com.pelvafen.ui.autoRecyclerView.AutoLoadRecyclerView;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.adapter.IOnItemClickListener;
import com.ixtalix.poverty.adapter.IndustryInfoAdapter;
import com.ixtalix.poverty.adapter.MySimpleAdapter;
import com.ixtalix.poverty.adapter.MySimpleRightAdapter;
import com.ixtalix.poverty.bean.MIndustryInfo;
import com.ixtalix.poverty.bean.MSimple;
import com.ixtalix.poverty.common.Search;
import com.ixtalix.poverty.model.SearchModel;
import com.ixtalix.poverty.presenter.IndustryInfoPresenter;
import com.ixtalix.poverty.view.industry.IndustryDetail;

import java.util.ArrayList;
import java.util.List;

public class FragmentIndustryInfo extends BaseFragment implements IIndustryInfo {

    private IndustryInfoAdapter mAdapter;
    private IndustryInfoPresenter mPresenter;
    /**
     * The most recently requested page, starting at 1. Responses for any other page are dropped.
     */
    private int mPage;
    private View view;
    private AutoLoadRecyclerView mRecyclerView;
    private List<MIndustryInfo> list;
    private SwipeRefreshLayout mSwipeRefresh;
    private TextView mTvIndustryName;
    private TextView mTvEnterpriceName;
    private LinearLayout mLlFilter;
    private BasePopupWindow popWindow;
    /**
     * Filter values sent with every page request, null until chosen. Choosing the prepended "全部"
     * row stores that label as the filter, like any other name.
     */
    private String mCurrentIndustryName;
    private String mCurrentEnterprice;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_industry_info, container, false);
        initView();
        onCreateTitleBar();
        initEvents();
        return view;
    }

    @Override
    protected void initView() {
        mSwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        mTvIndustryName = (TextView) view.findViewById(R.id.tv_industry_name);
        mTvEnterpriceName = (TextView) view.findViewById(R.id.tv_enterprise_name);
        // If this fragment instance outlives its view, filters chosen earlier are shown again in
        // the new view.
        if (mCurrentIndustryName != null) {
            mTvIndustryName.setText(mCurrentIndustryName);
        }
        if (mCurrentEnterprice != null) {
            mTvEnterpriceName.setText(mCurrentEnterprice);
        }
        mRecyclerView = (AutoLoadRecyclerView) view.findViewById(R.id.recycler_view);
        list = new ArrayList<>();
        mRecyclerView = (AutoLoadRecyclerView) view.findViewById(R.id.recycler_view);
        mAdapter = new IndustryInfoAdapter(list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new DividerListItem(getActivity(), LinearLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);
        // The presenter must exist before loadData, which calls it immediately.
        mPresenter = new IndustryInfoPresenter(this);
        loadData();
        mLlFilter = (LinearLayout) view.findViewById(R.id.ll_filter);
    }

    private void loadData() {
        mPage = 1;
        // Turns loading more back on for the new first page.
        mRecyclerView.setIsLoadEnable(true);
        mPresenter.loadIndustrys(mPage, mCurrentIndustryName, mCurrentEnterprice);
    }

    @Override
    protected void onCreateTitleBar() {
        TextView tvTitle = (TextView) view.findViewById(R.id.title_text);
        tvTitle.setText("产业信息");
        TextView tvRight = (TextView) view.findViewById(R.id.tv_right);
        tvRight.setBackgroundResource(R.mipmap.icon_search);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //搜索点击事件
                Intent intent = new Intent(getActivity(), Search.class);
                intent.putExtra("type", SearchModel.TYPE_INDUSTRY);
                intent.putExtra("hint", "请输入产业领域关键字");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initEvents() {
        mRecyclerView.setListener(new AutoLoadRecyclerView.OnRefreshAndLoadListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onUpLoad() {
                //加载
                mPage++;
                mPresenter.loadIndustrys(mPage, mCurrentIndustryName, mCurrentEnterprice);
            }
        });
        mAdapter.setClickListener(new IOnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // The record id is read from a tv_id view in the row. Rows without that view are
                // ignored.
                TextView tvId = (TextView) view.findViewById(R.id.tv_id);
                if (tvId == null) {
                    return;
                }
                String industryId = tvId.getText().toString();
                Intent intent = new Intent(getActivity(), IndustryDetail.class);
                intent.putExtra("industryId", industryId);
                startActivity(intent);
            }
        });

        mLlFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUnClickableProcessDialog(getActivity());
                // The dialog is closed by loadDustryCategory or onError.
                mPresenter.dustryCategory();
            }
        });

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
    }

    @Override
    public void loadIndustryInfos(List<MIndustryInfo> lists, int page) {
        // A page asked for before a refresh or a new filter started over is no longer wanted.
        if (getActivity() == null || getActivity().isFinishing() || page != mPage) {
            return;
        }
        // Page 1 replaces the whole list and stops the pull-to-refresh spinner. Later pages only
        // append.
        if (mPage == 1) {
            list.clear();
            mSwipeRefresh.setRefreshing(false);
        }
        // The size of this page is passed to the list view before the items are appended.
        mRecyclerView.setResultSize(lists.size());
        list.addAll(lists);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadIndustryInfosError(final String error) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showShortToast(error);
                // A result size of 0 is reported on failure, and any pull-to-refresh spinner is
                // stopped.
                mRecyclerView.setResultSize(0);
                if (mSwipeRefresh.isRefreshing()) {
                    mSwipeRefresh.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void loadDustryCategory(List<MSimple> lists) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        closeProcessDialog();
        // A name-only item is inserted at position 0 of the received list as the "all" choice,
        // ahead of the categories.
        MSimple mSimple = new MSimple();
        mSimple.name = "全部";
        lists.add(0, mSimple);
        createPopView(lists);
    }

    @Override
    public void onError(final String error) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeProcessDialog();
                showShortToast(error);
            }
        });
    }

    @Override
    public void loadEnterpriseName(List<MSimple> list) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        closeProcessDialog();
        // The right column exists only after createPopView has run. Before that, enterprise
        // results are discarded once the dialog is closed.
        if (recylerViewRight != null) {
            MSimple mSimple = new MSimple();
            mSimple.name = "全部";
            list.add(0, mSimple);
            MySimpleRightAdapter mySimpleAdapter = new MySimpleRightAdapter(list);
            recylerViewRight.setAdapter(mySimpleAdapter);
            mySimpleAdapter.setClickListener(new IOnItemClickListener() {
                @Override
                public void onItemClick(View view) {
                    TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                    // Choosing an enterprise stores it, closes the popup and reloads from page 1.
                    // A left-column choice alone only stores the industry name and does not
                    // reload.
                    mCurrentEnterprice = tvName.getText().toString();
                    mTvEnterpriceName.setText(mCurrentEnterprice);
                    if (popWindow != null) {
                        popWindow.dismiss();
                    }
                    loadData();
                }
            });
        }
    }

    /**
     * Right column of the latest popup. It is kept as a field so that the asynchronous
     * loadEnterpriseName can fill it.
     */
    private RecyclerView recylerViewRight;

    private void createPopView(List<MSimple> list) {
        //根据Item布局创建View
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_view_industry_info, null);
        // Each filter tap builds a new popup below the filter row and replaces the previous
        // popWindow reference.
        popWindow = new BasePopupWindow(getActivity(), view);
        popWindow.showAsDropDown(mLlFilter);

        RecyclerView recylerViewLeft = (RecyclerView) view.findViewById(R.id.recycler_view_left);
        //布局管理器
        LinearLayoutManager linearLayoutManagerLeft = new LinearLayoutManager(getActivity());
        linearLayoutManagerLeft.setOrientation(LinearLayoutManager.VERTICAL);
        recylerViewLeft.setLayoutManager(linearLayoutManagerLeft);

        recylerViewRight = (RecyclerView) view.findViewById(R.id.recycler_view_right);
        //布局管理器
        LinearLayoutManager linearLayoutManagerRight = new LinearLayoutManager(getActivity());
        linearLayoutManagerRight.setOrientation(LinearLayoutManager.VERTICAL);
        recylerViewRight.setLayoutManager(linearLayoutManagerRight);
        MySimpleAdapter mAdapterLeft = new MySimpleAdapter(list);
        recylerViewLeft.setAdapter(mAdapterLeft);
        mAdapterLeft.setClickListener(new IOnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                // Stores the industry name and requests its enterprises. The dialog is closed in
                // loadEnterpriseName or onError.
                mCurrentIndustryName = tvName.getText().toString();
                mTvIndustryName.setText(mCurrentIndustryName);
                showUnClickableProcessDialog(getActivity());
                mPresenter.loadEnterpriceName(mCurrentIndustryName);
            }
        });
    }
}
