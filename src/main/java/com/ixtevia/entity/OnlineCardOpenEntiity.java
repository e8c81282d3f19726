/*
 * Holds the input for one card-open request as a serializable object. It has two mirrored blocks
 * of fields with Women and Men prefixes, one password, and five more shared request values. Each
 * field has its own getter and setter that store or return the value as it is, with no validation
 * and no link between fields. Almost every field starts as an empty string, so a new instance
 * reads as blanks rather than nulls. No serialVersionUID is declared, so Java derives one from the
 * class shape, and adding or removing a field stops older serialized instances from deserializing.
 */
package com.ixtevia.entity;

import java.io.Serializable;

//online CardOpen Entity类
public class OnlineCardOpenEntiity implements Serializable {
    /**
     * These accessors come before the PassWord field declared further down, which Java allows
     * inside methods. This value is stored apart from WomenPPassWord and MenPPassWord, and setting
     * one never changes the others.
     */
    public String getPassWord() {
        return PassWord;
    }

    public void setPassWord(String passWord) {
        PassWord = passWord;
    }

    //*********  女             ************
    private String WomenAccountID = "";
    /**
     * The empty-string initializers in this block mean that a fresh instance returns "" from every
     * Women getter except getWomenAreaNowAll. A setter called with null replaces the "" with null.
     */
    private String WomenPatientName = "";
    private String WomenGenderCode = "";
    private String WomenTelephone = "";
    private String WomenCardCode = "";
    private String WomenPatientID = "";
    private String WomenJobCode = "";
    private String WomenNationCode = "";
    private String WomenMarriageStatus = "";
    private String WomenEducationCode = "";
    private String WomenBirthDay = "";
    private String WomenCardNO = "";
    /**
     * The Code, Other and All residence fields are stored independently. Setting
     * WomenResidenceAreaCode does not fill in or rebuild WomenResidenceAreaAll, so a caller that
     * needs all three must set each one.
     */
    private String WomenResidenceAreaCode = "";
    private String WomenResidenceAreaOther = "";
    private String WomenResidenceAreaAll = "";
    private String WomenAreaNowCode = "";
    private String WomenAreaNowOther = "";
    /**
     * This is the only Women field with no initializer, so getWomenAreaNowAll returns null until
     * setWomenAreaNowAll is called. Its Men counterpart starts as "".
     */
    private String WomenAreaNowAll;
    private String WomenResidenceProvinceCode = "";
    private String WomenResidenceCityCode = "";
    private String WomenProvinceNowCode = "";
    private String WomenCityNowCode = "";
    /**
     * IDType, CardType and CheckCode are three separate stored values. Nothing here derives one
     * from another or checks that they agree.
     */
    private String WomenIDType = "";
    private String WomenCardType = "";
    private String WomenCheckCode = "";
    /**
     * WomenPPatientID is a separate field from WomenPatientID, and WomenPPassWord is separate from
     * the shared PassWord. Copying between them is up to the caller.
     */
    private String WomenPPatientID = "";
    private String WomenPPassWord = "";
    //*********  男             ************
    private String MenAccountID = "";
    /**
     * The Men block mirrors the Women block one for one, with the same suffixes and the same ""
     * defaults. A field added to one side has no counterpart on the other until it is added there
     * too, with its accessors.
     */
    private String MenPatientName = "";
    private String MenGenderCode = "";
    private String MenCardCode = "";
    private String MenPatientID = "";
    private String MenTelephone = "";
    private String MenJobCode = "";
    private String MenNationCode = "";
    private String MenMarriageStatus = "";
    private String MenEducationCode = "";
    private String MenBirthDay = "";
    private String MenCardNO = "";
    private String MenResidenceAreaCode = "";
    private String MenResidenceAreaOther = "";
    private String MenResidenceAreaAll = "";
    private String MenAreaNowCode = "";
    private String MenAreaNowOther = "";
    /**
     * This starts as "" while WomenAreaNowAll starts as null. Two untouched sides therefore read
     * differently here: getMenAreaNowAll gives "" and getWomenAreaNowAll gives null.
     */
    private String MenAreaNowAll = "";
    private String MenResidenceProvinceCode = "";
    private String MenResidenceCityCode = "";
    private String MenProvinceNowCode = "";
    private String MenCityNowCode = "";
    private String MenIDType = "";
    private String MenCardType = "";
    private String MenCheckCode = "";
    private String MenPPatientID = "";
    private String MenPPassWord = "";
    /**
     * This is the single password shared by the whole request, reached through getPassWord and
     * setPassWord near the top of the class.
     */
    private String PassWord = "";

