/*
 * A plain ViewPager subclass that only passes its layout attributes to the parent constructor and
 * adds no behaviour of its own.
 */
package com.pelvafen.comment;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager for full-screen pictures.
 */
public class BaseViewPager extends ViewPager {

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
