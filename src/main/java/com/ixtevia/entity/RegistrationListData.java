/*
 * Holds one department open for booking: its id plus full and short display names, each with a
 * getter and setter. It is Serializable, so a chosen department fits in an Intent extra.
 */
package com.ixtevia.entity;

import java.io.Serializable;

/**
 * 预约挂号 科室
 */
public class RegistrationListData implements Serializable {
    private String DepartmentId;
    private String FullName;
    private String ShortName;

    public String getDepartmentId() {
        return DepartmentId;
    }

    public void setDepartmentId(String departmentId) {
        DepartmentId = departmentId;
    }

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public String getShortName() {
        return ShortName;
    }

    public void setShortName(String shortName) {
        ShortName = shortName;
    }
}
