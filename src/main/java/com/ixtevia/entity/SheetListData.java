/*
 * Holds one lab report: number, type and time strings plus its list of result rows, each with a
 * getter and setter. Both this class and SheetLisInfo are Serializable, so a report and its
 * results can be written out together.
 */
package com.ixtevia.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 化验单，由 LisInfo 手工填入，传给化验单详情
 */
public class SheetListData implements Serializable {
    private String 检验单号;
    private String 检验类型;
    private String 检验时间;
    /**
     * The list stays null until setSheetLisInfos is called, so code that iterates it must check
     * for null first.
     */
    private List<SheetLisInfo> sheetLisInfos; // 检验结果

    public String get检验单号() {
        return 检验单号;
    }

    public void set检验单号(String value) {
        this.检验单号 = value;
    }

    public String get检验类型() {
        return 检验类型;
    }

    public void set检验类型(String value) {
        this.检验类型 = value;
    }

    public String get检验时间() {
        return 检验时间;
    }

    public void set检验时间(String value) {
        this.检验时间 = value;
    }

    public List<SheetLisInfo> getSheetLisInfos() {
        return sheetLisInfos;
    }

    public void setSheetLisInfos(List<SheetLisInfo> sheetLisInfos) {
        this.sheetLisInfos = sheetLisInfos;
    }
}
