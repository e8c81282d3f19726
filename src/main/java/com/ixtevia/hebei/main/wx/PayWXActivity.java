/*
 * A screen that starts a WeChat payment from order parameters handed in by the caller, then closes
 * or moves on based on a shared result code. startActivity packs the parameters and the fee into
 * the intent. onCreate reads them back, builds the WeChat API and sends the pay request at once;
 * the button only resends it. The static ERRCODE is reset to -3 on creation and read on every
 * resume: 0 opens the success screen, -1 shows a dialog and then closes, and -2 closes; any other
 * value leaves the screen open.
 */
package com.ixtevia.hebei.main.wx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.ixtevia.entity.WeixinParamsData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.my.PaySuccess;
import com.ixtevia.utils.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class PayWXActivity extends Activity implements View.OnClickListener {
    /**
     * Shared payment result code; -3 stands for no result yet, since initView sets it and onResume
     * acts only on 0, -1 and -2.
     */
    public static int        ERRCODE        = -3;

    private IWXAPI           api;

    private Button           appayBtn;

    private WeixinParamsData weixinParamsData;

    private String           total_fee;

    /**
     * The order parameters go in as a Serializable under "data" and the fee string under
     * "total_fee"; initData reads both back by these keys.
     */
    public static void startActivity(Activity activity, String total_fee, WeixinParamsData weixinParamsData) {
        Intent intent = new Intent(activity, PayWXActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", weixinParamsData);
        intent.putExtras(bundle);
        intent.putExtra("total_fee", total_fee);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weixin_pay);
        initView();
        initData();
        setListener();
    }

    public void initView() {
        setTitle("微信支付");
        appayBtn = findViewById(R.id.appay_btn);
        // Reset on every creation so a code left over from an earlier payment is not acted on by
        // onResume.
        ERRCODE = -3;
    }

    @SuppressLint("NewApi")
    public void initData() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        total_fee = getIntent().getStringExtra("total_fee");
        // A missing "data" entry falls back to an empty object, so payStart reads null fields
        // rather than failing on a null object.
        weixinParamsData = (WeixinParamsData) getIntent().getExtras().getSerializable("data");
        if (weixinParamsData == null) {
            weixinParamsData = new WeixinParamsData();
        }
        // The request goes out as soon as the screen opens; the button only sends it again.
        payStart();
    }

    public void setListener() {
        appayBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.appay_btn:
            payStart();
            break;
        default:
            break;
        }
    }

    private void payStart() {
        // 微信客户端需支持支付功能的最低 API 版本
        boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
        if (isPaySupported) {
            // Disabled to block a second request while one is pending. It is enabled again when
            // the user comes back to this screen.
            appayBtn.setEnabled(false);

            PayReq req = new PayReq();

            // openId gets the same app id value as appId.
            req.openId = weixinParamsData.getAppid();
            req.appId = weixinParamsData.getAppid();
            req.partnerId = weixinParamsData.getPartnerid();
            req.prepayId = weixinParamsData.getPrepayid();
            req.nonceStr = weixinParamsData.getNoncestr();
            req.timeStamp = weixinParamsData.getTimestamp();
            req.packageValue = weixinParamsData.getPackageX();
            req.sign = weixinParamsData.getSign();
            req.extData = "app data";

            // The returned flag only says whether the request was handed to WeChat; the pay
            // outcome is read from ERRCODE in onResume.
            boolean b = api.sendReq(req);
            Log.e("b", b + "");
        } else {
            ToastUtil.showToastError("没有安装微信或者该版本不支持支付功能");
            // Without a usable WeChat client the screen has nothing to do, so it closes after the
            // toast.
            finish();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from WeChat: the request is over, so the button may send another (with a result,
        // onResume closes the screen anyway).
        appayBtn.setEnabled(true);
    }

    @Override
    @RequiresApi(api = 17)
    protected void onResume() {
        super.onResume();
        // Also runs on the first resume, when ERRCODE is still -3 and none of the branches apply.
        if (ERRCODE == 0) {
            paySuccess();
        }
        else if (ERRCODE == -1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.app_tip);
            // The message is formatted with the code as text, here "-1".
            builder.setMessage(getString(R.string.pay_result_callback_msg, String.valueOf(ERRCODE)));
            builder.setCancelable(true);
            // The dialog is cancelable, so it can be closed by tapping outside or pressing back;
            // any way of closing it ends the screen through payFiled.
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    payFiled();
                }
            });
            builder.show();
        }
        else if (ERRCODE == -2) {
            payFiled();
        }
    }

    private void paySuccess() {
        ToastUtil.showToastSuccess("支付成功");
        // The fee is passed on to the success screen, and this one closes so back does not return
        // to the payment.
        PaySuccess.startActivity(this, total_fee);
        finish();
    }

    private void payFiled() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen through payFiled, and the call to super still runs afterward.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            payFiled();
        }
        return super.onKeyDown(keyCode, event);
    }
}
