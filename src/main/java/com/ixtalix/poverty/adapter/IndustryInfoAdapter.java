/*
 * Binds MIndustryInfo records into item_industry_info rows through the AutoLoadAdapter hooks,
 * showing publish time, enterprise name, industry name and id. City and county each get their own
 * text view, and each is hidden when its value is null or empty. Tapping a row passes only the row
 * view to the listener set with setClickListener, which must be set before any tap. The adapter
 * holds the caller's list by reference.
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
import com.ixtalix.poverty.bean.MIndustryInfo;

import java.util.List;

public class IndustryInfoAdapter extends AutoLoadAdapter {
    /**
     * This adapter's own listener. It must be set before any tap, since onClick has no null
     * check.
     */
    private IOnItemClickListener clickListener;
    private List<MIndustryInfo> mList;
    private LayoutInflater mInflater;

    public void setClickListener(IOnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public IndustryInfoAdapter(List<MIndustryInfo> mList) {
        this.mList = mList;
        mInflater = LayoutInflater.from(App.getContext());
    }

    @Override
    public int GetItemCount() {
        return mList.size();
    }

    /**
     * Only TYPE_LIST produces a MyViewHolder, and that is the type the bind method checks for
     * below.
     */
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder viewHolder;
        //根据具体的viewtype来加载不同的item的xml布局
        if (viewType == TYPE_LIST) {
            // Only TYPE_LIST is inflated; other types get null.
            View holder = mInflater.inflate(R.layout.item_industry_info, parent, false);
            viewHolder = new MyViewHolder(holder);
        } else {
            viewHolder = null;
        }
        return viewHolder;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any holder that is not a MyViewHolder is left unbound instead of failing on the cast.
        if (!(holder instanceof MyViewHolder)) {
            return;
        }
        final MIndustryInfo industryInfo = mList.get(position);

        final MyViewHolder viewHolder = (MyViewHolder) holder;
        viewHolder.tvPulishTime.setText(industryInfo.publishTime);
        viewHolder.tvEnterpriceName.setText(industryInfo.enterprise_name);

        // A null or empty city hides the view; a city of only spaces is not empty, so it is shown.
        if (industryInfo.city == null || "".equals(industryInfo.city)) {
            viewHolder.tvCity.setVisibility(View.GONE);
        } else {
            // Visibility is set both ways on every bind because holders are recycled; a row that
            // hid the city would otherwise keep it hidden.
            viewHolder.tvCity.setVisibility(View.VISIBLE);
            viewHolder.tvCity.setText(industryInfo.city);
        }

        // The county value goes into tvCountry and follows the same null-or-empty rule as the
        // city.
        if (industryInfo.county == null || "".equals(industryInfo.county)) {
            viewHolder.tvCountry.setVisibility(View.GONE);
        } else {
            viewHolder.tvCountry.setVisibility(View.VISIBLE);
            viewHolder.tvCountry.setText(industryInfo.county);
        }

        viewHolder.tvIndustryName.setText(industryInfo.industry_name);
        // The int id is turned into a String because setText(int) would treat it as a resource id.
        viewHolder.tvId.setText(String.valueOf(industryInfo.id));
    }


    /**
     * Being an inner class, the holder reads clickListener when a tap happens, not when the holder
     * is created.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvEnterpriceName;
        private TextView tvIndustryName;
        private TextView tvCity;
        private TextView tvCountry;
        private TextView tvPulishTime;
        private TextView tvId;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvEnterpriceName = (TextView) itemView.findViewById(R.id.tv_enterprise_name);
            tvIndustryName = (TextView) itemView.findViewById(R.id.tv_industry_name);
            tvCity = (TextView) itemView.findViewById(R.id.tv_city);
            tvCountry = (TextView) itemView.findViewById(R.id.tv_country);
            tvPulishTime = (TextView) itemView.findViewById(R.id.tv_publishTime);
            tvIndustryName = (TextView) itemView.findViewById(R.id.tv_industry_name);
            tvId = (TextView) itemView.findViewById(R.id.tv_id);

            // The listener is attached once per holder and passes only the view, which stays valid
            // as the holder is rebound to other records.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(v);
                }
            });
        }
    }
}
