/*
 * Renders MTechnologySupply records through AutoLoadAdapter's item hooks. Binding falls back
 * between two fields for the name and for the date. It hides the category and industry lines when
 * they are null, and writes id and attach into the row as text. A row click passes the row view to
 * the listener given through setClickListener, if one is set.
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
import com.ixtalix.poverty.bean.MTechnologySupply;

import java.util.List;

public class TechnologyAdapter extends AutoLoadAdapter {
    private List<MTechnologySupply> mList;
    private LayoutInflater mInflater;
    private IOnItemClickListener clickListener;

    public TechnologyAdapter(List<MTechnologySupply> mList) {
        this.mList = mList;
        mInflater = LayoutInflater.from(App.getContext());
    }

    public void setClickListener(IOnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int GetItemCount() {
        return mList.size();
    }

    /**
     * Only TYPE_LIST gets a holder; other types return null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // TYPE_LIST is the regular item view type
        if (viewType == TYPE_LIST) {
            View v = mInflater.inflate(R.layout.item_technology, parent, false);
            return new MyViewHolder(v);
        }
        return null;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            MTechnologySupply mt = mList.get(position);

            // A null tech_name falls back to title, so a record with tech_name null shows its
            // title. An empty tech_name is not treated as missing and is shown as empty.
            if (mt.tech_name == null) {
                ((MyViewHolder) holder).tvName.setText(mt.title);
            } else {
                ((MyViewHolder) holder).tvName.setText(mt.tech_name);
            }

            // Same fallback for the date: publishTime when it is non-null, otherwise input_time.
            if (mt.publishTime == null) {
                ((MyViewHolder) holder).tvPublishTime.setText(mt.input_time);
            } else {
                ((MyViewHolder) holder).tvPublishTime.setText(mt.publishTime);
            }

            MyViewHolder hold = (MyViewHolder) holder;

            //技术名称类型
            hold.tvType.setText(mt.category_name);
            // Visibility is set in both branches because a recycled holder keeps the state of its
            // previous item. Only null hides the line; an empty string still shows it.
            if (mt.category_name == null) {
                hold.tvType.setVisibility(View.GONE);
            } else {
                hold.tvType.setVisibility(View.VISIBLE);
            }

            //所属行业
            hold.tvDepart.setText(mt.industry_fieldname);
            if (mt.industry_fieldname == null) {
                hold.tvDepart.setVisibility(View.GONE);
            } else {
                hold.tvDepart.setVisibility(View.VISIBLE);
            }

            //适用企业
            hold.tvSuitable.setText(mt.suitable);
            //id
            hold.tvId.setText(String.valueOf(mt.id));
            //附件
            hold.tvAttach.setText(String.valueOf(mt.attach));

        }
    }

    /**
     * Non-static inner class, so the click handler sees the adapter's clickListener as it is at
     * click time.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvName, tvType, tvDepart, tvSuitable, tvId, tvPublishTime, tvAttach;

        public MyViewHolder(View v) {
            super(v);
            tvName = (TextView) v.findViewById(R.id.tv_name);
            tvType = (TextView) v.findViewById(R.id.tv_type);
            tvDepart = (TextView) v.findViewById(R.id.tv_depart);
            tvSuitable = (TextView) v.findViewById(R.id.tv_suitable);
            tvPublishTime = (TextView) v.findViewById(R.id.tv_publishTime);
            tvId = (TextView) v.findViewById(R.id.tv_id);
            tvAttach = (TextView) v.findViewById(R.id.tv_attach);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both views are looked up inside the clicked row. If the row has no tv_id
                    // view, the click ends there; otherwise the listener, when set, receives the
                    // row view.
                    final TextView tv = (TextView) v.findViewById(R.id.tv_id);
                    final TextView tvAttach = (TextView) v.findViewById(R.id.tv_attach);
                    if (tv == null) return;
                    if (clickListener != null) {
                        clickListener.onItemClick(v);
                    }
                }
            });
        }
    }
}
