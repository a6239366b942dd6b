package com.pelvafen.volley;

import com.android.volley.VolleyError;

/**
 * volley请求回调
 * 
 * 
 */
public interface RequestListener {
    /**
     * 请求回调
     *
     * @param result 返回结果
     */
    void requestSuccess(String result);

    /**
     * 回调错误
     *
     * @param volleyError volley错误
     */
    void requestError(VolleyError volleyError);
}
