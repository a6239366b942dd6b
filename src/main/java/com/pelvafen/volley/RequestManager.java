/*
 * Sends Volley requests through one app-wide queue and hands the results to a RequestListener.
 * get, post and postHeader first check connectivity. If connected, they build a ByteArrayRequest
 * whose byte response is decoded as UTF-8 text for requestSuccess and whose errors go straight to
 * requestError. If not, a ConnectNoOpenError is delivered after a short delay. Requests may carry
 * a tag, so cancelAll can drop them as a group.
 */
package com.pelvafen.volley;

import android.os.Handler;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.pelvafen.App;
import com.pelvafen.comment.NetworkHandle;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求管理
 * 
 * 
 */
public class RequestManager {

	/**
	 * Created when the class loads, so it posts to the Looper of that thread; that thread must
	 * have one, and offline errors are delivered on it.
	 */
	static Handler handler = new Handler();

	/**
	 * Built once from the application context when the class loads, and shared by every request.
	 */
	public static RequestQueue mRequestQueue = Volley.newRequestQueue(App
			.getContext());

	/**
	 * 禁止公开构造方法
	 */
	private RequestManager() {

	}

	/**
	 * get请求回调
	 *
	 * @param url             请求连接
	 * @param tag             请求标记
	 * @param requestListener 请求监听事件
	 */
	public static void get(String url, Object tag,
			final RequestListener requestListener) {
		get(url, tag, null, requestListener);
	}

	/**
	 * get请求回调
	 *
	 * @param url             请求连接
	 * @param tag             请求标记
	 * @param requestParams   请求实体
	 * @param requestListener 请求监听事件
	 */
	public static void get(String url, Object tag, RequestParams requestParams,
			final RequestListener requestListener) {
            // Connectivity is checked only at call time; a connection lost later comes back as a
            // Volley error through responseError.
            if (NetworkHandle.isNetworkConnected()) {
                ByteArrayRequest byteArrayRequest = new ByteArrayRequest(
                        Request.Method.GET, url, requestParams,
                        responseListener(requestListener),
                        responseError(requestListener));
                addRequest(byteArrayRequest, tag);
            } else {
                responseNetworkError(requestListener);
            }
    }

	/**
	 * post请求回调
	 *
	 * @param url             请求连接
	 * @param tag             请求标记
	 * @param requestListener 请求监听事件
	 */
	public static void post(String url, Object tag,
			final RequestListener requestListener) {
		post(url, tag, null, requestListener);
	}

	/**
	 * post请求回调
	 *
	 * @param url             请求连接
	 * @param tag             请求标记
	 * @param requestParams   请求实体
	 * @param requestListener 请求监听事件
	 */
	public static void post(String url, Object tag, RequestParams requestParams,
			final RequestListener requestListener) {
            if (NetworkHandle.isNetworkConnected()) {
                ByteArrayRequest byteArrayRequest = new ByteArrayRequest(
                        Request.Method.POST, url, requestParams,
                        responseListener(requestListener),
                        responseError(requestListener));
                addRequest(byteArrayRequest, tag);
            } else {
                responseNetworkError(requestListener);
            }
	}

	/**
	 * 带报文头参数请求
	 * 
	 * @param url
	 *            请求链接
	 * @param tag
	 *            标记
	 * @param requestParams
	 *            请求参数
	 * @param requestListener
	 *            请求回调
	 */
	public static void postHeader(String url, Object tag,
			RequestParams requestParams, final RequestListener requestListener) {
		Map<String, String> header = new HashMap<String, String>();
		// Only this variant passes a header map, which declares the body as JSON.
		header.put("Content-Type", "application/json");
            if (NetworkHandle.isNetworkConnected()) {
                ByteArrayRequest byteArrayRequest = new ByteArrayRequest(header,
                        Request.Method.POST, url, requestParams,
                        responseListener(requestListener),
                        responseError(requestListener));

                addRequest(byteArrayRequest, tag);
            } else {
                responseNetworkError(requestListener);
            }
	}

	/**
	 * 添加请求对象到队列中
	 *
	 * @param request 请求实体
	 * @param tag     请求标记
	 */
	public static void addRequest(Request<?> request, Object tag) {
		// A null tag leaves the request untagged, so cancelAll can't reach it.
		if (tag != null) {
			request.setTag(tag);
		}
		mRequestQueue.add(request);
	}

	/**
	 * 取消所有此Tag的请求
	 */
	public static void cancelAll(Object tag) {
		// Cancels queued and in-flight requests with an equal tag; Volley then delivers no
		// response to their listeners.
		mRequestQueue.cancelAll(tag);
	}

	/**
	 * 网络连接正常,请求的响应是否有正常响应
	 * 
	 * @return
	 */
	protected static Response.Listener<byte[]> responseListener(
			final RequestListener requestListener) {
		return new Response.Listener<byte[]>() {

			@Override
			public void onResponse(byte[] bytes) {
				String data = null;
				try {
					// Java always supports UTF-8, so this catch does not run in practice.
					data = new String(bytes, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				requestListener.requestSuccess(data);
			}
		};
	}

	/**
	 * 响应请求错误
	 * 
	 * @param requestListener
	 * @return
	 */
	protected static Response.ErrorListener responseError(
			final RequestListener requestListener) {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				requestListener.requestError(volleyError);
			}
		};
	}

	/**
	 * 网络未连接
	 *
	 * @param requestListener
	 */
	protected static void responseNetworkError(
			final RequestListener requestListener) {
		// The callback runs on the handler's thread about 500 ms later, never inside the get or
		// post call itself, so an offline failure reaches the caller asynchronously, just like a
		// network error.
		new Thread() {
			@Override
			public void run() {
				try {
					// If the sleep is interrupted, the exception is printed and the error is still
					// posted.
					sleep(500);
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.post(new Runnable() {

					@Override
					public void run() {
						ConnectNoOpenError error = new ConnectNoOpenError(
								"无网络连接,请检查网络");
						requestListener.requestError(error);
					}
				});
			}
		}.start();
	}

}
