/*
 * Login outcome callbacks: the user on success, or an error text.
 */
package com.ixtalix.poverty.view.personal;

import com.ixtalix.poverty.bean.MUser;

public interface ILogin {
	void loginSuccess(MUser user);

	void onError(String error);
}
