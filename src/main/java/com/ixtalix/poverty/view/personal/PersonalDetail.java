/*
 * Hosts a single fragment whose type is chosen by the global Consts.roleType. The helper and
 * normal roles both get FragmentHelperInfo, the platform role gets FragmentPlatformInfo and the
 * unit role gets FragmentUnitInfo. Any other role leaves the container empty. The class also
 * defines the region-level constants that Register passes when it asks for city or county lists.
 * Its template methods are empty, because all content comes from the fragment.
 */
package com.ixtalix.poverty.view.personal;

import android.os.Bundle;

import com.pelvafen.BaseActivity;
import com.ixtalix.poverty.Consts;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.view.fragment.FragmentHelperInfo;
import com.ixtalix.poverty.view.fragment.FragmentPlatformInfo;
import com.ixtalix.poverty.view.fragment.FragmentUnitInfo;

/**
 * 个人信息详情 ，使用Fragment
 */
public class PersonalDetail extends BaseActivity  {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_container);
		if (Consts.roleType == Consts.ROLE_TYPE_HELPER) {
			// replace drops any fragment already in R.id.container before adding the new one.
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, new FragmentHelperInfo()).commit();
		} else if (Consts.roleType == Consts.ROLE_TYPE_NORMAL) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, new FragmentHelperInfo()).commit();
		} else if (Consts.roleType == Consts.ROLE_TYPE_PLAT_FORM) {
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.container, new FragmentPlatformInfo())
					.commit();
		} else if (Consts.roleType == Consts.ROLE_TYPE_UNIT) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, new FragmentUnitInfo()).commit();
		}

	}

	/**
	 * Region levels, used as the type argument of getCityCounty and compared in
	 * Register.createPopWindow.
	 */
	public static final int TYPE_CITY = 1;
	public static final int TYPE_COUNTY = 2;
	public static final int TYPE_TOWN = 3;
	public static final int TYPE_villiage = 4;

	@Override
	protected void initView() {

	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void onCreateTitleBar() {

	}
}
