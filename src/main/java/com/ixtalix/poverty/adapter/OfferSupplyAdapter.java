/*
 * Shows MOfferSupply records through AutoLoadAdapter's item hooks. Each row shows enterprise name,
 * main products, mode, contact mobile and website. Rows are created only for TYPE_LIST. Every row
 * forwards its clicked view to one listener kept in a static field.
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
import com.ixtalix.poverty.bean.MOfferSupply;

import java.util.List;

public class OfferSupplyAdapter extends AutoLoadAdapter {
    private List<MOfferSupply> mList;
    private LayoutInflater mInflater;
    /**
     * Static, so this listener is shared by all instances of this adapter and by all their
     * holders, and the last setClickListener call wins.
     */
    private static IOnItemClickListener clickListener;

    public void setClickListener(IOnItemClickListener clickListener) {
        OfferSupplyAdapter.clickListener = clickListener;
    }

    public OfferSupplyAdapter(List<MOfferSupply> mList) {
        this.mList = mList;
        // The inflater is built once from the application context and reused for every row.
        mInflater = LayoutInflater.from(App.getContext());
    }

    @Override
    public int GetItemCount() {
        return mList.size();
    }

    /**
     * Only TYPE_LIST gets a holder here; other types return null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // TYPE_LIST is the regular item view type
        if (viewType == TYPE_LIST) {
            View v = mInflater.inflate(R.layout.item_offer_supply, parent, false);
            return new MyViewHolder(v);
        }
        return null;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            MOfferSupply mSupply = mList.get(position);
            MyViewHolder hold = (MyViewHolder) holder;
            hold.tvEnterprise.setText(mSupply.name);
            // The products text is prefixed with a fixed label string.
            hold.tvMainsell.setText("主营" + mSupply.products);
            hold.tvMode.setText(mSupply.mode);
            hold.tvContactMobile.setText(mSupply.contact_mobile);
            hold.tvUrl.setText(mSupply.platform_website);

        }
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvEnterprise, tvMainsell, tvMode, tvUrl, tvContactMobile;

        public MyViewHolder(View v) {
            super(v);
            tvEnterprise = (TextView) v.findViewById(R.id.tv_enterprise);
            tvMainsell = (TextView) v.findViewById(R.id.tv_main_selll);
            tvMode = (TextView) v.findViewById(R.id.tv_mode);
            tvContactMobile = (TextView) v.findViewById(R.id.tv_contact_mobile);
            tvUrl= (TextView) v.findViewById(R.id.tv_url);

            // The listener gets only the row view; no position or offer object is passed with it.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(v);
                }
            });
        }
    }
}
