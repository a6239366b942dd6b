/*
 * Builds a posting screen: onCreate sets the layout first, because the title-bar setup looks up
 * the toolbar and title view inside it, then sets a fixed title and a left-arrow navigation icon;
 * the view and event hooks do nothing.
 */
package com.ixtalix.poverty.view.contact;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.pelvafen.BaseActivity;
import com.ixtalix.poverty.R;

public class CreateTipic extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_contact_create_tipic);
		initView();
		onCreateTitleBar();
		initEvents();
	}

	@Override
	protected void onCreateTitleBar() {
		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText("发帖");
		toolbar.setNavigationIcon(R.mipmap.arrow_left);

	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void initView() {

	}
}
