package com.ixtevia.entity;

import java.io.Serializable;

/**
 * 单品中的菜品（SubSetMeals 的 Dishes 元素，gson 解析）
 */
public class Dishe implements Serializable {
    private String DishId;
    private String DishName;
}
