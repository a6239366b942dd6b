/*
 * Volley request that delivers the raw response bytes. The constructor moves GET parameters into
 * the URL and leaves the body empty. For other methods, the RequestParams build one lazily cached
 * entity, which supplies both the Content-Type header and the body bytes, so the two agree. The
 * parsed bytes carry cache headers from the response and reach the listener through
 * deliverResponse.
 */
package com.pelvafen.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * 返回原始字节的请求。GET的参数拼接到url,其他方法的参数作为请求体。
 */
public class ByteArrayRequest extends Request<byte[]> {

    private final Map<String, String> headers;
    private final RequestParams params;
    private final Response.Listener<byte[]> listener;

    /**
     * Built once, on the network thread, so body and content type share one multipart boundary
     * and file read errors reach the error listener.
     */
    private HttpEntity entity;

    public ByteArrayRequest(int method, String url, RequestParams params,
            Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        this(null, method, url, params, listener, errorListener);
    }

    public ByteArrayRequest(Map<String, String> headers, int method, String url, RequestParams params,
            Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        // For GET the encoded parameters follow a '?', e.g. url plus "?a=1&b=2"; other methods
        // keep the url unchanged.
        super(method, method == Method.GET && params != null ? url + "?" + params.getParamsString() : url,
                errorListener);
        this.headers = headers;
        this.params = method == Method.GET ? null : params;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Supplied headers replace the default set rather than adding to it.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    public String getBodyContentType() {
        return params != null ? getEntity().getContentType().getValue() : super.getBodyContentType();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (params == null) {
            // No parameters, or a GET, sends no body.
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            getEntity().writeTo(out);
        } catch (IOException e) {
            // The write error is rethrown unchecked because getBody may only throw
            // AuthFailureError.
            throw new RuntimeException(e);
        }
        return out.toByteArray();
    }

    private HttpEntity getEntity() {
        if (entity == null) {
            entity = params.getEntity();
        }
        return entity;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        listener.onResponse(response);
    }
}
