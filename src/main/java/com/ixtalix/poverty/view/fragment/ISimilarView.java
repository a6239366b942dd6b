/*
 * Callbacks passing a list of similar asks, a submit result, or an error message.
 */
package com.ixtalix.poverty.view.fragment;

import com.ixtalix.poverty.bean.MAsk;

import java.util.List;

public interface ISimilarView {
    void onError(String error);

    void submitSuccess(String result);

    void loadSimilarList(List<MAsk> list);
}
