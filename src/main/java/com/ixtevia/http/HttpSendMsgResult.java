/*
 * Callbacks for sending one consult message, keyed by the local message id imLocaId and the
 * request code funId; dataComplete takes funId before imLocaId.
 */
package com.ixtevia.http;

/**
 * 发送咨询信息的结果回调，imLocaId 为本地消息 ID
 */
public interface HttpSendMsgResult {
    void dataSuccess(int imLocaId, String content, int funId);

    void dataError(int imLocaId, int funId);

    void dataComplete(int funId, int imLocaId);
}
