/*
 * Room entity that holds the current patient's profile, card, account and balance data as one row.
 * Room stores the public uid and pPatientID directly, and the private fields through their getter
 * and setter pairs. The class is also Serializable, so the same object can go through Java
 * serialization.
 */
package com.ixtevia.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import java.io.Serializable;

//本人 就診人Entity，与 PatientCoupleInfoData 同一结构，只保存一行
@Entity
public class PatientInfoData implements Serializable {

    /**
     * Every instance starts with the same key, so while uid is left at its default, all saved
     * profiles share one primary key and the table holds a single row for them.
     */
    @PrimaryKey
    @NonNull
    public String uid = "patientinfo_uid";
    /**
     * Public, so Room and callers use the field directly as well as through its getter and setter.
     */
    public String pPatientID;
    // 医卡通号
    private String HISCardCode;
    private String PatientID;
    private String PatientRelationID;
    private String PatientName;
    private String GenderCode;
    private String Telephone;
    // 证件号
    private String CardNO;
    private String AccountID;
    // 医卡通余额
    private float Fee;
    // 住院押金
    private String DepositHospitalization;
    // 手术押金
    private String DepositOperation;
    /**
     * xnbs, yhqs and rws are plain String columns with matching getter and setter pairs.
     */
    private String xnbs;
    private String yhqs;
    private String rws;
    // 在线天数
    private long OnlineDays;

    @NonNull
    public String getUid() {
        return uid;
    }

    public void setUid(@NonNull String uid) {
        this.uid = uid;
    }

    public String getpPatientID() {
        return pPatientID;
    }

    public void setpPatientID(String pPatientID) {
        this.pPatientID = pPatientID;
    }

    // 医卡通号，Cardcode 与 HISCardCode 是同一字段
    public String getCardcode() {
        return HISCardCode;
    }

    /**
     * setCardcode and setHISCardCode write the same field, so whichever runs last decides the
     * value both getters return.
     */
    public void setCardcode(String value) {
        this.HISCardCode = value;
    }

    public String getHISCardCode() {
        return HISCardCode;
    }

    public void setHISCardCode(String value) {
        this.HISCardCode = value;
    }

    public String getPatientID() {
        return PatientID;
    }

    public void setPatientID(String value) {
        this.PatientID = value;
    }

    public String getPatientRelationID() {
        return PatientRelationID;
    }

    public void setPatientRelationID(String value) {
        this.PatientRelationID = value;
    }

    public String getPatientName() {
        return PatientName;
    }

    public void setPatientName(String value) {
        this.PatientName = value;
    }

    public String getGenderCode() {
        return GenderCode;
    }

    public void setGenderCode(String value) {
        this.GenderCode = value;
    }

    public String getTelephone() {
        return Telephone;
    }

    public void setTelephone(String value) {
        this.Telephone = value;
    }

    public String getCardNO() {
        return CardNO;
    }

    public void setCardNO(String value) {
        this.CardNO = value;
    }

    public String getAccountID() {
        return AccountID;
    }

    public void setAccountID(String value) {
        this.AccountID = value;
    }

    /**
     * The balance is a float that defaults to 0, while the two deposits are Strings and need
     * parsing before any arithmetic with it.
     */
    public float getFee() {
        return Fee;
    }

    public void setFee(float value) {
        this.Fee = value;
    }

    public String getDepositHospitalization() {
        return DepositHospitalization;
    }

    public void setDepositHospitalization(String value) {
        this.DepositHospitalization = value;
    }

    public String getDepositOperation() {
        return DepositOperation;
    }

    public void setDepositOperation(String value) {
        this.DepositOperation = value;
    }

    public String getXnbs() {
        return xnbs;
    }

    public void setXnbs(String value) {
        this.xnbs = value;
    }

    public String getYhqs() {
        return yhqs;
    }

    public void setYhqs(String value) {
        this.yhqs = value;
    }

    public String getRws() {
        return rws;
    }

    public void setRws(String value) {
        this.rws = value;
    }

    /**
     * OnlineDays is a long and stays 0 until set.
     */
    public long getOnlineDays() {
        return OnlineDays;
    }

    public void setOnlineDays(long value) {
        this.OnlineDays = value;
    }
}
