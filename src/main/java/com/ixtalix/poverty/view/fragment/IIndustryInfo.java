/*
 * Callbacks passing industry categories, a page of industry info, enterprise names as simple
 * items, and error messages to a view.
 */
package com.ixtalix.poverty.view.fragment;

import com.ixtalix.poverty.bean.MIndustryInfo;
import com.ixtalix.poverty.bean.MSimple;

import java.util.List;

public interface IIndustryInfo {
    void loadDustryCategory(List<MSimple> list);

    void loadIndustryInfos(List<MIndustryInfo> list, int page);

    void loadIndustryInfosError(String error);

    void loadEnterpriseName(List<MSimple> list);

    void onError(String error);
}
