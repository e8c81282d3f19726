/*
 * Stores one record as a Room table row and as a Serializable object, with string fields, one long
 * counter and a string primary key named uid. Room reads the public fields directly and reaches
 * the private ones through their getters and setters, and by default each field name becomes a
 * column name. Renaming, adding or removing a field therefore changes the table schema as well as
 * the serialized form. Every accessor is a plain read or plain assignment, with no checks and no
 * link between fields.
 */
package com.ixtevia.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import java.io.Serializable;

//卡绑定  就診人Entity
@Entity
public class PatientCoupleInfoData implements Serializable {

    /**
     * This reads the public pPatientID field declared near the end of the class. Because that
     * field is public, callers can also bypass this accessor. The value is separate from
     * PatientID.
     */
    public String getpPatientID() {
        return pPatientID;
    }
    public void setpPatientID(String pPatientID) {
        this.pPatientID = pPatientID;
    }
    public String getpPatientRelationID() {
        return pPatientRelationID;
    }
    public void setpPatientRelationID(String pPatientRelationID) {
        this.pPatientRelationID = pPatientRelationID;
    }
    private String HISCardCode;
    private String IDType;

    /**
     * getCardcode and setCardcode act on the same HISCardCode field as getHISCardCode and
     * setHISCardCode. For example, after setCardcode("A"), getHISCardCode() returns "A", so the
     * two pairs cannot hold different values.
     */
    public String getCardcode() {
        return HISCardCode;
    }

    public void setCardcode(String value) {
        this.HISCardCode = value;
    }

    public String getIDType() {
        return IDType;
    }

    public void setIDType(String value) {
        this.IDType = value;
    }

    public String getHISCardCode() {
        return HISCardCode;
    }

    public void setHISCardCode(String value) {
        this.HISCardCode = value;
    }

    /**
     * HISCheckCode has its own accessor pair and is stored apart from HisPassWord. Setting one
     * leaves the other unchanged.
     */
    public String getHISCheckCode() {
        return HISCheckCode;
    }

    public void setHISCheckCode(String value) {
        this.HISCheckCode = value;
    }

    /**
     * His系统密码
     *
     * @return
     */
    public String getHisPassWord() {
        return HisPassWord;
    }
    public void setHisPassWord(String value) {
        this.HisPassWord = value;
    }

    /**
     * His系统操作员
     *
     * @return
     */
    public String getHisOperatorID() {
        return HisOperatorID;
    }
    public void setHisOperatorID(String value) {
        this.HisOperatorID = value;
    }

    public String getPUsername() {
        return PUsername;
    }
    public void setPUsername(String value) {
        this.PUsername = value;
    }
    public String getPcreateTime() {
        return pcreateTime;
    }
    public void setPcreateTime(String pcreateTime) {
        this.pcreateTime = pcreateTime;
    }

    /**
     * PatientID and PatientRelationID are separate fields from the public pPatientID and
     * pPatientRelationID. Setting one pair does not copy into the other.
     */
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

    /**
     * 姓名
     *
     * @return
     */
    public String getPatientName() {
        return PatientName;
    }

    public void setPatientName(String value) {
        this.PatientName = value;
    }

    /**
     * 性别
     *
     * @return
     */
    public String getGenderCode() {
        return GenderCode;
    }
    public void setGenderCode(String value) {
        this.GenderCode = value;
    }

    /**
     * 联系人电话
     * @return
     */
    public String getTelephone() {
        return Telephone;
    }

    public void setTelephone(String value) {
        this.Telephone = value;
    }

    /**
     * 职业
     *
     * @return
     */
    public String getJobCode() {
        return JobCode;
    }

    public void setJobCode(String value) {
        this.JobCode = value;
    }

    /**
     * 民族
     *
     * @return
     */
    public String getNationCode() {
        return NationCode;
    }

    public void setNationCode(String value) {
        this.NationCode = value;
    }

    /**
     * 婚姻
     *
     * @return
     */
    public String getMarriageStatus() {
        return MarriageStatus;
    }

    public void setMarriageStatus(String value) {
        this.MarriageStatus = value;
    }

