/*
 * Asks a separate hospital service for a link and reports it through OnResultListener. This reply
 * uses its own envelope: errcode 0 means success with the link in openlink, and any other code
 * sends errmsg to onError.
 */
package com.ixtalix.poverty.model;

import com.android.volley.VolleyError;
import com.pelvafen.volley.HandleVolleyError;
import com.pelvafen.volley.RequestListener;
import com.pelvafen.volley.RequestManager;

import org.json.JSONObject;

public class HospitalModel {

    public void getWxHostitalLink(final OnResultListener listener) {
        RequestManager.post("https://hospital.example:9888/app/fetchSchemeUrl", "", new RequestListener() {
            @Override
            public void requestSuccess(String res) {
                try {
                    JSONObject json = new JSONObject(res);
                    // getInt throws when errcode is missing or not numeric, which routes to the
                    // catch. The int is boxed and then unboxed again for the == 0 test.
                    Integer errcode = json.getInt("errcode");
                    if (errcode == 0) {
                        String link = json.getString("openlink");
                        listener.onSuccess(link);
                    } else {
                        listener.onError(json.getString("errmsg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError("解析异常");
                }
            }

            @Override
            public void requestError(VolleyError error) {
                listener.onError(HandleVolleyError.handlerError(error));
            }
        });
    }
}
