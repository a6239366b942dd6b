package com.pelvafen.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.pelvafen.R;

/**
 * ListView whose first row is the refresh header, so adapter item i is at position i + 1. The
 * footer shows "no data" after an empty result.
 */
public class AutoListView extends ListView {

    private RefreshHeader mHeader;
    private View mFooter;

    public AutoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeader = new RefreshHeader(this);
        addHeaderView(mHeader, null, false);
        mFooter = LayoutInflater.from(context).inflate(R.layout.list_view_footer, this, false);
        mFooter.findViewById(R.id.more).setVisibility(GONE);
        mFooter.findViewById(R.id.loading).setVisibility(GONE);
        addFooterView(mFooter, null, false);
    }

    public void setRefreshEnable(boolean enable) {
        mHeader.setEnabled(enable);
    }

    /**
     * Size of the result just loaded: 0 shows the "no data" footer, anything else hides it.
     */
    public void setResultSize(int size) {
        mFooter.findViewById(R.id.noData).setVisibility(size == 0 ? VISIBLE : GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return mHeader.onPull(ev) || super.dispatchTouchEvent(ev);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
