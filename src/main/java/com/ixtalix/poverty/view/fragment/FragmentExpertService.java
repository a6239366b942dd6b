/*
 * Shows a paged, pull-to-refresh list of experts filtered by industry, located city and county,
 * level and consult id, fetched through ExpertPresenter, which answers through the IExpertView
 * callbacks below. onCreateView builds the views, and the location callback set in initView
 * triggers the first load. loadData restarts at page 1 and scrolling to the end asks for the next
 * page; loadExperts drops any page that no longer matches mPage. The "type" argument switches item
 * taps between reassigning a consult's expert, choosing with no action, or opening expert details.
 * The industry filter is chosen from a popup grid and lives in a static field shared by all
 * instances.
 */
package com.ixtalix.poverty.view.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvafen.App;
import com.pelvafen.BaseFragment;
import com.pelvafen.ui.BasePopupWindow;
import com.pelvafen.ui.DividerListItem;
import com.pelvafen.ui.autoRecyclerView.AutoLoadRecyclerView;
import com.pelvafen.ui.autoRecyclerView.SpaceItemDecoration;
import com.ixtalix.poverty.Consts;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.adapter.IOnItemClickListener;
import com.ixtalix.poverty.adapter.LevelAdapter;
import com.ixtalix.poverty.adapter.PoorListAdapter;
import com.ixtalix.poverty.bean.MExpert;
import com.ixtalix.poverty.bean.MSimple;
import com.ixtalix.poverty.common.LocationUtli;
import com.ixtalix.poverty.common.PayDialog;
import com.ixtalix.poverty.common.Search;
import com.ixtalix.poverty.model.SearchModel;
import com.ixtalix.poverty.presenter.ExpertPresenter;
import com.ixtalix.poverty.presenter.PersonalPresenter;
import com.ixtalix.poverty.view.expert.AskList;
import com.ixtalix.poverty.view.expert.BeginAsk;
import com.ixtalix.poverty.view.expert.BeginPhoneAsk;
import com.ixtalix.poverty.view.expert.ExpertDetail;
import com.ixtalix.poverty.view.personal.Login;
import com.ixtalix.poverty.view.personal.PersonalDetail;

import java.util.ArrayList;
import java.util.List;

public class FragmentExpertService extends BaseFragment implements IExpertView{
    /**
     * Static, so the last chosen industry outlives this fragment and is seen by every instance;
     * null means no industry filter, which is what picking "全部" sets.
     */
    public static String mCurrentIndustryName;
    private String mConsultId;

    private String mCurrentCityName, mCurrentCountryName;//定位到的城市
    private String mCurrentLevel;
    private View mView;
    private ExpertPresenter mPresenter;
    private PoorListAdapter mAdapter;
    private AutoLoadRecyclerView mRecyclerView;
    private List<MExpert> mList;
    private SwipeRefreshLayout mSwipeRefresh;
    private TextView mTvDepart;
    private ImageView mIvDepart;
    /**
     * Number of the page last requested; loadData resets it to 1, and loadExperts ignores results
     * for any other page.
     */
    private int mPage;
    /**
     * Read from the "type" argument, so it is 0 when the argument is absent; compared with the
     * TYPE_ constants below.
     */
    public int mType;

