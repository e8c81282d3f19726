/*
 * Holds one doctor-patient circle entry: the circle id, the doctor's identity and profile, the
 * member count, the current user's membership state and a summary of the latest consultation
 * message. Every value is kept as a String, counts and times included, so callers parse what they
 * need. Because it implements Serializable, a whole entry can be put into an Intent extra or
 * Bundle.
 */
package com.ixtevia.entity;

import java.io.Serializable;

/**
 * 医患圈（医生圈子）信息
 */
public class QueryDPCData implements Serializable {
    private String DpcId;
    /**
     * IM user name of the doctor.
     */
    private String DoctorCode;
    private String DoctorName;
    private String DoctorTitle;
    private String DoctorGender;
    private String DoctorInfo;
    private String DoctorPhoto;
    /**
     * The member count is text. Parse it before doing any arithmetic, and treat null as not set.
     */
    private String MemberCount;
    /**
     * "": 未关注, "0": 已关注, "99": 待审核
     */
    private String MemberState;
    /**
     * The latest consultation time is kept exactly as supplied; nothing here parses or checks its
     * format.
     */
    private String LastConsultationTime;
    private String LastConsultationMessageContent;
    private String LastConsultationMessageType;
    private String LastConsultationMessageImage;
    private String NoteMessage;

    public String getDpcId() {
        return DpcId;
    }

    public void setDpcId(String dpcId) {
        DpcId = dpcId;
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

    public String getDoctorTitle() {
        return DoctorTitle;
    }

    public void setDoctorTitle(String doctorTitle) {
        DoctorTitle = doctorTitle;
    }

    public void setDoctorGender(String doctorGender) {
        DoctorGender = doctorGender;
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

    public String getMemberCount() {
        return MemberCount;
    }

    public void setMemberCount(String memberCount) {
        MemberCount = memberCount;
    }

    /**
     * Compare the state with equals against the documented codes. An unset state reads as null,
     * which is different from the empty-string "not followed" code. This class has no setter for
     * it.
     */
    public String getMemberState() {
        return MemberState;
    }

    public String getLastConsultationTime() {
        return LastConsultationTime;
    }

    public void setLastConsultationTime(String lastConsultationTime) {
        LastConsultationTime = lastConsultationTime;
    }

    public void setLastConsultationMessageContent(String lastConsultationMessageContent) {
        LastConsultationMessageContent = lastConsultationMessageContent;
    }

    public void setLastConsultationMessageType(String lastConsultationMessageType) {
        LastConsultationMessageType = lastConsultationMessageType;
    }

    public void setLastConsultationMessageImage(String lastConsultationMessageImage) {
        LastConsultationMessageImage = lastConsultationMessageImage;
    }

    public void setNoteMessage(String noteMessage) {
        NoteMessage = noteMessage;
    }
}
