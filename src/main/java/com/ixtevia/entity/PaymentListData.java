/*
 * Read-only frozen-embryo payment or arrears record. The month count and fee are Strings, and with
 * no setter they are filled only reflectively.
 */
package com.ixtevia.entity;

/**
 * 冻胚缴费（或欠费）记录
 */
public class PaymentListData {
    private String ChargeTime; // 缴费时间
    private String MonthCount; // 月数
    private String Fee;     // 金额

    public String getChargeTime() {
        return ChargeTime;
    }

    public String getMonthCount() {
        return MonthCount;
    }

    public String getFee() {
        return Fee;
    }
}
