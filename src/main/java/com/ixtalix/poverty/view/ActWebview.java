/*
 * Loads the page from the "url" extra in a WebView with JavaScript enabled, under the title from
 * the "title" extra. The back arrow closes the screen.
 */
package com.ixtalix.poverty.view;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pelvafen.BaseActivity;
import com.ixtalix.poverty.R;

/**
 * 网页界面: shows the page of extra "url" under the title of extra "title".
 */
public class ActWebview extends BaseActivity {
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void initView() {
        mWebView = (WebView) findViewById(R.id.webview);
        // Pages that depend on scripts need this, or they run without them.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this screen instead of a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onCreateTitleBar() {
        ((TextView) findViewById(R.id.title_text)).setText(getIntent().getStringExtra("title"));
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.mipmap.arrow_left);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the whole screen rather than stepping back through the page history.
                ActWebview.this.finish();
            }
        });
    }

    @Override
    protected void initEvents() {
    }
}
