/*
 * Puts a RefreshHeader in as the first, non-selectable header row and a footer inflated from
 * list_view_footer as the last row. Every touch goes to the header's onPull first, and the list
 * handles only the touches the header does not claim. The refresh listener is stored on the
 * header, which calls it when a pull is released far enough.
 */
package com.pelvafen.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.pelvafen.R;

/**
 * ExpandableListView with pull-to-refresh and a "load more" footer that setLoadEnable(false)
 * removes.
 */
public class AutoExpandedListView extends ExpandableListView {

    private RefreshHeader mHeader;
    private View mFooter;

    public AutoExpandedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeader = new RefreshHeader(this);
        addHeaderView(mHeader, null, false);
        mFooter = LayoutInflater.from(context).inflate(R.layout.list_view_footer, this, false);
        addFooterView(mFooter, null, false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mHeader.mListener = listener;
    }

    /**
     * 结束刷新，收起头部
     */
    public void onRefreshComplete() {
        mHeader.onRefreshComplete();
    }

    public void setLoadEnable(boolean enable) {
        if (!enable) {
            removeFooterView(mFooter);
        } else if (getFooterViewsCount() == 0) {
            addFooterView(mFooter, null, false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return mHeader.onPull(ev) || super.dispatchTouchEvent(ev);
    }

    public interface OnRefreshListener extends AutoListView.OnRefreshListener {
    }
}
