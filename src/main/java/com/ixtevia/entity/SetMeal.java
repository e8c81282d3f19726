/*
 * Describes one nutrition-meal package with its sub-items, and also serves as a cart line. Count
 * starts at 1. setCount stores any int, so keeping the count positive is the caller's job. Java
 * serialization of an instance also needs the SubSetMeals list object itself to be serializable;
 * ArrayList is, and SubSetMeal implements Serializable.
 */
package com.ixtevia.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 营养餐套餐（GetSetMeal 的 SetMeals 元素，手工解析）
 * 同时作为购物车中的一行，Count 为份数
 */
public class SetMeal implements Serializable {
    private String SetMealId;
    private String SetMealImage;
    private String SetMealIntroduction;
    private String SetMealName;
    /**
     * The price is text. A line total is the parsed Price times Count: for example, "12.5" with
     * Count 2 gives 25.
     */
    private String Price;
    private List<SubSetMeal> SubSetMeals;
    // 份数，加入购物车即为 1 份
    private int Count = 1;

    public String getSetMealId() {
        return SetMealId;
    }

    public void setSetMealId(String setMealId) {
        SetMealId = setMealId;
    }

    public String getSetMealImage() {
        return SetMealImage;
    }

    public void setSetMealImage(String setMealImage) {
        SetMealImage = setMealImage;
    }

    public String getSetMealIntroduction() {
        return SetMealIntroduction;
    }

    public void setSetMealIntroduction(String setMealIntroduction) {
        SetMealIntroduction = setMealIntroduction;
    }

    public String getSetMealName() {
        return SetMealName;
    }

    public void setSetMealName(String setMealName) {
        SetMealName = setMealName;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public List<SubSetMeal> getSubSetMeals() {
        return SubSetMeals;
    }

    public void setSubSetMeals(List<SubSetMeal> subSetMeals) {
        SubSetMeals = subSetMeals;
    }

    public int getCount() {
        return Count;
    }

    /**
     * There is no bounds check here, so zero or negative counts are stored as given; removing a
     * line at zero is left to the caller.
     */
    public void setCount(int count) {
        Count = count;
    }
}
