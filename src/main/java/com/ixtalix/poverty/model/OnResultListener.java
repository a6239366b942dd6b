/*
 * Callback for model calls: a per-call payload, or an error message.
 */
package com.ixtalix.poverty.model;

public interface OnResultListener {
    public void onSuccess(Object res);
    public void onError(String err);
}
