/*
 * Callbacks through which the search screen receives credit results, a people list, one person's
 * loan data or an error text.
 */
package com.ixtalix.poverty.view.personal;

import com.ixtalix.poverty.bean.MApploan;
import com.ixtalix.poverty.bean.MApploanResult;
import com.ixtalix.poverty.bean.MSimple;

import java.util.List;

public interface IAppSearchPeople {
	void loadCreditInfo(MApploanResult loanResult);

	void onError(String error);

	void loadPeopleList(List<MSimple> list);

	void loadPeople(MApploan loan);

}
