/*
 * Loads paged industry listings, the enterprise names under one industry, and one industry's
 * detail, each as a POST whose reply is parsed in the callback. Every reply carries a boolean
 * success and a result that holds rows or a single object on success, or the error text otherwise.
 * Lists come back as a List of MIndustryInfo or MSimple and the detail as one MIndustryInfo, all
 * through OnResultListener.
 */
package com.ixtalix.poverty.model;

import com.android.volley.VolleyError;
import com.pelvafen.utils.JSONUtils;
import com.pelvafen.volley.HandleVolleyError;
import com.pelvafen.volley.RequestListener;
import com.pelvafen.volley.RequestManager;
import com.pelvafen.volley.RequestParams;
import com.ixtalix.poverty.Consts;
import com.ixtalix.poverty.bean.MIndustryInfo;
import com.ixtalix.poverty.bean.MSimple;

import java.util.List;

import org.json.JSONObject;

public class IndustryModel {
    /**
     * page and limit are always sent. Consts.limit sets the page size, the same constant every
     * paged list call in these models uses.
     */
    public void loadIndustrys(final int page, String industry_name, String enterprise_name, final OnResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("limit", Consts.limit);
        // "全部" means no filter on that field
        if (!"全部".equals(industry_name))
            params.put("industry_name", industry_name);
        // The test is equals on the literal, so a null name does not count as 全部 and is put like
        // any other value. An empty string is also put, unlike findExperts, which drops empty
        // filters.
        if (!"全部".equals(enterprise_name))
            params.put("enterprise_name", enterprise_name);
        RequestManager.post("http://api.server.example:8181/Admin/WebPortal/IndustryListApi", "", params, new RequestListener() {
            @Override
            public void requestSuccess(String res) {
                try {
                    // A missing success, result or rows key, or a body that is not JSON, throws
                    // into the catch and becomes the fixed parse-error message.
                    JSONObject json = new JSONObject(res);
                    if (json.getBoolean("success")) {
                        JSONObject result = json.getJSONObject("result");
                        List<Object> list = JSONUtils.toJSONArray(result.getJSONArray("rows"), MIndustryInfo.class);
                        listener.onSuccess(list);
                    } else {
                        // A false success forwards result as text, so the caller shows the
                        // server's own message.
                        listener.onError(json.getString("result"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError("解析异常");
                }
            }

            @Override
            public void requestError(VolleyError error) {
                // Network failures skip parsing entirely and are turned into a message by
                // HandleVolleyError.
                listener.onError(HandleVolleyError.handlerError(error));
            }
        });
    }

    /**
     * Only industry_name is sent, with no paging. The listener gets every enterprise row the reply
     * holds as a List of MSimple.
     */
    public void findEnterpriceNameByIndustry(String industry_name, final OnResultListener listener){
        RequestParams params = new RequestParams("industry_name", industry_name);
        RequestManager.post("http://api.server.example:8181/Admin/WebPortal/enterpriseApi", "", params, new RequestListener() {
            @Override
            public void requestSuccess(String res) {
                try {
                    JSONObject json = new JSONObject(res);
                    if (json.getBoolean("success")) {
                        JSONObject result = json.getJSONObject("result");
                        List<Object> list = JSONUtils.toJSONArray(result.getJSONArray("rows"), MSimple.class);
                        listener.onSuccess(list);
                    } else {
                        listener.onError(json.getString("result"));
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

    /**
     * The detail is keyed by id and returns one MIndustryInfo, the same bean type loadIndustrys
     * uses for each of its rows.
     */
    public void loadIndustryDetail(String id, final OnResultListener listener) {
        RequestParams params = new RequestParams("id", id);
        RequestManager.post("http://api.server.example:8181/Admin/WebPortal/IndustryApi", "", params, new RequestListener() {
            @Override
            public void requestSuccess(String res) {
                try {
                    JSONObject json = new JSONObject(res);
                    if (json.getBoolean("success")) {
                        JSONObject result = json.getJSONObject("result");
                        Object o = JSONUtils.toObject(result, MIndustryInfo.class);
                        listener.onSuccess(o);
                    } else {
                        listener.onError(json.getString("result"));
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
