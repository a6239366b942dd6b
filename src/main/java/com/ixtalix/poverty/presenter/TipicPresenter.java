/*
 * Loads the topic list through TipicModel and passes the raw list to an ITipicView. A failed load
 * calls no view method.
 */
package com.ixtalix.poverty.presenter;

import com.ixtalix.poverty.model.OnResultListener;
import com.ixtalix.poverty.model.TipicModel;
import com.ixtalix.poverty.view.fragment.ITipicView;

import java.util.List;

public class TipicPresenter {
	private ITipicView mTipicView;
	private TipicModel mTipicModel;

	public TipicPresenter(ITipicView view) {
		mTipicView = view;
		mTipicModel = new TipicModel();
	}

	/**
	 * 加载专题咨讯列表
	 */
	public void loadTipicList() {
		mTipicModel.loadTipicList(new OnResultListener() {

			@Override
			public void onSuccess(Object result) {
				mTipicView.loadTipicList((List) result);
			}

			@Override
			public void onError(String msg) {

			}
		});
	}
}
