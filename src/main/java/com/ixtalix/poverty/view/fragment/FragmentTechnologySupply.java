/*
 * Shows two paged lists in one RecyclerView, technology achievements or technology supply, chosen
 * by the two-way switch; the supply list can also be narrowed by an industry category picked from
 * a dropdown. initView sets up the list and the presenter and sends the first request. Every
 * reload goes through loadData, which resets to page 1 before loadPage picks the presenter call
 * from mType. The presenter answers through the ITechnologySupply callbacks, and
 * loadTechnologySupply keeps only the answer for the current mPage, so mType, mCategory and mPage
 * together decide what the next response means.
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
import android.widget.TextView;

import com.pelvafen.BaseFragment;
import com.pelvafen.ui.BasePopupWindow;
import com.pelvafen.ui.DividerListItem;
import com.pelvafen.ui.TwiceChoiceItem;
import com.pelvafen.ui.autoRecyclerView.AutoLoadRecyclerView;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.adapter.IOnItemClickListener;
import com.ixtalix.poverty.adapter.MySimpleAdapter;
import com.ixtalix.poverty.adapter.TechnologyAdapter;
import com.ixtalix.poverty.bean.MAchieveInvert;
import com.ixtalix.poverty.bean.MSimple;
import com.ixtalix.poverty.bean.MTechnologySupply;
import com.ixtalix.poverty.common.Search;
import com.ixtalix.poverty.model.SearchModel;
import com.ixtalix.poverty.presenter.TechnologySupplyPresenter;
import com.ixtalix.poverty.view.technology.TechnologySupplyDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 技术供给:技术成果与技术供给两个列表,供给可按产业分类筛选
 */
