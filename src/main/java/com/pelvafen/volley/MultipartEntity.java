/*
 * Builds a multipart/form-data body in an in-memory buffer. Each addPart appends a boundary line,
 * the part's headers and its content, and the part flagged isLast also appends the closing
 * delimiter. Because everything is buffered, the length, content and writeTo all read the same
 * finished bytes, and the entity can be sent more than once. Parts must be added before the body
 * is read, and only the last one should set isLast.
 */
package com.pelvafen.volley;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * multipart/form-data请求体,各部分依次写入内存,标记isLast的部分写入结束分隔符
 */
public class MultipartEntity implements HttpEntity {

    /**
     * The boundary comes from the current time in hex and is fixed for each instance, so
     * getContentType always matches the written separators.
     */
    private final String boundary = "----MultipartBoundary" + Long.toHexString(System.currentTimeMillis());
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public void addPart(String key, String value) {
        write("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key + "\"\r\n\r\n" + value + "\r\n");
    }

    public void addPart(String key, String fileName, InputStream in, boolean isLast) {
        addPart(key, fileName, in, "application/octet-stream", isLast);
    }

    public void addPart(String key, String fileName, InputStream in, String contentType, boolean isLast) {
        write("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key + "\"; filename=\"" + fileName
                + "\"\r\nContent-Type: " + contentType + "\r\n\r\n");
        try {
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The input stream is closed here whether or not the copy succeeded, so the caller
                // hands over ownership of it.
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A part's content ends with CRLF; the last part also writes "--boundary--" after it.
        write(isLast ? "\r\n--" + boundary + "--\r\n" : "\r\n");
    }

    private void write(String text) {
        byte[] bytes = text.getBytes(Charset.forName("UTF-8"));
        out.write(bytes, 0, bytes.length);
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public boolean isChunked() {
        return false;
    }

    @Override
    public long getContentLength() {
        return out.size();
    }

    @Override
    public Header getContentType() {
        return new BasicHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    @Override
    public Header getContentEncoding() {
        return null;
    }

    @Override
    public InputStream getContent() {
        return new ByteArrayInputStream(out.toByteArray());
    }

    @Override
    public void writeTo(OutputStream outStream) throws IOException {
        out.writeTo(outStream);
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    @Override
    public void consumeContent() {
    }
}
