/*
 * One ordered item with id, name, price, a family-meal flag and two quantities; only the
 * quantities can be changed after construction.
 */
package com.ixtevia.entity;

import java.io.Serializable;

/**
 * 订单中的一个单品（SubSetMealDetails 元素，gson 解析）
 */
public class HistoryOrderSubSetMealDetailsData implements Serializable {
    private String SubSetMealId;
    private String SubSetMealName;
    private String Price;
    // 家属餐
    private boolean IsFamily;
    // 订购数量
    private int SubSetMealQuantity;
    // 可退数量
    private int RefundableQuantity;

    public String getSubSetMealId() {
        return SubSetMealId;
    }

    public String getSubSetMealName() {
        return SubSetMealName;
    }

    public String getPrice() {
        return Price;
    }

    /**
     * The getter is named isIsFamily because the boolean field itself starts with Is.
     */
    public boolean isIsFamily() {
        return IsFamily;
    }

    public int getSubSetMealQuantity() {
        return SubSetMealQuantity;
    }

    public void setSubSetMealQuantity(int subSetMealQuantity) {
        SubSetMealQuantity = subSetMealQuantity;
    }

    public int getRefundableQuantity() {
        return RefundableQuantity;
    }

    /**
     * Any int is accepted; nothing here keeps the refundable count at or below SubSetMealQuantity,
     * or at or above zero.
     */
    public void setRefundableQuantity(int refundableQuantity) {
        RefundableQuantity = refundableQuantity;
    }
}
