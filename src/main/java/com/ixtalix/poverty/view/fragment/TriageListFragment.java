/*
 * Shows the triage requests of one status, given in the "status" argument, as a paged list whose
 * rows offer four actions: confirm, reject with a reason, mark as unsolvable, or pick an expert.
 * onResume and pull-to-refresh both reload from page 1, scrolling to the end fetches the next
 * page, and loadTriageList keeps only the answer for the current mPage. Each action except picking
 * an expert shows a blocking progress dialog and calls PersonalPresenter; on success, actionDone
 * closes the dialog, shows the message and reloads. The host activity must implement
 * OnFragmentCallBack, because list answers for two of the statuses pass their totals to it.
 */
package com.ixtalix.poverty.view.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvafen.BaseFragment;
import com.pelvafen.ui.autoRecyclerView.AutoLoadRecyclerView;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.adapter.IOnItemClickListener;
import com.ixtalix.poverty.adapter.TriageAdapter;
import com.ixtalix.poverty.bean.MAsk;
import com.ixtalix.poverty.presenter.PersonalPresenter;
import com.ixtalix.poverty.view.expert.ExpertList;
import com.ixtalix.poverty.view.personal.ITriageList;
import com.ixtalix.poverty.view.personal.OnFragmentCallBack;
import com.ixtalix.poverty.view.personal.TriageList;
import com.ixtalix.poverty.view.personal.TriageListDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 分诊单列表: the requests of one status (1 待处理, 2 已处理, 3 待确认), with the row actions.
 */
