/*
 * Serializable bean with 24 String fields that holds the patient record from a card lookup and
 * also the form data for opening a card. Gender, ID type, nation, job, education and marital
 * status are kept as code strings. The residence address and the current address each have
 * province, city and area codes plus an Other text and an All text. PatientID, PatientRelationID
 * and HISCardCode have getters only, so only parsing fills them; every other field also has a
 * setter for the form.
 */
package com.ixtevia.entity;

import java.io.Serializable;

/**
 * 按医卡通号查询到的患者信息（PatientInfoByCardCode_Result），字段名即 JSON 键。
 * 在线开卡页面也用它装填写的内容，再交给 BingCardUtils。
 */
public class BingCardMyInfoData implements Serializable {

    /**
     * These two IDs, like HISCardCode, have no setter and stay null on objects the form builds
     * itself.
     */
    private String PatientID;
    private String PatientRelationID;
    /**
     * AccountID is settable, so the form can attach an account before submitting.
     */
    private String AccountID;
    private String HISCardCode;
    private String PatientName;
    /**
     * Coded values are kept as raw strings here; nothing in this class maps a code to its name.
     */
    private String GenderCode;
    private String Telephone;
    private String CardNO;
    private String IDType;
    /**
     * The birthday is kept as text, with no date parsing or format check in this class.
     */
    private String BirthDay;
    private String NationCode;
    private String JobCode;
    private String EducationCode;
    private String MarriageStatus;
    /**
     * Residence address: three level codes set independently, plus free text; the class does not
     * check that city belongs to province or that All matches the parts.
     */
    private String ResidenceProvinceCode;
    private String ResidenceCityCode;
    private String ResidenceAreaCode;
    private String ResidenceAreaOther;
    private String ResidenceAreaAll;
    /**
     * Current address, with the same layout and the same lack of cross-checks as the residence
     * fields.
     */
    private String ProvinceNowCode;
    private String CityNowCode;
    private String AreaNowCode;
    private String AreaNowOther;
    private String AreaNowAll;

    public String getPatientID() {
        return PatientID;
    }

    public String getPatientRelationID() {
        return PatientRelationID;
    }

    public String getAccountID() {
        return AccountID;
    }

    public void setAccountID(String value) {
        this.AccountID = value;
    }

    public String getHISCardCode() {
        return HISCardCode;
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

    public String getIDType() {
        return IDType;
    }

    public void setIDType(String value) {
        this.IDType = value;
    }

    public String getBirthDay() {
        return BirthDay;
    }

    public void setBirthDay(String value) {
        this.BirthDay = value;
    }

    public String getNationCode() {
        return NationCode;
    }

    public void setNationCode(String value) {
        this.NationCode = value;
    }

    public String getJobCode() {
        return JobCode;
    }

    public void setJobCode(String value) {
        this.JobCode = value;
    }

    public String getEducationCode() {
        return EducationCode;
    }

    public void setEducationCode(String value) {
        this.EducationCode = value;
    }

    public String getMarriageStatus() {
        return MarriageStatus;
    }

    public void setMarriageStatus(String value) {
        this.MarriageStatus = value;
    }

    public String getResidenceProvinceCode() {
        return ResidenceProvinceCode;
    }

    public void setResidenceProvinceCode(String value) {
        this.ResidenceProvinceCode = value;
    }

    public String getResidenceCityCode() {
        return ResidenceCityCode;
    }

    public void setResidenceCityCode(String value) {
        this.ResidenceCityCode = value;
    }

    public String getResidenceAreaCode() {
        return ResidenceAreaCode;
    }

    public void setResidenceAreaCode(String value) {
        this.ResidenceAreaCode = value;
    }

    public String getResidenceAreaOther() {
        return ResidenceAreaOther;
    }

    public void setResidenceAreaOther(String value) {
        this.ResidenceAreaOther = value;
    }

    public String getResidenceAreaAll() {
        return ResidenceAreaAll;
    }

    public void setResidenceAreaAll(String value) {
        this.ResidenceAreaAll = value;
    }

    public String getProvinceNowCode() {
        return ProvinceNowCode;
    }

    public void setProvinceNowCode(String value) {
        this.ProvinceNowCode = value;
    }

    public String getCityNowCode() {
        return CityNowCode;
    }

    public void setCityNowCode(String value) {
        this.CityNowCode = value;
    }

    public String getAreaNowCode() {
        return AreaNowCode;
    }

    public void setAreaNowCode(String value) {
        this.AreaNowCode = value;
    }

    public String getAreaNowOther() {
        return AreaNowOther;
    }

    public void setAreaNowOther(String value) {
        this.AreaNowOther = value;
    }

    public String getAreaNowAll() {
        return AreaNowAll;
    }

    public void setAreaNowAll(String value) {
        this.AreaNowAll = value;
    }
}
