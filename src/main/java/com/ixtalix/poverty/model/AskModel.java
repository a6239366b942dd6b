/*
 * Wraps each consultation-related HTTP call in a method that builds form parameters, posts them
 * through RequestManager, and turns the JSON reply into a callback on an OnResultListener. Every
 * reply handler follows one shape: parse the body, read the boolean "success" key, then hand a
 * list, map, string or null to onSuccess, or hand the server's "result" text to onError. Transport
 * failures pass through HandleVolleyError before reaching onError, and any exception while parsing
 * becomes a fixed parse-error message. Several methods, including every one that compresses images
 * or uploads a file, first start a new Thread and build their request there. The class keeps no
 * state of its own; the only shared values are the static Consts fields some requests read.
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
import com.ixtalix.poverty.bean.MAsk;
import com.ixtalix.poverty.bean.MPicture;
import com.ixtalix.poverty.bean.MPoorPeople;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no fields, so each method's state lives only in its parameters and the anonymous callbacks
 * it creates.
 */
public class AskModel {
	public AskModel() {
	}

	/**
	 * 查询咨询
	 */
	public void findAskList(int scope, int page, final OnResultListener listener) {
		// Requests one page of consultations. The caller's scope is sent under the "status" key,
		// while page size and user id are read from the static Consts fields, so whatever they
		// hold at call time is what gets sent.
		String requestUrl = "http://api.consult-service.example:8181/Admin/ExpertApi/ConsultListApi";
		RequestParams params = new RequestParams();
		params.put("page", page);
		params.put("limit", Consts.limit);
		params.put("user_id", Consts.userId);
		params.put("status", scope);
		RequestManager.post(requestUrl, "", params, new RequestListener() {
			// Network failures never reach the JSON parsing; HandleVolleyError converts the
			// VolleyError into the message given to onError.
			public void requestError(VolleyError error) {
				listener.onError(HandleVolleyError.handlerError(error));
			}

			public void requestSuccess(String result) {
				try {
					JSONObject json = new JSONObject(result);
					// A missing "success" key or a body that is not JSON throws, so it lands in
					// the catch below rather than in the else branch.
					if (json.getBoolean("success")) {
						JSONObject obj = json.getJSONObject("result");
						JSONArray array = obj.getJSONArray("rows");
						// Each element of "rows" is mapped to an MAsk by JSONUtils. The list
						// passed to onSuccess is typed List<Object>, so its elements need a cast
						// back to MAsk.
						List<Object> list = JSONUtils.toJSONArray(array, MAsk.class);
						listener.onSuccess(list);
					} else {
						listener.onError(json.getString("result"));
					}
				} catch (Exception e) {
					// Because onSuccess is called inside this try, an exception thrown by the
					// listener's own onSuccess is also caught here and reported through onError
					// after onSuccess has already run.
					e.printStackTrace();
					listener.onError("解析异常");
				}
			}
		});
	}

