/*
 * Loads paged news lists and single news items through NewsModel and passes them to one news view.
 * Both calls report failures through the same loadError method.
 */
package com.ixtalix.poverty.presenter;

import com.ixtalix.poverty.bean.MNews;
import com.ixtalix.poverty.model.NewsModel;
import com.ixtalix.poverty.model.OnResultListener;
import com.ixtalix.poverty.view.fragment.INewsView;

import java.util.List;

public class NewsPresenter {
	private INewsView view;
	private NewsModel model;

	public NewsPresenter(INewsView view) {
		super();
		this.view = view;
		model = new NewsModel();
	}
	/**
	 * 加载资讯新闻
	 */

	public void loadNews(int page) {
		model.findNews(page, new OnResultListener() {

			@Override
			public void onSuccess(Object result) {
				// The requested page is echoed back with the list, so the view gets both together.
				view.loadNews((List<MNews>) result, page);
			}

			@Override
			public void onError(String msg) {
				view.loadError(msg);
			}
		});
	}

	public void loadDetail(String newsId) {
		model.loadNewsDetail(newsId, new OnResultListener() {

			@Override
			public void onSuccess(Object result) {
				// The model must deliver one MNews for the given id.
				view.loadDetail((MNews) result);
			}

			@Override
			public void onError(String msg) {
				view.loadError(msg);
			}
		});
	}
}
