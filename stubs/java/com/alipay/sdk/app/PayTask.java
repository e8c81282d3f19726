/*
 * Stand-in for the Alipay payment SDK, which no registry serves. Without Alipay nothing can be
 * paid, so every payment answers unpaid (resultStatus 6001).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "未支付：本设备无法使用支付宝");
        return result;
    }
}
