package com.ixtalix.poverty.view.fragment;

import com.ixtalix.poverty.bean.MOfferSupply;

import java.util.List;

/**
 * View callbacks for the sell list, the supply list and error messages.
 */
public interface IOfferSupply {
    void loadSells(List<MOfferSupply> list);

    void loadSupplies(List<MOfferSupply> list);

    void onError(String error);
}
