/*
 * Screen for creating a new poor household: it inflates its layout, then runs view lookup, title
 * bar setup and event setup in that order, so each step can rely on the inflated views.
 */
package com.ixtalix.poverty.view.poverty;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.pelvafen.BaseActivity;
import com.ixtalix.poverty.R;

/**
 * 新建贫困户
 *
 */
public class CreatePoorPeople extends BaseActivity {

    /**
     * Pager found in the layout by initView; stays null until onCreate has set the content view.
     */
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poverty_create_poor);
        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void initView() {
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    protected void onCreateTitleBar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
    }


    @Override
    protected void initEvents() {

    }
}
