/*
 * Screen that hosts the News fragment in R.id.container and sets its hasArrawLeft argument to
 * true. Title bar and event setup are left empty.
 */
package com.ixtalix.poverty.view.news;

import android.os.Bundle;

import com.pelvafen.BaseActivity;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.view.fragment.News;

public class NewsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_newslist);

        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void initView() {
        News newsFragment = new News();
        Bundle bundle = new Bundle();
        // The fragment reads this flag from its arguments; setting them here, before the
        // transaction commits, makes them available once it is attached.
        bundle.putBoolean("hasArrawLeft", true);
        newsFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, newsFragment).commit();
    }

    @Override
    protected void onCreateTitleBar() {

    }

    @Override
    protected void initEvents() {

    }

}
