/*
 * Sends the requests for phone consults: recording what was said, listing the consult entries and
 * merging two consults. Each method posts its parameters through RequestManager and checks the
 * boolean "success" in the reply. It then calls onSuccess, or onError with the server's "result"
 * text, the HandleVolleyError message or a fixed parse-error message.
 */
package com.ixtalix.poverty.model;

import com.android.volley.VolleyError;
import com.pelvafen.utils.JSONUtils;
import com.pelvafen.volley.HandleVolleyError;
import com.pelvafen.volley.RequestListener;
import com.pelvafen.volley.RequestManager;
import com.pelvafen.volley.RequestParams;
import com.ixtalix.poverty.Consts;
import com.ixtalix.poverty.bean.MAsk;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhoneConsultModel {
	/**
	 * 录入现场
	 * @param consultId
	 * @param content
	 * @param listener
	 */
	public void completePhoneConsult(String consultId,String content,final OnResultListener listener){
		// Only the consult id and content are sent; no user id is added here.
		RequestParams params = new RequestParams();
		params.put("consult_id", consultId);
		params.put("content", content);
		RequestManager.post("http://api.poverty.example:8181/Admin/ExpertApi/RepTelApi", "", params, new RequestListener() {
			
			@Override
			public void requestSuccess(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Success carries no data, so only the failure path gives the listener any
					// text.
					if(jsonObject.getBoolean("success")){
						//成功
						listener.onSuccess(null);
					}else{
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
	 * 获取现场点评所有列表
	 * @param expertId
	 * @param userId
	 * @param consultId
	 * @param listner
	 */
	public void getConsultList(String expertId,String userId,String consultId,final OnResultListener listner){
		// The user id comes from the argument rather than from Consts, so callers can query a
		// consult belonging to another user.
		RequestParams params = new RequestParams();
		params.put("expert_id", expertId);
		params.put("user_id", userId);
		params.put("consult_id", consultId);
		RequestManager.post("http://api.poverty.example:8181/Admin/ExpertApi/TelListApi", "", params, new RequestListener() {
			
			@Override
			public void requestSuccess(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.getBoolean("success")){
						JSONObject object = jsonObject.getJSONObject("result");
						JSONArray array = object.getJSONArray("rows");
						// The rows are mapped to MAsk beans and delivered as a bare list, without
						// any total count.
						List<Object> list = JSONUtils.toJSONArray(array, MAsk.class);
						listner.onSuccess(list);
					}else{
						listner.onError(jsonObject.getString("result"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					listner.onError("解析异常");
				}

			}
			
			@Override
			public void requestError(VolleyError error) {
				listner.onError(HandleVolleyError.handlerError(error));
			}
		});
	}
	
	public void mergeTel(String expertId,String consultId,String nowId,final OnResultListener listener){
		// Sends both the caller's expertId and the current Consts.userId, plus the two consult ids
		// to merge; success delivers null.
		RequestParams params = new RequestParams();
		params.put("expert_id", expertId);
		params.put("user_id", Consts.userId);
		params.put("consult_id", consultId);
		params.put("now_id", nowId);
		
		RequestManager.post("http://api.poverty.example:8181/Admin/ExpertApi/MergeTelApi", "", params, new RequestListener() {
			
			@Override
			public void requestSuccess(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.getBoolean("success")){
						listener.onSuccess(null);
					}else{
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
