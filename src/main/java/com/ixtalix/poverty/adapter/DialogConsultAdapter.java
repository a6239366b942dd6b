/*
 * Binds MAsk records into dialog_ask_item rows through the AutoLoadAdapter hooks, showing title,
 * content, publish time, id and expert id and nothing else. Tapping a row passes only the row view
 * to the IOnItemClickListener, so any identification has to come from that view, for example from
 * the id written into tvId. The adapter holds the caller's list by reference, so changes to that
 * list appear the next time rows are bound.
 */
package com.ixtalix.poverty.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvafen.App;
import com.pelvafen.ui.autoRecyclerView.AutoLoadAdapter;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.bean.MAsk;

import java.util.List;

/**
 * Unlike AskAdapter, rows here carry no status, phone or knowledge tags.
 */
public class DialogConsultAdapter extends AutoLoadAdapter {
    /**
     * This adapter's own listener. It must be set before the first tap, as onClick has no null
     * check.
     */
    private IOnItemClickListener clickListener;
    private List<MAsk> mList;
    private LayoutInflater mInflater;

    public void setOnItemClickListener(IOnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public DialogConsultAdapter(List<MAsk> mList) {
        this.mList = mList;
        mInflater = LayoutInflater.from(App.getContext());
    }

    @Override
    public int GetItemCount() {
        return mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder viewHolder;
        //根据具体的viewtype来加载不同的item的xml布局
        if (viewType == TYPE_LIST) {
            // Only TYPE_LIST is inflated; any other type returns null.
            View holder = mInflater.inflate(R.layout.dialog_ask_item, parent, false);
            viewHolder = new MyViewHolder(holder);
        } else {
            viewHolder = null;
        }
        return viewHolder;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Reads the record at the adapter position; the position must be within mList.
        final MAsk mAsk = mList.get(position);

        final MyViewHolder viewHolder = (MyViewHolder) holder;
        viewHolder.tvTitle.setText(mAsk.title);
        viewHolder.tvContent.setText(mAsk.content);
        viewHolder.tvCreateTime.setText(mAsk.publishTime);
        // The int id is turned into a String because setText(int) would treat it as a resource id.
        viewHolder.tvId.setText(String.valueOf(mAsk.id));
        viewHolder.tvExpertId.setText(mAsk.expert_id);

    }


    /**
     * Being an inner class, the holder reads clickListener when a tap happens, so a listener set
     * after the holder was created still applies.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvContent;
        private TextView tvCreateTime;
        private TextView tvId;
        private TextView tvExpertId;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvCreateTime = (TextView) itemView.findViewById(R.id.tv_create_time);
            tvId = (TextView) itemView.findViewById(R.id.tv_id);
            tvExpertId = (TextView) itemView.findViewById(R.id.tv_expert_id);
            // The listener is attached once per holder, and passes the view rather than a position
            // because the holder is rebound to other records.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(v);
                }
            });
        }
    }
}
