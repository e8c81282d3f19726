/*
 * Carries the WeChat Pay parameters, read-only, for building a payment request. Gson's
 * @SerializedName maps the JSON field onto packageX; the Java field can be renamed freely, but
 * changing the annotation's value breaks the mapping.
 */
package com.ixtevia.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 微信支付参数（WeixinParams），用来拼 PayReq
 */
public class WeixinParamsData implements Serializable {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    /**
     * The timestamp stays a String and is handed on as received.
     */
    private String timestamp;
    // JSON 键是 package，Java 里不能用作字段名
    @SerializedName("package")
    private String packageX;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getSign() {
        return sign;
    }
}
