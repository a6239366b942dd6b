/*
 * Switches a frame container between two fragments of the same type through a two-button control.
 * The left button shows one instance, the right button shows the other, and the first is shown as
 * soon as the events are set up. initView must run before initEvents, because the listener and the
 * initial replace use the fragment fields that initView fills.
 */
package com.ixtalix.poverty.view.contact;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvafen.BaseActivity;
import com.pelvafen.ui.TwiceChoiceItem;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.view.fragment.TipicAboutMeFragment;

public class TipicAboutMe extends BaseActivity {

	private FrameLayout mFrameLayout;
	/**
	 * The two fields hold separate instances, so each button keeps showing its own fragment object
	 * across switches.
	 */
	private Fragment mMyCreate;
	private Fragment mAboutme;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_tipic_aboutme);
		initView();
		onCreateTitleBar();
		initEvents();
	}

	@Override
	protected void initView() {
		mFrameLayout = (FrameLayout) findViewById(R.id.framelayout);
		mMyCreate = new TipicAboutMeFragment();
		mAboutme = new TipicAboutMeFragment();
	}

	@Override
	protected void onCreateTitleBar() {
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText("与我相关");
	}

	@Override
	protected void initEvents() {
		((TwiceChoiceItem) findViewById(R.id.twice_choice))
				.setButtonClickListener(new TwiceChoiceItem.OnItemButtonClickListener() {
			@Override
			public void leftButtonClick() {
				replaceFragment(mMyCreate);
			}

			@Override
			public void rightButtonClick() {
				replaceFragment(mAboutme);
			}
		});
		replaceFragment(mMyCreate);
	}

	/**
	 * Each call replaces whatever fragment sits in R.id.framelayout and commits at once.
	 */
	private void replaceFragment(Fragment fragment) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.framelayout, fragment);
		ft.commit();
	}
}
