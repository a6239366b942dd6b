/*
 * Shows the outcome of a loan evaluation. The string extras "score", "analyzess" and "process"
 * from the launching intent fill three text views under the title 评估结果, and a missing extra leaves
 * its view empty.
 */
package com.ixtalix.poverty.view.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.pelvafen.BaseActivity;
import com.ixtalix.poverty.R;

public class ApploanResult extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apploan_result);
		initView();
		onCreateTitleBar();
		initEvents();
	}

	@Override
	protected void initView() {
		Intent intent = getIntent();
		((TextView) findViewById(R.id.tv_score)).setText(intent
				.getStringExtra("score"));
		((TextView) findViewById(R.id.tv_suggestion)).setText(intent
				.getStringExtra("analyzess"));
		((TextView) findViewById(R.id.tv_process)).setText(intent
				.getStringExtra("process"));
	}

	@Override
	protected void onCreateTitleBar() {
		Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
		toolBar.setNavigationIcon(R.mipmap.arrow_left);
		toolBar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText("评估结果");
	}

	/**
	 * Nothing to wire here; the back arrow from onCreateTitleBar is the screen's only control.
	 */
	@Override
	protected void initEvents() {

	}

}
