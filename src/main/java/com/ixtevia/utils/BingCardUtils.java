/*
 * Copies one person's record into either the men's or the women's fields of a card-opening entity,
 * chosen by gender code. It also stamps the entity with the logged-in account stored under
 * "AccountID".
 */
package com.ixtevia.utils;

import android.app.Activity;

import com.ixtevia.entity.BingCardMyInfoData;
import com.ixtevia.entity.OnlineCardOpenEntiity;

/**
 * 绑卡/开卡时把一个人的信息放进开卡对象
 */
public class BingCardUtils {

    /**
     * 按性别放到男方或女方（GenderCode "2" 为男，其余为女）。本人和配偶各调用一次，
     * 所以两人的信息落在不同的一方。开卡账号取当前登录账号的 AccountID。
     */
    public static void saveBingcCardInfo(Activity activity, OnlineCardOpenEntiity entity, BingCardMyInfoData data) {
        // Overwrites the entity's account on every call with the stored "AccountID" preference, or
        // "" if it is absent. The person's own account id from data goes separately into the Men
        // or Women AccountID field.
        entity.setAccountID(MyShared.GetString(activity, "AccountID", ""));
        // The string literal is the receiver of equals, so a null gender code does not throw. Only
        // exactly "2" selects the men's side; null, empty and every other value write the women's
        // fields. Two records that both lack "2" therefore write the same side, and the second
        // call overwrites the first. Each call touches only one side, so the other side keeps
        // whatever values the entity already held.
        if ("2".equals(data.getGenderCode())) {
            entity.setMenAccountID(data.getAccountID());
            // HISCardCode goes into CardCode, while CardNO goes into CardNO. These are two
            // different fields and must not be swapped.
            entity.setMenCardCode(data.getHISCardCode());
            entity.setMenPatientID(data.getPatientID());
            entity.setMenPatientName(data.getPatientName());
            entity.setMenGenderCode(data.getGenderCode());
            entity.setMenTelephone(data.getTelephone());
            entity.setMenCardNO(data.getCardNO());
            entity.setMenIDType(data.getIDType());
            entity.setMenBirthDay(data.getBirthDay());
            entity.setMenNationCode(data.getNationCode());
            entity.setMenJobCode(data.getJobCode());
            entity.setMenEducationCode(data.getEducationCode());
            entity.setMenMarriageStatus(data.getMarriageStatus());
            entity.setMenResidenceProvinceCode(data.getResidenceProvinceCode());
            entity.setMenResidenceCityCode(data.getResidenceCityCode());
            entity.setMenResidenceAreaCode(data.getResidenceAreaCode());
            entity.setMenResidenceAreaOther(data.getResidenceAreaOther());
            entity.setMenResidenceAreaAll(data.getResidenceAreaAll());
            entity.setMenProvinceNowCode(data.getProvinceNowCode());
            entity.setMenCityNowCode(data.getCityNowCode());
            entity.setMenAreaNowCode(data.getAreaNowCode());
            entity.setMenAreaNowOther(data.getAreaNowOther());
            entity.setMenAreaNowAll(data.getAreaNowAll());
        } else {
            entity.setWomenAccountID(data.getAccountID());
            entity.setWomenCardCode(data.getHISCardCode());
            entity.setWomenPatientID(data.getPatientID());
            entity.setWomenPatientName(data.getPatientName());
            entity.setWomenGenderCode(data.getGenderCode());
            entity.setWomenTelephone(data.getTelephone());
            entity.setWomenCardNO(data.getCardNO());
            entity.setWomenIDType(data.getIDType());
            entity.setWomenBirthDay(data.getBirthDay());
            entity.setWomenNationCode(data.getNationCode());
            entity.setWomenJobCode(data.getJobCode());
            entity.setWomenEducationCode(data.getEducationCode());
            entity.setWomenMarriageStatus(data.getMarriageStatus());
            entity.setWomenResidenceProvinceCode(data.getResidenceProvinceCode());
            entity.setWomenResidenceCityCode(data.getResidenceCityCode());
            entity.setWomenResidenceAreaCode(data.getResidenceAreaCode());
            entity.setWomenResidenceAreaOther(data.getResidenceAreaOther());
            entity.setWomenResidenceAreaAll(data.getResidenceAreaAll());
            entity.setWomenProvinceNowCode(data.getProvinceNowCode());
            entity.setWomenCityNowCode(data.getCityNowCode());
            entity.setWomenAreaNowCode(data.getAreaNowCode());
            entity.setWomenAreaNowOther(data.getAreaNowOther());
            entity.setWomenAreaNowAll(data.getAreaNowAll());
        }
    }
}