    public String getWomenAccountID() {
        return WomenAccountID;
    }
    /**
     * Every setter in this class follows this pattern: it assigns the argument directly, with no
     * trimming, format check or null guard. Whatever the caller passes, including null, is what
     * the getter later returns.
     */
    public void setWomenAccountID(String WomenAccountID){this.WomenAccountID = WomenAccountID ;}

    public String getWomenPatientName() {
        return WomenPatientName;
    }
    public void setWomenPatientName(String WomenPatientName){this.WomenPatientName= WomenPatientName;}

    public String getWomenGenderCode() {
        return WomenGenderCode;
    }
    public void setWomenGenderCode(String WomenGenderCode){this.WomenGenderCode=WomenGenderCode;}

    public String getWomenTelephone() {
        return WomenTelephone;
    }
    public void setWomenTelephone(String WomenTelephone){this.WomenTelephone=WomenTelephone;}

    public String getWomenJobCode() {
        return WomenJobCode;
    }
    public void setWomenJobCode(String WomenJobCode){this.WomenJobCode=WomenJobCode;}

    public String getWomenNationCode() {
        return WomenNationCode;
    }
    public void setWomenNationCode(String WomenNationCode){this.WomenNationCode=WomenNationCode;}

    public String getWomenMarriageStatus() {
        return WomenMarriageStatus;
    }
    public void setWomenMarriageStatus(String WomenMarriageStatus){this.WomenMarriageStatus=WomenMarriageStatus;}

    public String getWomenEducationCode() {
        return WomenEducationCode;
    }
    public void setWomenEducationCode(String WomenEducationCode){this.WomenEducationCode=WomenEducationCode;}

    public String getWomenBirthDay() {
        return WomenBirthDay;
    }
    public void setWomenBirthDay(String WomenBirthDay){this.WomenBirthDay=WomenBirthDay;}

    public String getWomenCardNO() {
        return WomenCardNO;
    }
    public void setWomenCardNO(String WomenCardNO){this.WomenCardNO=WomenCardNO;}

    public String getWomenResidenceAreaCode() {
        return WomenResidenceAreaCode;
    }
    public void setWomenResidenceAreaCode(String WomenResidenceAreaCode){this.WomenResidenceAreaCode=WomenResidenceAreaCode;}

    public String getWomenResidenceAreaOther() {
        return WomenResidenceAreaOther;
    }
    public void setWomenResidenceAreaOther(String WomenResidenceAreaOther){this.WomenResidenceAreaOther=WomenResidenceAreaOther;}

    public String getWomenResidenceAreaAll() {
        return WomenResidenceAreaAll;
    }
    /**
     * This only stores the given text. It does not combine the province, city and area codes, so
     * those values and this one can disagree if the caller sets them separately.
     */
    public void setWomenResidenceAreaAll(String WomenResidenceAreaAll){this.WomenResidenceAreaAll=WomenResidenceAreaAll;}

    public String getWomenAreaNowCode() {
        return WomenAreaNowCode;
    }
    public void setWomenAreaNowCode(String WomenAreaNowCode){this.WomenAreaNowCode=WomenAreaNowCode;}

    public String getWomenAreaNowOther() {
        return WomenAreaNowOther;
    }
    public void setWomenAreaNowOther(String WomenAreaNowOther){this.WomenAreaNowOther=WomenAreaNowOther;}

    public String getWomenAreaNowAll() {
        return WomenAreaNowAll;
    }
    /**
     * This setter is the only way to give WomenAreaNowAll a value. Until it is called, the getter
     * above returns null.
     */
    public void setWomenAreaNowAll(String WomenAreaNowAll){this.WomenAreaNowAll=WomenAreaNowAll;}

    public String getWomenResidenceProvinceCode() {
        return WomenResidenceProvinceCode;
    }
    public void setWomenResidenceProvinceCode(String WomenResidenceProvinceCode){this.WomenResidenceProvinceCode=WomenResidenceProvinceCode;}

    public String getWomenResidenceCityCode() {
        return WomenResidenceCityCode;
    }
    public void setWomenResidenceCityCode(String WomenResidenceCityCode){this.WomenResidenceCityCode=WomenResidenceCityCode;}

