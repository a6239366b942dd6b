/*
 * RecyclerView adapter that shows each entry of a caller-owned list as one item_app_search row
 * with a householder name and id card number. The list is kept by reference, so its owner changes
 * it and calls notifyDataSetChanged. A row click is passed to clickListener together with the row
 * view, which the listener reads to get the id text.
 */
package com.ixtalix.poverty.view.personal;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvafen.App;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.adapter.IOnItemClickListener;
import com.ixtalix.poverty.bean.MApploan;

import java.util.List;

public class AppSearchAdapter extends RecyclerView.Adapter {

    /**
     * Not copied, so changes by the owner show up after a notify; entries are cast to MApploan
     * when bound.
     */
    private List<Object> mList;
    private LayoutInflater mInflater;

    private IOnItemClickListener clickListener;

    public void setClickListener(IOnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public AppSearchAdapter(List<Object> mList) {
        this.mList = mList;
        // Rows are inflated with the application context rather than the parent's.
        mInflater = LayoutInflater.from(App.getContext());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_app_search, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            // The row reads its entry by adapter position, so the list and the notify calls must
            // stay in step.
            MApploan mSimple = (MApploan) mList.get(position);
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            myViewHolder.tvId.setText(String.valueOf(mSimple.idCard));
            myViewHolder.tvName.setText(mSimple.householderName);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private TextView tvId;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvName = ((TextView) itemView.findViewById(R.id.tv_name));
            tvId = ((TextView) itemView.findViewById(R.id.tv_id));

            // clickListener is read at click time, so setting it after the rows exist still
            // reaches them.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onItemClick(view);
                }
            });
        }
    }

}
