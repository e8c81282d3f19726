/*
 * Holds one dictionary row, set only through the constructor. ID is stored but has no getter, so
 * callers can read just the code and the display name.
 */
package com.ixtevia.entity;

import java.io.Serializable;

/**
 * 字典表一行：ID 类别（8 民族，2 职业，9 文化程度，6 婚姻状况），SubCode 编码，SubNm 名称
 */
public class SysConfigData implements Serializable {
    private int ID;
    private String SubCode;
    private String SubNm;

    public SysConfigData(int ID, String subCode, String subNm) {
        this.ID = ID;
        this.SubCode = subCode;
        this.SubNm = subNm;
    }

    public String getSubCode() {
        return SubCode;
    }

    public String getSubNm() {
        return SubNm;
    }
}
