/*
 * Wraps a ViewPager that fills this frame and drives it with mCycle, a runnable that advances one
 * page and posts itself again after 3000 ms. setPicsBitmap installs an adapter of centre-cropped
 * bitmaps whose clicks report their position to the listener, and then restarts the cycle.
 * Detaching from the window removes the pending runnable.
 */
package com.pelvafen.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelvafen.comment.BasePagerAdapter;

import java.util.List;

/**
 * 轮播图: pages through its pictures, moving on by itself every 3 seconds.
 */
public class BannerViewPager extends FrameLayout {

    private ViewPager mViewPager;

    private final Runnable mCycle = new Runnable() {
        @Override
        public void run() {
            // The modulo wraps the last page back to the first. With 4 pages, item 3 moves to item
            // 0.
            mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mViewPager.getAdapter().getCount());
            postDelayed(this, 3000);
        }
    };

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPicsBitmap(final List<Bitmap> bitmaps, final ImageCycleViewListener listener) {
        mViewPager.setAdapter(new BasePagerAdapter(bitmaps.size()) {
            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageBitmap(bitmaps.get(position));
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onImageClick(position, v);
                    }
                });
                container.addView(imageView);
                return imageView;
            }
        });
        // Removing the runnable first means that calling setPicsBitmap again does not queue a
        // second cycle, which would advance the pages twice as fast.
        removeCallbacks(mCycle);
        postDelayed(mCycle, 3000);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the runnable that keeps posting itself, so it does not stay on the view's queue
        // after detach.
        removeCallbacks(mCycle);
        super.onDetachedFromWindow();
    }

    public interface ImageCycleViewListener {
        void onImageClick(int position, View imageView);

        /**
         * Loads a picture given by URL into the page's ImageView.
         */
        void displayImage(String imageUrl, ImageView imageView);
    }
}
