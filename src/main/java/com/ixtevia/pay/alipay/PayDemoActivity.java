/*
 * Starts an Alipay payment as soon as the screen loads. initData reads the amount, title,
 * description and serial number from the intent, shows the first two and calls pay. pay builds an
 * order string, runs PayTask.payV2 on a new thread and posts the result map to mHandler on the
 * main looper. The handler turns resultStatus into a toast, opens PaySuccess only for 9000, and
 * finishes the activity in every case; onDestroy drops any message still queued.
 */
package com.ixtevia.pay.alipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.hebei.main.R;
import com.ixtevia.my.PaySuccess;
import com.ixtevia.utils.Params;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 支付宝支付：打开即按服务器给的支付流水号发起支付，结果 9000 为成功
 */
public class PayDemoActivity extends BaseTitleActivity {

    /**
     * The what code that marks a pay result message; the handler ignores any other message.
     */
    private static final int SDK_PAY_FLAG = 1;

    private TextView tv_subject, tv_money;

    private String total_fee;
    private String subject;
    private String body;
    private String paymentSerialNumber;

    /**
     * @param total_fee           金额，原样显示并交给 PaySuccess
     * @param subject             商品标题
     * @param body                商品描述
     * @param paymentSerialNumber 服务器生成的支付流水号，作为商户订单号
     */
    public static void startActivity(Activity activity, String total_fee, String subject, String body, String paymentSerialNumber) {
        Intent intent = new Intent(activity, PayDemoActivity.class);
        intent.putExtra("total_fee", total_fee);
        intent.putExtra("subject", subject);
        intent.putExtra("body", body);
        intent.putExtra("paymentSerialNumber", paymentSerialNumber);
        activity.startActivity(intent);
    }

    /**
     * Bound to the main looper, so the toasts and activity calls run on the UI thread even though
     * pay posts from a worker thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                @SuppressWarnings("unchecked")
                Map<String, String> result = (Map<String, String>) msg.obj;
                String resultStatus = result.get("resultStatus");
                // 9000 means paid and 8000 means still being confirmed; any other value, including
                // a missing resultStatus, is treated as failure.
                if ("9000".equals(resultStatus)) {
                    ToastUtil.showToastSuccess("支付成功");
                    PaySuccess.startActivity(PayDemoActivity.this, total_fee);
                } else if ("8000".equals(resultStatus)) {
                    // 支付结果以服务器为准
                    ToastUtil.showToastError("支付结果确认中");
                } else {
                    ToastUtil.showToastError("支付失败");
                }
                // Runs for every status, so the screen never stays open after a result.
                finish();
            }
        }
    };

    @Override
    public int getMainLayout() {
        return R.layout.pay_alipay;
    }

    @Override
    public void initView() {
        setTitle("支付宝支付");
        updateSuccessView();
        tv_subject = getViewById(R.id.tv_subject);
        tv_money = getViewById(R.id.tv_money);
    }

    @Override
    public void initData() {
        total_fee = getIntent().getStringExtra("total_fee");
        subject = getIntent().getStringExtra("subject");
        body = getIntent().getStringExtra("body");
        paymentSerialNumber = getIntent().getStringExtra("paymentSerialNumber");
        tv_subject.setText(subject);
        tv_money.setText(total_fee);
        // Payment starts at once, with no confirmation step, after the fields are shown.
        pay();
    }

    @Override
    public void setListener() {

    }

    /**
     * 支付宝 SDK 的支付调用会阻塞，在子线程里进行，结果交给 mHandler
     */
    private void pay() {
        final String orderInfo = buildOrderInfo();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // PayTask is given this activity; the second payV2 argument, true, asks the SDK to
                // show its loading UI while it works.
                PayTask alipay = new PayTask(PayDemoActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                // The result travels as a Message so it is handled on the main thread, not on this
                // worker thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 订单参数 key=value&...，值按 UTF-8 编码。没有配置私钥（Params.RSA），不带签名
     */
    private String buildOrderInfo() {
        // A JSONException from put is only logged, and biz_content keeps the fields added before
        // the failure.
        JSONObject bizContent = new JSONObject();
        try {
            bizContent.put("out_trade_no", StringUtils.getString(paymentSerialNumber));
            bizContent.put("total_amount", StringUtils.getString(total_fee));
            bizContent.put("subject", StringUtils.getString(subject));
            bizContent.put("body", StringUtils.getString(body));
            bizContent.put("product_code", "QUICK_MSECURITY_PAY");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // LinkedHashMap keeps insertion order, so the parameters appear in the string in the order
        // they are put below, app_id first.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("app_id", StringUtils.getString(Params.Appid));
        params.put("method", "alipay.trade.app.pay");
        params.put("charset", "utf-8");
        // Current time in the yyyy-MM-dd HH:mm:ss form.
        params.put("timestamp", StringUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
        params.put("version", "1.0");
        params.put("biz_content", bizContent.toString());

        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            try {
                // Keys are written as they are and values are URL-encoded; e.g. the space in the
                // timestamp becomes + and each colon becomes %3A.
                sb.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java runtime must support, so this raw fallback is not
                // expected to run.
                sb.append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return sb.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pay result still queued, so the handler does not act on a destroyed
        // activity.
        mHandler.removeCallbacksAndMessages(null);
    }
}
