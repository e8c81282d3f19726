/*
 * Holds the values for one booking entry as a serializable object, with fourteen string fields and
 * one boolean flag, each behind a plain getter and setter. The string fields start as null and the
 * flag starts as false. No method reads or changes any field other than its own.
 */
package com.ixtevia.entity;

import java.io.Serializable;

//预约信息（线下）Entity
public class OrderListOfflineData implements Serializable {

    /**
     * All of the date, time and number values here are kept as strings. Nothing parses or checks
     * them, so their format is whatever the caller stores.
     */
    private String BookingId;
    private String ProjectName;
    private String BookingTime;
    /**
     * WorkDate, TimePoint and BookingTime are three separate strings. Setting one does not update
     * the others, so a caller that needs them to agree must set each one.
     */
    private String WorkDate;
    private String BookingNo;
    private String TimePoint;

    private String BookingStatus;
    private String RoomName;
    private String WaitingArea;
    private String WaitingText;
    private String DepartmentName;
    private String PatientName;
    private String PatientIdCard;
    private String PatientCardNo;
    private String Tips;
    /**
     * As a primitive boolean this is never null and reads false until setConfirmation(true) is
     * called.
     */
    private boolean Confirmation;

    public String getBookingId() {
        return BookingId;
    }

    public void setBookingId(String value) {
        this.BookingId = value;
    }

    public String getProjectName() {
        return ProjectName;
    }

    public void setProjectName(String value) {
        this.ProjectName = value;
    }

    public String getBookingTime() {
        return BookingTime;
    }

    public void setBookingTime(String value) {  this.BookingTime=value;  }


    public String getWorkDate() {
        return WorkDate;
    }
    public void setWorkDate(String value) {  this.WorkDate=value;  }


    public String getBookingNo() { return BookingNo; }
    public void setBookingNo(String value) { this.BookingNo=value;  }


    public String getTimePoint() {
        return TimePoint;
    }
    public void setTimePoint(String value) {
        this.TimePoint=value;
    }


    public String getBookingStatus() {
        return BookingStatus;
    }
    public void setBookingStatus(String value) {
        this.BookingStatus=value;
    }


    public String getRoomName() {
        return RoomName;
    }

    public void setRoomName(String value) {
        this.RoomName=value;
    }

    public String getWaitingArea() {
        return WaitingArea;
    }

    public  void setWaitingArea(String value) {  this.WaitingArea=value; }

    public String getWaitingText() {
        return WaitingText;
    }

    public void setWaitingText(String value) {
        this.WaitingText=value;
    }


    public String getDepartmentName() {
        return DepartmentName;
    }

    public void setDepartmentName(String value) {
        this.DepartmentName=value;
    }

    public String getPatientName() {
        return PatientName;
    }

    public void setPatientName(String value) {
        this.PatientName=value;
    }

    public String getPatientIdCard() {
        return PatientIdCard;
    }

    public void setPatientIdCard(String value) {
        this.PatientIdCard=value;
    }

    public String getPatientCardNo(){
        return PatientCardNo;
    }
    public  void setPatientCardNo(String value){this.PatientCardNo=value; }

    public String getTips(){
        return Tips;
    }

    public void setTips(String value) {
        this.Tips=value;
    }

    /**
     * The getter uses the is-prefix that JavaBeans expects for a boolean property, so bean tools
     * see this as a property named confirmation.
     */
    public boolean isConfirmation() {
        return Confirmation;
    }

    public void setConfirmation(boolean confirmation) {
        Confirmation = confirmation;
    }

}
