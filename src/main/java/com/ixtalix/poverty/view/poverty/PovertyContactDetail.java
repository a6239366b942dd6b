/*
 * Contact detail screen that inflates its layout and sets up a title bar whose back arrow closes
 * the screen; its view and event setup are empty.
 */
package com.ixtalix.poverty.view.poverty;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.pelvafen.BaseActivity;
import com.ixtalix.poverty.R;

/**
 * 联系人的详情页面
 *
 */
public class PovertyContactDetail extends BaseActivity{
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before onCreateTitleBar runs, because findViewById only searches
        // the inflated views; otherwise the toolbar and title lookups return null and setText
        // fails.
        setContentView(R.layout.activity_poverty_contact_detail);
        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void onCreateTitleBar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText("联系人详情");
        mToolbar.setNavigationIcon(R.mipmap.arrow_left);
        // Finishing the activity pops it off the task, returning to whichever screen started it.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initEvents() {
    }

}