    public String getWomenProvinceNowCode() {
        return WomenProvinceNowCode;
    }
    public void setWomenProvinceNowCode(String WomenProvinceNowCode){this.WomenProvinceNowCode=WomenProvinceNowCode;}
    public String getWomenCityNowCode() {
        return WomenCityNowCode;
    }
    public void setWomenCityNowCode(String WomenCityNowCode){this.WomenCityNowCode=WomenCityNowCode;}
    /**
     * The Men accessors from here on have the same contract as the Women ones: plain reads and
     * plain assignments on their own fields, with no effect on the matching Women fields.
     */
    public String getMenAccountID() {
        return MenAccountID;
    }
    public void setMenAccountID(String MenAccountID){this.MenAccountID=MenAccountID;}
    public String getMenPatientName() {
        return MenPatientName;
    }
    public void setMenPatientName(String MenPatientName){this.MenPatientName=MenPatientName;}
    public String getMenGenderCode() {
        return MenGenderCode;
    }
    public void setMenGenderCode(String MenGenderCode){this.MenGenderCode=MenGenderCode;}
    public String getMenTelephone() {
        return MenTelephone;
    }
    public void setMenTelephone(String MenTelephone){this.MenTelephone=MenTelephone;}
    public String getMenJobCode() {
        return MenJobCode;
    }
    public void setMenJobCode(String MenJobCode){this.MenJobCode=MenJobCode;}
    public String getMenNationCode() {
        return MenNationCode;
    }
    public void setMenNationCode(String MenNationCode){this.MenNationCode=MenNationCode;}
    public String getMenMarriageStatus() {
        return MenMarriageStatus;
    }
    public void setMenMarriageStatus(String MenMarriageStatus){this.MenMarriageStatus=MenMarriageStatus;}
    public String getMenEducationCode() {
        return MenEducationCode;
    }
    public void setMenEducationCode(String MenEducationCode){this.MenEducationCode=MenEducationCode;}
    public String getMenBirthDay() {
        return MenBirthDay;
    }
    public void setMenBirthDay(String MenBirthDay){this.MenBirthDay=MenBirthDay;}
    public String getMenCardNO() {
        return MenCardNO;
    }
    public void setMenCardNO(String MenCardNO){this.MenCardNO=MenCardNO;}
    public String getMenResidenceAreaCode() {
        return MenResidenceAreaCode;
    }
    public void setMenResidenceAreaCode(String MenResidenceAreaCode){this.MenResidenceAreaCode=MenResidenceAreaCode;}
    public String getMenResidenceAreaOther() {
        return MenResidenceAreaOther;
    }
    public void setMenResidenceAreaOther(String MenResidenceAreaOther){this.MenResidenceAreaOther=MenResidenceAreaOther;}
    public String getMenResidenceAreaAll() {
        return MenResidenceAreaAll;
    }
    public void setMenResidenceAreaAll(String MenResidenceAreaAll){this.MenResidenceAreaAll=MenResidenceAreaAll;}
    public String getMenAreaNowCode() {
        return MenAreaNowCode;
    }
    public void setMenAreaNowCode(String MenAreaNowCode){this.MenAreaNowCode=MenAreaNowCode;}
    public String getMenAreaNowOther() {
        return MenAreaNowOther;
    }
    public void setMenAreaNowOther(String MenAreaNowOther){this.MenAreaNowOther=MenAreaNowOther;}
    public String getMenAreaNowAll() {
        return MenAreaNowAll;
    }
    public void setMenAreaNowAll(String MenAreaNowAll){this.MenAreaNowAll=MenAreaNowAll;}

    public String getMenResidenceProvinceCode() {
        return MenResidenceProvinceCode;
    }
    public void setMenResidenceProvinceCode(String MenResidenceProvinceCode){this.MenResidenceProvinceCode=MenResidenceProvinceCode;}
    public String getMenResidenceCityCode() {
        return MenResidenceCityCode;
    }
    public void setMenResidenceCityCode(String MenResidenceCityCode){this.MenResidenceCityCode=MenResidenceCityCode;}
    public String getMenProvinceNowCode() {
        return MenProvinceNowCode;
    }
    public void setMenProvinceNowCode(String MenProvinceNowCode){this.MenProvinceNowCode=MenProvinceNowCode;}
    public String getMenCityNowCode() {
        return MenCityNowCode;
    }
    public void setMenCityNowCode(String MenCityNowCode){this.MenCityNowCode=MenCityNowCode;}


