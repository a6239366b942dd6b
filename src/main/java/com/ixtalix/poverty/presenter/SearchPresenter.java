/*
 * Runs keyword searches for industries, technologies, poor households and experts through
 * SearchModel. Each raw result list goes to the matching method of one ISearch view. All four
 * searches share the view's onError, so the callback alone does not say which search failed.
 */
package com.ixtalix.poverty.presenter;

import com.ixtalix.poverty.common.ISearch;
import com.ixtalix.poverty.model.OnResultListener;
import com.ixtalix.poverty.model.SearchModel;

import java.util.List;

public class SearchPresenter {
	private ISearch view;
	private SearchModel model;

	public SearchPresenter(ISearch view) {
		super();
		this.view = view;
		model = new SearchModel();
	}

	/**
	 * 获取产业咨讯数据
	 * 
	 * @param keyword
	 */
	public void searchIndustry(String keyword) {
		// The keyword is passed to the model unchanged.
		model.searchIndustries(keyword, new OnResultListener() {

			@Override
			public void onSuccess(Object result) {
				view.searchIndustries((List) result);
			}

			@Override
			public void onError(String msg) {
				view.onError(msg);
			}
		});
	}

	/**
	 * 查询获取技术的数据
	 * 
	 * @param keyword
	 */
	public void serchTech(String keyword) {
		model.searchTech(keyword, new OnResultListener() {

			@Override
			public void onSuccess(Object result) {
				view.searchTech((List) result);
			}

			@Override
			public void onError(String msg) {
				view.onError(msg);
			}
		});
	}
	/**
	 * 查詢貧困户列表
	 * @param keyword
	 */
	public void searchPoverty(String keyword) {
		model.searchPoverty(keyword, new OnResultListener() {

			@Override
			public void onSuccess(Object result) {
				// The result list goes to the view unchecked.
				view.searchPoverty((List) result);
			}

			@Override
			public void onError(String msg) {
				view.onError(msg);
			}
		});
	}

	/**
	 * 按关键字(专家姓名)搜索专家
	 */
	public void searchExperts(String keyword) {
		// The two leading arguments are 1 on every call; only keyword varies between calls.
		model.findExperts(1, 1, keyword, new OnResultListener() {

			@Override
			public void onSuccess(Object result) {
				// Results go to the view's searchExpert method.
				view.searchExpert((List) result);
			}

			@Override
			public void onError(String msg) {
				view.onError(msg);
			}
		});
	}
}
