/*
 * Fetches lists of technical achievements, lists of technical supplies and single technical-supply
 * records from the server, and returns them as MTechnologySupply objects. Each method POSTs with
 * RequestManager and reads a {success, result} reply. The two list loaders give result.rows to
 * JSONUtils.toJSONArray and pass on the resulting List<Object>. loadTechDetail gives the result
 * object to JSONUtils.toObject and passes on one object. A false success flag sends the reply's
 * result text to onError, any exception while parsing or delivering sends a fixed message, and a
 * network failure sends the text built by HandleVolleyError.
 */
package com.ixtalix.poverty.model;

import com.android.volley.VolleyError;
import com.pelvafen.utils.JSONUtils;
import com.pelvafen.volley.HandleVolleyError;
import com.pelvafen.volley.RequestListener;
import com.pelvafen.volley.RequestManager;
import com.pelvafen.volley.RequestParams;
import com.ixtalix.poverty.Consts;
import com.ixtalix.poverty.bean.MTechnologySupply;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 技术供给
 * 
 */
public class TechnologySuppleyModel {

	/**
	 * 加载技术成果列表
	 * 
	 */
	public void loadTechAchieveList(int page, final OnResultListener listener) {
		String url = "http://server.example:8181/Admin/WebPortal/TechAchieveListApi";
		RequestParams params = new RequestParams();
		// The caller's page and the shared Consts.limit page size are the only parameters, so this
		// list has no filter.
		params.put("page", page);
		params.put("limit", Consts.limit);
		RequestManager.post(url, "", params, new RequestListener() {

			@Override
			public void requestSuccess(String response) {
				try {
					JSONObject jsonResult = new JSONObject(response);
					boolean success = jsonResult.getBoolean("success");
					if (success) {
						JSONObject result = jsonResult.getJSONObject("result");
						JSONArray listsArray = result.getJSONArray("rows");
						// Both list loaders map their rows to MTechnologySupply, so achievements
						// and supplies reach the listener as the same type.
						List<Object> data = JSONUtils
								.toJSONArray(listsArray, MTechnologySupply.class);
						listener.onSuccess(data);
					} else {
						listener.onError(jsonResult.getString("result"));
					}
				} catch (Exception e) {
					// Any Exception ends up here, including one thrown by the listener's own
					// onSuccess, in which case that listener also receives onError.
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
	 * 请求技术供给列表
	 * 
	 * @param page
	 * @param industryFieldname
	 * @param categoryName
	 * @param listener
	 */
	public void loadTechnologyList(int page, String industryFieldname,
			String categoryName, final OnResultListener listener) {
		String url = "http://server.example:8181/Admin/WebPortal/TechSupplyListApi";
		RequestParams params = new RequestParams();
		params.put("page", page);
		params.put("limit", Consts.limit);
		// Both filters are sent exactly as passed in.
		params.put("category_name", categoryName);
		params.put("industry_fieldname", industryFieldname);
		RequestManager.post(url, "", params, new RequestListener() {
			@Override
			public void requestSuccess(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					boolean success = jsonObject.getBoolean("success");
					if (success) {
						JSONObject result = jsonObject.getJSONObject("result");
						JSONArray listsArray = result.getJSONArray("rows");
						List<Object> data = JSONUtils
								.toJSONArray(listsArray, MTechnologySupply.class);
						listener.onSuccess(data);
					} else {
						listener.onError(jsonObject.getString("result"));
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
	 * 查看技术详情
	 * 
	 * @param id
	 * @param listener
	 */
	public void loadTechDetail(String id, final OnResultListener listener) {
		String url = "http://server.example:8181/Admin/WebPortal/TechSupplyApi";
		// The record is looked up by id alone, which is sent as the only parameter.
		RequestParams params = new RequestParams("id", id);
		RequestManager.post(url, "", params, new RequestListener() {
			@Override
			public void requestSuccess(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					boolean success = jsonObject.getBoolean("success");
					if (success) {
						JSONObject result = jsonObject.getJSONObject("result");
						// Here result is read as an object, not as a rows array, so a reply shaped
						// like those of the list endpoints fails getJSONObject and reports the
						// parse message.
						Object technologySupply = JSONUtils
								.toObject(result, MTechnologySupply.class);
						listener.onSuccess(technologySupply);
					} else {
						listener.onError(jsonObject.getString("result"));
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
