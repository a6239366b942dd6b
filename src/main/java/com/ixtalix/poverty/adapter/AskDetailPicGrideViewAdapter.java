/*
 * Feeds a grid of MPicture attachments: each cell loads Consts.HTTP followed by the picture's path
 * into an ImageView through ImageManager. Cells are recycled through convertView, and a ViewHolder
 * is stored in each view's tag so the lookups run only once per view.
 */
package com.ixtalix.poverty.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvafen.App;
import com.pelvafen.ImageManager;
import com.ixtalix.poverty.Consts;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.bean.MPicture;

import java.util.List;

/**
 * The list is kept by reference; getCount and getItem read it directly.
 */
public class AskDetailPicGrideViewAdapter extends BaseAdapter {

    private List<MPicture> mList;
    private LayoutInflater mInflater;

    public AskDetailPicGrideViewAdapter(List<MPicture> mList) {
        this.mList = mList;
        mInflater = LayoutInflater.from(App.getContext());
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so callers must identify items by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the layout's root width and height settings are not
            // applied by the parent.
            view = mInflater.inflate(R.layout.gride_item_ask_detail, null);
            holder.ivPic = (ImageView) view.findViewById(R.id.iv_pic);
            holder.tvType = (TextView)view.findViewById(R.id.tv_type);
            // The child views are made non-clickable and disabled so that touches reach the grid's
            // OnItemClickListener set in AskDetailAdapter.
            holder.tvType.setPressed(false);
            holder.tvType.setEnabled(false);
            holder.tvType.setClickable(false);
            holder.ivPic.setPressed(false);
            holder.ivPic.setEnabled(false);
            holder.ivPic.setClickable(false);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        MPicture picture = (MPicture) getItem(position);
        // path is joined straight to Consts.HTTP, which already ends with a slash.
        ImageManager.load(Consts.HTTP + picture.path, holder.ivPic);
        return view;
    }

    static class ViewHolder {

        public ImageView ivPic;
        public TextView tvType;
    }


}
