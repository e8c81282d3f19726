/*
 * Write-only request holder for generating a payment serial number. Callers fill it through
 * setters, and because no getter exists, the values leave the object only through something that
 * reads the private fields directly.
 */
package com.ixtevia.entity;

/**
 * 生成支付流水号的请求参数，按字段名转为 JSON
 */
public class GeneratePaymentSerialNumberEntity {
    private String PatientId;
    private String PatientName;
    private String PatientIdCard;
    private String Telephone;
    private String PatientCardNo;
    private String AccountId;
    /**
     * Fee is a String, unlike the float fees elsewhere, so the caller decides its text form; for
     * example, "12.50" stays exactly that.
     */
    private String Fee;
    private String PaymentType;
    private String ChannelsMark;
    private String RechargeUserName;
    private String ReceiveUserName;

    /**
     * Setters store values unchanged; any field never set stays null.
     */
    public void setPatientId(String value) {
        this.PatientId = value;
    }

    public void setPatientName(String value) {
        this.PatientName = value;
    }

    public void setPatientIdCard(String value) {
        this.PatientIdCard = value;
    }

    public void setTelephone(String value) {
        this.Telephone = value;
    }

    public void setPatientCardNo(String value) {
        this.PatientCardNo = value;
    }

    public void setAccountId(String value) {
        this.AccountId = value;
    }

    public void setFee(String value) {
        this.Fee = value;
    }

    public void setPaymentType(String value) {
        this.PaymentType = value;
    }

    public void setChannelsMark(String value) {
        this.ChannelsMark = value;
    }

    public void setRechargeUserName(String value) {
        this.RechargeUserName = value;
    }

    public void setReceiveUserName(String value) {
        this.ReceiveUserName = value;
    }
}
