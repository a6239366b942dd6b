/*
 * Shows MNews items through AutoLoadAdapter's item hooks. Each row shows time, title, area, id and
 * type. A Glide-loaded thumbnail appears only when the item has a picture path. Clicks on any row
 * go to the one listener kept in a static field.
 */
package com.ixtalix.poverty.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelvafen.App;
import com.pelvafen.ui.autoRecyclerView.AutoLoadAdapter;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.bean.MNews;

import java.util.List;

public class NewsAdapter extends AutoLoadAdapter {
    private List<MNews> mList;
    private LayoutInflater mInflater;
    /**
     * Static, so every NewsAdapter and every MyViewHolder share one listener, and setting it on
     * any instance replaces it for all of them.
     */
    private static IOnItemClickListener clickListener;

    public void setClickListener(IOnItemClickListener clickListener) {
        NewsAdapter.clickListener = clickListener;
    }

    public NewsAdapter(List<MNews> mList) {
        this.mList = mList;
        // The inflater is built once from the application context and reused for every row.
        mInflater = LayoutInflater.from(App.getContext());
    }

    @Override
    public int GetItemCount() {
        return mList.size();
    }

    /**
     * Only TYPE_LIST gets a holder here; for any other type this method returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // TYPE_LIST is the regular item view type
        if (viewType == TYPE_LIST) {
            View v = mInflater.inflate(R.layout.item_news, parent, false);
            return new MyViewHolder(v);
        }
        return null;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            MNews news = mList.get(position);
            MyViewHolder hold = (MyViewHolder) holder;
            hold.tvTime.setText(news.publishTime);
            hold.tvTitle.setText(news.title);
            hold.tvSource.setText(news.area);
            // setText accepts a bare number only as a string resource id, so the id is turned into
            // text first.
            hold.tvId.setText(String.valueOf(news.id));
            hold.tvType.setText(news.type);

            //设置缩略图
            if (news.picUrl != null && !"".equals(news.picUrl)) {
                hold.ivThumb.setVisibility(View.VISIBLE);
                // picUrl is used as a path appended to a fixed image-server prefix.
                String url = "http://img.server.example:8181/" + news.picUrl;
                displayImage(url, hold.ivThumb);//加载图片
            } else {
                hold.ivThumb.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads the URL into imageView with centre cropping and a cross-fade. It caches the
     * transformed result on disk and shows a placeholder drawable until the image arrives.
     */
    public void displayImage(String imageUrl, ImageView imageView) {
        Glide.with(App.getContext()).load(imageUrl)
                .centerCrop()
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(R.drawable.friends_sends_pictures_no).into(imageView);
    }


    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle, tvSource, tvTime, tvId, tvType;
        ImageView ivThumb;

        public MyViewHolder(View v) {
            super(v);
            tvTitle = (TextView) v.findViewById(R.id.tv_title);
            tvSource = (TextView) v.findViewById(R.id.tv_source);
            tvTime = (TextView) v.findViewById(R.id.tv_time);
            ivThumb = (ImageView) v.findViewById(R.id.iv_thumb);
            tvType = (TextView) v.findViewById(R.id.tv_type);
            tvId = (TextView) v.findViewById(R.id.tv_id);
            // The listener is attached once per holder and receives only the clicked row view,
            // with no position or item.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(v);
                }
            });
        }
    }
}
