package com.ixtevia.http;

import java.net.HttpURLConnection;

/**
 * JSON 请求体的 POST 请求
 */
public class HttpUtilsContentType {
    /**
     * 最近一次请求的 HTTP 状态码，无应答时为 0
     */
    public static int statusCode;
    private static HttpURLConnection connection;

    public static String getString(String url, String json) throws Exception {
        statusCode = 0;
        connection = HttpUtils.open(url);
        try {
            return HttpUtils.send(connection, "application/json;charset=UTF-8", json.getBytes("UTF-8"));
        } finally {
            statusCode = HttpUtils.statusCode;
        }
    }

    public static void closeClient() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }
}
