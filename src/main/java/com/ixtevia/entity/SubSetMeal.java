/*
 * Describes one item inside a meal package and also serves as a cart line through Count. Besides
 * its data fields it carries list UI state: flagArray marks the entry selected in the left
 * category list, so one object serves both the data and the list rendering. Prices and ids are
 * kept as strings.
 */
package com.ixtevia.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 套餐中的单品（GetSetMeal 的 SubSetMeals 元素，手工解析）
 * 同时作为购物车中的一行，Count 为份数
 */
public class SubSetMeal implements Serializable {
    /**
     * This is the id of the owning SetMeal; matching it against SetMeal.getSetMealId() finds the
     * package an item belongs to.
     */
    private String SetMealId;
    private String SubSetMealId;
    private String SubSetMealName;
    // 分类，如早餐/午餐/晚餐
    private String BlsFlag;
    private String Category;
    private String SubSetMealImage;
    private String SubSetMealIntroduction;
    /**
     * The price is text. A line total is the parsed Price times Count: for example, "8" with Count
     * 3 gives 24.
     */
    private String Price;
    private List<Dishe> Dishes;
    // 家属餐
    private boolean IsFamily;
    // 左侧分类列表是否选中
    private boolean flagArray;
    // 份数，加入购物车即为 1 份
    private int Count = 1;

    public String getSetMealId() {
        return SetMealId;
    }

    public void setSetMealId(String setMealId) {
        SetMealId = setMealId;
    }

    public String getSubSetMealId() {
        return SubSetMealId;
    }

    public void setSubSetMealId(String subSetMealId) {
        SubSetMealId = subSetMealId;
    }

    public String getSubSetMealName() {
        return SubSetMealName;
    }

    public void setSubSetMealName(String subSetMealName) {
        SubSetMealName = subSetMealName;
    }

    public String getBlsFlag() {
        return BlsFlag;
    }

    public void setBlsFlag(String blsFlag) {
        BlsFlag = blsFlag;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getSubSetMealImage() {
        return SubSetMealImage;
    }

    public void setSubSetMealImage(String subSetMealImage) {
        SubSetMealImage = subSetMealImage;
    }

    public String getSubSetMealIntroduction() {
        return SubSetMealIntroduction;
    }

    public void setSubSetMealIntroduction(String subSetMealIntroduction) {
        SubSetMealIntroduction = subSetMealIntroduction;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    /**
     * The setter stores the given list reference itself, so later changes to that list show
     * through this item.
     */
    public void setDishes(List<Dishe> dishes) {
        Dishes = dishes;
    }

    public boolean isIsFamily() {
        return IsFamily;
    }

    public void setIsFamily(boolean isFamily) {
        IsFamily = isFamily;
    }

    public boolean isFlagArray() {
        return flagArray;
    }

    /**
     * Setting this flag on one item does not clear it on the others. Keeping a single selected
     * category is up to the caller.
     */
    public void setFlagArray(boolean flagArray) {
        this.flagArray = flagArray;
    }

    public int getCount() {
        return Count;
    }

    /**
     * As in SetMeal, the count is stored without any bounds check.
     */
    public void setCount(int count) {
        Count = count;
    }
}
