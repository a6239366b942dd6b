/*
 * Loads and edits the current user's profile and looks up city or county lists through
 * PersonalDetailModel, passing results to an IPersonalDetail view. A successful edit also writes
 * the new name and picture into the static Consts fields and into the "user" preference store.
 * Later reads from either source then see the edited values.
 */
package com.ixtalix.poverty.presenter;

import com.pelvafen.utils.PreferenceUtils;
import com.ixtalix.poverty.Consts;
import com.ixtalix.poverty.bean.MUser;
import com.ixtalix.poverty.model.OnResultListener;
import com.ixtalix.poverty.model.PersonalDetailModel;
import com.ixtalix.poverty.view.personal.IPersonalDetail;

import java.util.List;
import java.util.Map;

public class PersonalDetailPresenter {

	private IPersonalDetail mView;
	private PersonalDetailModel mModel;

	public PersonalDetailPresenter(IPersonalDetail view) {
		mView = view;
		mModel = new PersonalDetailModel();
	}
	/**
	 * 加载个人信息
	 */

	public void loadPersonalDetail() {
		mModel.loadPersonalDetail(new OnResultListener() {

			@Override
			public void onSuccess(Object result) {
				mView.loadPersonalDetail((MUser) result);
			}

			@Override
			public void onError(String msg) {
				mView.onError(msg);
			}
		});
	}
	/**
	 * 编辑个人信息
	 */

	public void editPersonalInfo(MUser user) {
		mModel.editPersonalInfo(user, new OnResultListener() {

			@Override
			public void onSuccess(Object result) {
				// The user returned by the model, not the argument passed in, is the source of the
				// stored name and picture.
				MUser user = (MUser) result;
				// 更新完成信息
				PreferenceUtils pref = PreferenceUtils.getInstance("user");
				Consts.picture = user.picture;
				Consts.userName = user.userName;
				pref.setPrefString("userName", user.userName);
				pref.setPrefString("picture", user.picture);
				// The view is told of success before the completion flag changes. Then
				// Consts.isComplete becomes 1 and is persisted under "isPerfect", the key
				// PersonalPresenter.isLogin reads back.
				mView.editPersonalInfoSuccess("更新成功");
				Consts.isComplete =1;
				pref.setPrefInt("isPerfect", Consts.isComplete);
			}

			@Override
			public void onError(String msg) {
				mView.onError(msg);
			}
		});
	}
	/**
	 * 获取市或县
	 */

	public void getCityCounty(String parentId, int type) {
		mModel.getCityCounty(parentId, type, new OnResultListener() {

			@Override
			public void onSuccess(Object result) {
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) result;
				// 解析结果
				List list = (List) map.get("list");
				// Unboxing throws if "type" is missing from the map.
				int type = (Integer) map.get("type");
				mView.getCityCounty(list, type);
			}

			@Override
			public void onError(String msg) {
				mView.onError(msg);
			}
		});
	}

}
