/*
 * Base adapter that appends one footer row after the subclass's items while the footer is enabled.
 * Subclasses supply the item count, holder creation and binding, and receive adapter positions
 * unchanged, with the footer always at the last position. For example, 10 items with the footer
 * enabled give getItemCount() = 11, and position 10 is the footer. The footer holds a looping
 * loading image, a "more" text and a "no data" text. The setters switch which of these is visible
 * on the most recently created footer holder.
 */
package com.pelvafen.ui.autoRecyclerView;

import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvafen.App;
import com.pelvafen.R;

/**
 * 具有“自动加载”功能的RecyclerView适配器
 * 最后一个View为加载更多的底部布局
 */
public abstract class AutoLoadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_LIST = 3;
    public static final int TYPE_STAGGER = 4;
    private boolean isComplete = false;

    /**
     * The last footer holder created. It stays null until RecyclerView builds one, and until then
     * the visibility setters do nothing.
     */
    private FooterViewHolder footerHolder;

    private boolean mIsFooterEnable = true;
    private boolean mIsRefresh = true;


    public AutoLoadAdapter() {
        AnimView.dip2px(App.getContext(), 1f);
    }

    /**
     * Returns true only for position 0, and only while mIsRefresh is set.
     */
    public boolean isHeader(int position) {
        if (mIsRefresh) {
            if (position == 0)
                return true;
        }
        return false;
    }

    /**
     * Every non-footer position reports TYPE_LIST, so onCreateItemViewHolder always receives
     * TYPE_LIST. When the footer is disabled, the last position is an ordinary row.
     */
    @Override
    public int getItemViewType(int position) {
        int type = TYPE_NORMAL;
        if (position == getItemCount() - 1 && mIsFooterEnable) {
            type = TYPE_FOOTER;
        } else {
            type = TYPE_LIST;
        }
        return type;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // The footer starts with "more" and the loading image hidden; the "no data" text keeps
        // whatever visibility the layout gives it.
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_view_footer, parent, false);
            footerHolder = new FooterViewHolder(view);
            TextView more = (TextView) footerHolder.itemView.findViewById(R.id.more);
            more.setVisibility(View.GONE);
            ImageView iv = (ImageView) footerHolder.itemView.findViewById(R.id.loading);
            iv.setVisibility(View.GONE);
            return footerHolder;
        } else {
            holder = onCreateItemViewHolder(parent, viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Footer positions are skipped, so subclasses never bind the footer.
        if (viewType != TYPE_FOOTER && viewType != TYPE_HEADER) {
            onBindItemViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // With the footer enabled, the count is one more than GetItemCount(), e.g. 0 items give 1.
        int count = GetItemCount();
        if (mIsFooterEnable) {
            count++;
        }
        return count;
    }

    public abstract int GetItemCount();

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        /**
         * Starts the frame animation once at creation; the cast needs progress_dialog to be an
         * AnimationDrawable.
         */
        public FooterViewHolder(View itemView) {
            super(itemView);
            ImageView iv = (ImageView) itemView.findViewById(R.id.loading);
            iv.setBackgroundResource(R.drawable.progress_dialog);
            AnimationDrawable anim = (AnimationDrawable) iv.getBackground();
            anim.start();
        }
    }

    /**
     * Whatever the argument, this shows "more" and the loading image and hides "no data" on the
     * current footer. The row count changes with the flag, but nothing is notified here.
     */
    public void setmIsFooterEnable(boolean mIsFooterEnable) {
        this.mIsFooterEnable = mIsFooterEnable;
        if (footerHolder != null) {
            TextView noData = (TextView) footerHolder.itemView.findViewById(R.id.noData);
            noData.setVisibility(View.GONE);
            TextView more = (TextView) footerHolder.itemView.findViewById(R.id.more);
            more.setVisibility(View.VISIBLE);
            ImageView iv = (ImageView) footerHolder.itemView.findViewById(R.id.loading);
            iv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows only the "no data" text; the footer row stays in the count.
     */
    public void setNoDataFooter() {
        if (footerHolder != null) {
            TextView noData = (TextView) footerHolder.itemView.findViewById(R.id.noData);
            noData.setVisibility(View.VISIBLE);
            TextView more = (TextView) footerHolder.itemView.findViewById(R.id.more);
            more.setVisibility(View.GONE);
            ImageView iv = (ImageView) footerHolder.itemView.findViewById(R.id.loading);
            iv.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the flag only once a footer holder exists, and leaves visibility and notifications
     * untouched.
     */
    public void setLoadingGone() {
        if (footerHolder != null) {
            mIsFooterEnable = false;

        }
    }
}
