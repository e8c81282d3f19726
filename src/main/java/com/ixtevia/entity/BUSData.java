/*
 * Result bean with a success flag, a message and a list of records. It has no setters, so parsing
 * sets the fields by reflection, with field names as the JSON keys.
 */
package com.ixtevia.entity;

import java.util.List;

/**
 * B超检查记录查询结果，整个应答由 gson 解析
 */
public class BUSData {
    private boolean IsSuccess;
    private String Message;
    /**
     * Null when the response lacks the key, so callers check it before iterating.
     */
    private List<BUltrasoundRecordsBean> BUltrasoundRecords;

    /**
     * The getter is named isIsSuccess because the boolean field itself starts with "Is".
     */
    public boolean isIsSuccess() {
        return IsSuccess;
    }

    public String getMessage() {
        return Message;
    }

    public List<BUltrasoundRecordsBean> getBUltrasoundRecords() {
        return BUltrasoundRecords;
    }

    /**
     * 一次B超检查
     */
    public static class BUltrasoundRecordsBean {
        private String CheckTime;   // 检查时间
        private String CheckItem;   // 检查项目
        private String Description; // 超声所见
        private String Conclusion;  // 超声提示
        private String DoctorName;  // 检查医生

        public String getCheckTime() {
            return CheckTime;
        }

        public String getCheckItem() {
            return CheckItem;
        }

        public String getDescription() {
            return Description;
        }

        public String getConclusion() {
            return Conclusion;
        }

        public String getDoctorName() {
            return DoctorName;
        }
    }
}
