/*
 * Holds a login view and a personal-detail model as public fields and has no behaviour.
 */
package com.ixtalix.poverty.presenter;

import com.ixtalix.poverty.model.PersonalDetailModel;
import com.ixtalix.poverty.view.personal.ILogin;

public class LoginPresenter {
	public  ILogin view;
	public PersonalDetailModel model;
}
