/*
 * Holds one recharge record: amount, time and channel. All three are strings exposed through
 * getters only, so nothing in this class changes them.
 */
package com.ixtevia.entity;

/**
 * 一条充值记录（feeAdcanceDepositDetailList 的元素）
 */
public class RechargeDetailListData {
    // 充值金额
    private String Fee;
    // 充值时间 yyyy-MM-dd'T'HH:mm:ss
    private String RechargeTime;
    // 充值渠道，如 支付宝、微信
    private String Channel;

    public String getFee() {
        return Fee;
    }

    public String getRechargeTime() {
        return RechargeTime;
    }

    public String getChannel() {
        return Channel;
    }
}
