/*
 * One nutrition-meal order: header fields such as id, amount, status and timestamps, plus the
 * order's meals grouped by dining date. Every header value is kept as a String, the status
 * included, so a status check compares text, for example "1" rather than 1. The object is
 * Serializable together with its nested groups and their detail items.
 */
package com.ixtevia.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 营养餐订单（SubmitOrder 的 Order / GetOrder 的 Orders 元素，手工解析）
 * OrderStatus：0 待支付，1 已支付，3 已取消，4 待退费，5 已退费
 */
public class HistoryOrderData implements Serializable {
    private String OrderId;
    /**
     * The amount is kept as text, so any arithmetic needs parsing first.
     */
    private String OrderAmount;
    private String OrderStatus;
    private String AvoidCertainFood;
    private String AllergicHistory;
    private String Remark;
    private String EntityName;
    private String DoctorAdvice;
    /**
     * Timestamps are Strings stored as received; their format is not checked here.
     */
    private String OrderCreateTime;
    private String OrderPaymentTime;
    private String OrderCancellationTime;
    private String OrderVoidTime;
    // 按就餐日期分组的餐品
    private List<HistoryOrderSubSetMealData> historyOrderSubSetMealDatas;

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getOrderAmount() {
        return OrderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        OrderAmount = orderAmount;
    }

    public String getOrderStatus() {
        return OrderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        OrderStatus = orderStatus;
    }

    public void setAvoidCertainFood(String avoidCertainFood) {
        AvoidCertainFood = avoidCertainFood;
    }

    public void setAllergicHistory(String allergicHistory) {
        AllergicHistory = allergicHistory;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getEntityName() {
        return EntityName;
    }

    public void setEntityName(String entityName) {
        EntityName = entityName;
    }

    public void setDoctorAdvice(String doctorAdvice) {
        DoctorAdvice = doctorAdvice;
    }

    public String getOrderCreateTime() {
        return OrderCreateTime;
    }

    public void setOrderCreateTime(String orderCreateTime) {
        OrderCreateTime = orderCreateTime;
    }

    public void setOrderPaymentTime(String orderPaymentTime) {
        OrderPaymentTime = orderPaymentTime;
    }

    public void setOrderCancellationTime(String orderCancellationTime) {
        OrderCancellationTime = orderCancellationTime;
    }

    public void setOrderVoidTime(String orderVoidTime) {
        OrderVoidTime = orderVoidTime;
    }

    /**
     * Null until the setter runs. The setter stores the given list itself, so the caller and this
     * order share it. For the order to serialize, that List must itself be serializable (ArrayList
     * is), since its elements are carried along.
     */
    public List<HistoryOrderSubSetMealData> getHistoryOrderSubSetMealDatas() {
        return historyOrderSubSetMealDatas;
    }

    public void setHistoryOrderSubSetMealDatas(List<HistoryOrderSubSetMealData> historyOrderSubSetMealDatas) {
        this.historyOrderSubSetMealDatas = historyOrderSubSetMealDatas;
    }
}
