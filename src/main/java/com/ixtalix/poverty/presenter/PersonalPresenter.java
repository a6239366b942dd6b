/*
 * Handles account and consultation actions through one PersonlModel: login, registration,
 * verification codes, password change, triage-list actions, unread-message checks and loan or
 * credit lookups. Six constructors each store a different view, and each instance method reports
 * to only one of them. So a presenter must be built with the view its calls need. Login and
 * registration copy the returned user into the static Consts fields and persist it through insert.
 * isLogin restores Consts from that store and logout clears it, so the store and Consts together
 * hold the session state.
 */
package com.ixtalix.poverty.presenter;

import com.pelvafen.utils.PreferenceUtils;
import com.ixtalix.poverty.Consts;
import com.ixtalix.poverty.bean.MApploan;
import com.ixtalix.poverty.bean.MApploanResult;
import com.ixtalix.poverty.bean.MUser;
import com.ixtalix.poverty.model.OnResultListener;
import com.ixtalix.poverty.model.PersonlModel;
import com.ixtalix.poverty.view.fragment.IFragmentManagement;
import com.ixtalix.poverty.view.personal.IAppSearchPeople;
import com.ixtalix.poverty.view.personal.IChangePassword;
import com.ixtalix.poverty.view.personal.ILogin;
import com.ixtalix.poverty.view.personal.IRegister;
import com.ixtalix.poverty.view.personal.ITriageList;

import java.util.List;
import java.util.Map;

public class PersonalPresenter {
	/**
	 * Used by getTriageList, cannotSolve, chooseSure and returnBack; set only by the ITriageList
	 * constructor.
	 */
	private ITriageList triageListView;
	/**
	 * Used only by login.
	 */
	private ILogin loginView;
	/**
	 * Used by register and getVertifiCode.
	 */
	private IRegister registerView;
	/**
	 * Used only by chanagePassword.
	 */
	private IChangePassword changePasswordView;
	private PersonlModel model;
	/**
	 * Used only by loadisHasNotRead.
	 */
	private IFragmentManagement managementFragment;
	/**
	 * Used by searchPeople, getOwn and getCredit.
	 */
	private IAppSearchPeople appSearchPeople;

	public PersonalPresenter(ITriageList triageListView) {
		super();
		this.triageListView = triageListView;
		model = new PersonlModel();
	}

	public PersonalPresenter(ILogin view) {
		super();
		this.loginView = view;
		model = new PersonlModel();
	}

	public PersonalPresenter(IRegister register) {
		super();
		this.registerView = register;
		model = new PersonlModel();
	}

	public PersonalPresenter(IChangePassword changePasswordView) {
		super();
		this.changePasswordView = changePasswordView;
		model = new PersonlModel();
	}

	public PersonalPresenter(IFragmentManagement managementFragment) {
		super();
		this.managementFragment = managementFragment;
		model = new PersonlModel();
	}

	public PersonalPresenter(IAppSearchPeople appSearchPeople) {
		super();
		this.appSearchPeople = appSearchPeople;
		model = new PersonlModel();
	}

	/**
	 * 获取分诊列表数据
	 * 
	 * @param type
	 * @param page
	 */
	public void getTriageList(int type, int page) {

		model.getTriageList(type, page, new OnResultListener() {

			@Override
			public void onSuccess(Object result) {
				// The result is handed over as a raw map, with the requested page echoed back.
				triageListView.loadTriageList((Map<String, Object>) result, page);
			}

			@Override
			public void onError(String msg) {
				triageListView.loadTriageListError(msg);
			}
		});
	}

	/**
	 * 登陆
	 */

	public void login(String tel, String password) {
		model.login(tel, password, new OnResultListener() {

			@Override
			public void onSuccess(Object result) {
				// Consts is filled before insert persists the same user. Code running after
				// loginSuccess then sees the session both in memory and in preferences, including
				// isComplete taken from is_perfect.
				MUser user = (MUser) result;
				Consts.userId = user.userId;
				Consts.userType = user.userType;
				Consts.userName = user.userName;
				Consts.roleType = user.role_type;
				Consts.picture = user.picture;
				Consts.countyId = user.county_id;
				Consts.isComplete = user.is_perfect;

				insert(user);
				loginView.loginSuccess((MUser) result);
			}

			@Override
			public void onError(String msg) {
				loginView.onError(msg);
			}
		});
	}

	/**
	 * 无法解决
	 */

	public void cannotSolve(String consultId) {
		model.cannotSolve(consultId, new OnResultListener() {

			@Override
			public void onSuccess(Object result) {
				triageListView.cannotSolveSuccess((String) result);
			}

			@Override
			public void onError(String msg) {
				triageListView.onError(msg);
			}
		});
	}

	/**
	 * 注册
	 */
	public void register(String mobile, String password, int type,
			String chkrandom, String city_name, String city_id,
			String county_name, String county_id) {
		model.register(mobile, password, type, chkrandom, city_name,
				city_id, county_name, county_id, new OnResultListener() {

					@Override
					public void onSuccess(Object result) {
						MUser user = (MUser) result;
						Consts.userId = user.userId;
						Consts.userType = user.userType;
						Consts.userName = user.userName;
						Consts.roleType = user.role_type;
						Consts.picture = user.picture;
						Consts.countyId = user.county_id;

						// Register does not copy is_perfect into Consts.isComplete, though insert
						// still persists it under "isPerfect".
						insert(user);
						// The view receives a fixed message rather than the user object.
						registerView.registerSuccess("注册成功");
					}

					@Override
					public void onError(String msg) {
						registerView.onError(msg);
					}
				});
	}

