/*
 * Fetches loan records for a city and county from a remote endpoint and reports the outcome
 * through the caller's OnResultListener. The reply is parsed from JSON into a list of MLoanInfo
 * rows on success, or turned into an error message otherwise.
 */
package com.ixtalix.poverty.service;

import com.android.volley.VolleyError;
import com.pelvafen.utils.JSONUtils;
import com.pelvafen.volley.HandleVolleyError;
import com.pelvafen.volley.RequestListener;
import com.pelvafen.volley.RequestManager;
import com.pelvafen.volley.RequestParams;
import com.ixtalix.poverty.bean.MLoanInfo;
import com.ixtalix.poverty.model.OnResultListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 *  通用类
 */
public class CommonService {
    /*
    * 贷款信息
    * */
    public void getLoanInfo(String city,String county,final OnResultListener listener){
        // Both values are sent as form parameters under the keys city and county.
        RequestParams params = new RequestParams();
        params.put("city",city);
        params.put("county",county);

        RequestManager.post("http://service.example:8181/Admin/ExpertApi/loan","",params , new RequestListener() {
            @Override
            public void requestSuccess(String s) {
                try {
                    // The reply is expected to look like {"success":bool,"result":...}, where
                    // result is an object holding a rows array on success and a message string on
                    // failure.
                    JSONObject object = new JSONObject(s);
                    boolean success = object.getBoolean("success");
                    if (success) {
                        JSONObject data = object.getJSONObject("result");
                        JSONArray jsonArray = data.getJSONArray("rows");
                        // Each element of rows is mapped to an MLoanInfo, and the list is typed as
                        // Object because the listener takes a plain Object.
                        List<Object> result = JSONUtils.toJSONArray(jsonArray, MLoanInfo.class);
                        listener.onSuccess(result);
                    } else {
                        listener.onError(object.getString("result"));
                    }
                } catch (Exception e) {
                    // Any parse problem, such as a missing key or a wrong type, ends here with the
                    // fixed message. An exception thrown from inside listener.onSuccess is also
                    // caught here and leads to onError.
                    e.printStackTrace();
                    listener.onError("解析异常");
                }
            }

            @Override
            public void requestError(VolleyError volleyError) {
                // Network-level failures are passed to the listener as the message that
                // HandleVolleyError builds from the Volley error.
                listener.onError(HandleVolleyError.handlerError(volleyError));
            }
        });
    }
}
