/*
 * Adds dp-based spacing around each RecyclerView item, with each item taking half the gap on every
 * side. Two neighbours are therefore separated by the full gap, while outer edges get half.
 */
package com.pelvafen.ui.autoRecyclerView;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelvafen.utils.DensityUtil;

/**
 * 为RecyclerView的子项目增加间隔
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    int mWidthSpace;
    int mHeightSpace;

    public SpaceItemDecoration(int widthSpace, int heightSpace) {
        mWidthSpace = DensityUtil.dip2px(widthSpace);
        mHeightSpace = DensityUtil.dip2px(heightSpace);
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Integer division drops odd pixels: a gap of 7px gives 3px per side.
        outRect.left = mWidthSpace / 2;
        outRect.top = mHeightSpace / 2;
        outRect.bottom = mHeightSpace / 2;
        outRect.right = mWidthSpace / 2;


    }
}