	/**
	 * 修改密码
	 */
	public void chanagePassword(String oldPassword, String newPassword) {
		model.changePassword(oldPassword, newPassword, new OnResultListener() {

			@Override
			public void onSuccess(Object result) {
				changePasswordView.changeSuccess((String) result);
			}

			@Override
			public void onError(String msg) {
				changePasswordView.onError(msg);
			}
		});
	}

	/**
	 * 获取验证码
	 */
	public void getVertifiCode(String tel, String verify) {
		model.getVertifiCode(tel, verify, new OnResultListener() {

			@Override
			public void onSuccess(Object result) {
				registerView.getVertifyCodeSuccess((String) result);
			}

			@Override
			public void onError(String msg) {
				registerView.onError(msg);
			}
		});
	}

	/**
	 * 查询是否有私信
	 */
	public void loadisHasNotRead() {
		model.loadisHasNotRead(new OnResultListener() {

			@Override
			public void onSuccess(Object result) {
				// The model must deliver an Integer here.
				managementFragment.loadisHasNotRead((Integer) result);
			}

			@Override
			public void onError(String msg) {
			}
		});
	}

	/**
	 * 插入当前用户
	 * 
	 * @param user
	 */

	public static void insert(MUser user) {
		// Writes each session field under a fixed key, and isLogin reads the same keys back. A key
		// renamed here must be renamed there as well.
		PreferenceUtils pref = PreferenceUtils.getInstance("user");
		pref.setPrefString("userId", user.userId);
		pref.setPrefString("userName", user.userName);
		pref.setPrefInt("userType", user.userType);
		pref.setPrefInt("roleType", user.role_type);
		pref.setPrefString("picture", user.picture);
		pref.setPrefInt("isPerfect", user.is_perfect);
		pref.setPrefString("countyId", user.county_id);
	}

	/**
	 * 获取当前用户
	 * 
	 * @return 是否已登录
	 */

	public static boolean isLogin() {
		// Restores every session field into Consts from preferences. When nothing was saved, the
		// defaults are null for strings, -1 for userType and roleType, and 0 for isPerfect.
		PreferenceUtils pref = PreferenceUtils.getInstance("user");
		Consts.userId = pref.getPrefString("userId", null);
		Consts.userName = pref.getPrefString("userName", null);
		Consts.userType = pref.getPrefInt("userType", -1);
		Consts.roleType = pref.getPrefInt("roleType", -1);
		Consts.picture = pref.getPrefString("picture", null);
		Consts.countyId = pref.getPrefString("countyId", null);
		Consts.isComplete = pref.getPrefInt("isPerfect", 0);
		// Logged in means a non-empty userId. For example, after logout clears the store, userId
		// reads back null and this returns false.
		return !(null == Consts.userId || "".equals(Consts.userId));
	}

	/**
	 * 退出登录
	 */

	public static void logout() {
		PreferenceUtils pref = PreferenceUtils.getInstance("user");
		// Clearing the store removes every saved key, so a later isLogin restores defaults. In
		// memory only userId, roleType and userType are reset; other Consts fields keep their
		// values until the next isLogin.
		pref.clearPreference();
		 Consts.userId = null;
		 Consts.roleType = -1;
		 Consts.userType = -1;
	
	}

	public void getSecurityCode() {

	}

	/**
	 * 采纳专家建议
	 */
	public void chooseSure(String consultId) {
		model.chooseSure(consultId, new OnResultListener() {

			@Override
			public void onSuccess(Object result) {
				triageListView.chooseSureSuccess((String) result);
			}

			@Override
			public void onError(String msg) {
				triageListView.onError(msg);
			}
		});
	}

	/**
	 * 分诊未采纳专家建议
	 */
	public void returnBack(String consultId,String notAcceptReason){
		// The reason for not accepting is sent to the model along with the consult id.
		model.returnBack(consultId, notAcceptReason, new OnResultListener() {
			
			@Override
			public void onSuccess(Object result) {
				triageListView.returnBackSuccess((String)result);
			}
			
			@Override
			public void onError(String msg) {
				triageListView.onError(msg);
			}
		});
	}
	/**
	 * 通过身份证号查询
	 */
	public void searchPeople(String cardId) {
		model.getleadpoorbycard(cardId, new OnResultListener() {
			
			@Override
			public void onSuccess(Object result) {
				// The model must deliver one MApploan for the card number.
				appSearchPeople. loadPeople((MApploan)result);
			}
			
			@Override
			public void onError(String msg) {
				appSearchPeople.onError(msg);
			}
		});
	}
	/**
	 * 获取自己的列表
	 */
	public void getOwn(){
		model.getOwn(new OnResultListener() {
			
			@Override
			public void onSuccess(Object result) {
				appSearchPeople.loadPeopleList((List)result);
			}
			
			@Override
			public void onError(String msg) {
				appSearchPeople.onError(msg);
			}
		});
	}
	/**
	 * 获取征信信息
	 */
	public void getCredit(String creditNo){
		model.getcredit(creditNo, new OnResultListener() {
			
			@Override
			public void onSuccess(Object result) {
				// The model must deliver one MApploanResult for the credit number.
				appSearchPeople.loadCreditInfo((MApploanResult)result);
			}
			
			@Override
			public void onError(String msg) {
				appSearchPeople.onError(msg);
			}
		});
	}

}
