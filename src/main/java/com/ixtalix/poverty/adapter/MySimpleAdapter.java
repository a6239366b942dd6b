/*
 * Shows MSimple names in a RecyclerView, and each row's root view is the TextView that receives
 * the name. On click, the listener gets the tapped row view, not a position. Subclasses choose
 * another row layout through the package-private constructor.
 */
package com.ixtalix.poverty.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtalix.poverty.R;
import com.ixtalix.poverty.bean.MSimple;

import java.util.List;

/**
 * 名称列表(如产业分类),点击时把行交给监听器,行本身是显示名称的TextView
 */
public class MySimpleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MSimple> mList;
    private IOnItemClickListener clickListener;
    private int mLayout;

    public MySimpleAdapter(List<MSimple> mList) {
        this(mList, R.layout.item_simple);
    }

    /**
     * The layout's root must be a TextView, because onBindViewHolder casts itemView to TextView.
     */
    MySimpleAdapter(List<MSimple> mList, int layout) {
        this.mList = mList;
        this.mLayout = layout;
    }

    public void setClickListener(IOnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(mLayout, parent, false);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set or replaced after rows
                // already exist. With no listener set, taps do nothing.
                if (clickListener != null) {
                    clickListener.onItemClick(v);
                }
            }
        });
        return new RecyclerView.ViewHolder(v) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(mList.get(position).name);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
