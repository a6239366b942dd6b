/*
 * Loads one expert's details through ExpertModel and hands them to IExpertDetail, casting the
 * model's result to MExpert; on failure, the model's message goes to onError.
 */
package com.ixtalix.poverty.presenter;

import com.ixtalix.poverty.bean.MExpert;
import com.ixtalix.poverty.model.ExpertModel;
import com.ixtalix.poverty.model.OnResultListener;
import com.ixtalix.poverty.view.expert.IExpertDetail;

/**
 * 专家详情的Presenter
 * 
 */
public class ExpertDetailPresenter {

	private ExpertModel mModel;
	private IExpertDetail mView;

	public ExpertDetailPresenter(IExpertDetail view) {
		mModel = new ExpertModel();
		mView = view;
	}

	public void loadExpertDetail(String expertId) {
		mModel.findExpertDetail(expertId, new OnResultListener() {

			@Override
			public void onSuccess(Object mResult) {
				// A result of any other type throws ClassCastException inside this callback.
				mView.loadExpertDetail((MExpert) mResult);
			}

			@Override
			public void onError(String mError) {
				mView.onError(mError);
			}
		});
	}
}
