/*
 * Read-only male first-visit record: every field is a String with a getter and no setter, so
 * values arrive only through reflective filling.
 */
package com.ixtevia.entity;

/**
 * 男方初诊记录
 */
public class ListNanczData {
    private String rq; // 日期
    private String ys; // 医生
    private String zs; // 主诉
    private String xbs; // 现病史
    private String tgjc; // 体格检查
    /**
     * Unlike the female record, the male one keeps no separate hormone test or vital-sign fields.
     */
    private String cbzd; // 初步诊断
    private String yz; // 医嘱
    private String patientname; // 姓名

    public String getRq() {
        return rq;
    }

    public String getYs() {
        return ys;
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

    public String getCbzd() {
        return cbzd;
    }

    public String getYz() {
        return yz;
    }

    public String getPatientname() {
        return patientname;
    }
}
