/*
 * Shows the locally stored messages in a list and lets the user open, delete or clear them.
 * mMessageList is the list instance the adapter was built over, so each handler changes that list
 * and then calls notifyDataSetChanged to redraw. getLocalMessage reloads the list from
 * MessageHelper, and it runs once at startup and again after every delete or clear. Tapping a row
 * marks it read in memory and in the database, then opens MessageDetail with the message's title
 * and content.
 */
package com.ixtalix.poverty.view.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvafen.BaseActivity;
import com.pelvafen.ui.AutoListView;
import com.pelvafen.ui.MyDialog;
import com.ixtalix.poverty.Consts;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.adapter.MessageAdapter;
import com.ixtalix.poverty.bean.MMessage;
import com.ixtalix.poverty.sqlite.MessageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息界面
 */
public class Message extends BaseActivity {

	private AutoListView mListView;
	private MessageHelper mHelper;
	/**
	 * Page counter for MessageHelper.queryAll. It starts at 0 and goes up by one on every
	 * getLocalMessage call.
	 */
	private int page;
	/**
	 * The list the adapter reads. It must keep this same instance, because the adapter was built
	 * over it.
	 */
	private List<MMessage> mMessageList;
	private MessageAdapter mAdapter;
	private ProgressBar mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.actvity_message);
		super.onCreate(savedInstanceState);
		initView();
		onCreateTitleBar();
		initEvents();
		getLocalMessage();
	}

	@Override
	protected void initView() {
		mHelper = new MessageHelper(getApplicationContext());
		mListView = (AutoListView) findViewById(R.id.listView_message);
		mMessageList = new ArrayList<MMessage>();
		// The adapter holds mMessageList itself, so changes to that list show up after
		// notifyDataSetChanged.
		mAdapter = new MessageAdapter(mMessageList);
		mListView.setAdapter(mAdapter);
		// Pull-to-refresh is off, so rows reload only from getLocalMessage.
		mListView.setRefreshEnable(false);

	}

	protected void onCreateTitleBar() {
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText("我的消息");
		TextView tvClear = (TextView) findViewById(R.id.tv_right);
		tvClear.setText("清空消息");
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mToolbar.setNavigationIcon(R.mipmap.arrow_left);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message.this.finish();
			}
		});

		tvClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final MyDialog dialog = new MyDialog(Message.this, "您确定要清空所有信息吗？");
				dialog.show();
				dialog.setClickListener(new MyDialog.ClickListener() {

					@Override
					public void onButtonOk() {
						mHelper.clear();
						// Reloads after the clear so the view matches the emptied table.
						getLocalMessage();
						dialog.dismiss();
					}

					@Override
					public void onButtonCancel() {
						dialog.dismiss();
					}
				});
			}
		});

		mProgressBar = (ProgressBar) findViewById(R.id.progress);
	}

	@Override
	protected void initEvents() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView tvId = (TextView) view.findViewById(R.id.tv_id);
				// Rows without a tv_id view are ignored, so no message is touched.
				if (tvId == null) {
					return;
				}
				String id2String = tvId.getText().toString();
				ImageView ivReadable = (ImageView) view
						.findViewById(R.id.iv_readable);
				ivReadable.setVisibility(View.INVISIBLE);
				// Positions are offset by one against mMessageList. For example, position 1 reads
				// element 0.
				int index = position - 1;
				final MMessage mMessage = mMessageList.get(index);
				mMessage.isRead = 1;
				// Takes the last element off and appends a new MMessage with the same six fields
				// in its place. The list length and order stay the same.
				MMessage mMessage2 = mMessageList.remove(mMessageList.size() - 1);
				MMessage mMessageLast = new MMessage();
				mMessageLast.content = mMessage2.content;
				mMessageLast.extend = mMessage2.extend;
				mMessageLast.isRead = mMessage2.isRead;
				mMessageLast.messageId = mMessage2.messageId;
				mMessageLast.time = mMessage2.time;
				mMessageLast.title = mMessage2.title;
				mMessageList.add(mMessageLast);
				mAdapter.notifyDataSetChanged();
				// Persists the read flag using the id text shown in the row. It is not taken from
				// the list element.
				mHelper.updateRead(id2String);
				Intent intent = new Intent(Message.this, MessageDetail.class);
				intent.putExtra("title", mMessage.title);
				intent.putExtra("content", mMessage.content);
				startActivity(intent);

			}
		});

		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView tvId = (TextView) view.findViewById(R.id.tv_id);
				if (tvId == null) {
					// Returning true consumes the long press, even when the row has no id view.
					return true;
				}
				final String id2String = tvId.getText().toString();

				final MyDialog dialog = new MyDialog(Message.this, "您确定要删除这条信息吗？");
				dialog.show();
				dialog.setClickListener(new MyDialog.ClickListener() {

					@Override
					public void onButtonOk() {
						// Integer.valueOf throws NumberFormatException if the row's id text is not
						// a decimal integer.
						mHelper.delete(Integer.valueOf(id2String));
						getLocalMessage();
						dialog.dismiss();
					}

					@Override
					public void onButtonCancel() {
						dialog.dismiss();
					}
				});
				return true;
			}
		});

	}

	private void getLocalMessage() {
		// The first call, from onCreate, queries page 1. Each later call asks for the next page,
		// and the list holds only that page, because it is cleared first.
		page++;
		mMessageList.clear();
		List<MMessage> mMessagePage = mHelper.queryAll(page, Consts.limit);
		mMessageList.addAll(mMessagePage);
		// setResultSize gets 0 when the page is empty and 1 otherwise, whatever the actual count
		// is.
		if (mMessageList.size() == 0) {
			mListView.setResultSize(0);
		} else {
			mListView.setResultSize(1);
		}
		mAdapter.notifyDataSetChanged();
	}

}
