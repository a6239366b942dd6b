package com.ixtalix.poverty.view.expert;

import java.util.Map;

/**
 * Callbacks a presenter uses to deliver a consultation's details and the results of actions on it.
 */
public interface IAskDetailView {
    void loadAskDetail(Map<String, Object> map);

    void loadAskDetailError(String error);

    void terminteSuccess(Map map);

    void resolvedSuccess(String msg);

    void addScoreSuccess(String msg);

    void addTelRecode();

    void onError(String error);
}
