/*
 * Shows one consultation's detail. Header text comes from intent extras, and the message list and
 * labels come from AskDetailPresenter. The list is reloaded by consult id on every onResume, on
 * swipe-to-refresh, and when PushService triggers its refresh listener. The presenter reports back
 * through the IAskDetailView methods; the list-loading and error methods post their view updates
 * to the UI thread. Taps on media open VideoPlayer for a leading video, after a confirm dialog
 * when the network state is 0, or ActImageShow for pictures. setState always passes false, so the
 * consult and phone buttons stay hidden and the rating block is not shown by it.
 */
package com.ixtalix.poverty.view.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvafen.BaseActivity;
import com.pelvafen.comment.NetworkHandle;
import com.pelvafen.ui.FlexibleRatingBar;
import com.pelvafen.ui.MyDialog;
import com.pelvafen.ui.autoRecyclerView.AutoLoadRecyclerView;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.adapter.AskDetailAdapter;
import com.ixtalix.poverty.bean.MAsk;
import com.ixtalix.poverty.bean.MPicture;
import com.ixtalix.poverty.common.ActImageShow;
import com.ixtalix.poverty.common.PushService;
import com.ixtalix.poverty.common.VideoPlayer;
import com.ixtalix.poverty.presenter.AskDetailPresenter;
import com.ixtalix.poverty.view.expert.IAskDetailView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 分诊单详情
 */
