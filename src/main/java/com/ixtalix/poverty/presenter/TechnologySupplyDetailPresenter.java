/*
 * Loads one technology-transfer record by id through TechnologySuppleyModel. The record, or the
 * error message, goes to an ITechSupplyDetail view.
 */
package com.ixtalix.poverty.presenter;

import com.ixtalix.poverty.bean.MTechnologySupply;
import com.ixtalix.poverty.model.OnResultListener;
import com.ixtalix.poverty.model.TechnologySuppleyModel;
import com.ixtalix.poverty.view.technology.ITechSupplyDetail;

public class TechnologySupplyDetailPresenter {
	private ITechSupplyDetail view;
	private TechnologySuppleyModel model;
	public TechnologySupplyDetailPresenter(ITechSupplyDetail view) {
		super();
		this.view = view;
		model=new TechnologySuppleyModel();
	}
	/**
	 * 获取技术转化的详情
	 */
	public void loadDeital(String id){
		model.loadTechDetail(id, new OnResultListener() {
			
			@Override
			public void onSuccess(Object result) {
				// The model must deliver an MTechnologySupply; any other type fails this cast.
				view.loadDetail((MTechnologySupply)result);
			}
			
			@Override
			public void onError(String msg) {
				view.onError(msg);
			}
		});
	}
}
