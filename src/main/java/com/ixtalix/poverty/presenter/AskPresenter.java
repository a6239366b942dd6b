package com.ixtalix.poverty.presenter;

import com.ixtalix.poverty.model.AskModel;
import com.ixtalix.poverty.model.OnResultListener;
import com.ixtalix.poverty.view.fragment.IAskView;

import java.util.List;

/**
 * 提问
 * 
 */
public class AskPresenter {

	private IAskView view;
	private AskModel model;

	public AskPresenter(IAskView view) {
		this.view = view;
		model = new AskModel();
	}

	/**
	 * status and page go straight to the model, as its scope and page, and page comes back with
	 * the result. The result must be a List, and failures go to view.onError.
	 */
	public void loadAskList(int status, int page) {
		model.findAskList(status, page, new OnResultListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object mResult) {
				view.loadAskList((List) mResult, page);
			}

			@Override
			public void onError(String mError) {
				view.onError(mError);
			}
		});
	}

}