public class FragmentTechnologySupply extends BaseFragment implements ITechnologySupply {
    private View mView;
    private SwipeRefreshLayout mSwipeRefresh;
    private AutoLoadRecyclerView mRecyclerView;
    private TwiceChoiceItem twiceChoiceItem;
    private View mLlFilter;
    private TextView mTvCategory;
    private BasePopupWindow popWindow;
    private List<MTechnologySupply> mList;
    private TechnologyAdapter mAdapter;
    private TechnologySupplyPresenter mPresenter;
    /**
     * Number of the last page requested; it is 1 after any reload and goes up by one on each
     * load-more.
     */
    private int mPage;
    // MAchieveInvert.ACHIEVE 技术成果, MAchieveInvert.SUPPLY 技术供给
    private int mType;
    /**
     * Category text sent with supply requests; it starts as the "全部" entry and keeps its value
     * when switching between the two lists.
     */
    private String mCategory = "全部";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_technology_supply, container, false);
        // initView must come before initEvents, since it creates the views and the adapter that
        // the listeners are attached to.
        initView();
        onCreateTitleBar();
        initEvents();
        return mView;
    }

    @Override
    protected void initView() {
        mSwipeRefresh = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_refresh);
        twiceChoiceItem = (TwiceChoiceItem) mView.findViewById(R.id.twice_choice);
        mLlFilter = mView.findViewById(R.id.ll_filter);
        mTvCategory = (TextView) mView.findViewById(R.id.tv_category_name);
        mTvCategory.setText(mCategory);
        // The switch starts on its left half
        mType = MAchieveInvert.ACHIEVE;
        mList = new ArrayList<>();
        mAdapter = new TechnologyAdapter(mList);
        mRecyclerView = (AutoLoadRecyclerView) mView.findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new DividerListItem(getActivity(), LinearLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);
        mPresenter = new TechnologySupplyPresenter(this);
        // The presenter and the recycler view are set just above, and loadData needs both.
        loadData();
    }

    /**
     * 从第一页重新加载当前列表
     */
    private void loadData() {
        mPage = 1;
        // Load-more is turned on again at each reload, so a new first page can be followed by
        // further pages.
        mRecyclerView.setIsLoadEnable(true);
        loadPage();
    }

    private void loadPage() {
        if (mType == MAchieveInvert.SUPPLY) {
            // Supply requests carry an empty keyword and the current category, while achievement
            // requests carry only the page.
            mPresenter.techSupplyList(mPage, "", mCategory);
        } else {
            mPresenter.techAchieveList(mPage);
        }
    }

    @Override
    protected void onCreateTitleBar() {
        ((TextView) mView.findViewById(R.id.title_text)).setText("技术供给");
        TextView tvRight = (TextView) mView.findViewById(R.id.tv_right);
        tvRight.setBackgroundResource(R.mipmap.icon_search);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), Search.class);
                // The search screen is told which kind of search to run and what hint to show.
                intent.putExtra("type", SearchModel.TYPE_TECH);
                intent.putExtra("hint", "请输入技术名称关键字");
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
                // Example: after page 2 has loaded, scrolling to the end asks for page 3 of
                // whichever list mType selects.
                mPage++;
                loadPage();
            }
        });
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        mAdapter.setClickListener(new IOnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                Intent intent = new Intent(getActivity(), TechnologySupplyDetail.class);
                // The text of the row's tv_id view is passed on as the detail screen's "idStr".
                intent.putExtra("idStr", ((TextView) view.findViewById(R.id.tv_id)).getText().toString());
                startActivity(intent);
            }
        });
        twiceChoiceItem.setButtonClickListener(new TwiceChoiceItem.OnItemButtonClickListener() {
            @Override
            public void leftButtonClick() {
                switchType(MAchieveInvert.ACHIEVE);
            }

            @Override
            public void rightButtonClick() {
                switchType(MAchieveInvert.SUPPLY);
            }
        });
        mLlFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog stays up until loadDustryCategory or loadDustryCategoryError closes
                // it.
                showUnClickableProcessDialog(getActivity());
                mPresenter.dustryCategory();
            }
        });
    }

    private void switchType(int type) {
        // Tapping the half that is already selected does nothing, so the list is not cleared and
        // fetched again.
        if (mType == type) {
            return;
        }
        mType = type;
        // The category filter applies only to the supply list, so it is shown only there.
        mLlFilter.setVisibility(type == MAchieveInvert.SUPPLY ? View.VISIBLE : View.GONE);
        // Old rows are cleared at once, so items of the other type never show while the first page
        // of the new type is loading.
        mList.clear();
        mAdapter.notifyDataSetChanged();
        loadData();
    }

    @Override
    public void loadDustryCategory(List<MSimple> list) {
        // Responses can arrive after the screen is gone, and then nothing touches the views or
        // dialogs.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        closeProcessDialog();
        MSimple all = new MSimple();
        all.name = "全部";
        // A "全部" entry is put first in the received list itself, so picking it sends that text as
        // the category, like any other entry.
        list.add(0, all);
        RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        MySimpleAdapter adapter = new MySimpleAdapter(list);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(new IOnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // The picked name becomes mCategory, and the reload below starts the supply list
                // from page 1 with it.
                mCategory = ((TextView) view.findViewById(R.id.tv_name)).getText().toString();
                mTvCategory.setText(mCategory);
                popWindow.dismiss();
                loadData();
            }
        });
        // A new popup is built on every tap of the filter; popWindow holds it so that the item
        // listener above can dismiss it.
        popWindow = new BasePopupWindow(getActivity(), recyclerView);
        popWindow.showAsDropDown(mLlFilter);
    }

    @Override
    public void loadDustryCategoryError(String error) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        closeProcessDialog();
        showShortToast(error);
    }

    @Override
    public void loadTechnologySupply(List<MTechnologySupply> list, int page) {
        // A page asked for before a refresh or a new category started over is no longer wanted.
        if (getActivity() == null || getActivity().isFinishing() || page != mPage) {
            return;
        }
        // Example: a refresh while page 3 is shown sets mPage to 1, so the late page 3 answer is
        // dropped above, and the page 1 answer replaces the old rows here and stops the refresh
        // spinner. Because rows are cleared only at this point, the old rows stay visible during a
        // refresh.
        if (mPage == 1) {
            mList.clear();
            mSwipeRefresh.setRefreshing(false);
        }
        // The list is given the row count of this page, and 0 on error below.
        mRecyclerView.setResultSize(list.size());
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void technologyError(String error) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        showShortToast(error);
        // The failure is reported to the list as an empty page, and the refresh spinner is
        // stopped.
        mRecyclerView.setResultSize(0);
        mSwipeRefresh.setRefreshing(false);
    }
}
