/*
 * Loads one technical-supply record by id in the same way as
 * TechnologySuppleyModel.loadTechDetail, but from a separate endpoint, and maps it to
 * MTechnologySupplyTest. A false success flag, any exception during parsing or delivery, or a
 * network failure is reported through onError.
 */
package com.ixtalix.poverty.model;

import com.android.volley.VolleyError;
import com.pelvafen.utils.JSONUtils;
import com.pelvafen.volley.HandleVolleyError;
import com.pelvafen.volley.RequestListener;
import com.pelvafen.volley.RequestManager;
import com.pelvafen.volley.RequestParams;
import com.ixtalix.poverty.bean.MTechnologySupplyTest;

import org.json.JSONObject;

public class TestModel {

	public void loadTechDetail(String id, final OnResultListener listener) {
		String url = "http://server.example:8181/Admin/WebPortal/TechSupplyApi1";
		RequestParams params = new RequestParams("id", id);
		RequestManager.post(url, "", params, new RequestListener() {
			@Override
			public void requestSuccess(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					boolean success = jsonObject.getBoolean("success");
					if (success) {
						JSONObject result = jsonObject.getJSONObject("result");
						// Because the record is mapped to MTechnologySupplyTest rather than
						// MTechnologySupply, listeners must cast the result to this type.
						Object technologySupply = JSONUtils
								.toObject(result, MTechnologySupplyTest.class);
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
