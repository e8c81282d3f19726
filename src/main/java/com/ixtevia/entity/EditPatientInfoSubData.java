/*
 * Request parameters for editing a couple's patient information: one OperateType, then a female
 * set and a mirrored male set of identity, contact, address, job, education and marriage fields.
 * The class exposes only getters; no setter or constructor assigns anything, so every field is
 * null unless filled by reflection. Each getter returns its field untouched, and all values are
 * Strings, codes included.
 */
package com.ixtevia.entity;

/**
 * 修改患者信息的请求参数，Women 为女方，Men 为男方
 */
public class EditPatientInfoSubData {
    /**
     * Shared by both parties; it is the only field without a Women or Men prefix.
     */
    private String OperateType;
    /**
     * Female fields. Two addresses are kept: Residence (province, city and area codes plus
     * AreaOther and AreaAll) and Now (ProvinceNow, CityNow and AreaNow codes plus AreaNowAll and
     * AreaNowOther), each as three code levels and two extra strings.
     */
    private String HIS_WomenPatientID;
    private String WomenIDType;
    private String WomenCardNO;
    private String WomenTelephone;
    private String WomenNationCode;
    private String WomenResidenceProvinceCode;
    private String WomenResidenceCityCode;
    private String WomenResidenceAreaCode;
    private String WomenResidenceAreaOther;
    private String WomenResidenceAreaAll;
    private String WomenProvinceNowCode;
    private String WomenCityNowCode;
    private String WomenAreaNowCode;
    private String WomenAreaNowAll;
    private String WomenAreaNowOther;
    private String WomenJobCode;
    private String WomenEducationCode;
    private String WomenMarriageStatus;
    /**
     * Male fields mirror the female ones name for name, but the order differs in two places:
     * HIS_MenPatientID comes after MenCardNO, and AreaNowOther precedes AreaNowAll. Match the two
     * sets by name, not by position.
     */
    private String MenIDType;
    private String MenCardNO;
    private String HIS_MenPatientID;
    private String MenNationCode;
    private String MenTelephone;
    private String MenResidenceProvinceCode;
    private String MenResidenceCityCode;
    private String MenResidenceAreaCode;
    private String MenResidenceAreaOther;
    private String MenResidenceAreaAll;
    private String MenProvinceNowCode;
    private String MenCityNowCode;
    private String MenAreaNowCode;
    private String MenAreaNowOther;
    private String MenAreaNowAll;
    private String MenJobCode;
    private String MenEducationCode;
    private String MenMarriageStatus;

    /**
     * Every getter below is a plain read of the field with the same name; a new field needs its
     * own getter to be reachable through normal calls.
     */
    public String getOperateType() {
        return OperateType;
    }

    /**
     * The HIS_ prefix is kept in the getter name too, so the property reads as HIS_WomenPatientID
     * rather than a camel-case form.
     */
    public String getHIS_WomenPatientID() {
        return HIS_WomenPatientID;
    }

    public String getWomenIDType() {
        return WomenIDType;
    }

    public String getWomenCardNO() {
        return WomenCardNO;
    }

    public String getWomenTelephone() {
        return WomenTelephone;
    }

    public String getWomenNationCode() {
        return WomenNationCode;
    }

    public String getWomenResidenceProvinceCode() {
        return WomenResidenceProvinceCode;
    }

    public String getWomenResidenceCityCode() {
        return WomenResidenceCityCode;
    }

    public String getWomenResidenceAreaCode() {
        return WomenResidenceAreaCode;
    }

    public String getWomenResidenceAreaOther() {
        return WomenResidenceAreaOther;
    }

    public String getWomenResidenceAreaAll() {
        return WomenResidenceAreaAll;
    }

    public String getWomenProvinceNowCode() {
        return WomenProvinceNowCode;
    }

    public String getWomenCityNowCode() {
        return WomenCityNowCode;
    }

    public String getWomenAreaNowCode() {
        return WomenAreaNowCode;
    }

    public String getWomenAreaNowAll() {
        return WomenAreaNowAll;
    }

    public String getWomenAreaNowOther() {
        return WomenAreaNowOther;
    }

    public String getWomenJobCode() {
        return WomenJobCode;
    }

    public String getWomenEducationCode() {
        return WomenEducationCode;
    }

    public String getWomenMarriageStatus() {
        return WomenMarriageStatus;
    }

    public String getMenIDType() {
        return MenIDType;
    }

    public String getMenCardNO() {
        return MenCardNO;
    }

    public String getHIS_MenPatientID() {
        return HIS_MenPatientID;
    }

    public String getMenNationCode() {
        return MenNationCode;
    }

    public String getMenTelephone() {
        return MenTelephone;
    }

    public String getMenResidenceProvinceCode() {
        return MenResidenceProvinceCode;
    }

    public String getMenResidenceCityCode() {
        return MenResidenceCityCode;
    }

    public String getMenResidenceAreaCode() {
        return MenResidenceAreaCode;
    }

    public String getMenResidenceAreaOther() {
        return MenResidenceAreaOther;
    }

    public String getMenResidenceAreaAll() {
        return MenResidenceAreaAll;
    }

    public String getMenProvinceNowCode() {
        return MenProvinceNowCode;
    }

    public String getMenCityNowCode() {
        return MenCityNowCode;
    }

    public String getMenAreaNowCode() {
        return MenAreaNowCode;
    }

    public String getMenAreaNowOther() {
        return MenAreaNowOther;
    }

    public String getMenAreaNowAll() {
        return MenAreaNowAll;
    }

    public String getMenJobCode() {
        return MenJobCode;
    }

    public String getMenEducationCode() {
        return MenEducationCode;
    }

    public String getMenMarriageStatus() {
        return MenMarriageStatus;
    }
}
