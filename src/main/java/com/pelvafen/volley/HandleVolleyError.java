/*
 * Turns a VolleyError into a message string for the user, with a server-error text as the default.
 */
package com.pelvafen.volley;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * 处理volley异常
 * 
 */
public class HandleVolleyError {

	/**
	 * 目前没有使用非要精准得异常,直接统一返回
	 * 
	 * @param volleyError
	 * @return
	 */
	public static String handlerError(VolleyError volleyError) {
		String errorMessage = "内部服务器错误";
		if (volleyError instanceof TimeoutError) {
			errorMessage = "请求超时,请检查网络";
		} else if (volleyError instanceof ConnectNoOpenError) {
			// ConnectNoOpenError carries its own message, so that message is returned as given.
			errorMessage = volleyError.getMessage();
		} else {
			if (volleyError.networkResponse != null) {
				int errorCode = volleyError.networkResponse.statusCode;
				// An HTTP 408 status is reported the same way as a client timeout.
				if (errorCode == 408) {
					errorMessage = "请求超时,请检查网络";
				}
			}
		}
		return errorMessage;
	}

}
