/*
 * Loads poor-household and expert lists through PoorPepleModel and passes each raw list,
 * unchecked, to an IPoorPeopleView.
 */
package com.ixtalix.poverty.presenter;

import com.ixtalix.poverty.model.OnResultListener;
import com.ixtalix.poverty.model.PoorPepleModel;
import com.ixtalix.poverty.view.fragment.IPoorPeopleView;

import java.util.List;

public class PoorPeoplePresenter {
	private IPoorPeopleView view;
	private PoorPepleModel model;

	public PoorPeoplePresenter(IPoorPeopleView view) {
		super();
		this.view = view;
		model = new PoorPepleModel();
	}

	/**
	 * 查询贫困户
	 */
	public void findPoorPeople(int page) {
		model.findPoorPeople(new OnResultListener() {

			@Override
			public void onSuccess(Object param) {
				// The list reaches the view exactly as the model delivered it.
				view.loadPoorPeople((List) param);
			}

			@Override
			public void onError(String msg) {
			}
		});
	}

	/**
	 * 查询专家
	 */
	public void findExpert(int page) {
		model.findExpert(new OnResultListener() {

			@Override
			public void onSuccess(Object param) {
				// Same unchecked raw-list handoff as findPoorPeople.
				view.loadExpert((List) param);
			}

			@Override
			public void onError(String msg) {

			}
		});

	}
}
