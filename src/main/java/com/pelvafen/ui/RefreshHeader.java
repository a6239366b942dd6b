package com.pelvafen.ui;

import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvafen.utils.DensityUtil;

/**
 * Pull-to-refresh header of AutoListView and AutoExpandedListView. It is the list's first row and
 * has no height until the list, scrolled to its top, is pulled down. Released at 50dp or more it
 * stays open and calls the listener until onRefreshComplete.
 */
class RefreshHeader extends TextView {

    private final ListView mList;
    private final int mRefreshHeight = DensityUtil.dip2px(50);
    AutoListView.OnRefreshListener mListener;
    private boolean mRefreshing;
    private float mLastY;
    private int mHeight;

    RefreshHeader(ListView list) {
        super(list.getContext());
        mList = list;
        setGravity(Gravity.CENTER);
        setHeaderHeight(0);
    }

    private void setHeaderHeight(int height) {
        mHeight = height;
        // A fixed TextView height, because ListView measures a row of layout height 0 as
        // wrap_content.
        setHeight(height);
    }

    /**
     * Called first from the list's dispatchTouchEvent; true means the event belonged to a pull
     * and the list must not handle it.
     */
    boolean onPull(MotionEvent ev) {
        // Without a listener there is nothing to refresh.
        if (!isEnabled() || mListener == null || mRefreshing) {
            return false;
        }
        int height = mHeight;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                if (height == 0) {
                    if (dy <= 0 || mList.getFirstVisiblePosition() != 0 || getTop() < 0) {
                        return false;
                    }
                    // The pull starts here: the list and its rows drop their press, click and long press.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    mList.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                height = Math.max(0, height + (int) (dy / 2));
                setHeaderHeight(height);
                setText(height >= mRefreshHeight ? "松开刷新" : "下拉刷新");
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (height == 0) {
                    return false;
                }
                if (height >= mRefreshHeight) {
                    mRefreshing = true;
                    setHeaderHeight(mRefreshHeight);
                    setText("正在刷新...");
                    mListener.onRefresh();
                } else {
                    setHeaderHeight(0);
                }
                return true;
        }
        return false;
    }

    void onRefreshComplete() {
        mRefreshing = false;
        setHeaderHeight(0);
    }
}
