/*
 * Results of a password change request, reported back to the screen.
 */
package com.ixtalix.poverty.view.personal;

public interface IChangePassword {
	
	void changeSuccess(String message);

	void onError(String error);
}
