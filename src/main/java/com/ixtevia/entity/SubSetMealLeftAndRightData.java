/*
 * Pairs a section title with the items listed under it in the right-hand list. The setter stores
 * the list reference itself, so later changes to that list show here.
 */
package com.ixtevia.entity;

import java.util.List;

/**
 * 套餐详情右侧列表的一节：标题（套餐名+分类）与该分类下的单品
 */
public class SubSetMealLeftAndRightData {
    private String title;
    private List<SubSetMeal> subSetMealRight;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<SubSetMeal> getSubSetMealRight() {
        return subSetMealRight;
    }

    public void setSubSetMealRight(List<SubSetMeal> subSetMealRight) {
        this.subSetMealRight = subSetMealRight;
    }
}
