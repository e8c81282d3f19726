/*
 * Mutable bean for one doctor's half-day schedule slot, identified by WorkId and placed in time by
 * WorkDate plus Meridiem, with the department, doctor, project, room and waiting area for that
 * slot. Every field has a plain getter and setter with no checks. The class is Serializable, so a
 * filled instance can go through Java serialization whole.
 */
package com.ixtevia.entity;

import java.io.Serializable;

/**
 * 医生排班（半天一条）
 */
public class DoctorWorksData implements Serializable {
    /**
     * Every field is a String except NumberCount, so dates and state compare as text.
     */
    private String WorkId;
    private String WorkDate;
    /**
     * "AM" or "PM".
     */
    private String Meridiem;
    /**
     * Stays 0 until set; the setter accepts any int, negative included.
     */
    private int NumberCount;
    private String WorkState;
    private String DepartmentName;
    private String DoctorName;
    private String ProjectName;
    private String RoomName;
    private String WaitingArea;

    public String getWorkId() {
        return WorkId;
    }

    public void setWorkId(String workId) {
        WorkId = workId;
    }

    public String getWorkDate() {
        return WorkDate;
    }

    public void setWorkDate(String workDate) {
        WorkDate = workDate;
    }

    public String getMeridiem() {
        return Meridiem;
    }

    /**
     * Stores any string as given; nothing here limits it to the two values above or normalises
     * case.
     */
    public void setMeridiem(String meridiem) {
        Meridiem = meridiem;
    }

    public int getNumberCount() {
        return NumberCount;
    }

    public void setNumberCount(int numberCount) {
        NumberCount = numberCount;
    }

    public String getWorkState() {
        return WorkState;
    }

    public void setWorkState(String workState) {
        WorkState = workState;
    }

    public String getDepartmentName() {
        return DepartmentName;
    }

    public void setDepartmentName(String departmentName) {
        DepartmentName = departmentName;
    }

    public String getDoctorName() {
        return DoctorName;
    }

    public void setDoctorName(String doctorName) {
        DoctorName = doctorName;
    }

    public String getProjectName() {
        return ProjectName;
    }

    public void setProjectName(String projectName) {
        ProjectName = projectName;
    }

    public String getRoomName() {
        return RoomName;
    }

    public void setRoomName(String roomName) {
        RoomName = roomName;
    }

    public String getWaitingArea() {
        return WaitingArea;
    }

    public void setWaitingArea(String waitingArea) {
        WaitingArea = waitingArea;
    }
}
