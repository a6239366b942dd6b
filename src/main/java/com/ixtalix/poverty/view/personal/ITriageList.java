/*
 * Callbacks for a triage list screen: a page of data, three action results and two kinds of
 * errors.
 */
package com.ixtalix.poverty.view.personal;

import java.util.Map;

public interface ITriageList {
	public void loadTriageList(Map map, int page);
	public void chooseSureSuccess(String message);
	public void returnBackSuccess(String message);
	public void cannotSolveSuccess(String message);
	public void onError(String error);
	public void loadTriageListError(String error);

}
