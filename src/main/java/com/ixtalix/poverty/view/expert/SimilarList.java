/*
 * Lists consultations similar to the one being written, so the user can open an existing answer or
 * go ahead and submit their own. The draft's values arrive as intent extras, and initView builds a
 * search string from them and asks AskBegainPresenter for a page of 10. The presenter answers
 * through the ISimilarView callbacks loadSimilarList, onError and submitSuccess. mPage is shared
 * by the first load, the change button and loadSimilarList, which advances it. Whether mExpertId
 * was supplied decides both the submit label and which presenter submit method is called.
 */
package com.ixtalix.poverty.view.expert;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvafen.BaseActivity;
import com.pelvafen.comment.other.NativeImageLoader;
import com.pelvafen.ui.autoRecyclerView.AutoLoadRecyclerView;
import com.ixtalix.poverty.Consts;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.adapter.IOnItemClickListener;
import com.ixtalix.poverty.adapter.SimilarAdapter;
import com.ixtalix.poverty.bean.MAsk;
import com.ixtalix.poverty.presenter.AskBegainPresenter;
import com.ixtalix.poverty.view.fragment.ISimilarView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *SimilarList
 *相似列表
 */

public class SimilarList extends BaseActivity implements ISimilarView {
    private LinearLayout mLlChange, mLlSubmit;
    private List<MAsk> mList;
    private SimilarAdapter mAdapter;
    private AutoLoadRecyclerView mRecyclerView;
    /**
     * Page number, starting at 0, sent to findSimilar as a string. Only loadSimilarList advances
     * it, and only after a full page.
     */
    private Integer mPage;
    private TextView mTvSubmit;
    private AskBegainPresenter presenter;

    /**
     * Draft values copied from the intent extras in initView. They are forwarded unchanged to the
     * presenter or to AskDetail.
     */
    private String title, content, size, mVideoPathOnWeb, mIndustry, mCurrentPovertyId, mExpertId, searchTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_similar_list);
        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void initView() {
        mLlChange = (LinearLayout) findViewById(R.id.ll_change);
        mLlSubmit = (LinearLayout) findViewById(R.id.ll_submit);
        mTvSubmit = (TextView) findViewById(R.id.tv_submit);
        mList = new ArrayList<>();
        mAdapter = new SimilarAdapter(mList);
        mRecyclerView = (AutoLoadRecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        size = getIntent().getStringExtra("size");
        mVideoPathOnWeb = getIntent().getStringExtra("mVideoPathOnWeb");
        mIndustry = getIntent().getStringExtra("mIndustry");
        mCurrentPovertyId = getIntent().getStringExtra("mCurrentPovertyId");
        mExpertId = getIntent().getStringExtra("mExpertId");
        //检索标题用
        searchTitle = title + ";" + content + ";" + mIndustry;
        // A supplied expert id changes the button text; without one the layout's own text stays.
        if (mExpertId != null) {
            mTvSubmit.setText("没有合适的解决，我要找专家");
        }
        presenter = new AskBegainPresenter(this);
        mPage = 0;
        // The page size of 10 must match the full-page check in loadSimilarList.
        presenter.findSimilar(searchTitle, mIndustry, "" + mPage, "" + 10);
    }

    @Override
    protected void onCreateTitleBar() {
        TextView titleName = (TextView) findViewById(R.id.title_text);
        titleName.setText("相似列表");
        //标题栏
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.arrow_left);
        //返回
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initEvents() {
        mLlChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This re-queries with the current mPage. After a full page it fetches the next
                // page, and after a short page it repeats the same one.
                presenter.findSimilar(searchTitle, mIndustry, "" + mPage, "" + 10);
            }
        });
        mLlSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an expert id the draft goes to submitNoExperts; with one it goes to
                // submit along with that id. Both calls take the images held in
                // NativeImageLoader.mSelectList and the current Consts.userId.
                if (mExpertId == null) {
                    presenter.submitNoExperts(mIndustry, title, content,
                            mCurrentPovertyId, Consts.userId, NativeImageLoader.mSelectList,
                            size, mVideoPathOnWeb, null);
                } else {
                    presenter.submit(mIndustry, mExpertId, title, content,
                            mCurrentPovertyId, Consts.userId, NativeImageLoader.mSelectList,
                            size, mVideoPathOnWeb, null);
                }
            }
        });
        mAdapter.setOnItemClickListener(new IOnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                TextView tvId = (TextView) view.findViewById(R.id.tv_id);
                TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
                TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
                // A clicked view without tv_id is ignored. When tv_id exists, tv_title and
                // tv_content are read without a null check.
                if (tvId == null) {
                    return;
                }
                String id = tvId.getText().toString();
                Intent intent = new Intent(SimilarList.this, AskDetail.class);
                intent.putExtra("consultId", id);
                intent.putExtra("industry", mIndustry);
                intent.putExtra("size", size);
                intent.putExtra("expertId", mExpertId);
                intent.putExtra("title", tvTitle.getText().toString());
                intent.putExtra("content", tvContent.getText().toString());
                intent.putExtra("isSimilar", "1"); //表示是相似列表
                intent.putExtra("poorId", mCurrentPovertyId);
                MAsk mAsk = null;
                // The clicked row's MAsk is found by comparing the shown id text with each item's
                // id turned into a string. If none matches, AskDetail starts without the details
                // extra.
                for (MAsk item : mList) {
                    if (id.equals("" + item.id)) {
                        mAsk = item;
                        break;
                    }
                }
                if (mAsk != null) {
                    Bundle bundle = new Bundle();
                    // details is cast to Serializable so it can travel in the bundle under the key
                    // "details".
                    bundle.putSerializable("details", (Serializable) mAsk.details);
                    intent.putExtras(bundle);
                }
                startActivity(intent);
            }
        });

    }

    @Override
    public void loadSimilarList(List<MAsk> list) {
        // Each response replaces the whole list rather than adding to it. The result size is
        // passed to the recycler view before the data changes.
        mList.clear();
        mRecyclerView.setResultSize(list.size());
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
        if (list.size() == 10) {//满一页时，下次换一批取下一页
            // For example, a first response of 10 items moves mPage from 0 to 1, while a response
            // of 7 leaves it at 0.
            mPage++;
        }
    }

    @Override
    public void onError(String str) {
        showShortToast(str);
    }

    @Override
    public void submitSuccess(String str) {
        // The UI work runs on the main thread, whichever thread delivers this callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeProcessDialog();
                showShortToast("提交成功");
                Intent broadIntent = new Intent();
                // Sends the ExitToMain broadcast, then opens AskList with a plain intent that
                // carries no mobile extra, and finishes this screen.
                broadIntent.setAction("ExitToMain");
                sendBroadcast(broadIntent);
                Intent intentGoToAskList = new Intent(SimilarList.this, AskList.class);
                startActivity(intentGoToAskList);
                finish();
            }
        });
    }
}
