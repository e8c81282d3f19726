/*
 * Read-only follow-up visit record. The fields have getters only, so values arrive by reflection
 * or not at all, and every one, measurements included, is a String.
 */
package com.ixtevia.entity;

/**
 * 复诊记录
 */
public class ListFZData {
    private String rq; // 日期
    private String yzys; // 医生
    private String zs; // 主诉
    private String xbs; // 现病史
    private String tgjc; // 体格检查
    /**
     * Holds the text "true" or "false", not a boolean, so compare it as a string.
     */
    private String tgjc_v; // 是否有体格检查数据（true/false）
    private String sg; // 身高
    private String tz; // 体重
    /**
     * Stored as supplied; it is not computed from sg and tz here.
     */
    private String bmi; // BMI
    private String bp1; // 收缩压
    private String bp2; // 舒张压
    private String zd; // 诊断
    private String yz; // 医嘱
    private String patientname; // 姓名

    public String getRq() {
        return rq;
    }

    public String getYzys() {
        return yzys;
    }

    public String getZs() {
        return zs;
    }

    public String getXbs() {
        return xbs;
    }

    public String getTgjc() {
        return tgjc;
    }

    public String getTgjc_v() {
        return tgjc_v;
    }

    public String getSg() {
        return sg;
    }

    public String getTz() {
        return tz;
    }

    public String getBmi() {
        return bmi;
    }

    public String getBp1() {
        return bp1;
    }

    public String getBp2() {
        return bp2;
    }

    public String getZd() {
        return zd;
    }

    public String getYz() {
        return yz;
    }

    public String getPatientname() {
        return patientname;
    }
}
