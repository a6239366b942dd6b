/*
 * Shows a paged, filterable list of experts that runs in one of three modes, chosen by the "type"
 * argument: browse, change the expert of a consultation, or choose an expert to send to one.
 * Nothing loads until the location callback gives a city and county; then loadData restarts at
 * page 1 and asks ExpertPresenter for experts. The presenter answers through the IExpertView
 * callbacks here, which post their work to the UI thread. The industry filter is a popup grid
 * filled by a second presenter round trip, and picking an entry reloads from page 1. onCreateView
 * must call initView before onCreateTitleBar, and onCreateTitleBar before initEvents, because each
 * step reads fields the one before it set.
 */
package com.ixtalix.poverty.view.fragment;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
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
import com.ixtalix.poverty.common.DialogAppiontExpert;
import com.ixtalix.poverty.common.LocationUtli;
import com.ixtalix.poverty.common.Search;
import com.ixtalix.poverty.model.SearchModel;
import com.ixtalix.poverty.presenter.ExpertPresenter;
import com.ixtalix.poverty.presenter.PersonalPresenter;
import com.ixtalix.poverty.view.expert.AskList;
import com.ixtalix.poverty.view.expert.BeginAsk;
import com.ixtalix.poverty.view.expert.ExpertDetail;
import com.ixtalix.poverty.view.personal.Login;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements IExpertView so ExpertPresenter can hand back expert pages, industry categories and
 * the results of changing or choosing an expert.
 */
