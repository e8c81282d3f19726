/*
 * Receives WeChat SDK callbacks, records a pay result in PayWXActivity's static ERRCODE field and
 * closes itself. Control runs from onCreate or onNewIntent through handleIntent to onResp, which
 * finishes the activity whatever the response type. PayWXActivity reads the shared static field
 * later, so the two screens are linked only through that value.
 */
package com.ixtevia.hebei.main.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixtevia.hebei.main.wx.PayWXActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调。微信按 包名.wxapi.WXPayEntryActivity 启动本界面，
 * 结果交给 PayWXActivity.ERRCODE（0 成功，-1 错误，-2 取消），PayWXActivity 回到前台时处理。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // 不是微信发来的结果，没有界面可显示，直接关闭
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent() in step with the intent just handled when this
        // activity instance is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Only pay responses are recorded. Other response types leave ERRCODE unchanged but
            // still close the screen.
            PayWXActivity.ERRCODE = resp.errCode;
        }
        finish();
    }
}
