/*
 * Serializable bean for a doctor's community: an ID, a member count as text, and the doctor's
 * name, gender, info and photo, with getters only.
 */
package com.ixtevia.entity;

import java.io.Serializable;

/**
 * 项目所属医生的医患圈（Projects[].Community）
 */
public class CommunityData implements Serializable {
    private String CommunityId;
    /**
     * Text, since it goes straight into TextView.setText.
     */
    private String MemberCount;
    private String DoctorName;
    /**
     * Gender is stored as text, unchanged from the source.
     */
    private String DoctorGender;
    private String DoctorInfo;
    /**
     * Photo is kept as a string and not loaded here.
     */
    private String DoctorPhoto;

    public String getCommunityId() {
        return CommunityId;
    }

    public String getMemberCount() {
        return MemberCount;
    }

    public String getDoctorName() {
        return DoctorName;
    }

    public String getDoctorGender() {
        return DoctorGender;
    }

    public String getDoctorInfo() {
        return DoctorInfo;
    }

    public String getDoctorPhoto() {
        return DoctorPhoto;
    }
}
