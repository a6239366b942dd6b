/*
 * Reads and edits the logged-in user's profile, and fetches the child areas of a region.
 * loadPersonalDetail and editPersonalInfo both return an MUser parsed from result. Before posting,
 * editPersonalInfo copies each profile field of the given MUser into the request and, when a
 * picture path is set, attaches an image produced by CompressImgUtil. getCityCounty answers with a
 * map that also carries the requested type, so one listener can serve several area levels.
 */
package com.ixtalix.poverty.model;

import com.android.volley.VolleyError;
import com.pelvafen.utils.CompressImgUtil;
import com.pelvafen.utils.JSONUtils;
import com.pelvafen.volley.HandleVolleyError;
import com.pelvafen.volley.RequestListener;
import com.pelvafen.volley.RequestManager;
import com.pelvafen.volley.RequestParams;
import com.ixtalix.poverty.Consts;
import com.ixtalix.poverty.bean.MSimple;
import com.ixtalix.poverty.bean.MUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PersonalDetailModel {

    /**
     * The user comes from Consts.userId when the call is made, not from a parameter, so this reads
     * whoever is logged in at that moment.
     */
    public void loadPersonalDetail( final OnResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("user_id", Consts.userId);
        RequestManager.post("http://api.server.example:8181/Admin/UserInfo/userDetailApi", "", params, new RequestListener() {
            @Override
            public void requestSuccess(String res) {
                try {
                    JSONObject json = new JSONObject(res);
                    if (json.getBoolean("success")) {
                        JSONObject result = json.getJSONObject("result");
                        Object userDetail = JSONUtils.toObject(result, MUser.class);
                        listener.onSuccess(userDetail);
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
     * Every listed field is put whether or not it changed, so the request always carries the whole
     * profile. On success the reply's result is parsed back into a new MUser for the listener.
     */
    public void editPersonalInfo(MUser user, final OnResultListener listener) {
        RequestParams params = new RequestParams();
        // The user_id here comes from the passed MUser, not from Consts.userId.
        params.put("user_id", user.userId);
        params.put("work_unit", user.work_unit);
        params.put("address", user.address);
        params.put("city_name", user.city_name);
        params.put("county_name", user.county_name);
        params.put("duty", user.duty);
        params.put("legal_person", user.legal_person);
        params.put("mobile", user.mobile);
        params.put("platform", user.platform);
        params.put("name", user.name);
        params.put("town_name", user.town_name);
        params.put("village_name", user.village_name);
        params.put("unit_name", user.unit_name);
        params.put("city_id", user.city_id);
        params.put("county_id", user.county_id);
        params.put("town_id", user.town_id);
        params.put("village_id", user.village_id);
        params.put("deposit_bank", user.deposit_bank);
        params.put("credit_card", user.credit_card);
        params.put("wxmobile", user.wxmobile);
        // picture is handled as a local file path. A null path leaves the picture key out of the
        // request.
        String path = user.picture;
        if (path != null) {
            // The name is the path's hashCode plus 1002 in int arithmetic. A hashCode of 5 gives
            // "1007", and a hashCode near Integer.MAX_VALUE wraps to a negative number with a
            // leading minus. Equal path strings always yield the same name.
            String filename = String.valueOf(path.hashCode() + 1002);
            // Whatever saveMyBitmap returns for the path and the ".jpg" name is what gets put as
            // picture.
            params.put("picture", CompressImgUtil.saveMyBitmap(path, filename + ".jpg"));
        }

        RequestManager.post("http://api.server.example:8181/Admin/UserInfo/editInfoApi", "", params, new RequestListener() {
            @Override
            public void requestSuccess(String res) {
                try {
                    JSONObject json = new JSONObject(res);
                    if (json.getBoolean("success")) {
                        JSONObject result = json.getJSONObject("result");
                        Object userInfo = JSONUtils.toObject(result, MUser.class);
                        listener.onSuccess(userInfo);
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
     * type must be final because the anonymous listener reads it. It is echoed back in the result
     * map, so the caller need not track which request a reply belongs to.
     */
    public void getCityCounty(String id, final int type, final OnResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("type", type);
        RequestManager.post("http://api.server.example:8181/Admin/ExpertApi/getNextAreaApi", "", params, new RequestListener() {
            @Override
            public void requestSuccess(String res) {
                try {
                    JSONObject json = new JSONObject(res);
                    if (json.getBoolean("success")) {
                        JSONObject result = json.getJSONObject("result");
                        List<Object> list = JSONUtils.toJSONArray(result.getJSONArray("rows"), MSimple.class);
                        // The map has two keys: "type" as a boxed Integer, and "list" as the List
                        // of MSimple from result.rows.
                        Map<String, Object> map = new HashMap<>();
                        map.put("type", type);
                        map.put("list", list);
                        listener.onSuccess(map);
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
                // A network failure returns only the message, without the type, so an error cannot
                // be tied to a level the way a success can.
                listener.onError(HandleVolleyError.handlerError(error));
            }
        });
    }

}
