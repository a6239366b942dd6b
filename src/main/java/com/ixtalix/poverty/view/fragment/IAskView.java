package com.ixtalix.poverty.view.fragment;

import com.ixtalix.poverty.bean.MAsk;

import java.util.List;

/**
 * Callbacks a presenter uses to pass an ask list, with the page it was asked for, or an error message.
 */
public interface IAskView {
    void loadAskList(List<MAsk> list, int page);

    void onError(String error);
}
