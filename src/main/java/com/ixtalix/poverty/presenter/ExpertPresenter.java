package com.ixtalix.poverty.presenter;

import com.ixtalix.poverty.model.ExpertModel;
import com.ixtalix.poverty.model.OnResultListener;
import com.ixtalix.poverty.view.fragment.IExpertView;

import java.util.List;

/**
 * 专家的Presenter
 * 
 */
public class ExpertPresenter {

	private IExpertView view;
	private ExpertModel model;

	public ExpertPresenter(IExpertView view) {
		this.view = view;
		model = new ExpertModel();
	}

	/**
	 * 加载专家列表
	 * 
	 * @param page
	 * @param limit
	 * @param expert_name
	 * @param category_id
	 * @param expertId
	 * @param zone
	 * @param level
	 */
	public void loadExperts(int page, int limit, String expert_name, String category_id, String expertId,
			String zone, String level) {
		// Arguments are forwarded positionally, so keep the order aligned with the model's
		// parameter list when adding filters.
		model.findExperts(page, limit, expert_name, category_id, expertId, zone, level,
				new OnResultListener() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Object mResult) {
						view.loadExperts((List) mResult, page);
					}

					@Override
					public void onError(String mError) {
						view.onError(mError);
					}
				});
	}

	/**
	 * 加载行业类型
	 */
	public void dustryCategory() {
		model.dustryCategory(new OnResultListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object mResult) {
				view.loadDustryCategory((List) mResult);
			}

			@Override
			public void onError(String mError) {
				view.loadDustryCategoryError(mError);
			}
		});
	}

	/**
	 * 更换专家
	 * 
	 * @param reason
	 * @param ask_id
	 */
	public void changeExpert(String reason, String ask_id) {
		model.changeExperts(reason, ask_id, new OnResultListener() {

			@Override
			public void onSuccess(Object mResult) {
				// The model's result is ignored and a fixed message is shown instead.
				view.changeExpertSuccess("换专家成功,请等待专家回复");
			}

			@Override
			public void onError(String mError) {
				// Failures of changeExpert and chooseExperts go to loadDustryCategoryError, the
				// same callback used when loading categories.
				view.loadDustryCategoryError(mError);
			}
		});
	}

	/**
	 * 选择专家
	 * 
	 * @param ask_id
	 * @param expertId
	 * @param type
	 */
	public void chooseExperts(String ask_id, String expertId, int type) {
		model.chooseExperts(ask_id, expertId, type, new OnResultListener() {

			@Override
			public void onSuccess(Object mResult) {
				// Here the model's result must be a String, which is shown as the success message.
				view.chooseExpertSuccess((String) mResult);
			}

			@Override
			public void onError(String mError) {
				view.loadDustryCategoryError(mError);
			}
		});
	}

}
