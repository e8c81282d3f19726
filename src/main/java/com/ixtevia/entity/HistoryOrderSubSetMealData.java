/*
 * Groups an order's detail items under one dining date (MealTime), forming the middle level
 * between the order and its individual items.
 */
package com.ixtevia.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 订单中某一就餐日期的餐品（Order.SubSetMeals 元素）
 */
public class HistoryOrderSubSetMealData implements Serializable {
    private String MealTime;
    /**
     * Null until set; the setter keeps the caller's list, which must be a serializable List
     * implementation for this Serializable class to serialize.
     */
    private List<HistoryOrderSubSetMealDetailsData> historyOrderSubSetMealDetailsDatas;

    public String getMealTime() {
        return MealTime;
    }

    public void setMealTime(String mealTime) {
        MealTime = mealTime;
    }

    public List<HistoryOrderSubSetMealDetailsData> getHistoryOrderSubSetMealDetailsDatas() {
        return historyOrderSubSetMealDetailsDatas;
    }

    public void setHistoryOrderSubSetMealDetailsDatas(List<HistoryOrderSubSetMealDetailsData> historyOrderSubSetMealDetailsDatas) {
        this.historyOrderSubSetMealDetailsDatas = historyOrderSubSetMealDetailsDatas;
    }
}