public class TriageListFragment extends BaseFragment implements ITriageList {
    private View mView;
    private AutoLoadRecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefresh;
    private PersonalPresenter presenter;
    private TriageAdapter mAdapter;
    private List<MAsk> mList;
    /**
     * Last page requested; reload resets it to 1 and load-more raises it by one.
     */
    private int mPage;
    /**
     * Status of the requests shown; it is sent with every list request and also handed to the
     * adapter.
     */
    private int status;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_ask_list, container, false);
        initView();
        onCreateTitleBar();
        initEvents();
        return mView;
    }

    @Override
    protected void initView() {
        mSwipeRefresh = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_refresh);
        // The host must set arguments holding "status"; without arguments getArguments() returns
        // null and this line throws.
        status = getArguments().getInt("status");
        mList = new ArrayList<>();
        mAdapter = new TriageAdapter(mList, status);
        mRecyclerView = (AutoLoadRecyclerView) mView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        // No request is sent here; the first load comes from onResume, which runs after
        // onCreateView.
        presenter = new PersonalPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on coming back from ExpertList or the detail, where the request may have changed.
        reload();
    }

    private void reload() {
        mPage = 1;
        // Load-more is turned on again with each reload, so the new first page can be followed by
        // further pages.
        mRecyclerView.setIsLoadEnable(true);
        presenter.getTriageList(status, mPage);
    }

    @Override
    protected void onCreateTitleBar() {

    }

    private String getConsultId(View view) {
        // Every row action identifies its request by the text of the row's tv_id view.
        return ((TextView) view.findViewById(R.id.tv_id)).getText().toString();
    }

    @Override
    protected void initEvents() {
        mAdapter.setOnItemClickListener(new IOnItemClickListener() {
            @Override
            public void onItemClick(View v) {
                String consultId = getConsultId(v);
                // The row carries only the id, so the matching MAsk is looked up in mList to pass
                // its title, content, publish time and user score to the detail screen.
                for (MAsk ask : mList) {
                    if (consultId.equals(String.valueOf(ask.id))) {
                        Intent intent = new Intent(getActivity(), TriageListDetail.class);
                        intent.putExtra("consultId", consultId);
                        intent.putExtra("title", ask.title);
                        intent.putExtra("content", ask.content);
                        intent.putExtra("createTime", ask.publishTime);
                        intent.putExtra("userScore", ask.score_of_user);
                        startActivity(intent);
                    }
                }
            }
        });
        mAdapter.setButtonClickListener(new TriageAdapter.IButtonClickListener() {
            @Override
            public void chooseSure(View view) {
                showUnClickableProcessDialog(getActivity());
                // The progress dialog is closed by chooseSureSuccess through actionDone, or by
                // onError.
                presenter.chooseSure(getConsultId(view));
            }

            @Override
            public void returnBack(View view) {
                final String consultId = getConsultId(view);
                final EditText etReason = new EditText(getActivity());
                new AlertDialog.Builder(getActivity())
                        .setTitle("请输入驳回原因")
                        .setView(etReason)
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String reason = etReason.getText().toString().trim();
                                // The positive button still closes the dialog, so an empty reason
                                // sends nothing and the user must press the reject button again.
                                if ("".equals(reason)) {
                                    showShortToast("请输入驳回原因");
                                    return;
                                }
                                // Only a trimmed, non-empty reason reaches presenter.returnBack.
                                showUnClickableProcessDialog(getActivity());
                                presenter.returnBack(consultId, reason);
                            }
                        }).show();
            }

            @Override
            public void cannotSolve(View view) {
                showUnClickableProcessDialog(getActivity());
                presenter.cannotSolve(getConsultId(view));
            }

            @Override
            public void chooseExpert(View view) {
                // The expert is picked in ExpertList for this consultId, and the reload in
                // onResume shows the result on return.
                Intent intent = new Intent(getActivity(), ExpertList.class);
                intent.putExtra("type", FragmentExpertList.TYPE_CHOOSE_EXPERT);
                intent.putExtra("consultId", getConsultId(view));
                startActivity(intent);
            }
        });
        mRecyclerView.setListener(new AutoLoadRecyclerView.OnRefreshAndLoadListener() {
            @Override
            public void onUpLoad() {
                // Example: with page 2 shown, reaching the end requests page 3 for the same
                // status.
                mPage += 1;
                presenter.getTriageList(status, mPage);
            }

            @Override
            public void onRefresh() {
            }
        });
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
    }

    /**
     * "sum" is the count of the whole status: 待处理 drives the host's badge, 待确认 the other one.
     */
    @Override
    public void loadTriageList(Map map, int page) {
        // A page asked for before a refresh started over is no longer wanted.
        if (getActivity() == null || page != mPage) {
            return;
        }
        // The map must hold the rows under "list" as MAsk objects; the cast is unchecked.
        List<MAsk> list = (List<MAsk>) map.get("list");
        // Rows are cleared only when the first page arrives, so the old rows stay visible while a
        // reload is under way.
        if (mPage == 1) {
            mList.clear();
            mSwipeRefresh.setRefreshing(false);
        }
        // The list is told how many rows this page held, and 0 on error below.
        mRecyclerView.setResultSize(list.size());
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
        // Only TYPE_DEALING and TYPE_OTHER forward "sum"; for any other status nothing is passed
        // to the host.
        if (status == TriageList.TYPE_DEALING) {
            ((OnFragmentCallBack) getActivity()).onCallBack(map.get("sum"));
        } else if (status == TriageList.TYPE_OTHER) {
            ((OnFragmentCallBack) getActivity()).onOtherCallBack(map.get("sum"));
        }
    }

    private void actionDone(String message) {
        closeProcessDialog();
        showShortToast(message);
        // Reloading from page 1 after an action makes the list show each request as the server now
        // returns it.
        reload();
    }

    @Override
    public void chooseSureSuccess(String message) {
        actionDone(message);
    }

    @Override
    public void returnBackSuccess(String message) {
        actionDone(message);
    }

    @Override
    public void cannotSolveSuccess(String message) {
        actionDone(message);
    }

    @Override
    public void onError(String error) {
        // A failed action only closes the dialog and shows the error; the list is not reloaded.
        closeProcessDialog();
        showShortToast(error);
    }

    @Override
    public void loadTriageListError(String error) {
        if (getActivity() == null) {
            return;
        }
        showShortToast(error);
        // A failed list request is reported to the list as an empty page, and the refresh spinner
        // is stopped.
        mRecyclerView.setResultSize(0);
        mSwipeRefresh.setRefreshing(false);
    }
}
