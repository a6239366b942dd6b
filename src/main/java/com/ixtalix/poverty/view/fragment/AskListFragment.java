/*
 * Shows a paged list of asks for one status taken from the fragment's arguments, fetching pages
 * through AskPresenter, which answers through the IAskView callbacks loadAskList and onError.
 * Opening or resuming the screen and pull-to-refresh restart at page 1, while the auto-load list
 * asks for the next page. Replies are moved onto the UI thread, and a reply for a page other than
 * the one last asked for is dropped. Tapping a row reads the texts shown in that row and opens
 * AskDetail with them.
 */
package com.ixtalix.poverty.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvafen.BaseFragment;
import com.pelvafen.ui.autoRecyclerView.AutoLoadRecyclerView;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.adapter.AskAdapter;
import com.ixtalix.poverty.adapter.IOnItemClickListener;
import com.ixtalix.poverty.bean.MAsk;
import com.ixtalix.poverty.presenter.AskPresenter;
import com.ixtalix.poverty.view.expert.AskDetail;

import java.util.ArrayList;
import java.util.List;

public class AskListFragment extends BaseFragment implements IAskView {
    private AutoLoadRecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefresh;
    private AskPresenter presenter;
    private AskAdapter mAdapter;
    private List<MAsk> mList;
    /**
     * The page last asked for; replies are checked against it to discard stale pages.
     */
    private int mPage;//当前页
    private View mView;
    /**
     * Sent with every load request and handed to the detail screen as "isOver".
     */
    private int status;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_ask_list, container, false);
        // initView must run before initEvents, since the listeners are attached to the adapter and
        // list view it creates.
        initView();
        onCreateTitleBar();
        initEvents();
        return mView;
    }

    @Override
    protected void initView() {
        mSwipeRefresh = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_refresh);
        mList = new ArrayList<>();
        // The adapter is given the same list instance that the callbacks clear and fill, so mList
        // must not be reassigned.
        mAdapter = new AskAdapter(mList);
        mRecyclerView = (AutoLoadRecyclerView) mView.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);

        presenter = new AskPresenter(this);
        mPage = 1;
        // The fragment needs arguments, or getArguments() is null and this throws; a missing
        // "status" key reads as 0.
        status = getArguments().getInt("status");
        // onResume also asks for page 1, so the first display sends two page-1 requests; each
        // reply clears the list before adding, so rows are not doubled.
        presenter.loadAskList(status, mPage);
    }

    @Override
    protected void initEvents() {
        mAdapter.setOnItemClickListener(new IOnItemClickListener() {
            @Override
            public void onItemClick(View v) {
                // A clicked view without a tv_is_phone child opens nothing.
                if (((TextView) v.findViewById(R.id.tv_is_phone)) == null) {
                    return;
                }
                TextView tvId = (TextView) v.findViewById(R.id.tv_id);
                String consultIds = tvId.getText().toString();
                TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
                TextView tvContent = (TextView) v.findViewById(R.id.tv_content);
                TextView tvScore = (TextView) v.findViewById(R.id.tv_score);
                TextView tvCTime = (TextView) v.findViewById(R.id.tv_create_time);
                String title = tvTitle.getText().toString();
                String content = tvContent.getText().toString();
                String createTime = tvCTime.getText().toString();
                Intent intent = new Intent(getActivity(), AskDetail.class);
                intent.putExtra("title", title);
                intent.putExtra("content", content);
                intent.putExtra("consultId", tvId.getText().toString());
                intent.putExtra("userScore", tvScore.getText().toString());
                intent.putExtra("createTime", createTime);
                // Passed as an int, not as the row's own text.
                intent.putExtra("isOver", status);
                startActivity(intent);
            }
        });

        mRecyclerView.setListener(new AutoLoadRecyclerView.OnRefreshAndLoadListener() {
            @Override
            public void onUpLoad() {
                // The page number is advanced before the request; the callback gets the page it
                // asked for with its rows.
                mPage += 1;
                presenter.loadAskList(status, mPage);
            }

            @Override
            public void onRefresh() {
            }
        });

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPage = 1;
                mRecyclerView.setIsLoadEnable(true);
                presenter.loadAskList(status, mPage);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted so the spinner is set on a later pass of the UI thread, once the view is laid
        // out.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefresh.setRefreshing(true);
            }
        });
        mPage = 1;
        mRecyclerView.setIsLoadEnable(true);
        presenter.loadAskList(status, mPage);
    }

    @Override
    protected void onCreateTitleBar() {

    }

    @Override
    public void loadAskList(final List<MAsk> list, final int page) {
        // Replies can come after the fragment has left its activity; they are then ignored.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A page asked for before a refresh started over is no longer wanted.
                    if (page != mPage) {
                        return;
                    }
                    // Page 1 replaces the rows and ends the spinner; later pages append. If the
                    // user scrolls to page 3 and then refreshes, mPage becomes 1 and a late page-3
                    // reply is dropped by the check above.
                    if (mPage == 1) {
                        mList.clear();
                        mSwipeRefresh.setRefreshing(false);
                    }
                    // Tells the auto-load list how many rows this page returned.
                    mRecyclerView.setResultSize(list.size());
                    mList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onError(final String error) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeProcessDialog();
                    showShortToast(error);
                    // A failed load is reported to the list as an empty page, and the spinner is
                    // stopped only if it is showing.
                    mRecyclerView.setResultSize(0);
                    if (mSwipeRefresh.isRefreshing())
                        mSwipeRefresh.setRefreshing(false);
                }
            });
        }
    }
}