	/**
	 * 查看咨询详情
	 */
	public void findAskDetails(String consultId, final OnResultListener listener) {
		String requestUrl = "http://api.consult-service.example:8181/Admin/ExpertApi/ConsultDetailsApi";
		RequestParams params = new RequestParams();
		params.put("consult_id", consultId);
		params.put("type", 1);
		RequestManager.post(requestUrl, "", params, new RequestListener() {
			public void requestError(VolleyError error) {
				listener.onError(HandleVolleyError.handlerError(error));
			}

			public void requestSuccess(String result) {
				try {
					JSONObject json = new JSONObject(result);
					if (json.getBoolean("success")) {
						List<MAsk> list = new ArrayList<MAsk>();
						JSONObject joChat = json.getJSONObject("result");
						// Defaults to an empty string, so the result map always holds a non-null
						// "mobile" entry even when the server sends null or omits the key.
						String mobile = "";
						if (!joChat.isNull("mobile")) {
							mobile = joChat.getString("mobile");
						}
						JSONArray array = joChat.getJSONArray("rows");
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							MAsk ask = (MAsk) JSONUtils.toObject(obj, MAsk.class);
							// Unlike findTriageDetails, every row here must carry a "file_path"
							// array. A row without one throws, and the whole call ends in the
							// parse-error callback.
							JSONArray array2 = obj.getJSONArray("file_path");
							for (int j = 0; j < array2.length(); j++) {// 附件
								String path = array2.getString(j);
								MPicture pic = new MPicture();
								pic.path = path;
								// Each attachment path becomes an MPicture appended to the row's
								// attsList, in server order.
								ask.attsList.add(pic);
							}
							list.add(ask);
						}
						// The map holds "list" (the MAsk rows), the integers "status" and
						// "know_status" (both required, or parsing fails), and "mobile". It holds
						// "name" only when the server sent a non-null name, so map.get("name") can
						// return null.
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("list", list);
						map.put("status", joChat.getInt("status"));
						map.put("know_status", joChat.getInt("know_status"));
						map.put("mobile", mobile);
						if (!joChat.isNull("name")) {
							map.put("name", joChat.getString("name"));
						}
						listener.onSuccess(map);
					} else {
						listener.onError(json.getString("result"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onError("解析异常");
				}
			}
		});
	}

	/**
	 * 查询贫困户列表
	 */
	public void loadPoverties(String userId, final OnResultListener listener) {
		String requestUrl = "http://api.consult-service.example:8181/Admin/ExpertApi/PoorListsApi";
		// Sends only the given user id; unlike findAskList, the id comes from the parameter rather
		// than from Consts.userId.
		RequestManager.post(requestUrl, "", new RequestParams("user_id", userId), new RequestListener() {
			@Override
			public void requestError(VolleyError error) {
				listener.onError(HandleVolleyError.handlerError(error));
			}

			@Override
			public void requestSuccess(String result) {
				try {
					JSONObject json = new JSONObject(result);
					if (json.getBoolean("success")) {
						JSONObject obj = json.getJSONObject("result");
						JSONArray array = obj.getJSONArray("rows");
						// Rows are mapped to MPoorPeople and delivered as a List<Object>, the same
						// way findAskList delivers MAsk rows.
						List<Object> list = JSONUtils.toJSONArray(array, MPoorPeople.class);
						listener.onSuccess(list);
					} else {
						listener.onError(json.getString("result"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onError("解析异常");
				}
			}
		});
	}

	/**
	 * 提交表单
	 */
	public void submit(final String checkType, final String expertId, final String title, final String content,
			final String poorId, final String userId, final List<String> filesPath, final String size,
			final String attachId, final String knowId, final OnResultListener listener) {
		// 上传图片单独开启线程处理
		new Thread() {
			@Override
			public void run() {
				RequestParams params = new RequestParams();
				// This list is filled on the new thread, before any parameter is set, so the
				// request is only built once every image has been compressed.
				List<File> files = new ArrayList<File>();
				for (int i = 0; i < filesPath.size(); i++) {
					String filePath = filesPath.get(i);
					// Each compressed copy is named from the source path's hash plus its index.
					// For example, hash 1000 at index 2 gives "1002.jpg". Int addition wraps, so
					// hash Integer.MAX_VALUE at index 1 gives "-2147483648.jpg".
					int hash = filePath.hashCode();
					File file = CompressImgUtil.saveMyBitmap(filePath, String.valueOf(hash + i) + ".jpg");
					// A null from the compressor skips that image, so the uploaded list can be
					// shorter than filesPath. An empty filesPath sends an empty file list.
					if (file != null)
						files.add(file);
				}
				params.put("attach_id", attachId);
				params.put("files[]", files);
				params.put("expert_id", expertId);
				params.put("title", title);
				params.put("content", content);
				params.put("poor_id", poorId);
				params.put("user_id", userId);
				params.put("industry_field", checkType);
				params.put("industry_size", size);
				// Adds ten random lowercase letters or digits from getRandomString, so repeated
				// submissions with identical fields still differ in "math".
				params.put("math", getRandomString(10));
				params.put("attach_id", attachId);
				params.put("know_id", knowId);

				String requestUrl = "http://api.consult-service.example:8181/Admin/ExpertApi/addNewConsultApi";
				RequestManager.post(requestUrl, "", params, new RequestListener() {
					@Override
					public void requestError(VolleyError error) {
						listener.onError(HandleVolleyError.handlerError(error));
					}

					@Override
					public void requestSuccess(String result) {
						try {
							JSONObject json = new JSONObject(result);
							if (json.getBoolean("success")) {
								// Success carries no data; onSuccess receives null.
								listener.onSuccess(null);
							} else {
								listener.onError(json.getString("result"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							listener.onError("解析异常");
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 类似疑问
	 */
	public void findSimilar(final String title, final String industry, final String page, final String limit,
			final OnResultListener listener) {
		// Even this text-only query is built and posted from a new thread, so the callbacks are
		// triggered from a request started off the caller's thread.
		new Thread() {
			@Override
			public void run() {
				RequestParams params = new RequestParams();
				params.put("title", title);
				params.put("industry", industry);
				params.put("page", page);
				params.put("limit", limit);
				String requestUrl = "http://203.0.113.20:8017/admin/consultKnowledge/getKnowledge";
				// Uses postHeader rather than post, and targets a different host from the other
				// methods; page and limit are sent as strings here.
				RequestManager.postHeader(requestUrl, "", params, new RequestListener() {
					@Override
					public void requestError(VolleyError error) {
						listener.onError(HandleVolleyError.handlerError(error));
					}

					@Override
					public void requestSuccess(String result) {
						try {
							JSONObject json = new JSONObject(result);
							if (json.getBoolean("success")) {
								JSONObject joChat = json.getJSONObject("result");
								JSONArray array = joChat.getJSONArray("rows");
								List<MAsk> list = new ArrayList<MAsk>();
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = array.getJSONObject(i);
									MAsk ask = (MAsk) JSONUtils.toObject(obj, MAsk.class);
									// Every row must have a "details" array, and every detail must
									// have "user_type", "content" and "file_path", or the whole
									// result becomes the parse-error callback.
									JSONArray array1 = obj.getJSONArray("details");
									List<MAsk> details = new ArrayList<MAsk>();
									for (int j = 0; j < array1.length(); j++) {
										// Details are built by hand rather than through JSONUtils,
										// copying only user type, content and attachments into a
										// fresh MAsk.
										MAsk ask1 = new MAsk();
										JSONObject obj1 = array1.getJSONObject(j);
										ask1.user_type = obj1.getInt("user_type");
										ask1.content = obj1.getString("content");
										JSONArray array2 = obj1.getJSONArray("file_path");
										for (int k = 0; k < array2.length(); k++) {
											String path = array2.getString(k);
											MPicture pic = new MPicture();
											pic.path = path;
											ask1.attsList.add(pic);
										}
										details.add(ask1);
									}
									// Assigning the hand-built list sets the row's details after
									// JSONUtils has mapped the row's other fields.
									ask.details = details;
									list.add(ask);
								}
								listener.onSuccess(list);
							} else {
								listener.onError(json.getString("result"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							listener.onError("解析异常");
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 随机获取数字，字母
	 */
	public static String getRandomString(final int length) {
		// A new Random is created on every call; a length of zero or below skips the loop and
		// returns an empty string.
		Random random = new Random();
		StringBuffer sf = new StringBuffer();

		for (int i = 0; i < length; i++) {
			String str = "abcdefghijklmnopqrstuvwxyz0123456789";
			// nextInt(36) yields 0 to 35 over the 36-character alphabet, so 0 picks 'a', 25 picks
			// 'z', 26 picks '0' and 35 picks '9'.
			int number = random.nextInt(str.length());
			char charAt = str.charAt(number);
			sf.append(charAt);
		}
		return sf.toString();
	}

	/**
	 * 提交表单 （未匹配专家）
	 */
	public void submitNoExperts(final String checkType, final String title, final String content, final String poorId,
			final String userId, final List<String> filesPath, final String size, final String attachId,
			final String knowId, final OnResultListener listener) {
		// 上传图片单独开启线程处理
		new Thread() {
			@Override
			public void run() {
				// Builds the same compressed files and text fields as submit, but sends no expert
				// id and posts to NewConsultApi.
				RequestParams params = new RequestParams();
				List<File> files = new ArrayList<File>();
				for (int i = 0; i < filesPath.size(); i++) {
					String filePath = filesPath.get(i);
					int hash = filePath.hashCode();
					File file = CompressImgUtil.saveMyBitmap(filePath, String.valueOf(hash + i) + ".jpg");
					if (file != null)
						files.add(file);
				}
				params.put("attach_id", attachId);
				params.put("files[]", files);
				params.put("title", title);
				params.put("content", content);
				params.put("poor_id", poorId);
				params.put("user_id", userId);
				params.put("industry_field", checkType);
				params.put("math", getRandomString(10));
				params.put("industry_size", size);
				params.put("know_id", knowId);

				String requestUrl = "http://api.consult-service.example:8181/Admin/ExpertApi/NewConsultApi";
				RequestManager.post(requestUrl, "", params, new RequestListener() {
					@Override
					public void requestError(VolleyError error) {
						listener.onError(HandleVolleyError.handlerError(error));
					}

					@Override
					public void requestSuccess(String result) {
						try {
							JSONObject json = new JSONObject(result);
							if (json.getBoolean("success")) {
								listener.onSuccess(null);
							} else {
								listener.onError(json.getString("result"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							listener.onError("解析异常");
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 提交已解决的咨询（不上传附件）
	 */
	public void resovled(final String industry, final String title, final String content, final String poorId,
			final String userId, final List<String> filesPath, final String size, final String attachId,
			final String knowId, final OnResultListener listener) {
		new Thread() {
			@Override
			public void run() {
				// Posts to the same endpoint as submitNoExperts, but only with the text and
				// industry fields; no file parameters are built on this thread.
				RequestParams params = new RequestParams();
				params.put("title", title);
				params.put("content", content);
				params.put("poor_id", poorId);
				params.put("user_id", userId);
				params.put("industry_field", industry);
				params.put("math", getRandomString(10));
				params.put("industry_size", size);
				params.put("know_id", knowId);

				String requestUrl = "http://api.consult-service.example:8181/Admin/ExpertApi/NewConsultApi";
				RequestManager.post(requestUrl, "", params, new RequestListener() {
					@Override
					public void requestError(VolleyError error) {
						listener.onError(HandleVolleyError.handlerError(error));
					}

					@Override
					public void requestSuccess(String result) {
						try {
							JSONObject json = new JSONObject(result);
							if (json.getBoolean("success")) {
								listener.onSuccess(null);
							} else {
								listener.onError(json.getString("result"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							listener.onError("解析异常");
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 上传mv
	 */
	public void uploadVideo(final String filePath, final OnResultListener listener) {
		new Thread() {
			@Override
			public void run() {
				RequestParams params = new RequestParams();
				// The file at filePath is sent without compression, under the "fileName" key.
				params.put("fileName", new File(filePath));
				params.put("math", getRandomString(10));

				String requestUrl = "http://api.consult-service.example:8181/Admin/ExpertApi/uploadmvApi";
				RequestManager.post(requestUrl, "", params, new RequestListener() {
					@Override
					public void requestError(VolleyError error) {
						listener.onError(HandleVolleyError.handlerError(error));
					}

					@Override
					public void requestSuccess(String result) {
						try {
							JSONObject json = new JSONObject(result);
							if (json.getBoolean("success")) {
								JSONObject jsonObject = json.getJSONObject("result");
								// On success, onSuccess receives the "attach_id" string read from
								// the nested result object.
								if (!jsonObject.isNull("attach_id")) {
									listener.onSuccess(jsonObject.getString("attach_id"));
								}
							} else {
								listener.onError(json.getString("result"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							listener.onError("解析异常");
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 继续咨询
	 */
	public void submitAgain(final String consultId, final String content, final String attachId,
			final List<String> filesPath, final OnResultListener listener) {
		// 上传图片单独开启线程处理
		new Thread() {
			@Override
			public void run() {
				RequestParams params = new RequestParams();
				// The text fields are put before compression here, unlike submit, where
				// compression comes first.
				params.put("consult_id", consultId);
				params.put("content", content);
				params.put("attach_id", attachId);
				List<File> files = new ArrayList<File>();
				for (int i = 0; i < filesPath.size(); i++) {
					String filePath = filesPath.get(i);
					int hash = filePath.hashCode();
					// Images are compressed with the same hash-plus-index naming and null-skipping
					// rule as submit.
					File file = CompressImgUtil.saveMyBitmap(filePath, String.valueOf(hash + i) + ".jpg");
					if (file != null)
						files.add(file);
				}
				params.put("files[]", files);
				params.put("math", getRandomString(10));

				String requestUrl = "http://api.consult-service.example:8181/Admin/ExpertApi/addRecordApi";
				RequestManager.post(requestUrl, "", params, new RequestListener() {
					@Override
					public void requestError(VolleyError error) {
						listener.onError(HandleVolleyError.handlerError(error));
					}

					@Override
					public void requestSuccess(String result) {
						try {
							JSONObject json = new JSONObject(result);
							if (json.getBoolean("success")) {
								listener.onSuccess(null);
							} else {
								listener.onError(json.getString("result"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							listener.onError("解析异常");
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 电话咨询记录
	 */
	public void addTelRecord(final String consultId, final OnResultListener listener) {
		// Built and posted directly on the caller's thread, with only the consult id and a random
		// "math" value.
		RequestParams params = new RequestParams();
		params.put("consult_id", consultId);
		params.put("math", getRandomString(10));

		String requestUrl = "http://api.consult-service.example:8181/Admin/ExpertApi/addTelRecordApi";
		RequestManager.post(requestUrl, "", params, new RequestListener() {
			@Override
			public void requestError(VolleyError error) {
				listener.onError(HandleVolleyError.handlerError(error));
			}

			@Override
			public void requestSuccess(String result) {
				try {
					JSONObject json = new JSONObject(result);
					if (json.getBoolean("success")) {
						listener.onSuccess(null);
					} else {
						listener.onError(json.getString("result"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onError("解析异常");
				}
			}
		});
	}

	/**
	 * 结束咨询
	 */
	public void teiminal(final String consultId, final int isSolve, final OnResultListener listener) {
		RequestParams params = new RequestParams();
		params.put("consult_id", consultId);
		// The isSolve integer is passed through unchanged as "is_solve".
		params.put("is_solve", isSolve);

		String requestUrl = "http://api.consult-service.example:8181/Admin/ExpertApi/EndApi";
		RequestManager.post(requestUrl, "", params, new RequestListener() {
			@Override
			public void requestError(VolleyError error) {
				listener.onError(HandleVolleyError.handlerError(error));
			}

			@Override
			public void requestSuccess(String result) {
				try {
					JSONObject json = new JSONObject(result);
					if (json.getBoolean("success")) {
						// Both "is_delete" and "result" are read from the top-level object, not
						// from a nested result. A missing is_delete yields -1 and a missing result
						// yields an empty string, delivered under the keys "isDelete" and
						// "result".
						int isDelete = -1;
						if (!json.isNull("is_delete")) {
							isDelete = json.getInt("is_delete");
						}
						String resultMsg = "";
						if (!json.isNull("result")) {
							resultMsg = json.getString("result");
						}
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("isDelete", isDelete);
						map.put("result", resultMsg);
						listener.onSuccess(map);
					} else {
						listener.onError(json.getString("result"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onError("解析异常");
				}
			}
		});
	}

	/**
	 * 提交评分
	 */
	public void addScore(final String consultId, final String score, final int type, final OnResultListener listener) {
		RequestParams params = new RequestParams();
		params.put("consult_id", consultId);
		params.put("score", score);
		params.put("type", type);

		String requestUrl = "http://api.consult-service.example:8181/Admin/ExpertApi/GradeApi";
		RequestManager.post(requestUrl, "", params, new RequestListener() {
			@Override
			public void requestError(VolleyError error) {
				listener.onError(HandleVolleyError.handlerError(error));
			}

			@Override
			public void requestSuccess(String result) {
				try {
					JSONObject json = new JSONObject(result);
					if (json.getBoolean("success")) {
						// On success the server's "result" text is the payload, so both success
						// and failure deliver a string.
						listener.onSuccess(json.getString("result"));
					} else {
						listener.onError(json.getString("result"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onError("解析异常");
				}
			}
		});
	}

	/**
	 * 提交电话咨询
	 */
	public void addTelConsult(final String expertId, final String poorId, final String industry, final String title,
			final String size, final OnResultListener listener) {
		RequestParams params = new RequestParams();
		params.put("expert_id", expertId);
		params.put("industry_field", industry);
		params.put("title", title);
		// The user id comes from Consts.userId rather than from a parameter.
		params.put("user_id", Consts.userId);
		params.put("math", getRandomString(10));
		params.put("poor_id", poorId);
		params.put("industry_size", size);

		String requestUrl = "http://api.consult-service.example:8181/Admin/ExpertApi/addTelApi";
		RequestManager.post(requestUrl, "", params, new RequestListener() {
			@Override
			public void requestError(VolleyError error) {
				listener.onError(HandleVolleyError.handlerError(error));
			}

			@Override
			public void requestSuccess(final String json) {
				try {
					// Parsing runs on a new thread that first sleeps 1000 ms × 3 = 3000 ms, so the
					// listener is called from that thread about three seconds after the reply
					// arrives. An interrupt cuts the wait short, but parsing still goes on.
					new Thread() {
						@Override
						public void run() {
							super.run();
							// 睡眠
							try {
								sleep(1000L * 3);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
							try {
								JSONObject object = new JSONObject(json);
								if (object.getBoolean("success")) {
									String data = "";
									// On success the payload is the top-level "mobile" string, or
									// an empty string when it is null or absent.
									if (!object.isNull("mobile")) {
										data = object.getString("mobile");
									}
									listener.onSuccess(data);
								} else {
									listener.onError(object.getString("result"));
								}
							} catch (Exception e) {
								e.printStackTrace();
								listener.onError("解析异常");
							}
						}
					}.start();
				} catch (Exception e) {
					// This outer catch only covers creating and starting the thread; parsing
					// errors are handled inside run.
					e.printStackTrace();
					listener.onError("解析异常");
				}
			}
		});
	}

	/**
	 * 通知专家
	 */
	public void sendMessage(final String expertId) {
		// Takes no listener, and the request's outcome is not passed back to the caller.
		RequestParams params = new RequestParams();
		params.put("user_id", Consts.userId);
		params.put("expert_id", expertId);

		String requestUrl = "http://api.consult-service.example:8181/Admin/ExpertApi/sendMesaage";
		RequestManager.post(requestUrl, "", params, new RequestListener() {
			@Override
			public void requestError(VolleyError error) {
			}

			@Override
			public void requestSuccess(String result) {
			}
		});
	}

	/**
	 * 查看咨询详情(未匹配专家详情)
	 */
	public void findTriageDetails(String consultId, final OnResultListener listener) {
		String requestUrl = "http://api.consult-service.example:8181/Admin/ExpertApi/GetDetailsApi";
		RequestParams params = new RequestParams();
		params.put("consult_id", consultId);
		RequestManager.post(requestUrl, "", params, new RequestListener() {
			public void requestError(VolleyError error) {
				listener.onError(HandleVolleyError.handlerError(error));
			}

			public void requestSuccess(String result) {
				try {
					JSONObject json = new JSONObject(result);
					if (json.getBoolean("success")) {
						List<MAsk> list = new ArrayList<MAsk>();
						JSONObject joChat = json.getJSONObject("result");
						String mobile = "";
						if (!joChat.isNull("mobile")) {
							mobile = joChat.getString("mobile");
						}
						JSONArray array = joChat.getJSONArray("rows");
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							MAsk ask = (MAsk) JSONUtils.toObject(obj, MAsk.class);
							// Here "file_path" is optional: a null or missing value leaves
							// attsList untouched instead of failing the whole call as in
							// findAskDetails.
							if (!obj.isNull("file_path")) {
								JSONArray array2 = obj.getJSONArray("file_path");// 附件
								for (int j = 0; j < array2.length(); j++) {
									String path = array2.getString(j);
									MPicture pic = new MPicture();
									pic.path = path;
									ask.attsList.add(pic);
								}
							}
							list.add(ask);
						}

						// The map has no status fields, unlike findAskDetails. Optional entries
						// are renamed to camelCase ("industrySize", "industryField", "poorName")
						// except "expert_name", which keeps the server's key. Each optional key is
						// present only when the server value is non-null.
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("list", list);
						map.put("mobile", mobile);
						if (!joChat.isNull("name")) {
							map.put("name", joChat.getString("name"));
						}
						if (!joChat.isNull("industry_size")) {
							map.put("industrySize", joChat.getString("industry_size"));
						}
						if (!joChat.isNull("industry_field")) {
							map.put("industryField", joChat.getString("industry_field"));// 行业领域
						}
						if (!joChat.isNull("poor_name")) {
							map.put("poorName", joChat.getString("poor_name"));
						}
						if (!joChat.isNull("expert_name")) {
							map.put("expert_name", joChat.getString("expert_name"));
						}
						listener.onSuccess(map);
					} else {
						listener.onError(json.getString("result"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onError("解析异常");
				}
			}
		});
	}
}