    /**
     * The accessors for CardType, CheckCode, PPatientID and PPassWord on both sides come after the
     * Men block. Placement makes no difference to behavior, but a search for a field's accessors
     * should cover the whole class.
     */
    public String getWomenCardType() {
        return WomenCardType;
    }
    public void setWomenCardType(String WomenCardType){this.WomenCardType=WomenCardType;}


    public String getWomenCheckCode() {
        return WomenCheckCode;
    }
    public void setWomenCheckCode(String WomenCheckCode){this.WomenCheckCode=WomenCheckCode;}


    public String getMenCardType() {
        return MenCardType;
    }
    public void setMenCardType(String MenCardType){this.MenCardType=MenCardType;}


    public String getMenCheckCode() {
        return MenCheckCode;
    }
    public void setMenCheckCode(String MenCheckCode){this.MenCheckCode=MenCheckCode;}


    /**
     * This returns WomenPPatientID, which is a separate value from getWomenPatientID further down.
     */
    public String getWomenPPatientID() {
        return WomenPPatientID;
    }
    public void setWomenPPatientID(String WomenPPatientID){this.WomenPPatientID=WomenPPatientID;}


    public String getWomenPPassWord() {
        return WomenPPassWord;
    }
    public void setWomenPPassWord(String WomenPPassWord){this.WomenPPassWord=WomenPPassWord;}


    public String getMenPPatientID() {
        return MenPPatientID;
    }
    public void setMenPPatientID(String MenPPatientID){this.MenPPatientID=MenPPatientID;}


    public String getMenPPassWord() {
        return MenPPassWord;
    }
    public void setMenPPassWord(String MenPPassWord){this.MenPPassWord=MenPPassWord;}


    /**
     * These four accessor pairs read and write fields that are declared just below them. The
     * values are shared by the whole request and are not tied to either the Women or the Men
     * block.
     */
    public String getHospitalNo() {
        return HospitalNo;
    }
    public void setHospitalNo(String HospitalNo){this.HospitalNo=HospitalNo;}
    public String getOperatorID() {
        return OperatorID;
    }
    public void setOperatorID(String OperatorID){this.OperatorID=OperatorID;}
    public String getRegPlatform() {
        return RegPlatform;
    }
    public void setRegPlatform(String RegPlatform){this.RegPlatform=RegPlatform;}
    public String getOperateType() {
        return OperateType;
    }
    public void setOperateType(String OperateType){this.OperateType=OperateType;}

    /**
     * These shared request fields start as "", like most others here, so an unset value reads as
     * an empty string.
     */
    private String HospitalNo = "";
    private String OperatorID = "";
    private String RegPlatform = "";
    private String OperateType = "";
    /**
     * The IDType accessors for both sides sit here, apart from the rest of their blocks. They read
     * and write only their own prefixed field.
     */
    public String getMenIDType() {
        return MenIDType;
    }
    public void setMenIDType(String MenIDType){this.MenIDType =MenIDType ;}

    public String getWomenIDType() {
        return WomenIDType;
    }

    public void setWomenIDType(String WomenIDType){this.WomenIDType =WomenIDType ;}


    /**
     * The CardCode and PatientID accessors for both sides are grouped at the end. Each pair
     * touches only its own prefixed field.
     */
    public String getWomenCardCode() {
        return WomenCardCode;
    }
    public void setWomenCardCode(String WomenCardCode){this.WomenCardCode =WomenCardCode ;}

    public String getWomenPatientID() {
        return WomenPatientID;
    }

    public void setWomenPatientID(String WomenPatientID){this.WomenPatientID =WomenPatientID ;}


    public String getMenCardCode() {
        return MenCardCode;
    }
    public void setMenCardCode(String MenCardCode){this.MenCardCode =MenCardCode ;}

    public String getMenPatientID() {
        return MenPatientID;
    }

    public void setMenPatientID(String MenPatientID){this.MenPatientID =MenPatientID ;}

    /**
     * This returns the shared AccountID declared at the bottom of the class, not WomenAccountID or
     * MenAccountID. The three account values are stored and set independently.
     */
    public String getAccountID() {
        return AccountID;
    }

    public void setAccountID(String AccountID){this.AccountID=AccountID;}


    /**
     * This is declared last but, like the other shared fields, starts as "". getAccountID
     * therefore returns "" on a new instance.
     */
    private String AccountID="";
}
