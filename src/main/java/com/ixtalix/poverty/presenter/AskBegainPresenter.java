/*
 * Links the question-asking screens to AskModel and ExpertModel. Each method passes its arguments
 * to a model call and sends the callback to a view, casting the result to the type that view
 * expects. The two constructors serve different screens and fill different fields, so each method
 * works only when the presenter was built with the view that method uses. Methods that report to
 * mView, and loadTypes, which also needs expertModel, require the IBegainAsk constructor. submit,
 * submitNoExperts and findSimilar report to mSimilarView and require the ISimilarView constructor.
 */
package com.ixtalix.poverty.presenter;

import com.ixtalix.poverty.model.AskModel;
import com.ixtalix.poverty.model.ExpertModel;
import com.ixtalix.poverty.model.OnResultListener;
import com.ixtalix.poverty.view.expert.IBegainAsk;
import com.ixtalix.poverty.view.fragment.ISimilarView;

import java.util.List;

/**
 * 立即提问的presenter
 * 
 */
public class AskBegainPresenter {

	/**
	 * Only the IBegainAsk constructor sets this field; it stays null when the presenter is built
	 * for the similar-question screen.
	 */
	private IBegainAsk mView;
	private AskModel mModel;
	/**
	 * Only the ISimilarView constructor sets this field.
	 */
	private ISimilarView mSimilarView;
	/**
	 * Only the IBegainAsk constructor creates this model, so on a presenter built for
	 * ISimilarView, loadTypes throws a NullPointerException straight away.
	 */
	private ExpertModel expertModel;

	public AskBegainPresenter(IBegainAsk view) {
		mView = view;
		mModel = new AskModel();
		expertModel = new ExpertModel();
	}

	public AskBegainPresenter(ISimilarView view) {
		mSimilarView = view;
		mModel = new AskModel();
	}

	public void loadPoverties(String userId) {
		mModel.loadPoverties(userId, new OnResultListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object mResult) {
				// The model's result is passed on as a raw List, with no check of its element
				// types.
				mView.loadPoverties((List) mResult);
			}

			@Override
			public void onError(String mError) {
				mView.onError(mError);
			}
		});
	}

	/**
	 * 执行提交操作
	 * 
	 * @param industry
	 * @param expertId
	 * @param title
	 * @param content
	 * @param poorId
	 * @param userId
	 * @param imagePaths
	 * @param size
	 * @param attachId
	 * @param knowId
	 */
	public void submit(String industry, String expertId, String title,
			String content, String poorId, String userId,
			List<String> imagePaths, String size, String attachId,
			String knowId) {
		mModel.submit(industry, expertId, title, content, poorId, userId,
				imagePaths, size, attachId, knowId,
				new OnResultListener() {

					@Override
					public void onSuccess(Object mResult) {
						// The model's result is ignored, and the view always gets an empty message
						// on success.
						mSimilarView.submitSuccess("");
					}

					@Override
					public void onError(String mError) {
						mSimilarView.onError(mError);
					}
				});

	}

	/**
	 * 执行提交操作
	 * 
	 * @param industry
	 * @param title
	 * @param content
	 * @param poorId
	 * @param userId
	 * @param imagePaths
	 * @param size
	 * @param attachId
	 * @param knowId
	 */
	public void submitNoExperts(String industry, String title, String content,
			String poorId, String userId, List<String> imagePaths,
			String size, String attachId, String knowId) {
		mModel.submitNoExperts(industry, title, content, poorId, userId,
				imagePaths, size, attachId, knowId,
				new OnResultListener() {

					@Override
					public void onSuccess(Object mResult) {
						// This works like submit but without an expert id, and also reports an
						// empty message on success.
						mSimilarView.submitSuccess("");
					}

					@Override
					public void onError(String mError) {
						mSimilarView.onError(mError);
					}
				});

	}

	public void uploadVideo(String path) {
		mModel.uploadVideo(path, new OnResultListener() {

			@Override
			public void onSuccess(Object mResult) {
				// The model's result must be a String; it is passed on as the video's attach id.
				String attachId = (String) mResult;
				mView.uploadVideoSuccess(attachId);
			}

			@Override
			public void onError(String mError) {
				mView.onError(mError);
			}
		});
	}

	/**
	 * 提交再次提问
	 * 
	 * @param consultId
	 * @param content
	 * @param attachId
	 * @param imagePaths
	 */
	public void submitAgain(String consultId, String content, String attachId,
			List<String> imagePaths) {
		mModel.submitAgain(consultId, content, attachId, imagePaths,
				new OnResultListener() {

					@Override
					public void onSuccess(Object mResult) {
						// Success reports an empty message here, whereas addTelConsult passes on
						// the model's string.
						mView.submitSuccess("");
					}

					@Override
					public void onError(String mError) {
						mView.onError(mError);
					}
				});

	}

	/**
	 * 查询相似问题
	 * 
	 * @param title
	 * @param industry
	 * @param page
	 * @param limit
	 */
	public void findSimilar(String title, String industry, String page,
			String limit) {
		mModel.findSimilar(title, industry, page, limit,
				new OnResultListener() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Object mResult) {
						mSimilarView.loadSimilarList((List) mResult);
					}

					@Override
					public void onError(String mError) {
						mSimilarView.onError(mError);
					}
				});

	}

	/**
	 * 加载行业列表
	 */
	public void loadTypes() {
		expertModel.dustryCategory(new OnResultListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object mResult) {
				mView.loadTypes((List) mResult);
			}

			@Override
			public void onError(String mError) {
				mView.onError(mError);
			}
		});
	}

	/**
	 * 电话咨询
	 * 
	 * @param expertId
	 * @param poorId
	 * @param industry
	 * @param title
	 * @param size
	 */
	public void addTelConsult(String expertId, String poorId, String industry,
			String title, String size) {
		mModel.addTelConsult(expertId, poorId, industry, title, size,
				new OnResultListener() {

					@Override
					public void onSuccess(Object mResult) {
						// Here the model's result must be a String, which the view shows as the
						// success message; any other type throws ClassCastException inside this
						// callback.
						mView.submitSuccess((String) mResult);
					}

					@Override
					public void onError(String mError) {
						mView.onError(mError);
					}
				});

	}

	/**
	 * 发信息的操作
	 * 
	 * @param expertId
	 */
	public void sendMessage(String expertId) {
		// No listener is passed, so the presenter never learns whether the message was sent, and
		// the view is never told.
		mModel.sendMessage(expertId);
	}

}
