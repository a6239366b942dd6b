/*
 * Shows MAsk entries, each as title, content and id, through AutoLoadAdapter's item hooks. Holders
 * are made only for TYPE_LIST. Each row passes its clicked view to the listener given through
 * setOnItemClickListener.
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

public class SimilarAdapter extends AutoLoadAdapter {
    private List<MAsk> mList;
    private LayoutInflater mInflater;
    /**
     * This adapter's own listener, set by setOnItemClickListener.
     */
    private IOnItemClickListener clickListener;

    public SimilarAdapter(List<MAsk> mList) {
        this.mList = mList;
        // The inflater is built once from the application context and reused in
        // onCreateItemViewHolder.
        mInflater = LayoutInflater.from(App.getContext());
    }

    @Override
    public int GetItemCount() {
        return mList.size();
    }

    public void setOnItemClickListener(IOnItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Only TYPE_LIST gets a holder; other types return null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // TYPE_LIST is the regular item view type
        if (viewType == TYPE_LIST) {
            View v = mInflater.inflate(R.layout.item_similar, parent, false);
            return new MyViewHolder(v);
        }
        return null;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding casts the holder directly, without the instanceof check the other adapters use,
        // so this method must only receive MyViewHolder instances.
        MAsk mAsk = mList.get(position);
        MyViewHolder hold = (MyViewHolder) holder;
        hold.tvTitle.setText(mAsk.title);
        hold.tvContent.setText(mAsk.content);
        // setText accepts a bare number only as a string resource id, so the id is turned into
        // text first.
        hold.tvId.setText(String.valueOf(mAsk.id));
    }

    /**
     * Non-static inner class, so the click handler reaches the adapter's clickListener as it is at
     * click time.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle, tvContent, tvId;

        public MyViewHolder(View v) {
            super(v);
            tvTitle = (TextView) v.findViewById(R.id.tv_title);
            tvContent = (TextView) v.findViewById(R.id.tv_content);
            tvId = (TextView) v.findViewById(R.id.tv_id);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(v);
                }
            });
        }
    }
}
