/*
 * Lists the bills for one year in an expandable list, with the "sum" and "already_sum" figures
 * shown above it. mYear starts at the current year. Picking another year in the toolbar popup, or
 * pulling to refresh, calls getData. getData asks PersonlModel for that year and, on success,
 * replaces the list contents, sets a new adapter and fills both totals. initData is the path that
 * also shows a blocking progress dialog, while a refresh relies on the list's own indicator.
 */
package com.ixtalix.poverty.view.personal;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvafen.BaseActivity;
import com.pelvafen.ui.AutoExpandedListView;
import com.pelvafen.ui.BasePopupWindow;
import com.pelvafen.utils.DensityUtil;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.adapter.ExBillAdapter;
import com.ixtalix.poverty.bean.MBill;
import com.ixtalix.poverty.model.OnResultListener;
import com.ixtalix.poverty.model.PersonlModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class BillList extends BaseActivity {


	private PersonlModel mService;
	private AutoExpandedListView mListView;
	private List<MBill> mList;
	private ExBillAdapter mAdapter;
	/**
	 * Year as text, passed to getAccountInfoByDoctor as it is; only a tap on a year entry in the
	 * popup changes it.
	 */
	private String mYear;
	private TextView mTvTotal;
	private TextView mTvThisYear;
	private TextView mTvAreadySum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bill_list);
		super.onCreate(savedInstanceState);
		initView();
		onCreateTitleBar();
		initEvents();
		initData();
	}

	@Override
	protected void initView() {
		mTvThisYear = (TextView) findViewById(R.id.tv_this_year);
		mTvTotal = (TextView) findViewById(R.id.tv_total);
		mListView = (AutoExpandedListView) findViewById(R.id.expandable_listView);
		mListView.setGroupIndicator(null);
		mService = new PersonlModel();

		mList = new ArrayList<MBill>();

		mYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
		mTvAreadySum = (TextView) findViewById(R.id.tv_aready_sum);
	}

	@Override
	protected void onCreateTitleBar() {
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText("我的账单");
		tvRight = (TextView) findViewById(R.id.tv_right);
		int year = Calendar.getInstance().get(Calendar.YEAR);
		tvRight.setText(String.valueOf(year));
		tvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh layout is inflated on every tap and mLlSubitem is pointed at its
				// container, so year entries never pile up across openings.
				View view = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.choose_year_item, null);
				mLlSubitem = (LinearLayout) view.findViewById(R.id.ll_subitem);
				BasePopupWindow popupWindow = new BasePopupWindow(BillList.this,view,android.R.style.Animation, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
				// Runs before DensityUtil.WITH is read for the offset below.
				DensityUtil.setScreenSize(BillList.this);
				addSubItem(popupWindow);
				int leftMargin = DensityUtil.WITH - popupWindow.getWidth();
				popupWindow.showAsDropDown(findViewById(R.id.toolbar), leftMargin, 0);
			}
		});
		Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
		toolBar.setNavigationIcon(R.mipmap.arrow_left);
		toolBar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private LinearLayout mLlSubitem;
	private TextView tvRight;

	// offers the current year and the three before it
	private void addSubItem(final PopupWindow window) {
		int year = Calendar.getInstance().get(Calendar.YEAR) ;
		// Inclusive bounds give four entries; with current year Y they read Y-3, Y-2, Y-1 and Y
		// from top to bottom.
		for (int i = year -3; i <= year; i++) {
			final TextView tv = new TextView(getApplicationContext());
			tv.setHeight(DensityUtil.dip2px(40));
			tv.setWidth(DensityUtil.dip2px(100));
			tv.setTextColor(getResources().getColor(R.color.white));
			tv.setTextSize(16);
			tv.setGravity(Gravity.CENTER);
			tv.setText(String.valueOf(i));
			mLlSubitem.addView(tv);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismiss first, then store the chosen year in both mYear and the toolbar
					// label, so initData fetches that year with the progress dialog shown.
					window.dismiss();
					mYear = tv.getText().toString();
					tvRight.setText(mYear);
					initData();
				}
			});
		}
	}

	@Override
	protected void initEvents() {
		// Only pull-to-refresh is used, since getData always replaces the whole list rather than
		// adding pages.
		mListView.setLoadEnable(false);
		mListView.setOnRefreshListener(new AutoExpandedListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getData();
			}
		});
	}

	private void initData() {
		showUnClickableProcessDialog(this);
		getData();

	}

	private void getData() {
		mService.getAccountInfoByDoctor(mYear, new OnResultListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object object) {
				// Both callbacks end the dialog and the refresh indicator, because either entry
				// point may have started one.
				closeProcessDialog();
				mListView.onRefreshComplete();
				Map<String, Object> map = (Map<String, Object>) object;
				List<MBill> list = (List<MBill>) map.get("list");
				mList.clear();
				mList.addAll(list);
				mAdapter = new ExBillAdapter(mList);
				mListView.setAdapter(mAdapter);
				// An empty year still gets its totals set below, after the toast.
				if (mList.isEmpty()) {
					showShortToast("当前年份没有收益");
				}
				// These casts need "sum" and "already_sum" to hold CharSequence values such as
				// Strings; the "list" entry must be a non-null List, or addAll above throws.
				mTvTotal.setText((CharSequence) map.get("sum"));
				mTvAreadySum.setText((CharSequence) map.get("already_sum"));
			}

			@Override
			public void onError(String error) {
				closeProcessDialog();
				mListView.onRefreshComplete();
				showShortToast(error);
			}
		});
	}

}
