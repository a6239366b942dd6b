/*
 * Displays one message's title and content, taken from the intent, with a toolbar back arrow that
 * closes the screen.
 */
package com.ixtalix.poverty.view.personal;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.pelvafen.BaseActivity;
import com.ixtalix.poverty.R;

/**
 * 消息详情: the title and content of one message (extras "title" and "content").
 */
public class MessageDetail extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        initView();
        onCreateTitleBar();
        initEvents();
    }

    /**
     * Nothing is fetched: the text comes only from the "title" and "content" extras, and a missing
     * extra leaves its view empty.
     */
    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_content)).setText(getIntent().getStringExtra("content"));
    }

    @Override
    protected void onCreateTitleBar() {
        ((TextView) findViewById(R.id.title_text)).setText("消息详情");
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.mipmap.arrow_left);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the activity returns to whichever screen opened it.
                MessageDetail.this.finish();
            }
        });
    }

    @Override
    protected void initEvents() {
    }
}
