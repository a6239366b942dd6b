/*
 * Callbacks giving an unread count, and a URL from loadHospitailLinl or its error.
 */
package com.ixtalix.poverty.view.fragment;

public interface IFragmentManagement {
    void loadisHasNotRead(int count);

    void loadHospitailLinl(String url);

    void loadHospitailLinlError(String error);
}
