/*
 * Callbacks a presenter uses to hand an expert screen industry categories, a page of experts, the
 * result of choosing or changing an expert, or an error.
 */
package com.ixtalix.poverty.view.fragment;

import com.ixtalix.poverty.bean.MExpert;
import com.ixtalix.poverty.bean.MSimple;

import java.util.List;

public interface IExpertView {
    void loadDustryCategory(List<MSimple> list);

    void loadDustryCategoryError(String error);

    void onError(String error);

    void loadExperts(List<MExpert> list, int page);

    void chooseExpertSuccess(String result);

    void changeExpertSuccess(String result);
}
