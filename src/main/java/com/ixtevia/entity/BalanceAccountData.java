/*
 * Groups one meal date with two lists of items. Both lists start empty and have no setters, so
 * callers add to the lists the getters return.
 */
package com.ixtevia.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车中某一就餐日期的餐品：整份套餐与单品
 */
public class BalanceAccountData {
    private String MealTime;
    /**
     * The getter hands out this list itself, not a copy.
     */
    private List<SetMeal> SetMeals = new ArrayList<SetMeal>();
    private List<SubSetMeal> SubSetMeals = new ArrayList<SubSetMeal>();

    public String getMealTime() {
        return MealTime;
    }

    public void setMealTime(String mealTime) {
        MealTime = mealTime;
    }

    public List<SetMeal> getSetMeals() {
        return SetMeals;
    }

    public List<SubSetMeal> getSubSetMeals() {
        return SubSetMeals;
    }
}
