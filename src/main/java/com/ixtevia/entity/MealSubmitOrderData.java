/*
 * Builds the JSON body for submitting a meal order. Callers fill the header through setters, then
 * getJson copies those fields and walks the shared cart in BookDinnerSelect.balanceAccountDatas to
 * add one Details entry per cart item. The cart is static state read at call time, so it must be
 * filled before getJson runs, and each call reflects the cart's contents at that moment.
 */
package com.ixtevia.entity;

import com.ixtevia.home.bookdinner.BookDinnerSelect;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 营养餐提交订单的请求体（SubmitOrder，JSON）
 * 餐品取自购物车 BookDinnerSelect.balanceAccountDatas，每个就餐日期一项：
 * Details:[{MealTime, SetMeals:[{SetMealId, Count}],
 *           SubSetMeals:[{SubSetMealId, Count, IsFamily}]}]
 * 价格以服务器为准，不随单品发送
 */
public class MealSubmitOrderData {
    private String PatientCardNo;
    // 患者类别（VIPBZ）
    private String PatientStatus;
    private String OrderAmount;
    private String OperationTime;
    private String EntityId;
    private String Room;
    private String DoctorAdvice;
    private String AvoidCertainFood;
    private String Remark;
    private String AllergicHistory;

    public void setPatientCardNo(String patientCardNo) {
        PatientCardNo = patientCardNo;
    }

    public void setPatientStatus(String patientStatus) {
        PatientStatus = patientStatus;
    }

    public void setOrderAmount(String orderAmount) {
        OrderAmount = orderAmount;
    }

    public void setOperationTime(String operationTime) {
        OperationTime = operationTime;
    }

    public void setEntityId(String entityId) {
        EntityId = entityId;
    }

    public void setRoom(String room) {
        Room = room;
    }

    public void setDoctorAdvice(String doctorAdvice) {
        DoctorAdvice = doctorAdvice;
    }

    public void setAvoidCertainFood(String avoidCertainFood) {
        AvoidCertainFood = avoidCertainFood;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public void setAllergicHistory(String allergicHistory) {
        AllergicHistory = allergicHistory;
    }

    /**
     * 订单 JSON，含购物车中的全部餐品
     */
    public String getJson() {
        JSONObject order = new JSONObject();
        try {
            // org.json drops a key whose value is null, so any header field never set is left out
            // of the body rather than sent as null.
            order.put("PatientCardNo", PatientCardNo);
            order.put("PatientStatus", PatientStatus);
            order.put("OrderAmount", OrderAmount);
            order.put("OperationTime", OperationTime);
            order.put("EntityId", EntityId);
            order.put("Room", Room);
            order.put("DoctorAdvice", DoctorAdvice);
            order.put("AvoidCertainFood", AvoidCertainFood);
            order.put("Remark", Remark);
            order.put("AllergicHistory", AllergicHistory);

            JSONArray meals = new JSONArray();
            // With no cart the loop is skipped, and Details is still written as an empty array.
            if (BookDinnerSelect.balanceAccountDatas != null) {
                // Entries keep cart order: a cart with two dates yields a Details array of two
                // objects in the same sequence.
                for (BalanceAccountData data : BookDinnerSelect.balanceAccountDatas) {
                    JSONObject meal = new JSONObject();
                    meal.put("MealTime", data.getMealTime());

                    JSONArray setMeals = new JSONArray();
                    // Only the id and count go out for each set meal; sub-meals also carry the
                    // IsFamily flag as a boolean.
                    for (SetMeal setMeal : data.getSetMeals()) {
                        JSONObject item = new JSONObject();
                        item.put("SetMealId", setMeal.getSetMealId());
                        item.put("Count", setMeal.getCount());
                        setMeals.put(item);
                    }
                    meal.put("SetMeals", setMeals);

                    JSONArray subSetMeals = new JSONArray();
                    for (SubSetMeal subSetMeal : data.getSubSetMeals()) {
                        JSONObject item = new JSONObject();
                        item.put("SubSetMealId", subSetMeal.getSubSetMealId());
                        item.put("Count", subSetMeal.getCount());
                        item.put("IsFamily", subSetMeal.isIsFamily());
                        subSetMeals.put(item);
                    }
                    meal.put("SubSetMeals", subSetMeals);

                    meals.put(meal);
                }
            }
            order.put("Details", meals);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return order.toString();
    }
}
