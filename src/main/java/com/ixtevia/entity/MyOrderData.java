/*
 * Read-only appointment record with doctor, office, date, time and status name, all Strings with
 * getters only, so values arrive by reflective filling.
 */
package com.ixtevia.entity;

/**
 * 我的预约（旧接口）
 */
public class MyOrderData {
    private String doctorname;
    private String agreeoffice;
    private String agreedate;
    private String agreetime;
    private String satusname;

    public String getDoctorname() {
        return doctorname;
    }

    public String getAgreeoffice() {
        return agreeoffice;
    }

    public String getAgreedate() {
        return agreedate;
    }

    public String getAgreetime() {
        return agreetime;
    }

    public String getSatusname() {
        return satusname;
    }
}
