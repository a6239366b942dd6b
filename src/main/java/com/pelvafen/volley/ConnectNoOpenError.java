/*
 * A VolleyError type that marks a request which was not sent because no network is connected.
 */
package com.pelvafen.volley;

import com.android.volley.VolleyError;

/**
 * 当网络没连接时返回此异常给客户端,用来区分其他异常
 * 
 * 
 */
public class ConnectNoOpenError extends VolleyError {
	private static final long serialVersionUID = 1L;

	public ConnectNoOpenError(String exceptionMessage) {
		super(exceptionMessage);
	}

}
