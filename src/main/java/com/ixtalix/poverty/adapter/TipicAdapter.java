/*
 * Shows MTipic entries as title, content, type and id rows through AutoLoadAdapter's item hooks.
 * The adapter keeps no click listener and no cached inflater. Holders only look up their four text
 * views.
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
import com.ixtalix.poverty.bean.MTipic;

import java.util.List;

public class TipicAdapter extends AutoLoadAdapter {
    private List<MTipic> mList;

    public TipicAdapter(List<MTipic> mList) {
        // The caller's list is kept, not copied, so changes made through that list appear once the
        // adapter is notified.
        this.mList = mList;
    }

    @Override
    public int GetItemCount() {
        return mList.size();
    }

    /**
     * Only TYPE_LIST gets a holder; other types return null. The inflater is taken from App's
     * context on every call.
     */
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // TYPE_LIST is the regular item view type
        if (viewType == TYPE_LIST) {
            View view = LayoutInflater.from(App.getContext()).inflate(R.layout.item_tipic, parent, false);
            return new MyViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders that are not MyViewHolder are left unchanged.
        if (holder instanceof MyViewHolder) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            MTipic mTipic = mList.get(position);
            viewHolder.tvContent.setText(mTipic.content);
            viewHolder.tvTitle.setText(mTipic.title);
            viewHolder.tvType.setText(mTipic.type);
            // setText accepts a bare number only as a string resource id, so the id is turned into
            // text first.
            viewHolder.tvId.setText(String.valueOf(mTipic.id));

        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvContent, tvType, tvId;

        /**
         * Finds the four TextViews once per row, so each bind sets text without repeating
         * findViewById.
         */
        public MyViewHolder(View itemView) {
            super(itemView);

            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvType = (TextView) itemView.findViewById(R.id.tv_type);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvId = (TextView) itemView.findViewById(R.id.tv_id);
        }
    }

}
