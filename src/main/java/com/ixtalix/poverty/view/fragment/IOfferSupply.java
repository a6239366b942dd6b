/*
 * Callbacks passing a page of sells or of supplies, each with its page number, or an error.
 */
package com.ixtalix.poverty.view.fragment;

import com.ixtalix.poverty.bean.MOfferSupply;

import java.util.List;

public interface IOfferSupply {
    void loadSells(List<MOfferSupply> list, int page);

    void loadSupplies(List<MOfferSupply> list, int page);

    void onError(String error);
}
