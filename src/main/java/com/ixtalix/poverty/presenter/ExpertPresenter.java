/*
 * Links the expert-list screen to ExpertModel for listing experts, loading industry categories,
 * and changing or choosing the expert for a consultation. Each method passes its arguments on
 * unchanged and sends the result to IExpertView. Failures of the category, change and choose calls
 * all go to loadDustryCategoryError; only failures of loadExperts go to onError.
 */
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
	 * @param role_type
	 * @param industry_name
	 * @param city_name
	 * @param county_name
	 * @param level
	 * @param consult_id
	 */
	public void loadExperts(int page, int role_type, String industry_name, String city_name, String county_name,
			String level, String consult_id) {
		model.findExperts(page, role_type, industry_name, city_name, county_name, level, consult_id,
				new OnResultListener() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Object mResult) {
						// The page from the call is sent back with the list, so the view knows
						// which page these rows belong to.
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
	 * @param expert_id
	 * @param consult_id
	 */
	public void changeExpert(String expert_id, String consult_id) {
		model.changeExperts(expert_id, consult_id, new OnResultListener() {

			@Override
			public void onSuccess(Object mResult) {
				// The model's result is ignored, and a fixed message is shown instead.
				view.changeExpertSuccess("换专家成功,请等待专家回复");
			}

			@Override
			public void onError(String mError) {
				view.loadDustryCategoryError(mError);
			}
		});
	}

	/**
	 * 选择专家
	 * 
	 * @param expert_id
	 * @param consult_id
	 * @param is_local
	 */
	public void chooseExperts(String expert_id, String consult_id, int is_local) {
		model.chooseExperts(expert_id, consult_id, is_local, new OnResultListener() {

			@Override
			public void onSuccess(Object mResult) {
				// Unlike in changeExpert, the model's result is passed on here, and it must be a
				// String.
				view.chooseExpertSuccess((String) mResult);
			}

			@Override
			public void onError(String mError) {
				view.loadDustryCategoryError(mError);
			}
		});
	}

}
