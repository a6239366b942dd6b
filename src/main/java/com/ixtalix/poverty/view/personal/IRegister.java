/*
 * Outcomes of requesting a verification code and of registering, plus errors.
 */
package com.ixtalix.poverty.view.personal;

public interface IRegister {
	void getVertifyCodeSuccess(String message);
	void onError(String error);
	void registerSuccess(String message);
}
