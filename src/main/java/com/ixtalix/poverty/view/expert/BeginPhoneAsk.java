/*
 * Form for a phone consultation. Categories come from the presenter into a radio group. The
 * household is picked either from the user's household list or through Search with type 3, and
 * title and scale are typed in. Submitting checks the fields, toasts the first one missing, and
 * otherwise calls addTelConsult with no expert. submitSuccess and onError switch to the UI thread
 * before touching views.
 */
package com.ixtalix.poverty.view.expert;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvafen.BaseActivity;
import com.pelvafen.ui.MultiLineRadioGroup;
import com.ixtalix.poverty.Consts;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.bean.MPoorPeople;
import com.ixtalix.poverty.bean.MSimple;
import com.ixtalix.poverty.common.Filter;
import com.ixtalix.poverty.common.Search;
import com.ixtalix.poverty.presenter.AskBegainPresenter;

import java.util.List;

/**
 * BeginPhoneAsk
 * 电话报需求: the phone counterpart of BeginAsk. Category, household, title and scale go to
 * addTelApi; the number the server answers is handed to AskList (flags 5), which dials it.
 */
public class BeginPhoneAsk extends BaseActivity implements IBegainAsk {
    /**
     * Request code for Search; a result is used only when it matches this code and result code 1.
     */
    private static final int REQ_POVERTY = 0x101;
    private MultiLineRadioGroup mRadioGroup;
    private TextView mTvPoverty;
    private EditText mEtTitle, mEtSize;
    /**
     * Null until a household is chosen, and submit refuses to send before then. Both the picker
     * and Search set it.
     */
    private String mCurrentPovertyId;
    private AskBegainPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_begin_phone_ask);
        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void initView() {
        mRadioGroup = (MultiLineRadioGroup) findViewById(R.id.radio_group);
        mTvPoverty = (TextView) findViewById(R.id.tv_poverty);
        mEtTitle = (EditText) findViewById(R.id.et_title);
        mEtSize = (EditText) findViewById(R.id.et_size);
        // The categories come back through loadTypes(List), which fills the radio group.
        mPresenter = new AskBegainPresenter(this);
        // Only opened with type 3 (no expert yet), so the categories come from the server.
        mPresenter.loadTypes();
    }

    @Override
    protected void onCreateTitleBar() {
        ((TextView) findViewById(R.id.title_text)).setText("电话咨询");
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
        findViewById(R.id.rl_choose_poverty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays until loadPoverties or onError closes it.
                showUnClickableProcessDialog(BeginPhoneAsk.this);
                mPresenter.loadPoverties(Consts.userId);
            }
        });
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BeginPhoneAsk.this, Search.class);
                // Type 3 makes Search return the tapped household instead of opening a detail
                // screen.
                intent.putExtra("type", 3);
                intent.putExtra("hint", "请输入农户姓名");
                startActivityForResult(intent, REQ_POVERTY);
            }
        });
        findViewById(R.id.btn_consult).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first checked value is sent.
                List<String> radios = mRadioGroup.getCheckedValues();
                String title = mEtTitle.getText().toString().trim();
                String size = mEtSize.getText().toString().trim();
                // Fields are checked in this order, so only the first missing one is reported.
                // Because of trim, a title or scale made only of spaces counts as empty.
                if (radios.isEmpty()) {
                    showShortToast("请选择咨询类别");
                } else if (mCurrentPovertyId == null) {
                    showShortToast("请选择或搜索农户");
                } else if ("".equals(title)) {
                    showShortToast("请填写咨询标题");
                } else if ("".equals(size)) {
                    showShortToast("请填写产业规模");
                } else {
                    showUnClickableProcessDialog(BeginPhoneAsk.this);
                    // Forwarded in AskModel.addTelConsult's order: expert (none), household, category, title, scale.
                    mPresenter.addTelConsult(null, mCurrentPovertyId, radios.get(0), title, size);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, such as leaving Search with back, keeps the household chosen before.
        if (resultCode == 1 && requestCode == REQ_POVERTY && data != null) {
            mCurrentPovertyId = data.getStringExtra("idStr");
            mTvPoverty.setText(data.getStringExtra("name"));
        }
    }

    @Override
    public void loadTypes(List<MSimple> list) {
        for (MSimple simple : list) {
            mRadioGroup.append(simple.name);
        }
        // The first category starts checked.
        mRadioGroup.setItemChecked(0);
    }

    @Override
    public void loadPoverties(List<MPoorPeople> list) {
        closeProcessDialog();
        // An empty list ends with a toast and no picker.
        if (list.isEmpty()) {
            showShortToast("该区域无用户");
            return;
        }
        Filter filter = new Filter(this);
        // The picker is bound to mTvPoverty, and the listener records both the id and the name of
        // the chosen household.
        filter.initComboPicker(mTvPoverty, list);
        filter.setListener(new Filter.onResultBackListener() {
            @Override
            public void onSimpleBack(Object object) {
                MPoorPeople people = (MPoorPeople) object;
                // The id is stored as a string, the same form as the idStr that Search returns.
                mCurrentPovertyId = people.poor_id + "";
                mTvPoverty.setText(people.householder_name);
            }
        });
    }

    /**
     * Video upload is not part of the phone form, so this does nothing.
     */
    @Override
    public void uploadVideoSuccess(String attachId) {
    }

    /**
     * Arrives off the UI thread (the model waits before answering) with the number to dial.
     */
    @Override
    public void submitSuccess(final String mobile) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeProcessDialog();
                showShortToast("提交成功");
                Intent intent = new Intent(BeginPhoneAsk.this, AskList.class);
                intent.setFlags(5);
                intent.putExtra("mobile", mobile);
                startActivity(intent);
                // Finishing the form means back from AskList does not return to it.
                finish();
            }
        });
    }

    @Override
    public void onError(final String error) {
        // Errors may also arrive off the UI thread, so they are posted there like the success
        // callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeProcessDialog();
                showShortToast(error);
            }
        });
    }
}
