/*
 * Runs the question-detail screen through AskModel, passing on each action and sending each
 * callback to the one IAskDetailView. Both detail loaders, for ordinary and for triaged questions,
 * deliver a Map to loadAskDetail, so the view handles them the same way, and their failures go to
 * loadAskDetailError. Failures of the later actions (ending a question, resolving, scoring,
 * recording a call) go to onError instead.
 */
package com.ixtalix.poverty.presenter;

import com.ixtalix.poverty.model.AskModel;
import com.ixtalix.poverty.model.OnResultListener;
import com.ixtalix.poverty.view.expert.IAskDetailView;

import java.util.List;
import java.util.Map;

/**
 * 提问详情
 * 
 */
public class AskDetailPresenter {

	private IAskDetailView view;
	private AskModel model;

	public AskDetailPresenter(IAskDetailView view) {
		this.view = view;
		model = new AskModel();
	}

	public void loadAskDetail(String askId) {
		model.findAskDetails(askId, new OnResultListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object mResult) {
				// The result is cast to a raw Map; a result of any other type throws
				// ClassCastException inside this callback.
				view.loadAskDetail((Map) mResult);
			}

			@Override
			public void onError(String mError) {
				view.loadAskDetailError(mError);
			}
		});
	}

	public void loadTriageAskDetail(String consultId) {
		model.findTriageDetails(consultId, new OnResultListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object mResult) {
				// This uses the same view.loadAskDetail as loadAskDetail, so the view cannot tell
				// which lookup produced the map.
				view.loadAskDetail((Map) mResult);
			}

			@Override
			public void onError(String mError) {
				view.loadAskDetailError(mError);
			}
		});
	}

	/**
	 * 终止提问
	 * 
	 * @param askId
	 * @param isSolve
	 */
	public void terminal(String askId, int isSolve) {
		// isSolve is passed through unchanged, and the model decides what each value means.
		model.teiminal(askId, isSolve, new OnResultListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object mResult) {
				// Ending a question also returns a Map, which is passed to the view whole.
				view.terminteSuccess((Map) mResult);
			}

			@Override
			public void onError(String mError) {
				view.onError(mError);
			}
		});
	}

	/**
	 * 提交处理结果，成功时不做处理
	 * 
	 * @param industry
	 * @param title
	 * @param content
	 * @param poorId
	 * @param userId
	 * @param imgs
	 * @param size
	 * @param attachId
	 * @param knowId
	 */
	public void resolved(String industry, String title, String content, String poorId, String userId, List<String> imgs, String size, String attachId,
			String knowId) {
		model.resovled(industry, title, content, poorId, userId, imgs, size, attachId, knowId, new OnResultListener() {

			// Success does nothing here, so the view only hears about this call when it fails.
			@Override
			public void onSuccess(Object mResult) {
			}

			@Override
			public void onError(String mError) {
				view.onError(mError);
			}
		});
	}

	/**
	 * 提交评分
	 * 
	 * @param askId
	 * @param score
	 * @param type
	 */
	public void addScore(String askId, String score, int type) {
		model.addScore(askId, score, type, new OnResultListener() {

			@Override
			public void onSuccess(Object mResult) {
				// The model's result must be a String, which is passed on as the view's success
				// text.
				view.addScoreSuccess((String) mResult);
			}

			@Override
			public void onError(String mError) {
				view.onError(mError);
			}
		});
	}

	/**
	 * 记录通话
	 */
	public void addTelRecord(String askId) {
		model.addTelRecord(askId, new OnResultListener() {

			@Override
			public void onSuccess(Object mResult) {
				// The model's result is dropped; the view is only told that the call was recorded.
				view.addTelRecode();
			}

			@Override
			public void onError(String mError) {
				view.onError(mError);
			}
		});
	}

}
