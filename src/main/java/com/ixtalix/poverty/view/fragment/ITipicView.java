/*
 * One callback that hands a view a list of MTipic items.
 */
package com.ixtalix.poverty.view.fragment;

import com.ixtalix.poverty.bean.MTipic;

import java.util.List;

public interface ITipicView {
    void loadTipicList(List<MTipic> list);
}
