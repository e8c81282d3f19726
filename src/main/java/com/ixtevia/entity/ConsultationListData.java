/*
 * Serializable bean for one row in the consultation list. Most fields have get/set pairs.
 * LastMessageType, LastMessageImage and NoteMessage are read-only, and PatientPhone can be set but
 * has no getter. Status and LastMessageType are code strings, so callers compare them as text.
 */
package com.ixtevia.entity;

import java.io.Serializable;

/**
 * 我的医患圈（会诊）列表的一条
 */
public class ConsultationListData implements Serializable {
    private String CommunityId;
    /**
     * IM user name of the doctor.
     */
    private String DoctorCode;
    private String DoctorName;
    private String DoctorInfo;
    private String DoctorPhoto;
    /**
     * The time is kept as text; no parsing or ordering happens in this class.
     */
    private String LastUpdateTime;
    private String LastMessageContent;
    /**
     * "0" patient, otherwise doctor.
     */
    private String LastMessageType;
    /**
     * Image of the last message, kept as a string.
     */
    private String LastMessageImage;
    private String NoteMessage;
    /**
     * "1": 待回复 (the patient sent the last message), other values show nothing.
     */
    private String Status;
    /**
     * Name and phone are settable so a row can be filled from local data; the phone cannot be read
     * back through this class.
     */
    private String PatientName;
    private String PatientPhone;

    public String getCommunityId() {
        return CommunityId;
    }

    public void setCommunityId(String communityId) {
        CommunityId = communityId;
    }

    public String getDoctorCode() {
        return DoctorCode;
    }

    public void setDoctorCode(String doctorCode) {
        DoctorCode = doctorCode;
    }

    public String getDoctorName() {
        return DoctorName;
    }

    public void setDoctorName(String doctorName) {
        DoctorName = doctorName;
    }

    public String getDoctorInfo() {
        return DoctorInfo;
    }

    public void setDoctorInfo(String doctorInfo) {
        DoctorInfo = doctorInfo;
    }

    public String getDoctorPhoto() {
        return DoctorPhoto;
    }

    public void setDoctorPhoto(String doctorPhoto) {
        DoctorPhoto = doctorPhoto;
    }

    public String getLastUpdateTime() {
        return LastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        LastUpdateTime = lastUpdateTime;
    }

    public String getLastMessageContent() {
        return LastMessageContent;
    }

    public void setLastMessageContent(String lastMessageContent) {
        LastMessageContent = lastMessageContent;
    }

    /**
     * Comparing with "0".equals(value) keeps null on the doctor side, following the field rule.
     * For example, null or "1" means doctor.
     */
    public String getLastMessageType() {
        return LastMessageType;
    }

    public String getLastMessageImage() {
        return LastMessageImage;
    }

    public String getNoteMessage() {
        return NoteMessage;
    }

    /**
     * Only "1" shows 待回复; null, "0" and any other value show nothing.
     */
    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getPatientName() {
        return PatientName;
    }

    public void setPatientName(String patientName) {
        PatientName = patientName;
    }

    /**
     * There is no matching getter, so the value is only stored and serialized with the object.
     */
    public void setPatientPhone(String patientPhone) {
        PatientPhone = patientPhone;
    }
}
