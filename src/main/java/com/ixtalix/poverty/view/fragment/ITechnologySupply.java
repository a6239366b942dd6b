/*
 * Callbacks passing industry categories or their error, and a page of technology supply items or a
 * technology error message.
 */
package com.ixtalix.poverty.view.fragment;

import com.ixtalix.poverty.bean.MSimple;
import com.ixtalix.poverty.bean.MTechnologySupply;

import java.util.List;

public interface ITechnologySupply {
    void loadDustryCategory(List<MSimple> list);

    void loadDustryCategoryError(String error);

    void loadTechnologySupply(List<MTechnologySupply> list, int page);

    void technologyError(String error);
}
