/*
 * Callbacks for the personal detail screen: user data, a region list with its index, edit success
 * and errors.
 */
package com.ixtalix.poverty.view.personal;

import com.ixtalix.poverty.bean.MSimple;
import com.ixtalix.poverty.bean.MUser;

import java.util.List;

public interface IPersonalDetail {
	void loadPersonalDetail(MUser mUser);
	void getCityCounty(List<MSimple> list, int index);
	void editPersonalInfoSuccess(String message);
	void onError(String error);
}
