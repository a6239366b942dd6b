/*
 * Fetches paged supply and sell listings from OfferSupplyModel. Each list goes back, together with
 * the requested page, to one IOfferSupply view. Errors from either request go to the view's
 * onError.
 */
package com.ixtalix.poverty.presenter;

import com.ixtalix.poverty.model.OfferSupplyModel;
import com.ixtalix.poverty.model.OnResultListener;
import com.ixtalix.poverty.view.fragment.IOfferSupply;

import java.util.List;

public class OfferSupplyPresenter {
	private IOfferSupply view;
	private OfferSupplyModel model;

	public OfferSupplyPresenter(IOfferSupply view) {
		super();
		this.view = view;
		model = new OfferSupplyModel();
	}
	/**
	 * 获取供给信息
	 * @param page
	 */
	public void loadSupplies(int page) {
		model.findSupplies(page, new OnResultListener() {

			@Override
			public void onSuccess(Object result) {
				// Raw List cast: the element type is whatever the model delivers and is not
				// checked here.
				view.loadSupplies((List) result, page);
			}

			@Override
			public void onError(String msg) {
				view.onError(msg);
			}
		});
	}
	/**
	 * 获取需求信息
	 * @param page
	 */
	public void loadSells(int page) {
		model.findSells(page, new OnResultListener() {

			@Override
			public void onSuccess(Object result) {
				view.loadSells((List) result, page);
			}

			@Override
			public void onError(String msg) {
				view.onError(msg);
			}
		});
	}
}
