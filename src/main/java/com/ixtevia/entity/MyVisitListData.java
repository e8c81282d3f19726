/*
 * Holds eleven string values as a serializable object, each behind its own getter and setter with
 * no checks or conversion between them. Every field starts as null, so reading a value that was
 * never set returns null, not an empty string.
 */
package com.ixtevia.entity;

import java.io.Serializable;

public class MyVisitListData implements Serializable {

    /**
     * Accessor names copy each field's spelling exactly, for example r_zd behind getR_zd and JZRQ
     * behind getJZRQ, so a rename has to change the field and both of its accessors together.
     */
    private String yyid;
    private String JZRQ;
    private String YZYS;
    private String r_zd;
    private String r_yz;
    private String r_zs;
    private String r_bs;
    private String type;
    private String r_fzjc;
    private String r_xm;
    private String seal;

    public String getYyid() { return yyid; }

    public void setYyid(String yyid) { this.yyid = yyid; }

    public String getJZRQ() {
        return JZRQ;
    }

    public void setJZRQ(String value) {
        this.JZRQ = value;
    }

    public String getYZYS() {
        return YZYS;
    }

    public void setYZYS(String value) {
        this.YZYS = value;
    }

    public String getR_zd() {
        return r_zd;
    }

    public void setR_zd(String r_zd) {
        this.r_zd = r_zd;
    }

    public String getR_yz() {
        return r_yz;
    }

    public void setR_yz(String r_yz) {
        this.r_yz = r_yz;
    }

    public String getR_zs() {
        return r_zs;
    }

    public void setR_zs(String r_zs) {
        this.r_zs = r_zs;
    }

    public String getR_bs() { return r_bs; }

    public void setR_bs(String r_bs) { this.r_bs = r_bs; }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getR_fzjc() {
        return r_fzjc;
    }

    public void setR_fzjc(String r_fzjc) {
        this.r_fzjc = r_fzjc;
    }

    public String getR_xm() {
        return r_xm;
    }

    public void setR_xm(String r_xm) {
        this.r_xm = r_xm;
    }

    public String getSeal() {
        return seal;
    }

    public void setSeal(String seal) {
        this.seal = seal;
    }

}
