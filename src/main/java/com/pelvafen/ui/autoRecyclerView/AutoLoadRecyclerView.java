/*
 * RecyclerView that asks its listener for the next page when scrolling stops with the last adapter
 * row, the footer, visible. onScrolled records the last visible position, and the idle-state
 * callback compares it with the adapter count. It requires a LinearLayoutManager passed through
 * the overload here and an AutoLoadAdapter before scrolling begins. mIsLoading blocks repeat
 * requests until completeLoad or setResultSize clears it.
 */
package com.pelvafen.ui.autoRecyclerView;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.Toast;

import com.pelvafen.ui.AutoListView;

public class AutoLoadRecyclerView extends RecyclerView implements AutoListView.OnRefreshListener {

    /**
     * Page size shared by every instance; a result shorter than this ends paging.
     */
    public static int limit = 15;


    private OnRefreshAndLoadListener listener;
    private int mLastVisiableItem;
    private boolean mIsLoadEnable = true;
    private boolean mIsLoading; //是否上拉加载过程中
    private LinearLayoutManager mLayoutManager;
    AutoLoadAdapter mAdapter;

    public AutoLoadRecyclerView(Context context) {
        super(context);
    }

    /**
     * Only this constructor installs the scroll listener.
     */
    public AutoLoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // For example, 15 items plus the footer give a count of 16. If the last visible
                // position is 15, then 15 + 1 == 16 and a load is requested, once per idle event.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 加载更多
                    if ((mLastVisiableItem + 1) ==
                            mAdapter.getItemCount()) {

                        if (!mIsLoading) {
                            if (mIsLoadEnable) {
                                if (listener != null) {
                                    // The flag is set before the callback, so further idle events
                                    // do not request the same page again.
                                    mIsLoading = true;
                                    listener.onUpLoad();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mLastVisiableItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    public AutoLoadRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置下拉刷新、上拉加载监听
     */
    public void setListener(OnRefreshAndLoadListener listener) {
        this.listener = listener;
    }


    /**
     * The scroll listener reads mLayoutManager, so the manager must be set through this overload.
     */
    public void setLayoutManager(LinearLayoutManager layout) {
        super.setLayoutManager(layout);
        this.mLayoutManager = layout;

    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        try {
            mAdapter = (AutoLoadAdapter) adapter;
        } catch (Exception e) {
            Toast.makeText(getContext(), "适配器要继承SwipeRecyclerViewAdapter", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRefresh() {

    }

    /**
     * 加载操作已完成
     */
    public void completeLoad() {
        mIsLoading = false;
    }

    /**
     * With limit 15: size 15 changes nothing; size 7 disables loading; size 0 with a count of at
     * most 1 (the footer only) shows the "no data" footer instead.
     */
    public void setResultSize(int size) {
        mIsLoading = false;
        if (size < limit) {
            if (size == 0 && mAdapter.getItemCount() <= 1) {
                mAdapter.setNoDataFooter();
            } else {
                setIsLoadEnable(false);
            }

        }
    }


    /**
     * Passes the same flag to the adapter, which shows or drops the footer row.
     */
    public void setIsLoadEnable(boolean mIsLoadEnable) {

        this.mIsLoadEnable = mIsLoadEnable;
        mAdapter.setmIsFooterEnable(mIsLoadEnable);

    }

    public interface OnRefreshAndLoadListener {


        void onRefresh();

        void onUpLoad();
    }
}
