/*
 * Serves the news list, one news item's detail and an app version check, each as a POST parsed in
 * its callback. All three replies use the success/result envelope. The version check also reports
 * the no-update case through onError, so its onSuccess fires only when the server marks an update
 * as available.
 */
package com.ixtalix.poverty.model;

import com.android.volley.VolleyError;
import com.pelvafen.utils.JSONUtils;
import com.pelvafen.volley.HandleVolleyError;
import com.pelvafen.volley.RequestListener;
import com.pelvafen.volley.RequestManager;
import com.pelvafen.volley.RequestParams;
import com.ixtalix.poverty.Consts;
import com.ixtalix.poverty.bean.MNews;
import com.ixtalix.poverty.bean.MUpdates;

import java.util.List;

import org.json.JSONObject;

public class NewsModel {

    public void findNews(int page, final OnResultListener listener) {
        RequestParams params = new RequestParams();
        // page goes out as its decimal string here, for example 2 becomes "2", while the other
        // models put the int directly.
        params.put("page", String.valueOf(page));
        params.put("limit", Consts.limit);
        RequestManager.post("http://api.server.example:8181/Admin/News/newsListApi", "", params, new RequestListener() {
            @Override
            public void requestSuccess(String res) {
                try {
                    JSONObject json = new JSONObject(res);
                    if (json.getBoolean("success")) {
                        JSONObject result = json.getJSONObject("result");
                        // Each row of result.rows becomes one MNews in the List handed to
                        // onSuccess.
                        List<Object> list = JSONUtils.toJSONArray(result.getJSONArray("rows"), MNews.class);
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

    public void loadNewsDetail(String id, final OnResultListener listener) {
        RequestParams params = new RequestParams("id", id);
        RequestManager.post("http://api.server.example:8181/Admin/News/newsDetailApi", "", params, new RequestListener() {
            @Override
            public void requestSuccess(String res) {
                try {
                    JSONObject json = new JSONObject(res);
                    if (json.getBoolean("success")) {
                        // The detail reply's result object itself becomes one MNews, with no rows
                        // wrapper.
                        Object o = JSONUtils.toObject(json.getJSONObject("result"), MNews.class);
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

    /**
     * version_code is sent as given, with type fixed at 2.
     */
    public void update(int version_code, final OnResultListener listener){
        RequestParams params = new RequestParams();
        params.put("version_code", version_code);
        params.put("type", 2);
        RequestManager.post("http://api.server.example:8181/Admin/ExpertApi/checkVersinApi", "", params, new RequestListener() {
            @Override
            public void requestSuccess(String res) {
                try {
                    JSONObject json = new JSONObject(res);
                    if (json.getBoolean("success")) {
                        Object o = JSONUtils.toObject(json.getJSONObject("result"), MUpdates.class);
                        // The cast assumes toObject built an MUpdates for that class. When
                        // isUpdate is false, a successful reply becomes onError with a fixed
                        // message, so an up-to-date app and a failed check both arrive as errors
                        // and only the message tells them apart.
                        if(((MUpdates) o).isUpdate){
                            listener.onSuccess(o);
                        }else{
                            listener.onError("当前已是最新版本");
                        }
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
