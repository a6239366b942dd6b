package com.pelvafen.comment;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter with a fixed page count. Subclasses build and add each page in instantiateItem and
 * return the page view.
 */
public abstract class BasePagerAdapter extends PagerAdapter {

    private int mCount;

    public BasePagerAdapter(int count) {
        mCount = count;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
