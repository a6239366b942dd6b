/*
 * Turns a list of MAsk records into RecyclerView rows through the GetItemCount,
 * onCreateItemViewHolder and onBindItemViewHolder hooks of AutoLoadAdapter. Each row shows title,
 * content, publish time, id and expert id, a status label whose text and colour depend on status
 * and is_solve, a phone tag and a knowledge tag. A tap passes only the row view to the
 * IOnItemClickListener, so the id and expert id written into that row's text views are what the
 * row exposes.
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

public class AskAdapter extends AutoLoadAdapter {
    /**
     * Status 0 counts as finished: it hides the phone tag and skips the status-label update.
     */
    public static final int STATUS_OVER = 0;
    /**
     * This adapter's own listener. It must be set before the first tap, since onClick has no null
     * check.
     */
    private IOnItemClickListener clickListener;
    private List<MAsk> mList;
    private LayoutInflater mInflater;

    public void setOnItemClickListener(IOnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The list is kept by reference, so later changes to the caller's list show up the next time
     * rows are bound.
     */
    public AskAdapter(List<MAsk> mList) {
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
            // Only TYPE_LIST is inflated here; any other type makes this method return null.
            View holder = mInflater.inflate(R.layout.item_ask, parent, false);
            viewHolder = new MyViewHolder(holder);
        } else {
            viewHolder = null;
        }
        return viewHolder;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MAsk mAsk = mList.get(position);

        final MyViewHolder viewHolder = (MyViewHolder) holder;
        viewHolder.tvTitle.setText(mAsk.title);
        viewHolder.tvContent.setText(mAsk.content);
        viewHolder.tvCreateTime.setText(mAsk.publishTime);
        // The phone tag shows only when type is 2 and status is not 0; type 2 with status 6 shows
        // it, and type 2 with status 0 hides it.
        if (mAsk.type == 2 && mAsk.status != STATUS_OVER) {
            viewHolder.tvIsPhone.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvIsPhone.setVisibility(View.GONE);
        }

        // The int id is turned into a String because setText(int) would treat the number as a
        // resource id.
        viewHolder.tvId.setText(String.valueOf(mAsk.id));
        viewHolder.tvExpertId.setText(mAsk.expert_id);
        //这些状态下不更新状态文字
        if (9 == mAsk.status ||
                7 == mAsk.status ||
                8 == mAsk.status ||
                mAsk.status == STATUS_OVER)
            ;
        else {
            // Reached for every status except 0, 7, 8 and 9; status 6 gets green text, any other
            // status gets lightTextBlack, and MAsk.getStatus supplies the label.
            if (mAsk.status == 6) {
                viewHolder.tvStatus.setTextColor(App.getContext().getResources().getColor(android.R.color.holo_green_light));
            } else {
                viewHolder.tvStatus.setTextColor(App.getContext().getResources().getColor(R.color.lightTextBlack));
            }
            viewHolder.tvStatus.setText(mAsk.getStatus(mAsk.status));
        }
        // is_solve overrides the label only for "0" and "1" and keeps the colour chosen above, so
        // status 6 with is_solve "1" shows "已解决" in green; equals is called on is_solve, so it
        // must not be null.
        if (mAsk.is_solve.equals("0")) {
            //未解决
            viewHolder.tvStatus.setText("未解决");
        } else  if (mAsk.is_solve.equals("1")){
            //已解决
            viewHolder.tvStatus.setText("已解决");
        }
        // Written as "1".equals so that a null know_id simply hides the tag.
        if (!"1".equals(mAsk.know_id)) {
            //不是知识
            viewHolder.tvIsSimilar.setVisibility(View.GONE);
        } else {
            //是知识
            viewHolder.tvIsSimilar.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The views are looked up once per holder and reused each time the holder is rebound.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvContent;
        private TextView tvCreateTime;
        private TextView tvIsPhone;
        private TextView tvId;
        private TextView tvExpertId;
        private TextView tvStatus;
        private TextView tvScore;
        private TextView tvIsSimilar;



        public MyViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvCreateTime = (TextView) itemView.findViewById(R.id.tv_create_time);
            tvIsPhone = (TextView) itemView.findViewById(R.id.tv_is_phone);
            tvId = (TextView) itemView.findViewById(R.id.tv_id);
            tvExpertId = (TextView) itemView.findViewById(R.id.tv_expert_id);
            tvStatus = (TextView) itemView.findViewById(R.id.ask_item_status);
            tvScore = (TextView) itemView.findViewById(R.id.tv_score);
            tvIsSimilar = (TextView) itemView.findViewById(R.id.tv_is_similar);

            // The listener is attached once in the constructor and outlives rebinding, which is
            // why it passes the view and not a position; because the class is inner, it reads
            // clickListener at tap time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(v);
                }
            });
        }
    }

}
