package com.ixtevia.entity;

import java.io.Serializable;

/**
 * 化验单中的一项结果（"结果" 数组的元素）
 */
public class SheetLisInfo implements Serializable {
    private String 项目名称;
    private String 检验结果;
    private String 单位;
    private String 参考范围;
    private String 提示; // 偏高、偏低等

    public String get项目名称() {
        return 项目名称;
    }

    public String get检验结果() {
        return 检验结果;
    }

    public String get单位() {
        return 单位;
    }

    public String get参考范围() {
        return 参考范围;
    }

    public String get提示() {
        return 提示;
    }
}
