/*
 * Posts a JSON string as a UTF-8 body through HttpUtils.open and send, and copies
 * HttpUtils.statusCode into its own field even when the call throws.
 */
package com.ixtevia.http;

/**
 * JSON 请求体的 POST 请求
 */
public class HttpUtilsContentType {
    /**
     * 最近一次请求的 HTTP 状态码，无应答时为 0
     */
    public static int statusCode;

    public static String getString(String url, String json) throws Exception {
        statusCode = 0;
        try {
            return HttpUtils.send(HttpUtils.open(url), "application/json;charset=UTF-8", json.getBytes("UTF-8"));
        } finally {
            statusCode = HttpUtils.statusCode;
        }
    }

    public static void closeClient() {
        HttpUtils.closeClient();
    }
}
