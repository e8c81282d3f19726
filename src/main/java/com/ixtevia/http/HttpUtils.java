/*
 * Sends blocking HTTP requests over HttpURLConnection: GET, form POST and multipart upload, each
 * returning the UTF-8 response body. Every request goes through open, which resets statusCode to
 * 0, stores the connection in a thread-local and sets 15-second timeouts. POST bodies then go
 * through send, and every response is read by read, which records statusCode and returns null
 * unless it is 200. closeClient disconnects only the connection stored for the calling thread, so
 * it must run on the thread that opened the request.
 */
package com.ixtevia.http;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * GET 与表单 POST 请求
 */
public class HttpUtils {
    /**
     * 最近一次请求的 HTTP 状态码，无应答时为 0
     */
    public static int statusCode;
    /**
     * Connect and read timeout, in milliseconds (15 seconds each).
     */
    static final int TIMEOUT = 15000;
    // 每个线程自己的连接，closeClient 只关闭本线程的请求
    private static final ThreadLocal<HttpURLConnection> connection = new ThreadLocal<HttpURLConnection>();

    public enum RequestMethod {
        GET, POST
    }

    /**
     * 返回应答内容，状态码不是 200 时返回 null
     */
    public static String getString(String url, List<NameValuePair> params, RequestMethod method) throws Exception {
        // For GET the encoded params become the query string, and an empty list leaves the URL
        // unchanged; e.g. name "a b" with value "1" gives url?a+b=1.
        String query = encode(params);
        if (method == RequestMethod.GET)
            return read(open(query.length() == 0 ? url : url + "?" + query));
        // For POST the same encoded string is sent as the request body, as UTF-8 bytes.
        return send(open(url), "application/x-www-form-urlencoded;charset=UTF-8", query.getBytes("UTF-8"));
    }

    /**
     * multipart/form-data 上传，文本参数与文件一起发送，files 可为 null
     */
    public static String upload(String url, Map<String, String> params, Map<String, File> files) throws Exception {
        // The whole multipart body is built in memory before anything is sent, so every file is
        // held in the heap at once.
        String boundary = "----" + System.currentTimeMillis();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Each text part is the boundary line, a Content-Disposition header, a blank line, the
            // value (null is sent as empty), then CRLF.
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"\r\n\r\n" + (e.getValue() == null ? "" : e.getValue()) + "\r\n").getBytes("UTF-8"));
        }
        if (files != null) {
            for (Map.Entry<String, File> e : files.entrySet()) {
                body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"; filename=\"" + e.getValue().getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                // File bytes are copied raw after the part header in 4 KB chunks, and CRLF closes
                // the part.
                FileInputStream in = new FileInputStream(e.getValue());
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1)
                    body.write(buffer, 0, n);
                in.close();
                body.write("\r\n".getBytes("UTF-8"));
            }
        }
        // The closing delimiter is the boundary followed by "--"; the multipart body must end with
        // it.
        body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return send(open(url), "multipart/form-data; boundary=" + boundary, body.toByteArray());
    }

    public static void closeClient() {
        // Acts only on a connection this thread opened; remove stops a later call from
        // disconnecting the same connection again.
        if (connection.get() != null) {
            connection.get().disconnect();
            connection.remove();
        }
    }

    static String encode(List<NameValuePair> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (NameValuePair p : params) {
            if (sb.length() > 0)
                sb.append('&');
            // Names and values are URL-encoded as UTF-8, and a null value yields a bare "name=".
            sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=');
            if (p.getValue() != null)
                sb.append(URLEncoder.encode(p.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    static HttpURLConnection open(String url) throws Exception {
        // Reset first, so a failure before any response leaves statusCode at 0.
        statusCode = 0;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Stored per thread so closeClient, called on this thread, can disconnect it.
        connection.set(conn);
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return conn;
    }

    /**
     * POST 请求体后读取应答
     */
    static String send(HttpURLConnection conn, String contentType, byte[] body) throws Exception {
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", contentType);
        OutputStream out = conn.getOutputStream();
        out.write(body);
        out.close();
        return read(conn);
    }

    static String read(HttpURLConnection conn) throws Exception {
        // Any status other than 200, including other 2xx codes, returns null without reading the
        // body.
        statusCode = conn.getResponseCode();
        if (statusCode != 200)
            return null;
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1)
            bytes.write(buffer, 0, n);
        in.close();
        // The body is decoded as UTF-8 whatever charset the response declares.
        return bytes.toString("UTF-8");
    }
}
