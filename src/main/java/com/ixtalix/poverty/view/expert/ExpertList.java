/*
 * Hosts FragmentExpertList and passes it the launching intent's consultId, type and industry as
 * fragment arguments. All setup happens in onCreate, so the template methods are empty and no
 * title bar is configured.
 */
package com.ixtalix.poverty.view.expert;

import android.os.Bundle;

import com.pelvafen.BaseActivity;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.view.fragment.FragmentExpertList;

/**
 * ExpertList
 * 专家列表
 */

public class ExpertList extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_newslist);

        String consultId = getIntent().getStringExtra("consultId");
        // type falls back to -1 when the extra is absent. The string extras are passed on as null
        // in that case.
        int type = getIntent().getIntExtra("type", -1);
        String industry = getIntent().getStringExtra("industry");
        FragmentExpertList fragment = new FragmentExpertList();

        Bundle arg = new Bundle();
        arg.putInt("type", type);
        arg.putString("consultId", consultId);  // 咨询ID
        arg.putString("industry", industry);  // 咨询 行业
        fragment.setArguments(arg);

        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onCreateTitleBar() {

    }

    @Override
    protected void initEvents() {

    }

}
