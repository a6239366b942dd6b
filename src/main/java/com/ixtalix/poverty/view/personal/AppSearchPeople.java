/*
 * Lets the user choose a household for a loan. On start it asks PersonalPresenter.getOwn, whose
 * list arrives in loadPeopleList and fills AppSearchAdapter. Submitting an id card number calls
 * searchPeople, and a match arrives in loadPeople, which opens Apploan with that MApploan. Tapping
 * a row calls getCredit with that row's id text, and loadCreditInfo then opens ApploanResult.
 * Every failure arrives in onError, which closes the progress dialog and shows the message.
 */
package com.ixtalix.poverty.view.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvafen.BaseActivity;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.adapter.IOnItemClickListener;
import com.ixtalix.poverty.bean.MApploan;
import com.ixtalix.poverty.bean.MApploanResult;
import com.ixtalix.poverty.bean.MSimple;
import com.ixtalix.poverty.presenter.PersonalPresenter;

import java.util.ArrayList;
import java.util.List;

public class AppSearchPeople extends BaseActivity implements IAppSearchPeople{

    private EditText etIdcard;
    private PersonalPresenter personalPresenter;

    private RecyclerView recyclerView;
    private List<Object> mList;
    private AppSearchAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_search_people);
        initView();
        onCreateTitleBar();
        initEvents();

        // Called after initView because the presenter and the adapter its answer fills are created
        // there.
        personalPresenter.getOwn();
    }

    @Override
    protected void initView() {
        personalPresenter = new PersonalPresenter(this);
        etIdcard = ((EditText) findViewById(R.id.et_idcard));

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The same list object goes to the adapter, so loadPeopleList refills it in place.
        mList = new ArrayList<>();
        mAdapter = new AppSearchAdapter(mList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onCreateTitleBar() {
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.arrow_left);   //给toolbar设置响应的icon
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.title_text);
        tvTitle.setText("申请贷款");
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnClickableProcessDialog(AppSearchPeople.this);
                // The text is trimmed but not checked, so an empty string is sent to the presenter
                // as-is.
                String idcard = etIdcard.getText().toString().trim();
                personalPresenter.searchPeople(idcard);
            }
        });
        mAdapter.setClickListener(new IOnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // The id comes back from the tapped row's tv_id text, not from the list by
                // position, so it is whatever the adapter bound there.
                TextView idView = (TextView) view.findViewById(R.id.tv_id);
                // Leaves early when the clicked view has no tv_id, before any dialog is opened.
                if (idView == null) return;
                String idcard = idView.getText().toString();
                showUnClickableProcessDialog(AppSearchPeople.this);
                personalPresenter.getCredit(idcard);
            }
        });
    }

    @Override
    public void loadPeople(MApploan mPeople) {
        // Closes the dialog that the submit click opened.
        closeProcessDialog();
        Intent intent = new Intent(AppSearchPeople.this, Apploan.class);
        intent.putExtra("apploan", mPeople);
        startActivity(intent);
    }

    @Override
    public void onError(String msg) {
        closeProcessDialog();
        showShortToast(msg);
    }

    @Override
    public void loadPeopleList(List<MSimple> list) {
        // No dialog is closed here because getOwn opens none.
        mList.clear();
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadCreditInfo(MApploanResult result) {
        closeProcessDialog();
        Intent intent = new Intent(AppSearchPeople.this, ApploanResult.class);
        // The three result fields are passed as separate extras named "score", "analyzess" and
        // "process" for ApploanResult.
        intent.putExtra("score", result.summerize);
        intent.putExtra("analyzess", result.analyzess);
        intent.putExtra("process", result.process);
        startActivity(intent);
    }
}
