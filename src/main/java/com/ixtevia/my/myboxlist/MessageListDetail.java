/*
 * Shows one message's text, taken from the intent, and in initData asks the server through
 * HttpRequest to mark it read, with request code FUNID. Resule reads IsSuccess from the JSON
 * reply. On success it sets RESULT_OK for the caller's onActivityResult; otherwise it shows the
 * server's Message in a toast.
 */
package com.ixtevia.my.myboxlist;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.ToastUtil;

/**
 * 消息详情：显示消息内容，并把该消息标记为已读；成功后返回 RESULT_OK，列表据此更新已读状态
 */
public class MessageListDetail extends BaseTitleActivity implements HttpResult {

    private static final int FUNID = 0;

    private TextView tv_content;
    private HttpRequest httpRequest;

    public static void startMessageListDetail(Activity activity, String msgID, String content, int requestCode) {
        Intent intent = new Intent(activity, MessageListDetail.class);
        intent.putExtra("MsgID", msgID);
        intent.putExtra("content", content);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getMainLayout() {
        return R.layout.my_messagelistdetail;
    }

    @Override
    public void initView() {
        setTitle("消息详情");
        updateSuccessView();
        tv_content = getViewById(R.id.tv_content);
    }

    @Override
    public void initData() {
        // The text comes from the caller, so it shows without waiting for the request.
        tv_content.setText(getIntent().getStringExtra("content"));
        httpRequest = new HttpRequest(this, this);
        // 标记已读
        httpRequest.updateMessageStatus(getIntent().getStringExtra("MsgID"), false, FUNID);
    }

    @Override
    public void setListener() {
    }

    @Override
    public void Resule(String result, int funid) {
        // The result stays at the default RESULT_CANCELED unless the server confirms, so a failed
        // update leaves the caller's list unchanged.
        if (JsonUtil.getBoolean(result, "IsSuccess")) {
            setResult(RESULT_OK);
        } else {
            ToastUtil.showToastError(JsonUtil.getString(result, "Message"));
        }
    }

    /**
     * Only Resule does any work; these three callbacks stay empty.
     */
    @Override
    public void dataSuccess(int funid) {
    }

    @Override
    public void dataError(int funid) {
    }

    @Override
    public void dataComplete(int funid) {
    }
}
