/*
 * Describes one prescription for a drug purchase: code, amount, status, time, department and
 * doctor. It has getters only, so nothing in this class changes the values after they are filled
 * in.
 */
package com.ixtevia.entity;

import java.io.Serializable;

/**
 * 购药处方，传给处方详情
 */
public class RecipeListData implements Serializable {
    private String RecipeCode;       // 处方号
    /**
     * The amount is text; parse it before summing several prescriptions.
     */
    private String RecipeFee;        // 处方金额
    /**
     * Write the check as "3".equals(getRecipeStatusCode()), so a null code reads as not paid
     * instead of throwing.
     */
    private String RecipeStatusCode; // 状态码，"3" 为已缴费
    private String RecipeStatusName;     // 状态名称
    private String RecipeTime;       // 开方时间
    private String DepartmentName;   // 科室
    private String DoctorName;       // 医生

    public String getRecipeCode() {
        return RecipeCode;
    }

    public String getRecipeFee() {
        return RecipeFee;
    }

    public String getRecipeStatusCode() {
        return RecipeStatusCode;
    }

    public String getRecipeStatusName() {
        return RecipeStatusName;
    }

    public String getRecipeTime() {
        return RecipeTime;
    }

    public String getDepartmentName() {
        return DepartmentName;
    }

    public String getDoctorName() {
        return DoctorName;
    }
}
