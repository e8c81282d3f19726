/*
 * Holds one drug line of a prescription as read-only strings. To get a line total, the caller
 * parses Quantity and Price and multiplies them.
 */
package com.ixtevia.entity;

/**
 * 处方中的一种药品
 */
public class RecipeListDetailData {
    private String DrugName; // 药品名称
    private String Spec; // 规格
    private String Quantity; // 数量
    private String Unit; // 单位
    private String Price; // 单价

    public String getDrugName() {
        return DrugName;
    }

    public String getSpec() {
        return Spec;
    }

    public String getQuantity() {
        return Quantity;
    }

    public String getUnit() {
        return Unit;
    }

    public String getPrice() {
        return Price;
    }
}
