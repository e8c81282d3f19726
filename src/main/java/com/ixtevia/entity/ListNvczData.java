/*
 * Read-only female first-visit record: complaint, history, diagnosis, hormone test values, basic
 * vitals, exam results and advice, with getters only, so values come from reflective filling. Most
 * fields are Strings; nfmyw is an int flag, and the weight and height are floats.
 */
package com.ixtevia.entity;

/**
 * 女方初诊记录
 */
public class ListNvczData {
    private String rq; // 日期
    private String ys; // 医生
    private String zs; // 主诉
    private String xbs_qt; // 现病史
    private String cbzd; // 初步诊断
    /**
     * As an int it defaults to 0 when absent, which reads the same as no test.
     */
    private int nfmyw; // 有无辅助检查，0 为无
    private String nfmsj; // 辅助检查时间
    /**
     * Hormone values are Strings, so numeric comparison needs parsing first.
     */
    private String fsh; // FSH
    private String lh; // LH
    private String e2; // E2
    private String prl; // PRL
    private String t0; // T0
    private String tsh; // TSH
    private String nfm_p; // P
    /**
     * A missing weight or height reads 0.0, so any ratio built from them, such as BMI, must check
     * for zero before dividing.
     */
    private float ybjc_tz; // 体重 kg
    private float ybjc_sg; // 身高 cm
    /**
     * The blood pressures, unlike weight and height, stay Strings.
     */
    private String ybjc_ssy; // 收缩压
    private String ybjc_szy; // 舒张压
    private String tgjc; // 体格检查
    private String tyjg; // 体格检查结果
    private String qtfzjc; // 其他辅助检查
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

    public String getXbs_qt() {
        return xbs_qt;
    }

    public String getCbzd() {
        return cbzd;
    }

    public int getNfmyw() {
        return nfmyw;
    }

    public String getNfmsj() {
        return nfmsj;
    }

    public String getFsh() {
        return fsh;
    }

    public String getLh() {
        return lh;
    }

    public String getE2() {
        return e2;
    }

    public String getPrl() {
        return prl;
    }

    public String getT0() {
        return t0;
    }

    public String getTsh() {
        return tsh;
    }

    public String getNfm_p() {
        return nfm_p;
    }

    public float getYbjc_tz() {
        return ybjc_tz;
    }

    public float getYbjc_sg() {
        return ybjc_sg;
    }

    public String getYbjc_ssy() {
        return ybjc_ssy;
    }

    public String getYbjc_szy() {
        return ybjc_szy;
    }

    public String getTgjc() {
        return tgjc;
    }

    public String getTyjg() {
        return tyjg;
    }

    public String getQtfzjc() {
        return qtfzjc;
    }

    public String getYz() {
        return yz;
    }

    public String getPatientname() {
        return patientname;
    }
}
