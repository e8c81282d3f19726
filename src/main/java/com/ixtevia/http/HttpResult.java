/*
 * Callback interface for request results; funId tells the receiver which request each call reports
 * on.
 */
package com.ixtevia.http;

/**
 * 请求结果回调，funId 为请求码
 */
public interface HttpResult {
    void Resule(String result, int funId);

    void dataSuccess(int funId);

    void dataError(int funId);

    void dataComplete(int funId);
}