public class TriageListDetail extends BaseActivity implements IAskDetailView {
    private SwipeRefreshLayout mSwipeRefresh;
    /**
     * Backing list shared with mAdapter. loadAskDetail clears and refills this same instance and
     * then notifies the adapter, so the field must not be reassigned.
     */
    private List<MAsk> mList;
    private AutoLoadRecyclerView mRecyclerView;
    private AskDetailAdapter mAdapter;
    /**
     * Toolbar title. It starts as "咨询详情" and becomes "<name>发起的咨询" when a load supplies a
     * non-empty name.
     */
    TextView tvTitle;
    /**
     * Consultation id from the "consultId" extra, passed to every presenter load.
     */
    private String mConsultId;
    private AskDetailPresenter presenter;
    private Button mBtnConsult;
    private Button mBtnPhone;
    private LinearLayout mLlCard;
    private String mTitle;
    private TextView mTvIndustryFiledName; //产业领域
    private TextView mTvIndustrySize; //产业规模
    private TextView mTvPoorName;
    private TextView mTvExpertName;
    private LinearLayout llConsult;
    /**
     * Score shown on the read-only rating bar; it stays 0 when the "userScore" extra is missing or
     * not an integer.
     */
    private int mUserScore;
    private LinearLayout mLlRating;
    private TextView mTvRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_triage_ask_detail);
        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void initView() {
        mTvPoorName = (TextView) findViewById(R.id.tv_poorName);
        mTvIndustryFiledName = (TextView) findViewById(R.id.tv_industry_fieldname); //产业领域
        mTvIndustrySize = (TextView) findViewById(R.id.tv_industry_size); //产业规模
        mTvExpertName = (TextView) findViewById(R.id.tv_expert_name); //专家

        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mList = new ArrayList<>();
        mRecyclerView = (AutoLoadRecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new AskDetailAdapter(mList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        presenter = new AskDetailPresenter(this);

        mBtnConsult = (Button) findViewById(R.id.btn_consult);
        mBtnPhone = (Button) findViewById(R.id.btn_phone);
        Intent intent = getIntent();
        mConsultId = intent.getStringExtra("consultId");
        String userScore = intent.getStringExtra("userScore");
        // Integer.valueOf throws NumberFormatException for null or non-numeric text; it is caught,
        // so mUserScore keeps its prior value.
        try {
            mUserScore = Integer.valueOf(userScore);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String createTime = intent.getStringExtra("createTime");

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        TextView tvContent = (TextView) findViewById(R.id.tv_content);
        mTitle = intent.getStringExtra("title");
        tvTitle.setText(mTitle);
        tvContent.setText(intent.getStringExtra("content"));

        ((TextView) findViewById(R.id.tv_collpse_title)).setText(intent.getStringExtra("title"));
        ((TextView) findViewById(R.id.begain_date)).setText(createTime);
        mLlCard = (LinearLayout) findViewById(R.id.ll_card);
        // This must come after mBtnConsult and mBtnPhone are found above, because setState changes
        // their visibility.
        setState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list each time the screen returns to
        // the foreground, including after VideoPlayer or ActImageShow closes.
        presenter.loadTriageAskDetail(mConsultId);
    }

    @Override
    protected void onCreateTitleBar() {
        tvTitle = (TextView) findViewById(R.id.title_text);
        tvTitle.setText("咨询详情");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.arrow_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvRight = (TextView) findViewById(R.id.tv_right);
        // The right-hand toolbar text is hidden from the start.
        mTvRight.setVisibility(View.GONE);
    }

    @Override
    protected void initEvents() {
        mBtnConsult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadTriageAskDetail(mConsultId);
            }
        });
        mAdapter.setScoreListener(new AskDetailAdapter.ScoreListener() {
            @Override
            public void onScore(String score) {
            }

            @Override
            public void onChoice(int position) {
            }
        });
        mAdapter.setPictureClickListenerL(new AskDetailAdapter.OnPictureClickListener() {
            @Override
            public void onItemClick(List<MPicture> pictureList, String videoUrl, int position) {
                play(pictureList, videoUrl, position);
            }
        });

        // The listener is set through a static call on PushService. It returns true only when it
        // issued a reload, which happens while this activity is not finishing, and false
        // otherwise.
        PushService.setRefreshListener(new PushService.RefreshListener() {
            @Override
            public boolean onRefresh() {
                if (TriageListDetail.this != null && !TriageListDetail.this.isFinishing()) {
                    presenter.loadTriageAskDetail(mConsultId);
                    return true;
                }
                return false;
            }
        });

        llConsult = (LinearLayout) findViewById(R.id.ll_consult);
        // The card and the consult panel swap visibility on tap, so exactly one of the two is
        // visible after any click.
        mLlCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llConsult.setVisibility(View.VISIBLE);
                mLlCard.setVisibility(View.GONE);
            }
        });
        llConsult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llConsult.setVisibility(View.GONE);
                mLlCard.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * When videoUrl is non-empty, pictureList holds the video at index 0 and the pictures after
     * it. Position 0 then means the video, and any other position is a picture shifted by one.
     * With no video, the position indexes pictures directly.
     */
    private void play(List<MPicture> pictureList, final String videoUrl, int position) {
        if (position == 0 && videoUrl != null && !"".equals(videoUrl)) {//点击视频如不是WIFI状态提示用户
            // When NetworkHandle reports state 0, a confirm dialog warns about mobile-data
            // charges, and the player only starts from onButtonOk.
            if (NetworkHandle.getNetWorkStates(TriageListDetail.this) == 0) {
                final MyDialog dialog = new MyDialog(TriageListDetail.this, "您当前网络为移动网络，播放视频可能会产生流量费用，确定播放？");
                dialog.show();
                dialog.setClickListener(new MyDialog.ClickListener() {
                    @Override
                    public void onButtonOk() {
                        dialog.dismiss();
                        Intent intent = new Intent(TriageListDetail.this, VideoPlayer.class);
                        intent.putExtra("url", videoUrl);
                        intent.putExtra("title", mTitle);
                        startActivity(intent);
                    }

                    @Override
                    public void onButtonCancel() {
                        dialog.dismiss();
                    }
                });
            } else {
                Intent intent = new Intent(TriageListDetail.this, VideoPlayer.class);
                intent.putExtra("url", videoUrl);
                intent.putExtra("title", mTitle);
                startActivity(intent);
            }

            return;
        } else if (videoUrl != null && !"".equals(videoUrl)) {//点击图片
            // This drops the video entry and shifts the index, so a tap at position 3 opens
            // picture index 2. subList returns a view of the original, so it is copied into an
            // independent ArrayList before being passed as an extra.
            List<MPicture> nList = pictureList.subList(1, pictureList.size());
            List<MPicture> newList = new ArrayList<>(nList);
            showPic(newList, position - 1);
        } else {//无视频
            showPic(pictureList, position);
        }
    }

    /**
     * Passes the list as a Serializable extra, so the list implementation given here must be
     * Serializable or the cast fails.
     */
    private void showPic(List<MPicture> pictureList, int position) {
        Intent intent = new Intent(TriageListDetail.this, ActImageShow.class);
        intent.putExtra("pictureList", (Serializable) pictureList);
        intent.putExtra("currentPosition", position);
        startActivity(intent);
    }


    /**
     * 显示评分的项
     */
    private void showScoreItem(boolean isTer) {
        // Shows the rating block with the bar fixed at mUserScore as an indicator and the rate
        // button hidden; when isTer is false it does nothing.
        if (isTer) {
            mLlRating = (LinearLayout) findViewById(R.id.ll_rating);
            mLlRating.setVisibility(View.VISIBLE);
            findViewById(R.id.btn_rating).setVisibility(View.GONE);
            FlexibleRatingBar ratingBar = (FlexibleRatingBar) findViewById(R.id.rating_bar);
            ratingBar.setRating(mUserScore);
            ratingBar.setIsIndicator(true);
        }
    }

    /**
     * 显示当前状态
     */
    private void setState() {
        // isTer is fixed at false, so every call hides both buttons and leaves the rating block
        // untouched; terminteSuccess calls this again after a terminate.
        boolean isTer = false;
        setBtnConsult(isTer);
        showScoreItem(isTer);
    }

    /**
     * 设置咨询按钮状态
     */
    private void setBtnConsult(boolean b) {
        if (!b) {
            mBtnConsult.setVisibility(View.GONE);
            mBtnPhone.setVisibility(View.GONE);
        } else {
            mBtnConsult.setVisibility(View.VISIBLE);
            mBtnPhone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏右上角按钮
     */
    private void setRightBtnGone() {
        mTvRight.setVisibility(View.GONE);
    }

    @Override
    public void loadAskDetail(final Map<String, Object> map) {
        // All view changes are posted with runOnUiThread, since this callback touches views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // mList is cleared and then refilled from the "list" entry, so each load replaces
                // the previous messages instead of appending to them.
                mList.clear();
                mRecyclerView.setIsLoadEnable(false);
                mSwipeRefresh.setRefreshing(false);
                final List<MAsk> list = (List<MAsk>) map.get("list");
                mRecyclerView.setResultSize(list.size());
                mList.addAll(list);
                mAdapter.notifyDataSetChanged();
                String name = (String) map.get("name");
                // With a null or empty name, the toolbar keeps its "咨询详情" text.
                if (name != null && !"".equals(name)) {
                    tvTitle.setText(name + "发起的咨询");
                }

                String field = (String) map.get("industryField");
                String size = (String) map.get("industrySize");
                String poorName = (String) map.get("poorName");
                String expertName = (String) map.get("expert_name");
                // Each optional label (size, field, expert) is shown with its value only when the
                // value is non-empty; otherwise the label is set to GONE so it takes no space.
                if (size != null && !"".equals(size)) {
                    mTvIndustrySize.setVisibility(View.VISIBLE);
                    mTvIndustrySize.setText(size);
                } else {
                    mTvIndustrySize.setVisibility(View.GONE);
                }
                if (field != null && !"".equals(field)) {
                    mTvIndustryFiledName.setVisibility(View.VISIBLE);
                    mTvIndustryFiledName.setText(field);
                } else {
                    mTvIndustryFiledName.setVisibility(View.GONE);
                }
                if (expertName != null && !"".equals(expertName)) {
                    mTvExpertName.setVisibility(View.VISIBLE);
                    mTvExpertName.setText("专家：" + expertName);
                } else {
                    mTvExpertName.setVisibility(View.GONE);
                }
                mTvPoorName.setText(poorName);
            }
        });
    }

    @Override
    public void loadAskDetailError(final String error) {
        // On failure this shows the message, sets the list's result size to 0 and stops the
        // refresh spinner, so a pulled refresh does not keep spinning.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showShortToast(error);
                mRecyclerView.setResultSize(0);
                mSwipeRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void terminteSuccess(Map map) {
        closeProcessDialog();
        showShortToast((String) map.get("result"));
        setState();
    }

    @Override
    public void resolvedSuccess(String result) {

    }

    @Override
    public void onError(final String error) {
        // Also posted to the UI thread, because it closes the dialog and shows a toast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeProcessDialog();
                showShortToast(error);
            }
        });
    }

    @Override
    public void addTelRecode() {
    }


    @Override
    public void addScoreSuccess(String result) {
        closeProcessDialog();
        showShortToast(result);
        FlexibleRatingBar ratingBar = (FlexibleRatingBar) findViewById(R.id.rating_bar);
        mUserScore = (int) ratingBar.getRating();
        ratingBar.setIsIndicator(true);
        findViewById(R.id.btn_rating).setVisibility(View.GONE);
    }

}
