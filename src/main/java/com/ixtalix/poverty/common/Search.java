/*
 * Lists matches for a keyword and acts on a tapped row according to the launching type. The
 * adapter shows the "name" of each map in mList, and showList swaps in either stored history or
 * presenter results while closing the progress dialog. SearchPresenter answers searches through
 * the ISearch callbacks. ExpertPresenter answers changing or appointing an expert through the
 * IExpertView callbacks.
 */
package com.ixtalix.poverty.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelvafen.BaseActivity;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.bean.MExpert;
import com.ixtalix.poverty.bean.MSimple;
import com.ixtalix.poverty.model.SearchModel;
import com.ixtalix.poverty.presenter.ExpertPresenter;
import com.ixtalix.poverty.presenter.SearchPresenter;
import com.ixtalix.poverty.sqlite.RecordSearchKeywordHelper;
import com.ixtalix.poverty.view.expert.ExpertDetail;
import com.ixtalix.poverty.view.fragment.IExpertView;
import com.ixtalix.poverty.view.industry.IndustryDetail;
import com.ixtalix.poverty.view.technology.TechnologySupplyDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Search
 * 搜索: the "type" extra (SearchModel's TYPE_*) says what is searched and what a tapped row does:
 * 1 industry → IndustryDetail, 2 technology → TechnologySupplyDetail, 3 household → result 1 with
 * idStr and name, 4 or none expert → ExpertDetail, 5 changes and 6 appoints the expert of
 * "consultId" (then "_finish" closes the expert list). Tapped rows are kept as history for their
 * kind and shown before a search.
 */
public class Search extends BaseActivity implements ISearch, IExpertView {
    private EditText mEtSearch;
    private TextView mTvClear;
    /**
     * The adapter's backing list. showList clears and refills it in place and never replaces it,
     * because the SimpleAdapter holds this same reference.
     */
    private List<Map<String, String>> mList = new ArrayList<>();
    private SimpleAdapter mAdapter;
    private SearchPresenter mPresenter;
    private ExpertPresenter mExpertPresenter;
    private RecordSearchKeywordHelper mHelper;
    private int mType;
    /**
     * The consultation whose expert is changed or appointed. Only types 5 and 6 read it.
     */
    private String mConsultId;
    private String mHistoryType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void initView() {
        mType = getIntent().getIntExtra("type", SearchModel.TYPE_EXPERT_SERVICE);
        mConsultId = getIntent().getStringExtra("consultId");
        // Expert rows are all marked type 4 by SearchModel, so types 4 to 6 share one history.
        mHistoryType = String.valueOf(Math.min(mType, SearchModel.TYPE_EXPERT_SERVICE));
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mEtSearch.setHint(getIntent().getStringExtra("hint"));
        mTvClear = (TextView) findViewById(R.id.tv_clear);
        // Each row shows only the map's "name"; its "id" stays in the map for the click handler.
        mAdapter = new SimpleAdapter(this, mList, android.R.layout.simple_list_item_1, new String[]{"name"}, new int[]{android.R.id.text1});
        ((ListView) findViewById(R.id.list_view)).setAdapter(mAdapter);
        mPresenter = new SearchPresenter(this);
        mExpertPresenter = new ExpertPresenter(this);
        mHelper = new RecordSearchKeywordHelper(this);
        // This kind's history appears at once, before any search.
        showList(mHelper.queryAllByType(mHistoryType), true);
    }

    @Override
    protected void onCreateTitleBar() {
        ((TextView) findViewById(R.id.title_text)).setText("搜索");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.arrow_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = mEtSearch.getText().toString().trim();
                // The dialog blocks taps until showList or onError closes it.
                showUnClickableProcessDialog(Search.this);
                if (mType == SearchModel.TYPE_INDUSTRY) {
                    mPresenter.searchIndustry(keyword);
                } else if (mType == SearchModel.TYPE_TECH) {
                    mPresenter.serchTech(keyword);
                } else if (mType == SearchModel.TYPE_POVERTY) {
                    mPresenter.searchPoverty(keyword);
                } else {
                    // Types 4, 5, 6 and any unknown value all search experts; they differ only in
                    // what a tap does.
                    mPresenter.searchExperts(keyword);
                }
            }
        });
        mTvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only this kind's history, then empties the shown list, which also hides
                // the clear button.
                mHelper.clear(mHistoryType);
                showList(new ArrayList<Map<String, String>>(), true);
            }
        });
        ((ListView) findViewById(R.id.list_view)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> map = mList.get(position);
                // The row is recorded before it is acted on, so it stays in history even if the
                // following action fails.
                mHelper.insert(map.get("id"), map.get("name"), mHistoryType);
                open(map.get("id"), map.get("name"));
            }
        });
    }

    /**
     * Type 5 asks the server at once. Type 6 first asks whether on-site service is wanted. The
     * detail screens each get the id under their own extra name.
     */
    private void open(final String id, String name) {
        if (mType == SearchModel.TYPE_POVERTY) {
            // The name goes back with the id so the caller can show it without another lookup.
            setResult(1, new Intent().putExtra("idStr", id).putExtra("name", name));
            finish();
        } else if (mType == SearchModel.TYPE_CHOOSE_AGAIN) {
            showUnClickableProcessDialog(this);
            mExpertPresenter.changeExpert(id, mConsultId);
        } else if (mType == SearchModel.TYPE_TRIALE) {
            final DialogAppiontExpert dialog = new DialogAppiontExpert(this, "是否派遣" + name + "专家进行现场服务?");
            dialog.setClickListener(new DialogAppiontExpert.ClickListener() {
                @Override
                public void onButtonOk(boolean isChecked) {
                    dialog.dismiss();
                    showUnClickableProcessDialog(Search.this);
                    // A checked box sends 1, meaning on-site service; otherwise 0 is sent.
                    mExpertPresenter.chooseExperts(id, mConsultId, isChecked ? 1 : 0);
                }

                @Override
                public void onButtonCancel() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else if (mType == SearchModel.TYPE_INDUSTRY) {
            startActivity(new Intent(this, IndustryDetail.class).putExtra("industryId", id));
        } else if (mType == SearchModel.TYPE_TECH) {
            startActivity(new Intent(this, TechnologySupplyDetail.class).putExtra("idStr", id));
        } else {
            startActivity(new Intent(this, ExpertDetail.class).putExtra("expertId", id));
        }
    }

    /**
     * The history comes with its clear button; search results without it.
     */
    private void showList(List<Map<String, String>> list, boolean isHistory) {
        closeProcessDialog();
        mList.clear();
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
        // Search results never show the clear button, and neither does an empty history.
        mTvClear.setVisibility(isHistory && !list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void searchPoverty(List<Map<String, String>> listData) {
        showList(listData, false);
    }

    @Override
    public void searchExpert(List<Map<String, String>> listData) {
        showList(listData, false);
    }

    @Override
    public void searchTech(List<Map<String, String>> listData) {
        showList(listData, false);
    }

    @Override
    public void searchIndustries(List<Map<String, String>> listData) {
        showList(listData, false);
    }

    @Override
    public void onError(String error) {
        // Also closes the dialog started by a search or expert action, so the screen can be used
        // again.
        closeProcessDialog();
        showShortToast(error);
    }

    /**
     * Failures of changing and appointing arrive here (ExpertPresenter).
     */
    @Override
    public void loadDustryCategoryError(String error) {
        onError(error);
    }

    @Override
    public void changeExpertSuccess(String result) {
        // Changing and appointing an expert end the same way.
        chooseExpertSuccess(result);
    }

    @Override
    public void chooseExpertSuccess(String result) {
        closeProcessDialog();
        showShortToast(result);
        // The broadcast is sent before finishing so that a listening expert list closes too.
        sendBroadcast(new Intent("_finish"));
        finish();
    }

    /**
     * Expert list callbacks that this screen has no use for, since it only changes or appoints
     * experts.
     */
    @Override
    public void loadDustryCategory(List<MSimple> list) {
    }

    @Override
    public void loadExperts(List<MExpert> list, int page) {
    }
}
