/*
 * Collects text and file parameters and turns them into a URL-encoded string or a request body.
 * getEntity picks a form body when there are no files and a multipart body otherwise, writing all
 * text parts before the files. Both maps keep insertion order, and putting a key again replaces
 * its earlier value.
 */
package com.pelvafen.volley;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求参数:没有文件时为表单,有文件时为multipart
 */
public class RequestParams {

    protected static final String ENCODING = "UTF-8";

    /**
     * 普通参数,值按String.valueOf发送(null发送为"null")
     */
    protected Map<String, Object> urlParams = new LinkedHashMap<String, Object>();

    /**
     * 文件参数,每个值是一个List&lt;File&gt;
     */
    protected Map<String, Object> fileParams = new LinkedHashMap<String, Object>();

    public RequestParams() {
    }

    public RequestParams(String key, String value) {
        put(key, value);
    }

    /**
     * Which overload runs depends on the static type: a File passed as Object lands here and is
     * sent as its path text.
     */
    public void put(String key, Object value) {
        urlParams.put(key, value);
    }

    /**
     * A null file, as from a failed compression, is left out.
     */
    public void put(String key, File file) {
        if (file != null) {
            fileParams.put(key, Collections.singletonList(file));
        }
    }

    public void put(String key, List<File> files) {
        fileParams.put(key, files);
    }

    /**
     * 表单编码的普通参数
     */
    protected String getParamsString() {
        StringBuilder result = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : urlParams.entrySet()) {
                if (result.length() > 0) {
                    result.append('&');
                }
                // URLEncoder writes spaces as '+', e.g. name="a b" and n=1 give name=a+b&n=1.
                result.append(URLEncoder.encode(entry.getKey(), ENCODING)).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), ENCODING));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * 请求体。文件在这里读入,读不到的文件抛出RuntimeException,Volley把它作为请求错误返回。
     */
    public HttpEntity getEntity() {
        int fileCount = 0;
        for (Object files : fileParams.values()) {
            // Empty lists add nothing, so keys that hold only empty lists still give a form body.
            fileCount += ((List<?>) files).size();
        }
        if (fileCount == 0) {
            return new StringEntity(getParamsString(),
                    ContentType.create("application/x-www-form-urlencoded", ENCODING));
        }
        MultipartEntity entity = new MultipartEntity();
        for (Map.Entry<String, Object> entry : urlParams.entrySet()) {
            entity.addPart(entry.getKey(), String.valueOf(entry.getValue()));
        }
        try {
            for (Map.Entry<String, Object> entry : fileParams.entrySet()) {
                for (File file : (List<File>) entry.getValue()) {
                    // The decrement reaches 0 only on the very last file, e.g. lists of 2 and 1
                    // give 2, 1, 0, so the closing delimiter is written once.
                    entity.addPart(entry.getKey(), file.getName(), new FileInputStream(file), --fileCount == 0);
                }
            }
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
        return entity;
    }
}
