/*
 * Serves a technology listing view from two models. TechnologySuppleyModel supplies paged lists,
 * either unfiltered or filtered by keyword and category, and ExpertModel supplies the category
 * list. Both list calls feed the same loadTechnologySupply method with the page echoed back, so
 * filtered and unfiltered pages reach the view through one path.
 */
package com.ixtalix.poverty.presenter;

import com.ixtalix.poverty.model.ExpertModel;
import com.ixtalix.poverty.model.OnResultListener;
import com.ixtalix.poverty.model.TechnologySuppleyModel;
import com.ixtalix.poverty.view.fragment.ITechnologySupply;

import java.util.List;

public class TechnologySupplyPresenter {
	private ITechnologySupply iTechnology;
	private TechnologySuppleyModel technologySuppleyModel;
	private ExpertModel expertModel;

	public TechnologySupplyPresenter(ITechnologySupply iTechnology) {
		super();
		this.iTechnology = iTechnology;
		technologySuppleyModel = new TechnologySuppleyModel();
		expertModel = new ExpertModel();
	}

	/**
	 * 获取技术经济合作指南
	 */
	public void techAchieveList(int page) {
		// The page is captured by the callback and returned with the list.
		technologySuppleyModel.loadTechAchieveList(page,
				new OnResultListener() {

					@Override
					public void onSuccess(Object result) {
						iTechnology
								.loadTechnologySupply((List) result, page);
					}

					@Override
					public void onError(String msg) {
						iTechnology.technologyError(msg);
					}
				});
	}

	/**
	 * 关键字查询技术转化信息
	 * 
	 * @param keyword
	 */
	public void techSupplyList(int page,String keyword,String category) {
		// The model takes category before keyword, the reverse of this method's parameters.
		// Swapping them here would filter on the wrong value.
		technologySuppleyModel.loadTechnologyList(page, category,keyword,
				new OnResultListener() {

					@Override
					public void onSuccess(Object result) {
						iTechnology
								.loadTechnologySupply((List) result, page);
					}

					@Override
					public void onError(String msg) {
						iTechnology.technologyError(msg);
					}
				});
	}

	/**
	 * 查询技术类型
	 */
	public void dustryCategory() {
		expertModel.dustryCategory(new OnResultListener() {

			@Override
			public void onSuccess(Object result) {
				iTechnology.loadDustryCategory((List) result);
			}

			@Override
			public void onError(String msg) {
				// Category failures go to a separate error method from list failures.
				iTechnology.loadDustryCategoryError(msg);
			}
		});
	}
}
