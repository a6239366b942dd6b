package com.ixtalix.poverty.view.expert;

import com.ixtalix.poverty.bean.MExpert;

/**
 * Callbacks a presenter uses to deliver an expert's details.
 */
public interface IExpertDetail {
    void loadExpertDetail(MExpert expert);

    void onError(String error);
}
