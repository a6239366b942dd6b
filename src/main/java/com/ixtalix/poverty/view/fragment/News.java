/*
 * Shows a paged news list with pull-to-refresh and load-more, and tapping an item opens NewsDetail
 * with that item's id. mPage holds the page last asked for: a refresh sets it to 1, and load-more
 * adds one before calling the presenter. The presenter answers through loadNews with the page
 * number, and the answer is dropped unless it still matches mPage. Page 1 replaces the list and
 * stops the refresh spinner, while later pages are appended. A back arrow shows only when the
 * "hasArrawLeft" argument is true.
 */
package com.ixtalix.poverty.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvafen.BaseFragment;
import com.pelvafen.ui.BannerViewPager;
import com.pelvafen.ui.DividerListItem;
import com.pelvafen.ui.autoRecyclerView.AutoLoadRecyclerView;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.adapter.IOnItemClickListener;
import com.ixtalix.poverty.adapter.NewsAdapter;
import com.ixtalix.poverty.bean.MNews;
import com.ixtalix.poverty.presenter.NewsPresenter;
import com.ixtalix.poverty.view.news.NewsDetail;

import java.util.ArrayList;
import java.util.List;

public class News extends BaseFragment implements INewsView{
    private Toolbar mToolbar;
    private TextView mTitleText;
    private View mView;
    private SwipeRefreshLayout mSwipeRefresh;
    private AutoLoadRecyclerView mRecyclerView;
    /**
     * The adapter holds this same list, so it is changed in place and then the adapter is
     * notified.
     */
    private List<MNews> mList;
    private NewsAdapter mAdapter;
    private BannerViewPager mBanner;
    private NewsPresenter presenter;
    /**
     * The page most recently requested, starting at 1; loadNews compares each reply's page against
     * it.
     */
    private int mPage;


    public News() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_first, null);
        initView();
        onCreateTitleBar();
        initEvents();
        return mView;
    }

    @Override
    protected void initView() {
        mSwipeRefresh = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_refresh);
        mList = new ArrayList<>();

        mRecyclerView = (AutoLoadRecyclerView) mView.findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new DividerListItem(getContext(), LinearLayoutManager.VERTICAL));

        mAdapter = new NewsAdapter(mList);
        mRecyclerView.setAdapter(mAdapter);


        presenter = new NewsPresenter(this);

        // The first page is requested as soon as the adapter is attached, before any listeners are
        // set.
        mPage = 1;
        presenter.loadNews(mPage);

    }

    @Override
    protected void onCreateTitleBar() {
        mToolbar = (Toolbar) mView.findViewById(R.id.toolbar);
        mTitleText = (TextView) mView.findViewById(R.id.title_text);
        mTitleText.setText("要闻");

        TextView  tv_right = (TextView) mView.findViewById(R.id.tv_right);
        tv_right.setVisibility(View.GONE);

        Bundle args = getArguments();
        if (args != null) {
            // getBoolean gives false when the key is missing, so the arrow appears only when a
            // caller sets it to true.
            boolean hasArrawLeft = args.getBoolean("hasArrawLeft");
            if (hasArrawLeft){
                mToolbar.setNavigationIcon(R.mipmap.arrow_left);
                mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });
            }
        }
    }

    @Override
    protected void initEvents() {
        mRecyclerView.setListener(new AutoLoadRecyclerView.OnRefreshAndLoadListener() {
            // Left empty; pull-to-refresh is handled by mSwipeRefresh below.
            @Override
            public void onRefresh() {

            }

            @Override
            public void onUpLoad() {
                // mPage is raised before the request, so the reply for this page matches it in
                // loadNews.
                mPage ++;
                presenter.loadNews(mPage);
            }
        });

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPage = 1;
                // Load-more is turned back on for the fresh first page before it is requested.
                mRecyclerView.setIsLoadEnable(true);
                presenter.loadNews(mPage);
            }
        });


        mAdapter.setClickListener(new IOnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // The news id is read from the row's tv_id text view; a row without that view does
                // nothing when tapped.
                TextView textChild = (TextView) view.findViewById(R.id.tv_id);
                if (textChild == null) {
                    return;
                }
                //视图的内容，不用判断
                String news_id = textChild.getText().toString();
                Intent intent = new Intent(getActivity(), NewsDetail.class);
                intent.putExtra("newsId", news_id);
                startActivity(intent);
            }
        });
    }

    @Override
    public void loadNews(final List<MNews> list, final int page) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        // Posts to the UI thread, so the presenter may deliver from a background thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A page asked for before a refresh started over is no longer wanted.
                if (page != mPage) {
                    return;
                }
                // A first page replaces everything shown before and ends the refresh spinner.
                if (mPage == 1) {
                    mList.clear();
                    mSwipeRefresh.setRefreshing(false);
                }
                // Passes this page's item count to the list; an empty reply gives 0.
                mRecyclerView.setResultSize(list.size());
                mList.addAll(list);
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }
        });
    }

    @Override
    public void loadDetail(MNews news) {

    }

    @Override
    public void loadError(final String result) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showShortToast(result);
                // A failed load is reported to the list as an empty result, and any running
                // refresh spinner is stopped.
                mRecyclerView.setResultSize(0);
                if (mSwipeRefresh.isRefreshing()){
                    mSwipeRefresh.setRefreshing(false);
                }
            }
        });
    }
}
