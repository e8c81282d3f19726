/*
 * Fixed option labels for pick lists, addressed by array position.
 */
package com.ixtevia.utils;

/**
 * 选择列表的固定选项
 */
public class ArrayUtils {
    /**
     * 证件类别，下标 + 1 为证件类别编码
     */
    public static String[] IDTYPE = {"身份证", "军官证", "护照"};
    public static String[] whether = {"是", "否"};
}
