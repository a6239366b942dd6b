package com.ixtalix.poverty.view.industry;

import com.ixtalix.poverty.bean.MIndustryInfo;

/**
 * Callbacks a presenter uses to deliver one industry entry's details.
 */
public interface IIndustryDetail {
    void loadIndustryDetail(MIndustryInfo info);

    void onError(String error);
}
