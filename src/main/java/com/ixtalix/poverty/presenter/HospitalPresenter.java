/*
 * Asks HospitalModel for a hospital link and gives it to the IFragmentManagement view as a String;
 * on failure, the model's error message goes to loadHospitailLinlError.
 */
package com.ixtalix.poverty.presenter;

import com.ixtalix.poverty.model.HospitalModel;
import com.ixtalix.poverty.model.OnResultListener;
import com.ixtalix.poverty.view.fragment.IFragmentManagement;

public class HospitalPresenter {

	private HospitalModel model;
	private IFragmentManagement view;

	public HospitalPresenter(IFragmentManagement view) {
		model = new HospitalModel();
		this.view = view;
	}

	/**
	 * 获取医院的链接
	 */
	public void hospitailLinl() {
		model.getWxHostitalLink(new OnResultListener() {

			@Override
			public void onSuccess(Object mResult) {
				// A result that is not a String throws ClassCastException here.
				view.loadHospitailLinl((String) mResult);
			}

			@Override
			public void onError(String mError) {
				view.loadHospitailLinlError(mError);
			}
		});
	}

}
