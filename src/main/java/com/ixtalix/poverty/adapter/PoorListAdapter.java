/*
 * Lists MExpert entries through AutoLoadAdapter's item hooks. Each row shows name, level, job
 * title, technical area and id, plus an optional industry line, an activation badge and a circular
 * avatar. The badge depends on the global Consts.userId and Consts.roleType, so the same data
 * renders differently per role. A row click reads the id back from the row's tv_id text and the
 * name from tvName, then passes both strings to the OnItemClickListener.
 */
package com.ixtalix.poverty.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvafen.App;
import com.pelvafen.ui.autoRecyclerView.AutoLoadAdapter;
import com.pelvafen.ui.roundedImageView.RoundedImageView;
import com.ixtalix.poverty.Consts;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.bean.MExpert;
import com.ixtalix.poverty.common.GlideCircleTransform;

import java.util.List;

public class PoorListAdapter extends AutoLoadAdapter {
    private List<MExpert> mList;
    private LayoutInflater mInflater;
    /**
     * Instance field, unlike the static listeners in NewsAdapter and OfferSupplyAdapter, so each
     * adapter keeps its own listener.
     */
    private OnItemClickListener clickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public PoorListAdapter(List<MExpert> mList) {
        this.mList = mList;
        mInflater = LayoutInflater.from(App.getContext());
    }

    @Override
    public int GetItemCount() {
        return mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // TYPE_LIST is the regular item view type
        if (viewType == TYPE_LIST) {
            View v = mInflater.inflate(R.layout.item_expert, parent, false);
            return new MyViewHolder(v);
        }
        return null;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            MExpert mExpert = mList.get(position);
            MyViewHolder hold = (MyViewHolder) holder;
            hold.tvName.setText(mExpert.name);//显示名字
            hold.tvHierarchy.setText(mExpert.level);//派驻层次

            // A null or empty industryCategory hides the line. VISIBLE is set again in the other
            // branch because holders are recycled.
            if (mExpert.industryCategory != null && !"".equals(mExpert.industryCategory)) {
                hold.tvDepart.setVisibility(View.VISIBLE);//派驻单位
                hold.tvDepart.setText(mExpert.industryCategory);//派驻单位
            } else {
                hold.tvDepart.setVisibility(View.GONE);//派驻单位
            }
            // The activation badge is shown and styled only when Consts.userId is set and
            // Consts.roleType is 3; otherwise it is hidden.
            if (Consts.userId != null && Consts.roleType == 3) {
                hold.tvIsLogin.setVisibility(View.VISIBLE);
                // When is_login is 0 the badge shows the not-activated label on a green circle
                // with white text. Any other value gets a grey rounded background, darker text and
                // the activated label.
                if (mExpert.is_login == 0) {
                    //未激活
                    hold.tvIsLogin.setText("未激活");
                    hold.tvIsLogin.setBackgroundResource(R.drawable.drawable_circle_green_bg);
                    hold.tvIsLogin.setTextColor(App.getContext().getResources().getColor(R.color.white));
                } else {
                    hold.tvIsLogin.setBackgroundResource(R.drawable.btn_shape_grey_corner);
                    hold.tvIsLogin.setTextColor(App.getContext().getResources().getColor(R.color.lightTextBlack));
                    hold.tvIsLogin.setText("激活");
                }
            } else {
                hold.tvIsLogin.setVisibility(View.GONE);//是否激活
            }


            hold.tvLevel.setText(mExpert.jobTitle);//职称
            hold.tvSkilled.setText(mExpert.technicalArea);//专业领域
            // The id is stored as text so the click handler can recover it from the row. setText
            // would read a bare int as a resource id.
            hold.tvId.setText(String.valueOf(mExpert.id));//id
            hold.ivThumb.setOval(true);//圆角


            // The avatar path is appended to a fixed image-server prefix. GlideCircleTransform
            // crops the image to a circle, and the default icon shows while it loads.
            Glide.with(App.getContext()).load("http://img.server.example:8181/" + mExpert.pic)
                    .transform(new GlideCircleTransform(App.getContext()))
                    .placeholder(R.mipmap.icon_default).into(hold.ivThumb);//加载图片

        }
    }

    public interface OnItemClickListener {
        void onItemClick(String id, String name);
    }


    /**
     * Non-static inner class, so the click handler can reach the adapter's clickListener.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvName, tvLevel, tvDepart, tvHierarchy, tvSkilled, tvId, tvIsLogin;
        RoundedImageView ivThumb;

        public MyViewHolder(View v) {
            super(v);
            tvName = (TextView) v.findViewById(R.id.tv_name);
            ivThumb = (RoundedImageView) v.findViewById(R.id.iv_thumb);
            tvLevel = (TextView) v.findViewById(R.id.tv_level);
            tvDepart = (TextView) v.findViewById(R.id.tv_depart);
            tvHierarchy = (TextView) v.findViewById(R.id.tv_hierarchy);
            tvSkilled = (TextView) v.findViewById(R.id.tv_skilled);
            tvId = (TextView) v.findViewById(R.id.tv_id);
            tvIsLogin = (TextView) v.findViewById(R.id.tv_isLogin);
            // clickListener is read when the click happens, so setOnItemClickListener may be
            // called after rows are bound. Clicks made while it is null are ignored.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is whatever the last bind wrote into tv_id, as a string. A row with
                    // no tv_id view ends the click without calling the listener.
                    TextView tv = (TextView) v.findViewById(R.id.tv_id);
                    if (tv == null) return;
                    if (clickListener != null) {
                        String id = tv.getText().toString();
                        // tvName belongs to this holder and refers to the same row as v, so the
                        // name matches the id read above.
                        String name = tvName.getText().toString();
                        clickListener.onItemClick(id, name);
                    }

                }

            });
        }
    }
}