public class FragmentExpertList extends BaseFragment implements IExpertView {
    /**
     * Values expected in the "type" argument; any other value, including the 0 that a missing
     * argument gives, leaves the fragment in browse mode.
     */
    public static final int TYPE_CHANGE_EXPERT = 1;
    public static final int TYPE_CHOOSE_EXPERT = 2;
    public static final int TYPE_NO_EXPERT = 3;
    private View mView;
    private PoorListAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefresh;
    private List<MExpert> mList;
    private AutoLoadRecyclerView mRecyclerView;
    /**
     * One-based page counter: loadData resets it to 1, each scroll to the end adds 1, and
     * loadExperts drops any reply whose page no longer matches it.
     */
    private int mPage;
    private ExpertPresenter mPresenter;
    private TextView mTvDepart;
    private ImageView mIvDepart;
    /**
     * Filters sent with every request; a null industry means no industry filter, and the city and
     * county come from the location callback.
     */
    private String mCurrentIndustryName;
    private String mCurrentCityName;
    private String mCurrentCountryName;
    public int mType;
    private String mConsultId;
    private Button mBtnNoExpert;
    private String mCurrentLevel;
    /**
     * Fixed role value passed unchanged to every loadExperts call.
     */
    private int roleType = 1;
    TextView mSearch;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_second, container, false);
        // initView also reads mType from the arguments and finds mBtnNoExpert, both of which
        // onCreateTitleBar needs, so it has to run first.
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
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new DividerListItem(getActivity(), LinearLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);
        mPresenter = new ExpertPresenter(this);
        mTvDepart = (TextView) mView.findViewById(R.id.tv_depart);
        mIvDepart = (ImageView) mView.findViewById(R.id.iv_depart);
        // Arguments are optional; without them the industry stays null and mType stays 0, which
        // means browse mode.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCurrentIndustryName = bundle.getString("industry");
        }
        // The header label only changes when an industry was passed in, so otherwise it keeps its
        // label from the layout.
        if (mCurrentIndustryName != null) {
            mTvDepart.setText(mCurrentIndustryName);
        }
        if (bundle != null) {
            mType = bundle.getInt("type");
            mConsultId = bundle.getString("consultId");
        }
        // The first request waits for this callback instead of running at once, so the list is
        // empty until a location arrives, and each later callback reloads from page 1 with the new
        // city and county.
        LocationUtli locationUtli = new LocationUtli(App.getContext());
        locationUtli.startLocation();
        locationUtli.setListener(new LocationUtli.BackListener() {
            @Override
            public void getLocation(double latitude, double longitude, String address, String city, String county) {
                mCurrentCityName = city;
                mCurrentCountryName = county;
                loadData();
            }
        });
        mBtnNoExpert = (Button) mView.findViewById(R.id.btn_no_expert);
        // fragment_second is shared with 专家服务, whose 找相似 this list does not offer.
        mView.findViewById(R.id.btn_find_similar).setVisibility(View.GONE);
        // Registered on the host activity so a "_finish" broadcast can close it; onDestroy removes
        // it from that same activity.
        IntentFilter filter = new IntentFilter("_finish");
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A static flag in Consts; it is cleared after one reload so later resumes skip the
        // request until the flag is set again.
        if (Consts.isNeedReloadExpert) {
            loadData();
            Consts.isNeedReloadExpert = false;
        }
    }

    @Override
    protected void onCreateTitleBar() {
        TextView title = (TextView) mView.findViewById(R.id.title_text);
        title.setText("专家服务");
        TextView tvRight = (TextView) mView.findViewById(R.id.tv_right);
        tvRight.setText("我的咨询");
        // In change and choose modes the screen only picks an expert, so the link to the user's
        // own consultations and the no-expert button are hidden.
        if (mType == TYPE_CHANGE_EXPERT || mType == TYPE_CHOOSE_EXPERT) {
            tvRight.setVisibility(View.GONE);
            mBtnNoExpert.setVisibility(View.GONE);
        }
        mSearch = (TextView) mView.findViewById(R.id.tv_search);
        mSearch.setBackgroundResource(R.mipmap.icon_search);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes to login only when both checks fail: no stored user id and the presenter
                // reports no login.
                if(Consts.userId == null && PersonalPresenter.isLogin()==false){
                   Intent mIntent = new Intent(getActivity(), Login.class);
                    startActivity(mIntent);
                    return;
                }
                Intent intent = new Intent(getActivity(), AskList.class);
                startActivity(intent);
            }
        });
        Toolbar mToolbar = (Toolbar) mView.findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.mipmap.arrow_left);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    protected void initEvents() {
        // Scrolling to the end asks for the next page with the same filters, and loadExperts
        // appends that page.
        mRecyclerView.setListener(new AutoLoadRecyclerView.OnRefreshAndLoadListener() {
            @Override
            public void onUpLoad() {
                mPage++;
                mPresenter.loadExperts(mPage, roleType, mCurrentIndustryName, mCurrentCityName, mCurrentCountryName, mCurrentLevel, mConsultId);
            }

            // Left empty because the SwipeRefreshLayout handles pull-to-refresh.
            @Override
            public void onRefresh() {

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
            public void onItemClick(final String id, String name) {
                // In change mode the request goes out at once behind a blocking progress dialog,
                // which changeExpertSuccess or onError closes.
                if (mType == TYPE_CHANGE_EXPERT) {
                    showUnClickableProcessDialog(getActivity());
                    mPresenter.changeExpert(id, mConsultId);
                } else if (mType == TYPE_CHOOSE_EXPERT) {
                    final DialogAppiontExpert dialog = new DialogAppiontExpert(getActivity(), "是否派遣" + name + "专家进行现场服务?");
                    dialog.setClickListener(new DialogAppiontExpert.ClickListener() {
                        @Override
                        public void onButtonOk(boolean isChecked) {
                            dialog.dismiss();
                            showUnClickableProcessDialog(getActivity());
                            // The dialog's check box becomes 1 when checked and 0 when not, and is
                            // sent with the expert and consultation ids.
                            mPresenter.chooseExperts(id, mConsultId, isChecked ? 1 : 0);
                        }

                        @Override
                        public void onButtonCancel() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    // Browse mode, and any unknown type, opens the expert's detail screen.
                    Intent intent = new Intent(getActivity(), ExpertDetail.class);
                    intent.putExtra("expertId", id);
                    startActivity(intent);
                }
            }
        });
        mTvDepart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The blocking dialog stays up until loadDustryCategory or loadDustryCategoryError
                // closes it.
                showUnClickableProcessDialog(getActivity());
                mPresenter.dustryCategory();
            }
        });
        mBtnNoExpert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Consts.userId == null && PersonalPresenter.isLogin()==false){
                    Intent mIntent = new Intent(getActivity(), Login.class);
                    startActivity(mIntent);
                    return;
                }
                Intent intent = new Intent(getActivity(), BeginAsk.class);
                intent.putExtra("type", 3);
                startActivity(intent);
            }
        });
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Search.class);
                // Search gets a search type that matches the mode; in browse mode none is set, and
                // the consultation id is passed along in every mode.
                if (mType == TYPE_CHANGE_EXPERT) {
                    intent.putExtra("type", SearchModel.TYPE_CHOOSE_AGAIN);
                } else if (mType == TYPE_CHOOSE_EXPERT) {
                    intent.putExtra("type", SearchModel.TYPE_TRIALE);
                }
                intent.putExtra("consultId",mConsultId);
                intent.putExtra("hint","请输入专家姓名");
                startActivity(intent);
            }
        });

    }

    @Override
    public void loadExperts(final List<MExpert> list, final int page) {
        // Skipped once the fragment is detached or its activity is closing; the list update is
        // posted to the UI thread before any view is touched.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A page asked for before a refresh or a new filter started over is no longer wanted.
                    if (page != mPage) {
                        return;
                    }
                    // Page 1 replaces the list instead of adding to it. Example: the user is on
                    // page 3 and pulls to refresh, so mPage becomes 1; a late page-3 reply fails
                    // the check above and is dropped, and the page-1 reply clears and refills the
                    // list.
                    if (mPage == 1) {
                        mList.clear();
                        mSwipeRefresh.setRefreshing(false);
                        if (list.isEmpty() && mType == TYPE_CHOOSE_EXPERT) {
                            showLongToast("本区域无专家请转发上级");
                        }
                    }
                    // Tells the recycler view how many items this page brought.
                    mRecyclerView.setResultSize(list.size());
                    mList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onError(final String error) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeProcessDialog();
                    showShortToast(error);
                    // After an error the recycler view is told the page had no items, the refresh
                    // spinner stops, and any progress dialog from a change or choose request
                    // closes.
                    mRecyclerView.setResultSize(0);
                    mSwipeRefresh.setRefreshing(false);
                }
            });
        }
    }

    @Override
    public void loadDustryCategory(List<MSimple> list) {
        // Adds a 全部 entry at index 0 of the list the presenter passed in, so it shows first in the
        // grid; picking it clears the industry filter.
        MSimple simple = new MSimple();
        simple.name = "全部";
        list.add(0, simple);
        findDomain(list);
        closeProcessDialog();
    }

    @Override
    public void loadDustryCategoryError(final String error) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeProcessDialog();
                    showShortToast(error);
                }
            });
        }
    }

    @Override
    public void changeExpertSuccess(final String msg) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            showShortToast(msg);
            closeProcessDialog();
            getActivity().finish();
        }
    }

    @Override
    public void chooseExpertSuccess(final String msg) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            showShortToast(msg);
            closeProcessDialog();
            getActivity().finish();
        }
    }

    /**
     * Builds a three-column grid popup under the industry label and turns the arrow icon from 0 to
     * 180 degrees while it is open, turning it back when it is dismissed.
     */
    private void findDomain(List<MSimple> list) {
        View conentView = LayoutInflater.from(App.getContext()).inflate(R.layout.gride_level, null);
        final BasePopupWindow window = new BasePopupWindow(getActivity(), conentView, R.style.AnimTop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, R.id.pop_view);
        // PopupWindow.setElevation exists only from API 21, so older devices show the popup
        // without it.
        if (Build.VERSION.SDK_INT >= 21) {
            window.setElevation(20);
        }
        RecyclerView recyclerView = (RecyclerView) conentView.findViewById(R.id.pop_view);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(8, 8));
        LevelAdapter adapter = new LevelAdapter(list);
        recyclerView.setAdapter(adapter);
        window.showAsDropDown(mTvDepart, 0, 5);
        ObjectAnimator.ofFloat(mIvDepart, "rotation", 0f, 180f).setDuration(500).start();
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ObjectAnimator.ofFloat(mIvDepart, "rotation", 180f, 0f).setDuration(500).start();
            }
        });
        adapter.setClickListener(new IOnItemClickListener() {
            @Override
            public void onItemClick(View itemView) {
                // The filter value is the label text of the tapped cell, not a field of the list
                // item, so the text shown is exactly what gets sent to the presenter.
                TextView button = (TextView) itemView.findViewById(R.id.button);
                String name = button.getText().toString();
                mTvDepart.setText(name);
                // Matches the entry that loadDustryCategory put first and turns it into a null
                // filter instead of sending it as an industry name.
                if ("全部".equals(name)) {
                    mCurrentIndustryName = null;
                } else {
                    mCurrentIndustryName = name;
                }
                // Reloads from page 1 with the new industry and then closes the popup, which turns
                // the arrow back.
                loadData();
                window.dismiss();
            }
        });
    }

    /**
     * Shared restart for the location callback, pull-to-refresh, a filter change and onResume: it
     * turns scroll-to-load back on, sets the page to 1 and sends every current filter.
     */
    private void loadData() {
        mRecyclerView.setIsLoadEnable(true);
        mPage = 1;
        mPresenter.loadExperts(mPage, roleType, mCurrentIndustryName, mCurrentCityName, mCurrentCountryName, mCurrentLevel, mConsultId);
    }

    /**
     * Builds a fixed four-entry list with 全部 first, in the same shape as the list the presenter
     * returns.
     */
    private List<MSimple> initData() {
        List<MSimple> list = new ArrayList<>();
        MSimple simple = new MSimple();
        simple.name = "全部";
        list.add(simple);
        MSimple simple1 = new MSimple();
        simple1.name = "县";
        list.add(simple1);
        MSimple simple2 = new MSimple();
        simple2.name = "市";
        list.add(simple2);
        MSimple simple3 = new MSimple();
        simple3.name = "省";
        list.add(simple3);
        return list;
    }

    // Closes the host activity when a "_finish" broadcast arrives
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast can arrive after the fragment has left its activity or while the
            // activity is already closing, so finish is called only when neither is true.
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().finish();
            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only while still attached, from the activity it was registered on in
        // initView.
        if (getActivity() != null)
            getActivity().unregisterReceiver(receiver);
    }
}
