package com.ixtalix.poverty.view.expert;

import com.ixtalix.poverty.bean.MPoorPeople;
import com.ixtalix.poverty.bean.MSimple;

import java.util.List;

/**
 * Callbacks a presenter uses while a consultation is being started or continued.
 */
public interface IBegainAsk {
    void loadTypes(List<MSimple> list);

    void loadPoverties(List<MPoorPeople> list);

    void uploadVideoSuccess(String attachId);

    void submitSuccess(String msg);

    void onError(String error);
}
