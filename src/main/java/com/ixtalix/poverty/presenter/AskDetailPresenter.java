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
				// The model's result must be a Map, or the cast throws inside this callback.
				view.loadAskDetail((Map) mResult);
			}

			@Override
			public void onError(String mError) {
				view.loadAskDetailError(mError);
			}
		});
	}

	/**
	 * This shares loadAskDetail and loadAskDetailError with loadAskDetail, so the view cannot tell
	 * which request a detail came from.
	 */
	public void loadTriageAskDetail(String expertId) {
		model.findTriageDetails(expertId, new OnResultListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object mResult) {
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
	 * @param type
	 */
	public void terminal(String askId, int type) {
		// type is passed through unchanged, and the model decides what each value means.
		model.teiminal(askId, type, new OnResultListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object mResult) {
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
	 * @param title
	 * @param askContent
	 * @param reason
	 * @param tech
	 * @param userAddress
	 * @param imgs
	 * @param video
	 * @param name
	 * @param phone
	 */
	public void resolved(String title, String askContent, String reason, String tech, String userAddress, List<String> imgs, String video, String name,
			String phone) {
		model.resovled(title, askContent, reason, tech, userAddress, imgs, video, name, phone, new OnResultListener() {

			// Nothing happens on success; only failures reach the view.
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
	 * @param score
	 * @param askId
	 * @param type
	 */
	public void addScore(String score, String askId, int type) {
		model.addScore(score, askId, type, new OnResultListener() {

			@Override
			public void onSuccess(Object mResult) {
				// The model's result must be a String and is passed to the view as the success
				// message.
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
				// The model's result is not passed on; the view is only told that the record
				// succeeded.
				view.addTelRecode();
			}

			@Override
			public void onError(String mError) {
				view.onError(mError);
			}
		});
	}

}
