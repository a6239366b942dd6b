/*
 * Runs four keyword searches on the server, over industries, technical supplies, poor households
 * and experts, and gives each caller the same shape of result: a list of maps. Each method POSTs
 * its parameters with RequestManager and then reads the success flag of the JSON reply. When the
 * flag is true, it walks result.rows and copies each row into a map with name, id and type keys.
 * The type is one of the TYPE_ constants as a string, so lists from different searches can be
 * mixed and still told apart. A false flag sends the reply's result text to onError, a parse
 * failure sends a fixed message, and a network failure sends the text built by HandleVolleyError.
 */
package com.ixtalix.poverty.model;

import com.android.volley.VolleyError;
import com.pelvafen.volley.HandleVolleyError;
import com.pelvafen.volley.RequestListener;
import com.pelvafen.volley.RequestManager;
import com.pelvafen.volley.RequestParams;
import com.ixtalix.poverty.Consts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchModel {

	/**
	 * These values are stored as strings under the type key of each result map: searchIndustries
	 * writes 1, searchTech 2, searchPoverty 3 and findExperts 4, so a row tagged "3" came from the
	 * household search.
	 */
	public static final int TYPE_INDUSTRY = 1;
	public static final int TYPE_TECH = 2;

	public static final int TYPE_POVERTY = 3;
	public static final int TYPE_EXPERT_SERVICE = 4;
	public static final int TYPE_CHOOSE_AGAIN = 5;
	public static final int TYPE_TRIALE = 6;

	/**
	 * 搜索行业
	 * 
	 * @param industryName
	 * @param listener
	 */
	public void searchIndustries(String industryName,
			final OnResultListener listener) {
		String url = "http://server.example:8181/Admin/WebPortal/IndustryMisApi";
		RequestParams params = new RequestParams();
		// The page is fixed at 1, so this search returns only the first page of at most
		// Consts.limit rows; the search text goes under the current key.
		params.put("page", 1);
		params.put("limit", Consts.limit);
		params.put("current", industryName);

		RequestManager.post(url, "", params, new RequestListener() {

			@Override
			public void requestSuccess(String response) {
				try {
					// The reply must have the form {success, result}; a missing key or a wrong
					// type throws JSONException, which the catch below turns into the fixed
					// parse-error message.
					JSONObject jsonObject = new JSONObject(response);
					boolean success = jsonObject.getBoolean("success");
					if (success) {
						JSONObject result = jsonObject.getJSONObject("result");
						JSONArray array = result.getJSONArray("rows");
						List<Map<String, String>> lists = new ArrayList<Map<String, String>>();
						for (int i = 0; i < array.length(); i++) {
							jsonObject = array.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							// A row without industry_name or id throws and ends the whole loop, so
							// the caller gets only onError and no partial list.
							map.put("name",
									jsonObject.getString("industry_name"));
							map.put("id", jsonObject.getString("id"));
							map.put("type", String.valueOf(TYPE_INDUSTRY));
							lists.add(map);
						}
						// An empty rows array still reaches this line, so onSuccess gets an empty
						// list rather than an error.
						listener.onSuccess(lists);

					} else {
						// When success is false, result holds the server's message instead of an
						// object, so it is read as a string and passed on as it is.
						listener.onError(jsonObject.getString("result"));
					}
				} catch (JSONException e) {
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
	 * 搜索技术
	 * 
	 * @param techName
	 * @param listener
	 */
	public void searchTech(String techName, final OnResultListener listener) {
		String url = "http://server.example:8181/Admin/WebPortal/TechSupplyMisApi";
		RequestParams params = new RequestParams();
		params.put("page", 1);
		params.put("limit", Consts.limit);
		// The search text is sent under tech_name, and each row's name is read back from the same
		// key.
		params.put("tech_name", techName);

		RequestManager.post(url, "", params, new RequestListener() {

			@Override
			public void requestSuccess(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					boolean success = jsonObject.getBoolean("success");
					if (success) {
						JSONObject result = jsonObject.getJSONObject("result");
						JSONArray array = result.getJSONArray("rows");
						List<Map<String, String>> lists = new ArrayList<Map<String, String>>();
						for (int i = 0; i < array.length(); i++) {
							jsonObject = array.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("name", jsonObject.getString("tech_name"));
							map.put("id", jsonObject.getString("id"));
							map.put("type", String.valueOf(TYPE_TECH));
							lists.add(map);
						}
						listener.onSuccess(lists);
					} else {
						listener.onError(jsonObject.getString("result"));

					}
				} catch (JSONException e) {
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
	 * 搜索贫户
	 * 
	 * @param povertyName
	 * @param listener
	 */
	public void searchPoverty(String povertyName, final OnResultListener listener) {
		String url = "http://server.example:8181/Admin/ExpertApi/PoorListsApi";
		RequestParams params = new RequestParams();
		// No page or limit is sent, so the server alone decides how many households come back; the
		// user id from Consts is sent as user_id along with the name filter.
		params.put("user_id", Consts.userId);
		params.put("name", povertyName);
		RequestManager.post(url, "", params, new RequestListener() {

			@Override
			public void requestSuccess(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					boolean success = jsonObject.getBoolean("success");
					if (success) {
						JSONObject result = jsonObject.getJSONObject("result");
						JSONArray array = result.getJSONArray("rows");
						List<Map<String, String>> lists = new ArrayList<Map<String, String>>();
						for (int i = 0; i < array.length(); i++) {
							jsonObject = array.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("name",
									jsonObject.getString("householder_name"));
							// The id comes from poor_id and the name from householder_name, so the
							// map keys still match those of the other searches.
							map.put("id", jsonObject.getString("poor_id"));
							map.put("type", String.valueOf(TYPE_POVERTY));
							lists.add(map);
						}
						listener.onSuccess(lists);
					} else {
						listener.onError(jsonObject.getString("result"));

					}
				} catch (JSONException e) {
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
	 * 搜索专家
	 * 
	 * @param page
	 * @param roleType
	 * @param expName
	 * @param listener
	 */
	public void findExperts(int page, int roleType, String expName,
			final OnResultListener listener) {
		String url = "http://server.example:8181/Admin/UserInfo/allUsersApi";
		RequestParams params = new RequestParams();
		params.put("role_type", roleType);
		// Unlike the other searches, this one takes its page from the caller, and role_type is
		// sent as given.
		params.put("page", page);
		params.put("limit", Consts.limit);
		params.put("exp_name", expName);
		// When no user id is set, user_id is sent as "0" so the request still carries the
		// parameter; searchPoverty has no such fallback.
		if (Consts.userId == null) {
			params.put("user_id", "0");
		} else {
			params.put("user_id", Consts.userId);
		}

		RequestManager.post(url, "", params, new RequestListener() {

			@Override
			public void requestSuccess(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					boolean success = jsonObject.getBoolean("success");
					if (success) {
						JSONObject result = jsonObject.getJSONObject("result");
						JSONArray array = result.getJSONArray("rows");
						List<Map<String, String>> lists = new ArrayList<Map<String, String>>();
						for (int i = 0; i < array.length(); i++) {
							jsonObject = array.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("name", jsonObject.getString("name"));
							map.put("id", jsonObject.getString("id"));
							map.put("type",
									String.valueOf(SearchModel.TYPE_EXPERT_SERVICE));
							lists.add(map);
						}
						listener.onSuccess(lists);

					} else {
						listener.onError(jsonObject.getString("result"));

					}
				} catch (Exception e) {
					// This catch takes any Exception, not only JSONException, so an exception
					// thrown inside the listener's onSuccess is also reported through onError with
					// the parse message.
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
