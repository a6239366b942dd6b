package com.ixtalix.poverty.view.fragment;

import com.ixtalix.poverty.bean.MAsk;

import java.util.List;

/**
 * Callbacks a presenter uses to pass an ask list or an error message.
 */
public interface IAskView {
    void loadAskList(List<MAsk> list);

    void onError(String error);
}
