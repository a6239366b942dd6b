/*
 * Contract for passing an untyped result back to a host through two callbacks.
 */
package com.ixtalix.poverty.view.personal;

public interface OnFragmentCallBack {
	public void onCallBack(Object object);
	public void onOtherCallBack(Object object);
}
