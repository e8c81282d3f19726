/*
 * Holds one lab test result row: item, value, unit, reference range and flag, as read-only
 * strings. The Chinese field names are valid Java identifiers, and the getters keep them verbatim.
 */
package com.ixtevia.entity;

import java.io.Serializable;

/**
 * 化验单中的一项结果（"结果" 数组的元素）
 */
public class SheetLisInfo implements Serializable {
    private String 检验项目;
    private String 检验结果;
    private String 单位;
    private String 参考值;
    private String 结果提示; // 偏高、偏低等

    public String get检验项目() {
        return 检验项目;
    }

    public String get检验结果() {
        return 检验结果;
    }

    public String get单位() {
        return 单位;
    }

    public String get参考值() {
        return 参考值;
    }

    public String get结果提示() {
        return 结果提示;
    }
}