    /**
     * 文化
     *
     * @return
     */
    public String getEducationCode() {
        return EducationCode;
    }

    public void setEducationCode(String value) {
        this.EducationCode = value;
    }

    /**
     * 出生日期
     *
     * @return
     */
    public String getBirthDay() {
        return BirthDay;
    }

    public void setBirthDay(String value) {
        this.BirthDay = value;
    }

    /**
     * 身份证号
     *
     * @return
     */
    public String getCardNO() {
        return CardNO;
    }

    public void setCardNO(String value) {
        this.CardNO = value;
    }

    /**
     * 户口地址
     *
     * @return
     */
    public String getResidenceAreaAll() {
        // ResidenceAreaAll is stored as given and is not built from the province, city and area
        // code fields. A caller has to keep the combined text and the codes consistent.
        return ResidenceAreaAll;
    }

    public void setResidenceAreaAll(String value) {
        this.ResidenceAreaAll = value;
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

    /**
     * 现居地区选择
     *
     * @return
     */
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

    /**
     * 现居住区 选择参数值
     *
     * @return
     */
    public String getAreaNowCode() {
        return AreaNowCode;
    }

    public void setAreaNowCode(String value) {
        this.AreaNowCode = value;
    }

    /**
     * 现居住地 区其他
     *
     * @return
     */
    public String getAreaNowOther() {
        return AreaNowOther;
    }

    public void setAreaNowOther(String value) {
        this.AreaNowOther = value;
    }

    /**
     * 现居住地 选择整体
     *
     * @return
     */
    public String getAreaNowAll() {
        return AreaNowAll;
    }

    public void setAreaNowAll(String value) {
        this.AreaNowAll = value;
    }

    /**
     * 住院押金
     *
     * @return
     */
    public String getDepositHospitalization() {
        // Both deposit amounts, and Fee below, are strings. Nothing here parses them as numbers or
        // checks their format.
        return DepositHospitalization;
    }

    public void setDepositHospitalization(String value) {
        this.DepositHospitalization = value;
    }

    /**
     * 手术押金
     *
     * @return
     */
    public String getDepositOperation() {
        return DepositOperation;
    }

    public void setDepositOperation(String value) {
        this.DepositOperation = value;
    }

    /**
     * This reads the public sPatientUpdateTime field, which Room and callers can also use
     * directly. The timestamp is a plain string with no parsing.
     */
    public String getsPatientUpdateTime() {
        return sPatientUpdateTime;
    }

    public void setsPatientUpdateTime(String sPatientUpdateTime) {
        this.sPatientUpdateTime = sPatientUpdateTime;
    }
    /**
     * 用户ID
     *
     * @return
     */
    public String getAccountID() {
        return AccountID;
    }

    public void setAccountID(String value) {
        this.AccountID = value;
    }

    /**
     * 账户状态
     *
     * @return
     */
    public String getAccountState() {
        return AccountState;
    }

    public void setAccountState(String value) {
        this.AccountState = value;
    }

    public String getFee() {
        return Fee;
    }

    public void setFee(String value) {
        this.Fee = value;
    }

    /**
     * 卡状态
     *
     * @return
     */
    public String getCardState() {
        return CardState;
    }

    public void setCardState(String value) {
        this.CardState = value;
    }


    /**
     * The xnbs, yhqs, rws, ghs and pstate accessors are plain reads and writes of string fields
     * that start as null.
     */
    public String getXnbs() {
        return xnbs;
    }

    public void setXnbs(String xnbs) {
        this.xnbs = xnbs;
    }

    public String getYhqs() {
        return yhqs;
    }

    public void setYhqs(String yhqs) {
        this.yhqs = yhqs;
    }

    public String getRws() {
        return rws;
    }

    public void setRws(String rws) {
        this.rws = rws;
    }

    public String getGhs() {
        return ghs;
    }

    public void setGhs(String ghs) {
        this.ghs = ghs;
    }

    public String getPstate() {
        return pstate;
    }

    public void setPstate(String pstate) {
        this.pstate = pstate;
    }

    /**
     * The create and edit times are stored as strings. Nothing here fills them in automatically or
     * orders them.
     */
    public String getPeditTime() {
        return peditTime;
    }

    public void setPeditTime(String peditTime) {
        this.peditTime = peditTime;
    }

    public String getRegPlatform() {
        return RegPlatform;
    }
    public void setRegPlatform(String value) {
        this.RegPlatform = value;
    }
    /**
     * QRcode
     *
     * @return
     */
    public String getQRcode() {
        return QRcode;
    }
    public void setQRcode(String value) {
        this.QRcode = value;
    }
    /**
     * 在线天数
     *
     * @return
     */
    public long getOnlineDays() {
        // OnlineDays is a primitive long, so unlike the string fields it is never null. A new
        // instance reads 0 until setOnlineDays is called.
        return OnlineDays;
    }
    public void setOnlineDays(long OnlineDays) {
        this.OnlineDays = OnlineDays;
    }

    /**
     * These two public fields are read and written both directly and through getpPatientID and
     * getpPatientRelationID. Room maps them to columns named after the fields.
     */
    public String pPatientID,pPatientRelationID;

    @PrimaryKey
    @NonNull
    public String uid="patientcoupleinfo_uid";

    @NonNull
    public String getUid() {
        return uid;
    }

    public void setUid(@NonNull String uid) {
        this.uid = uid;
    }

    private String PatientID;
    private String PatientRelationID;
    /**
     * 姓名
     */
    private String PatientName;
    /**
     * 性别
     */
    private String GenderCode;
    /**
     * 手机号
     */
    private String Telephone;
    /**
     * 职业
     */
    private String JobCode;
    /**
     * 民族
     */
    private String NationCode;
    /**
     * 婚姻
     */
    private String MarriageStatus;
    /**
     * 文化
     */
    private String EducationCode;
    /**
     * 出生日期
     */
    private String BirthDay;
    /**
     * 身份证
     */
    private String CardNO;
    /**
     * 户口地址
     */
    private String ResidenceAreaAll;
    /**
     * 户口（省CODE）
     */
    private String ResidenceProvinceCode;
    /**
     * 户口（市CODE）
     */
    private String ResidenceCityCode;
    /**
     * 户口（区CODE）
     */
    private String ResidenceAreaCode;
    /**
     * ResidenceAreaOther and AreaNowOther below have no accessor-level link to their matching Code
     * or All fields.
     */
    private String ResidenceAreaOther;
    /**
     * 省CODE
     */
    private String ProvinceNowCode;
    /**
     * 市code
     */
    private String CityNowCode;
    /**
     * 区code
     */
    private String AreaNowCode;
    private String AreaNowOther;
    /**
     * 现住地址
     */
    private String AreaNowAll;

    /**
     * This field is public, unlike its neighbours, so Room maps it directly without needing its
     * accessors.
     */
    public String sPatientUpdateTime;

    /**
     * 账户
     */
    private String AccountID;

    /**
     * 账户状态
     */
    private String AccountState;

    /**
     * PUsername is reached through getPUsername and setPUsername, whose names keep the field's
     * capital P.
     */
    private String PUsername;
    /**
     * 住院押金
     */
    private String DepositHospitalization;
    /**
     * 手术押金
     */
    private String DepositOperation;
    private String Fee;
    /**
     * 卡状态
     */
    private String CardState;
    /**
     * His系统密码
     */
    private String HISCheckCode;
    /**
     * getHisPassWord and setHisPassWord read and write this field, not HISCheckCode above. The two
     * are separate stored values.
     */
    private String HisPassWord;
    /**
     * His系统操作
     */
    private String HisOperatorID;
    /**
     * These timestamps and state values are plain strings with no default, so each one reads null
     * until set.
     */
    private String pcreateTime;
    private String peditTime;
    private String pstate;
    private String xnbs;
    /**
     * RegPlatform is a plain string. Nothing here restricts which values it can hold.
     */
    private String RegPlatform;
    private String yhqs;
    private String rws;
    private String ghs;
    /**
     * QR二维码
     */
    private String QRcode;
    /**
     * 在线天数
     */
    private long OnlineDays;
}