    TextView mRight, mSearch;
    private Button mBtnNoExpert,mBtnFindSimilar;//解决不了问题按钮，找相似按钮
    /**
     * Never changed in this class, so every expert request sends 1.
     */
    private int roleType=1;//角色分类，默认为1
    public static final int TYPE_CHANGE_EXPERT = 1;
    public static final int TYPE_CHOOSE_EXPERT = 2;
    public static final int TYPE_NO_EXPERT = 3;
    public static final int TYPE_SIMILAR = 4;
    public static final int TYPE_NO_EXPERT_SIMILAR = 5;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_second, container, false);
        // Order matters: onCreateTitleBar hides mBtnNoExpert, which initView looks up, and
        // initEvents attaches listeners to mRight and mSearch, which onCreateTitleBar looks up.
        initView();
        onCreateTitleBar();
        initEvents();
        return mView;
    }

    @Override
    protected void initView() {
        mSwipeRefresh = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_refresh);
        mList = new ArrayList<>();
        mRecyclerView = (AutoLoadRecyclerView) mView.findViewById(R.id.recycler_view);
        mAdapter = new PoorListAdapter(mList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerListItem(getActivity(), LinearLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);
        mPresenter = new ExpertPresenter(this);

        mTvDepart = (TextView) mView.findViewById(R.id.tv_depart);
        mIvDepart = (ImageView) mView.findViewById(R.id.iv_depart);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCurrentIndustryName = bundle.getString("industry");
        }
        // When no bundle arrives the static value from an earlier instance stays and is still
        // shown in mTvDepart.
        if (mCurrentIndustryName != null) {
            mTvDepart.setText(mCurrentIndustryName);
        }
        if (bundle != null) {
            mType = bundle.getInt("type");
            mConsultId = bundle.getString("consultId");
        }
        // No load is started here; the first request waits for the location callback, so the list
        // stays empty until a location arrives or the user pulls to refresh.
        LocationUtli locationUtli = new LocationUtli(App.getContext());
        /*定位开始*/
        locationUtli.startLocation();
        //获得返回的定位信息后加载专家列表
        locationUtli.setListener(new LocationUtli.BackListener() {
            @Override
            public void getLocation(double Latitude, double Longitude, String address, String mCityName, String countryName) {
                mCurrentCityName = mCityName;
                mCurrentCountryName = countryName;
                // Each location update restarts the list from page 1 using the new city and county
                // names.
                loadData();
            }
        });
        mBtnNoExpert = (Button) mView.findViewById(R.id.btn_no_expert);
        mBtnFindSimilar= (Button) mView.findViewById(R.id.btn_find_similar);
    }
    @Override
    public void onResume() {
        super.onResume();
        // A global flag set outside this class; it is cleared after use so the forced reload
        // happens once per setting.
        if (Consts.isNeedReloadExpert) {
            loadData();
            Consts.isNeedReloadExpert = false;
        }

        // Checked on every resume, so the two request buttons and "我的咨询" are hidden whenever
        // Consts.roleType is 3.
        if(Consts.roleType==3){
            mBtnNoExpert.setVisibility(View.GONE);
            mBtnFindSimilar.setVisibility(View.GONE);
            mRight.setVisibility(View.GONE);
        }

    }
    @Override
    protected void onCreateTitleBar() {
        ((TextView) mView.findViewById(R.id.title_text)).setText("专家服务");
        mRight = (TextView) mView.findViewById(R.id.tv_right);
        mRight.setText("我的咨询");
        mSearch = (TextView) mView.findViewById(R.id.tv_search);
        mSearch.setBackgroundResource(R.mipmap.icon_search);

        // In change and choose modes the screen is only for picking an expert, so the links to
        // consults and new requests are hidden.
        if (mType == TYPE_CHANGE_EXPERT || mType == TYPE_CHOOSE_EXPERT) {
            mRight.setVisibility(View.GONE);
            mBtnNoExpert.setVisibility(View.GONE);
            mBtnFindSimilar.setVisibility(View.GONE);
        }

        //我的咨询
        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is required only when both Consts.userId is null and PersonalPresenter
                // reports no login.
                if (Consts.userId == null && !PersonalPresenter.isLogin()) {
                    Intent intent = new Intent(getActivity(), Login.class);
                    startActivity(intent);
                    return;
                }

                Intent intent = new Intent(getActivity(), AskList.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initEvents() {

        mRecyclerView.setListener(new AutoLoadRecyclerView.OnRefreshAndLoadListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onUpLoad() {
            // The page number is raised before the request so the result can be matched against
            // it; e.g. page 2 is requested, the user refreshes (mPage becomes 1), and the late
            // page 2 result is then discarded in loadExperts.
            mPage++;
            mPresenter.loadExperts(mPage, roleType, mCurrentIndustryName, mCurrentCityName, mCurrentCountryName, mCurrentLevel, mConsultId);
            }
        });
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        mAdapter.setOnItemClickListener(new PoorListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String expertId, String expertName) {
                // Change mode sends the tapped expert id with mConsultId and waits for
                // changeExpertSuccess or onError to close the dialog.
                if (mType == TYPE_CHANGE_EXPERT) {
                    showUnClickableProcessDialog(getActivity());
                    mPresenter.changeExpert(expertId, mConsultId);
                } else if (mType == TYPE_CHOOSE_EXPERT) {
                    //选择专家模式下不跳转详情
                } else {
                        Intent intent = new Intent(getActivity(), ExpertDetail.class);
                        intent.putExtra("expertId", expertId);
                        startActivity(intent);
                }
            }
        });


        mTvDepart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The blocking dialog is closed by loadDustryCategory or loadDustryCategoryError.
                showUnClickableProcessDialog(getActivity());
                mPresenter.dustryCategory();
            }
        });

        mBtnNoExpert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Consts.userId == null && !PersonalPresenter.isLogin()) {
                    Intent intent = new Intent(getActivity(), Login.class);
                    startActivity(intent);
                    return;
                }
                // Consts.isComplete of 0 sends the user to fill in profile details before any
                // request can be made.
                if (Consts.isComplete == 0) {
                    showShortToast("请先完善个人信息");
                    Intent intent = new Intent(getActivity(), PersonalDetail.class);
                    startActivity(intent);
                    return;
                }

                // Both dialog choices dismiss it first and then open an ask screen with type 3,
                // the same value as TYPE_NO_EXPERT.
                final PayDialog dialog = new PayDialog(getActivity(), "选择报需求方式");
                dialog.show();
                dialog.setClickListener(new PayDialog.ClickListener() {
                    @Override
                    public void chooseOnline() {
                        dialog.dismiss();
                        Intent intent = new Intent(getActivity(), BeginAsk.class);
                        intent.putExtra("type", 3);
                        startActivity(intent);
                    }

                    @Override
                    public void choosePhone() {
                        dialog.dismiss();
                        Intent intent = new Intent(getActivity(), BeginPhoneAsk.class);
                        intent.putExtra("type", 3);
                        startActivity(intent);
                    }
                });
            }
        });
        mBtnFindSimilar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Consts.userId == null && !PersonalPresenter.isLogin()) {
                    Intent intent = new Intent(getActivity(), Login.class);
                    startActivity(intent);
                    return;
                }
                if (Consts.isComplete == 0) {
                    showShortToast("请先完善个人信息");
                    Intent intent = new Intent(getActivity(), PersonalDetail.class);
                    startActivity(intent);
                    return;
                }

                Intent intent = new Intent(getActivity(), BeginAsk.class);
                intent.putExtra("type", 3);
                // isSimilar 1 is what sets this flow apart from the online choice of the no-expert
                // button, which also opens BeginAsk with type 3.
                intent.putExtra("isSimilar", 1);
                startActivity(intent);
            }
        });
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Search.class);
                intent.putExtra("type", SearchModel.TYPE_EXPERT_SERVICE);
                intent.putExtra("hint", "请输入专家姓名");
                startActivity(intent);
            }
        });
    }

    @Override
    public void loadExperts(final List<MExpert> list, final int page) {
        // Results may arrive after the host activity is gone, so they are dropped then; the rest
        // runs on the UI thread because list and views may only be touched there.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // A page asked for before a refresh or a new filter started over is no longer wanted.
                if (page != mPage) {
                    return;
                }
                // Page 1 replaces the whole list and ends the refresh spinner; an empty first page
                // shows a hint to file a request instead.
                if (mPage == 1) {
                    mList.clear();

                    mSwipeRefresh.setRefreshing(false);
                    if (list.isEmpty()) {
                        showShortToast("没有找到相关领域的专家，您可以选择报需求");
                    }
                }
                // Reports how many experts this page brought to the auto-load list; onError
                // reports 0.
                mRecyclerView.setResultSize(list.size());
                mList.addAll(list);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onError(final String error) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                closeProcessDialog();
                showShortToast(error);
                // mPage is not rolled back on error, so the next scroll to the end asks for the
                // page after the failed one.
                mRecyclerView.setResultSize(0);
                mSwipeRefresh.setRefreshing(false);
            }
        });
    }



    /**
     * Inserts "全部" at index 0 of the presenter's list, so the first grid cell clears the industry
     * filter.
     */
    @Override
    public void loadDustryCategory(List<MSimple> result) {
        MSimple mSimple = new MSimple();
        mSimple.name ="全部";
        result.add(0, mSimple);
        findDomain(result);
        closeProcessDialog();
    }

    @Override
    public void loadDustryCategoryError(final String error) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                closeProcessDialog();
                showShortToast(error);
            }
        });
    }

    @Override
    public void changeExpertSuccess(String message) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        showShortToast(message);
        closeProcessDialog();
        getActivity().finish();
    }

    @Override
    public void chooseExpertSuccess(String message) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        showShortToast(message);
        closeProcessDialog();
        getActivity().finish();
    }

    /**
     * Shows the industries in a 3-column grid popup under mTvDepart; the arrow turns 0 to 180
     * degrees over 500 ms on show and back on dismiss.
     */
    private void findDomain(List<MSimple> list) {
        View view = LayoutInflater.from(App.getContext()).inflate(R.layout.gride_level, null);
        final BasePopupWindow win = new BasePopupWindow(getActivity(), view, R.style.AnimTop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, R.id.pop_view);
        // View elevation exists only from API 21, so older devices get a flat popup.
        if (Build.VERSION.SDK_INT >= 21) {
            win.setElevation(20);
        }

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.pop_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.addItemDecoration(new SpaceItemDecoration(8, 8));
        final LevelAdapter levelAdapter = new LevelAdapter(list);
        recyclerView.setAdapter(levelAdapter);
        win.showAsDropDown(mTvDepart);
        ObjectAnimator animator = ObjectAnimator.ofFloat(mIvDepart, "rotation", 0f, 180f);
        animator.setDuration(500);
        animator.start();
        win.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ObjectAnimator ofFloat = ObjectAnimator.ofFloat(mIvDepart, "rotation", 180f, 0f);
                ofFloat.setDuration(500).start();
            }
        });
        levelAdapter.setClickListener(new IOnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // The name comes from the tapped cell's button text; "全部" maps to a null filter,
                // any other text is sent as the industry name.
                String name = ((TextView) view.findViewById(R.id.button)).getText().toString();
                mTvDepart.setText("当前领域:" + name);
                if ("全部".equals(name)) {
                    mCurrentIndustryName = null;
                } else {
                    mCurrentIndustryName = name;
                }
                // The list reloads from page 1 with the new filter before the popup closes, and
                // closing it starts the arrow's reverse turn.
                loadData();
                win.dismiss();
            }
        });
    }

    /**
     * Re-enables auto-load, which the list may have stopped after a short page, then requests page
     * 1 with the current filters.
     */
    private void loadData() {
        mRecyclerView.setIsLoadEnable(true);
        mPage = 1;
        mPresenter.loadExperts(mPage, roleType, mCurrentIndustryName, mCurrentCityName, mCurrentCountryName, mCurrentLevel, mConsultId);
    }

    /**
     * Builds a fixed level list of four entries in order "全部", "县", "市", "省", where the first
     * stands for all levels.
     */
    private List<MSimple> initData() {
        List<MSimple> list = new ArrayList<>();
        MSimple s = new MSimple();
        s.name = "全部";
        list.add(s);
        MSimple s2 = new MSimple();
        s2.name = "县";
        list.add(s2);
        MSimple s3 = new MSimple();
        s3.name = "市";
        list.add(s3);
        MSimple s4 = new MSimple();
        s4.name = "省";
        list.add(s4);
        return list;
    }
}
