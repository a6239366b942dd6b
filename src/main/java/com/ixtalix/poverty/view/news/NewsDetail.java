/*
 * Shows one news item as HTML in a WebView. initView reads the "newsId" extra and asks
 * NewsPresenter for that item. The presenter answers through loadDetail or loadError, and the list
 * callback loadNews is left empty.
 */
package com.ixtalix.poverty.view.news;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelvafen.BaseActivity;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.bean.MNews;
import com.ixtalix.poverty.presenter.NewsPresenter;
import com.ixtalix.poverty.view.fragment.INewsView;

import java.util.List;

public class NewsDetail extends BaseActivity implements INewsView {

    private NewsPresenter mPresenter;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_newsdetail);
        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void initView() {
        mWebView = (WebView) findViewById(R.id.webview);
        // mWebView is looked up first because loadDetail writes into it once the presenter
        // answers.
        mPresenter = new NewsPresenter(this);
        // getStringExtra returns null when the extra is absent, and that value is passed on
        // unchanged.
        String newsID = getIntent().getStringExtra("newsId");

        mPresenter.loadDetail(newsID);
    }

    @Override
    protected void onCreateTitleBar() {
        TextView tvTitle = (TextView) findViewById(R.id.title_text);
        tvTitle.setText("新闻详情");

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.arrow_left);   //给toolbar设置响应的icon
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void loadNews(List<MNews> newsList, int page) {

    }

    @Override
    public void loadError(final String msg) {
        // Posting the toast through runOnUiThread lets the presenter report errors from any
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showShortToast(msg);
            }
        });
    }

    @Override
    public void loadDetail(MNews news) {
        // news.content is rendered as HTML text, with UTF-8 declared in the MIME type.
        mWebView.loadData(news.content, "text/html; charset=UTF-8", null);
    }
}
