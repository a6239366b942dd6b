/*
 * Callbacks passing MPoorPeople lists, one through loadPoorPeople and one through loadExpert.
 */
package com.ixtalix.poverty.view.fragment;

import com.ixtalix.poverty.bean.MPoorPeople;

import java.util.List;

public interface IPoorPeopleView {
    void loadPoorPeople(List<MPoorPeople> list);

    void loadExpert(List<MPoorPeople> list);
}
