/*
 * Wraps five POST calls about experts: a paged, filtered expert search, one expert's detail, the
 * industry category list, and changing or appointing the expert on a consultation. Each method
 * fills RequestParams and posts with a RequestListener that parses the reply, and results reach
 * the caller only through OnResultListener, never as a return value. Replies share one envelope: a
 * boolean success, and a result that holds the data on success or the error text otherwise.
 * Consts.userId is read when the call is made, so the login state at that moment decides which
 * user_id is sent.
 */
package com.ixtalix.poverty.model;

import com.android.volley.VolleyError;
import com.pelvafen.utils.JSONUtils;
import com.pelvafen.volley.HandleVolleyError;
import com.pelvafen.volley.RequestListener;
import com.pelvafen.volley.RequestManager;
import com.pelvafen.volley.RequestParams;
import com.ixtalix.poverty.Consts;
import com.ixtalix.poverty.bean.MExpert;
import com.ixtalix.poverty.bean.MSimple;

import java.util.List;

import org.json.JSONObject;

public class ExpertModel {

    /**
     * role_type, page, limit and consult_id are always put. Each text filter is put only when it
     * is non-null and non-empty, so passing null or "" for industry_name drops that filter rather
     * than sending a blank one. On success the listener gets a List of MExpert built from
     * result.rows.
     */
    public void findExperts(final int page, int role_type, String industry_name, String city_name, String county_name, String level, String consult_id, final OnResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("role_type", role_type);
        params.put("page", page);
        params.put("limit", Consts.limit);
        params.put("consult_id", consult_id);
        if (industry_name != null && !industry_name.equals("")) {
            params.put("industry_name", industry_name);
        }
        if (city_name != null && !city_name.equals("")) {
            params.put("city_name", city_name);
        }
        if (county_name != null && !county_name.equals("")) {
            params.put("county_name", county_name);
        }
        if (level != null && !level.equals("")) {
            params.put("level", level);
        }
        // A caller with a null Consts.userId is sent as user_id "0" rather than leaving the key
        // out, so this request always carries a user_id.
        if (Consts.userId == null)
            params.put("user_id", "0");
        else
            params.put("user_id", Consts.userId);
        RequestManager.post("http://api.server.example:8181/Admin/UserInfo/allUsersApi", "", params, new RequestListener() {
            @Override
            public void requestSuccess(String res) {
                try {
                    // Any parse failure here goes to the catch below, so a malformed reply still
                    // reaches the listener as onError. Examples are non-JSON text, or a missing
                    // success, result or rows key.
                    JSONObject json = new JSONObject(res);
                    if (json.getBoolean("success")) {
                        JSONObject result = json.getJSONObject("result");
                        List<Object> list = JSONUtils.toJSONArray(result.getJSONArray("rows"), MExpert.class);
                        listener.onSuccess(list);
                    } else {
                        // When success is false, result is read as a string and passed on as the
                        // error message.
                        listener.onError(json.getString("result"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // This fixed message covers any exception in the try block, including one
                    // thrown from inside the listener's own onSuccess.
                    listener.onError("解析异常");
                }
            }

            @Override
            public void requestError(VolleyError error) {
                // Transport and HTTP failures never reach the parsing above.
                // HandleVolleyError.handlerError turns the VolleyError into the String passed to
                // onError.
                listener.onError(HandleVolleyError.handlerError(error));
            }
        });
    }

    /**
     * The expert's id travels under the key user_id. The listener gets a single MExpert object,
     * not a list.
     */
    public void findExpertDetail(String expert_id, final OnResultListener listener) {
        RequestParams params = new RequestParams("user_id", expert_id);
        RequestManager.post("http://api.server.example:8181/Admin/UserInfo/userDetailsApi", "", params, new RequestListener() {
            @Override
            public void requestSuccess(String res) {
                try {
                    JSONObject json = new JSONObject(res);
                    if (json.getBoolean("success")) {
                        JSONObject result = json.getJSONObject("result");
                        Object object = JSONUtils.toObject(result, MExpert.class);
                        listener.onSuccess(object);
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
     * Uses the post overload without RequestParams, since nothing is filtered. The listener gets a
     * List of MSimple from result.rows.
     */
    public void dustryCategory(final OnResultListener listener) {
        RequestManager.post("http://api.server.example:8181/Admin/UserInfo/industryCategoryApi", "", new RequestListener() {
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
     * 更换专家
     * @param expert_id
     * @param consult_id
     * @param listener
     */
    public void changeExperts(String expert_id, String consult_id, final OnResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("expert_id", expert_id);
        params.put("consult_id", consult_id);
        // user_id comes straight from Consts.userId here, with no "0" substitute like the one in
        // findExperts.
        params.put("user_id", Consts.userId);
        RequestManager.post("http://api.server.example:8181/Admin/ExpertApi/editConsultApi", "", params, new RequestListener() {
            @Override
            public void requestSuccess(String res) {
                try {
                    JSONObject json = new JSONObject(res);
                    if (json.getBoolean("success")) {
                        // Success passes result as a String rather than a bean, so the caller gets
                        // server text on both branches and must use the callback to tell them
                        // apart.
                        listener.onSuccess(json.getString("result"));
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
     * Same parameters and reply handling as changeExperts, plus the integer is_local, posted to a
     * different endpoint. The listener gets result as a String.
     */
    public void chooseExperts(String expert_id, String consult_id, int is_local, final OnResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("expert_id", expert_id);
        params.put("consult_id", consult_id);
        params.put("user_id", Consts.userId);
        params.put("is_local", is_local);
        RequestManager.post("http://api.server.example:8181/Admin/ExpertApi/AppointConsultApi", "", params, new RequestListener() {
            @Override
            public void requestSuccess(String res) {
                try {
                    JSONObject json = new JSONObject(res);
                    if (json.getBoolean("success")) {
                        listener.onSuccess(json.getString("result"));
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
