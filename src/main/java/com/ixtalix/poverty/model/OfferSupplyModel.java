/*
 * Two paged list calls post the same parameters, page and Consts.limit, to the same endpoint.
 * findSupplies parses result.rows into MOfferSupply beans, while findSells checks only the success
 * flag. Both report through OnResultListener, where a false success or any parse failure becomes
 * onError.
 */
package com.ixtalix.poverty.model;

import com.android.volley.VolleyError;
import com.pelvafen.utils.JSONUtils;
import com.pelvafen.volley.HandleVolleyError;
import com.pelvafen.volley.RequestListener;
import com.pelvafen.volley.RequestManager;
import com.pelvafen.volley.RequestParams;
import com.ixtalix.poverty.Consts;
import com.ixtalix.poverty.bean.MOfferSupply;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OfferSupplyModel {

    /**
     * On success the listener gets a List of MOfferSupply. A reply that lacks result or rows
     * throws and becomes the fixed parse-error message.
     */
    public void findSupplies(final int page, final OnResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("limit", Consts.limit);
        RequestManager.post("http://api.server.example:8181/Admin/Commerce/commerceListApi", "", params, new RequestListener() {
            @Override
            public void requestSuccess(String res) {
                try {
                    JSONObject json = new JSONObject(res);
                    if (json.getBoolean("success")) {
                        JSONObject result = json.getJSONObject("result");
                        List<Object> list = JSONUtils.toJSONArray(result.getJSONArray("rows"), MOfferSupply.class);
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
     * Only success is read, so a reply whose result lacks rows still succeeds here, although the
     * same reply would fail in findSupplies.
     */
    public void findSells(final int page, final OnResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("limit", Consts.limit);
        RequestManager.post("http://api.server.example:8181/Admin/Commerce/commerceListApi", "", params, new RequestListener() {
            @Override
            public void requestSuccess(String res) {
                try {
                    JSONObject json = new JSONObject(res);
                    if (json.getBoolean("success")) {
                        // the response rows are not used; an empty list is returned
                        listener.onSuccess(new ArrayList<Object>());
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
                // A network failure is reported the same way as in findSupplies, through
                // HandleVolleyError.
                listener.onError(HandleVolleyError.handlerError(error));
            }
        });
    }
}
