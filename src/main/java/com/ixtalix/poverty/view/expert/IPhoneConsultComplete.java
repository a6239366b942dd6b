package com.ixtalix.poverty.view.expert;

import java.util.List;

/**
 * Callbacks a presenter uses while a phone consultation is recorded or merged.
 */
public interface IPhoneConsultComplete {
    void completeSuccess();

    void getConsultList(List list);

    void mergeTelSuccess();

    void onError(String error);
}
