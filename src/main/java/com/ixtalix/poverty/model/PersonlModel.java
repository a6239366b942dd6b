/*
 * Wraps the server endpoints used for login, registration, passwords, consult handling, bills and
 * loan applications, with one asynchronous method per endpoint. Each method builds a
 * RequestParams, often adding the user id read from Consts.userId at call time, and sends a GET or
 * POST through RequestManager. An anonymous RequestListener then parses the JSON reply and calls
 * the caller's OnResultListener with onSuccess or onError. The endpoints answer in two shapes: a
 * boolean "success" with a "result" field, or an integer "status" where 200 means success, with
 * "values" or "message". The class holds no state of its own, so calls need no particular order.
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
import com.ixtalix.poverty.bean.MApploan;
import com.ixtalix.poverty.bean.MApploanResult;
import com.ixtalix.poverty.bean.MAsk;
import com.ixtalix.poverty.bean.MBill;
import com.ixtalix.poverty.bean.MUser;
import com.ixtalix.poverty.bean.MyLeadPoorFamilies;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonlModel {
	/**
	 * 获取所有人工点评
	 * @param type
	 * @param page    
	 * @param listener
	 */
	public void getTriageList(final int type,final int page,final OnResultListener listener){
		// Builds a paged query: page number plus the shared Consts.limit page size, together with
		// the type filter and the current user id.
		RequestParams params = new RequestParams();
		params.put("user_id", Consts.userId);
		params.put("type", type);
		params.put("page", page);
		params.put("limit", Consts.limit);
		RequestManager.post("http://api.poverty.example:8181/Admin/ExpertApi/NoexpAllListApi", "" , params, new RequestListener() {
			
			@Override
			public void requestSuccess(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.getBoolean("success")){
						JSONObject result = jsonObject.getJSONObject("result");
						JSONArray rows = result.getJSONArray("rows");
						Map<String, Object> map = new HashMap<String, Object>();
						List<Object> list = JSONUtils.toJSONArray(rows, MAsk.class);
				
						// A missing "sum" defaults to 0, so callers still find an Integer under
						// "sum". For example, a result of {"rows":[]} delivers sum=0 and an empty
						// MAsk list.
						map.put("sum", result.has("sum") == true ? result.getInt("sum") : 0);
						map.put("list", list);
						listener.onSuccess(map);
					}else{
						// When "success" is false, the server's "result" value is passed on as the
						// error text; getString converts a non-string value to text.
						listener.onError(jsonObject.getString("result"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onError("解析异常");
				}

			}
			
			@Override
			public void requestError(VolleyError error) {
				// Transport failures are turned into display text by HandleVolleyError before they
				// reach the listener.
				listener.onError(HandleVolleyError.handlerError(error));
			}
		});
	}
	
	/**
	 * Passes the raw response string to the listener without any JSON parsing. A null listener is
	 * accepted; both callbacks then do nothing.
	 */
	private void setAgreement(final String userId,final OnResultListener listener){
		RequestParams params = new RequestParams();
		params.put("User_id", userId);
		
		RequestManager.post("http://api.poverty.example:8181/Admin/ExpertApi/setdiscApi", "", params, new RequestListener() {
			
			@Override
			public void requestSuccess(String response) {
				if (listener != null)
					listener.onSuccess(response);
			}
			
			@Override
			public void requestError(VolleyError error) {
				if (listener != null)
					listener.onError(HandleVolleyError.handlerError(error));
			}
		});
	}
	/**
	 * 登陆
	 *
	 * @param username
	 * @param password
	 * @param listener
	 */
	public void login(final String username, String password,
	                  final OnResultListener listener) {
		// The type is sent as the constant 1 alongside the credentials.
		RequestParams params = new RequestParams();
		params.put("username", username);
		params.put("password", password);
		params.put("type", 1);
		RequestManager.post("http://api.poverty.example:8181/Admin/Public/loginApi", "", params,
				new RequestListener() {
					@Override
					public void requestSuccess(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getBoolean("success")) {
								// 成功
								JSONObject result = jsonObject.getJSONObject("result");
								// The result object is mapped into an MUser and delivered typed as
								// Object, so callers cast it back.
								Object user = JSONUtils.toObject(result, MUser.class);
								listener.onSuccess(user);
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
	 * 转给专家
	 *
	 * @param consultId
	 * @param listener
	 */
	public void cannotSolve(final String consultId, final OnResultListener listener) {
		// Sends the consult id with the current user id; on success the "result" text is delivered
		// as a String.
		RequestParams params = new RequestParams();
		params.put("consult_id", consultId);
		params.put("user_id", Consts.userId);
		RequestManager.post("http://api.poverty.example:8181/Admin/ExpertApi/forwardApi", "", params, new RequestListener() {

			@Override
			public void requestSuccess(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getBoolean("success")) {
						// 成功
						String result = jsonObject.getString("result");
						listener.onSuccess(result);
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

	//立即注册
	public void register(String mobile, String password, int type, String chkrandom,
			String city_name, String city_id, String county_name, String county_id,
			final OnResultListener listener) {
		// All eight arguments are sent unchanged under their own keys. On success the reply is
		// mapped to MUser exactly as login does, so callers can handle both results the same way.
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		params.put("password", password);
		params.put("chkrandom", chkrandom);
		params.put("city_name", city_name);
		params.put("city_id", city_id);
		params.put("county_id", county_id);
		params.put("county_name", county_name);
        params.put("type", type);

		RequestManager.post("http://api.poverty.example:8181/Home/User/registerApi", "", params,
				new RequestListener() {
					@Override
					public void requestSuccess(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getBoolean("success")) {
								// 成功
								JSONObject result = jsonObject.getJSONObject("result");
								Object user = JSONUtils.toObject(result, MUser.class);
								listener.onSuccess(user);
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
	 * 专家修改密码
	 * @param oldPassword
	 * @param newPassword
	 * @param listener
	 */
	public void changePassword(String oldPassword,String newPassword,final OnResultListener listener){
		// The old and new passwords go under the keys "old" and "new", with the user id taken from
		// Consts.
		RequestParams params = new RequestParams();
		params.put("user_id", Consts.userId);
		params.put("old", oldPassword);
		params.put("new", newPassword);
		
		RequestManager.post("http://api.poverty.example:8181/Home/User/modifyPasswordApi", "", params, new RequestListener() {
			
			@Override
			public void requestSuccess(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.getBoolean("success")){
						//成功
						String result = jsonObject.getString("result");
						listener.onSuccess(result);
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
	 * 根据电话获取短信验证码
	 * @param mobile
	 * @param listener
	 */
	public void getVertifiCode(String mobile, String verify,final OnResultListener listener){
		// Sends the mobile number with the verify value; on success the "result" text is handed to
		// the listener.
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		params.put("verify", verify);
		
		RequestManager.post("http://api.poverty.example:8181/Home/User/usergetcodeApi", "", params, new RequestListener() {
			
			@Override
			public void requestSuccess(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.getBoolean("success")){
						//获取成功
						String result = jsonObject.getString("result");
						listener.onSuccess(result);
					}else{
						listener.onError( jsonObject.getString("result"));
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
	 * 是否有未看的信息
	 * @param listener
	 */
	public void loadisHasNotRead(final OnResultListener listener){
		RequestParams params = new RequestParams();
		params.put("user_id", Consts.userId);
		
		RequestManager.post("http://api.poverty.example:8181/Admin/ExpertApi/NoexpcousultApi", "", params, new RequestListener() {
			
			@Override
			public void requestSuccess(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.getBoolean("success")){
						// "result" is read as an int, so a non-numeric value throws a
						// JSONException and is reported as a parse error. Only JSONException is
						// caught here, so any other exception propagates.
						int result = jsonObject.getInt("result");
						listener.onSuccess(result);
					}else{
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
	 * 获取对应年份的账单
	 * @param listener
	 */
	public void getAccountInfoByDoctor(String year,final OnResultListener listener){
		RequestParams params = new RequestParams();
		params.put("user_id", Consts.userId);
		// String.valueOf turns a null year into the text "null" rather than failing. The type is
		// sent as the string "2".
		params.put("year",String.valueOf(year));
		params.put("type", String.valueOf(2));
		RequestManager.post("http://api.poverty.example:8181//Admin/ExpertApi/NewGradeApi", "BillList", params, new RequestListener() {
			
			@Override
			public void requestSuccess(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.getBoolean("success")){
						JSONObject object = jsonObject.getJSONObject("result");
						JSONArray array = object.getJSONArray("rows");
						List<MBill> list = new ArrayList<>();
						// Each row is built through MBill's JSONObject constructor. The first row
						// that fails reports a parse error and returns, so no partial list is ever
						// delivered.
						for(int i=0;i<array.length();i++){
							JSONObject temp = array.getJSONObject(i);
							try {
								MBill mBill = new MBill(temp);
								list.add(mBill);
							} catch (Exception e) {
								e.printStackTrace();
								listener.onError("解析异常");
								return;
							}
						}
						Map<String ,Object> map = new HashMap<>();
						// For "sum", an absent or JSON-null value leaves the key out of the map,
						// and an empty string becomes "0"; any other text is kept. For example, ""
						// gives "0", "12.5" gives "12.5", and no key gives no entry.
						if(!object.isNull("sum")){
							String sum = object.getString("sum");
							if(sum!=null&&!"".equals(sum)){
								map.put("sum", sum);
							}else{
								map.put("sum", "0");
							}
						}
						// "already_sum" follows the same rule as "sum": absent or null leaves no
						// entry, and empty becomes "0".
						if(!object.isNull("already_sum")){
							String already_sum = object.getString("already_sum");
							if(already_sum!=null&&!"".equals(already_sum)){
								map.put("already_sum", already_sum);
							}else{
								map.put("already_sum", "0");
							}
						}
						map.put("list", list);
						listener.onSuccess(map);
					}else{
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
	 * 根据电话获取短信验证码
	 * @param mobile
	 * @param listener
	 */
	public void getSecurityCode(String mobile , final OnResultListener listener){
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		RequestManager.post("http://api.poverty.example:8181//Home/User/verify_c", "", params, new RequestListener() {
			@Override
			public void requestSuccess(String response) {
		
			}

			@Override
			public void requestError(VolleyError error) {

			}
		});
	}

	/**
	 * 选择完成
	 * @param consultId
	 * @param listener
	 */
	public void chooseSure(String consultId,final OnResultListener listener){
		// Confirms the consult for the current user; on success the "result" text is delivered.
		RequestParams params = new RequestParams();
		params.put("consult_id", consultId);
		params.put("user_id", Consts.userId);
		RequestManager.post("http://api.poverty.example:8181/Admin/ExpertApi/SureApi", "", params, new RequestListener() {
			
			@Override
			public void requestSuccess(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.getBoolean("success")){
						//成功
						String result = jsonObject.getString("result");
						listener.onSuccess(result);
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
	 * 不想要
	 * @param consultId
	 * @param listener
	 */
	public void returnBack(String consultId,String reason,final OnResultListener listener){
		// Sends the reason text along with the consult id and user id; on success the "result"
		// text is delivered.
		RequestParams params = new RequestParams();
		params.put("consult_id", consultId);
		params.put("user_id", Consts.userId);
		params.put("reason", reason);
		RequestManager.post("http://api.poverty.example:8181/Admin/ExpertApi/RebutApi", "", params, new RequestListener() {
			
			@Override
			public void requestSuccess(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.getBoolean("success")){
						
						String result = jsonObject.getString("result");
						listener.onSuccess(result);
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
	         * 获取贫困户
	 * @param cardNumber
	 * @param listener
	 */
	public void getleadpoorbycard(String cardNumber,final OnResultListener listener){
		// The card number is appended to the path as given, and the request goes out as a GET with
		// no body parameters.
		RequestManager.get("http://api.poverty.example:8181/apis/credit/getleadpoorbycard/"+cardNumber, "", new RequestListener() {
			
			@Override
			public void requestSuccess(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// This endpoint signals success with status 200, and failure text comes from
					// "message" rather than "result".
					if(jsonObject.getInt("status") == 200){
						JSONObject values = jsonObject.getJSONObject("values");
						MApploan apploan = (MApploan) JSONUtils.toObject(values, MApploan.class);
						// The family array is mapped separately and assigned over the field after
						// toObject, so the list holds MyLeadPoorFamilies beans. A missing array
						// throws and ends as a parse error.
						JSONArray family = values.getJSONArray("myLeadPoorFamilies");
						apploan.myLeadPoorFamilies = JSONUtils.toJSONArray(family, MyLeadPoorFamilies.class);
						listener.onSuccess(apploan);
					}else{
						listener.onError(jsonObject.getString("message"));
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
	
	public void updateInfo(MApploan apploan,final OnResultListener listener){
		RequestParams params = new RequestParams();
		// 将所有非空字段作为请求参数提交
		Field[] fields = apploan.getClass().getDeclaredFields();
		for(int i=0;i<fields.length;i++){
			Field itemField = fields[i];
			// setAccessible is needed so that get() can read private fields without throwing
			// IllegalAccessException.
			itemField.setAccessible(true);
			String name = itemField.getName();
			try {
				Object object = itemField.get(apploan);
				if(object!=null){					
					if("familes".equals(name)){
						params.put("myLeadPoorFamilies", object);
					}else{
						params.put(name, object);
					}
				}
			} catch (IllegalAccessException e) {
				// A field that cannot be read is logged and skipped, and the request is still sent
				// with the remaining fields.
				e.printStackTrace();
			}
			
		}
		RequestManager.postHeader("http://api.poverty.example:8181/apis/credit/updateinfo", "", params, new RequestListener() {
			
			@Override
			public void requestSuccess(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.getInt("status")==200){
						JSONObject values = jsonObject.getJSONObject("values");
						// On status 200 the "values" object is mapped into an MApploanResult.
						MApploanResult apploanResult = (MApploanResult) JSONUtils.toObject(values, MApploanResult.class);
						listener.onSuccess(apploanResult);
					}else{
						listener.onError(jsonObject.getString("message"));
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
	 * 获取所有
	 * @param listener
	 */
	public void getOwn(final OnResultListener listener){
		// The path ends in a fixed segment, and "values" is expected to be an array, which is
		// mapped into a list of MApploan beans.
		RequestManager.get("http://api.poverty.example:8181/apis/credit/getown/3", "", new RequestListener() {
			
			@Override
			public void requestSuccess(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.getInt("status")==200){
						JSONArray array = jsonObject.getJSONArray("values");
						List<Object> list = JSONUtils.toJSONArray(array, MApploan.class);
						listener.onSuccess(list);
					}else{
						listener.onError(jsonObject.getString("message"));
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
	
	
	public void getcredit(String cardNumber ,final OnResultListener listener){
		// The card number is appended to the path; on status 200 the "values" object is mapped
		// into an MApploanResult.
		RequestManager.get("http://api.poverty.example:8181/apis/credit/getcredit/"+cardNumber, "", new RequestListener() {
			
			@Override
			public void requestSuccess(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.getInt("status")==200){
						JSONObject values = jsonObject.getJSONObject("values");
						MApploanResult apploanResult = (MApploanResult) JSONUtils.toObject(values, MApploanResult.class);
						listener.onSuccess(apploanResult);
					}else{
						listener.onError(jsonObject.getString("message"));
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
	 * 压缩并上传图片
	 * @param filesPath
	 * @param idCard
	 * @param listener
	 */
	public void uploadFiles(final List<String> filesPath,final String idCard,final OnResultListener listener) {
		// Image compression runs on a new thread, which keeps that work off the caller's thread;
		// the upload request is then started from that same thread.
		new Thread(){
			@Override
			public void run() {
				RequestParams params = new RequestParams();
				List<File> files = new ArrayList<>();
				for (int i = 0; i < filesPath.size(); i++) {
					String path = filesPath.get(i);
					// The output name is an int sum followed by text, so the addition happens
					// first. For example, a hashCode of 1000 with i = 2 gives "1002.jpg", and a
					// negative hash gives a name such as "-5.jpg".
					File mFile = CompressImgUtil.saveMyBitmap(path,path.hashCode() + i + ".jpg");
					// A file is dropped whenever compression returns null, so the upload can carry
					// fewer files than the paths given, or none at all.
					if (mFile!=null)
						files.add(mFile);
				}
				params.put("fileName",files);
				params.put("IdCard",idCard);
				RequestManager.post("http://api.poverty.example:8181/apis/credit/uploadMulti", "", params, new RequestListener() {
					@Override
					public void requestSuccess(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if(jsonObject.getInt("status")==200){
								// Success carries no data; the listener gets null.
								listener.onSuccess(null);
							}else{
								listener.onError(jsonObject.getString("message"));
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
		}.start();
	}

	public void createPoor(String name, String mobile,final OnResultListener listener){
		RequestParams params = new RequestParams();
		params.put("name", name);
		params.put("mobile", mobile);
		params.put("user_id", Consts.userId);
		RequestManager.post("http://api.poverty.example:8181/Admin/ExpertApi/addpperApi", "", params, new RequestListener() {
			
			@Override
			public void requestSuccess(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.getBoolean("success")){
						// The new id is read from the top-level "poor_id" field, not from
						// "result".
						String result = jsonObject.getString("poor_id");
						listener.onSuccess(result);
					}else{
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
	 * 获取贷款说明
	 * @param city
	 * @param country
	 */
	public void getLoadInfo(String city,String country,final OnResultListener listener){
		// Sends the city and country; on success the raw "result" JSONObject is delivered without
		// mapping.
		RequestParams params = new RequestParams();
		params.put("city", city);
		params.put("country", country);
		RequestManager.post("http://api.poverty.example:8181/Admin/ExpertApi/loan", "", params, new RequestListener() {
			
			@Override
			public void requestSuccess(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.getBoolean("success")){
						JSONObject result = jsonObject.getJSONObject("result");
						listener.onSuccess(result);
					}else{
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
}
