/*
 * Lists topics on a plain platform Fragment and appends more on each load-more. initView attaches
 * the adapter and asks TipicPresenter for a list. Each load-more asks again with no page number,
 * so the presenter decides what comes next. loadTipicList ends the loading state, appends every
 * item it gets, and refreshes the adapter, while the onRefresh handler does nothing.
 */
package com.ixtalix.poverty.view.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvafen.ui.DividerListItem;
import com.pelvafen.ui.autoRecyclerView.AutoLoadRecyclerView;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.adapter.TipicAdapter;
import com.ixtalix.poverty.bean.MTipic;
import com.ixtalix.poverty.presenter.TipicPresenter;

import java.util.ArrayList;
import java.util.List;

public class TipicAboutMeFragment extends Fragment implements ITipicView {
    private View mView;
    private List<MTipic> mList;
    private AutoLoadRecyclerView mRecyclerView;
    private TipicAdapter mAdapter;
    private TipicPresenter mPresenter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        initView();
        onCreateTitleBar();
        initEvents();
        return mView;
    }


    /**
     * A plain method rather than an override, since this class extends Fragment directly;
     * onCreateView calls it before the other setup steps.
     */
    protected void initView() {
        mList = new ArrayList<>();
        mRecyclerView = (AutoLoadRecyclerView) mView.findViewById(R.id.recycler_view);
        mAdapter = new TipicAdapter(mList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerListItem(getActivity(), LinearLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);
        mPresenter = new TipicPresenter(this);
        mPresenter.loadTipicList();
    }


    protected void onCreateTitleBar() {

    }


    protected void initEvents() {
        mRecyclerView.setListener(new AutoLoadRecyclerView.OnRefreshAndLoadListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onUpLoad() {
                // No page or offset is passed; each call relies on the presenter to return the
                // next items.
                mPresenter.loadTipicList();
            }
        });
    }

    @Override
    public void loadTipicList(List<MTipic> list) {
        // The loading state is ended first so the list can ask for more again.
        mRecyclerView.completeLoad();
        // Results are always appended and never cleared, so a repeated reply would show its items
        // twice.
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }
}
