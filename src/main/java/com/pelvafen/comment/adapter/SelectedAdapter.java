/*
 * Backs a grid of selected picture paths and appends an add cell while the selection is below
 * allPicNum. Positions below mPaths.size() are pictures. The position after them is the add cell,
 * for which getItem returns null. Each cell is an ImageView made square by using the grid's column
 * width as its height.
 */
package com.pelvafen.comment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelvafen.comment.other.NativeImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of the selected pictures followed by one "add" cell. The add cell is left out once the
 * selection holds NativeImageLoader.allPicNum pictures.
 */
public class SelectedAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<String> mPaths;
    private GridView mGridView;

    public SelectedAdapter(Context context, ArrayList<String> paths, GridView gridView) {
        mContext = context;
        mPaths = paths;
        mGridView = gridView;
    }

    @Override
    public int getCount() {
        // With allPicNum 9, four paths give five cells, and nine paths give nine cells with no add
        // cell.
        return mPaths.size() < NativeImageLoader.allPicNum ? mPaths.size() + 1 : mPaths.size();
    }

    @Override
    public Object getItem(int position) {
        return position < mPaths.size() ? mPaths.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView iv = (ImageView) convertView;
        if (iv == null) {
            iv = new ImageView(mContext);
        }
        // 正方形格子
        iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                mGridView.getColumnWidth()));
        if (position < mPaths.size()) {
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Clears the grey background a recycled add cell may still carry.
            iv.setBackgroundColor(0);
            Glide.with(mContext).load(new File(mPaths.get(position))).into(iv);
        } else {
            // Cancels any Glide load still attached to a recycled picture cell, so it cannot
            // overwrite the add icon.
            Glide.clear(iv);
            iv.setScaleType(ImageView.ScaleType.CENTER);
            iv.setBackgroundColor(0xFFEEEEEE);
            iv.setImageResource(android.R.drawable.ic_input_add);
        }
        return iv;
    }
}
