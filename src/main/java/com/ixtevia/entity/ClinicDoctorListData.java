/*
 * Serializable bean for one project (doctor) under a clinic. Text fields are set one by one
 * through setters, and communityData holds the doctor's community. Because the class is
 * Serializable, the nested CommunityData must be Serializable too for the object to pass through
 * an Intent, which it is.
 */
package com.ixtevia.entity;

import java.io.Serializable;

/**
 * 科室下的项目（医生），由 Booking/GetProject 的 Projects[] 逐项填入
 */
public class ClinicDoctorListData implements Serializable {
    private String ProjectId;
    private String ProjectName;
    private String Introduction;
    private String DepartmentName;
    private String ProjectImg;
    /**
     * Protocol is plain text, stored and returned unchanged.
     */
    private String Protocol;
    /**
     * Null when the project has no doctor circle.
     */
    private CommunityData communityData;

    public String getProjectId() {
        return ProjectId;
    }

    public void setProjectId(String projectId) {
        ProjectId = projectId;
    }

    public String getProjectName() {
        return ProjectName;
    }

    public void setProjectName(String projectName) {
        ProjectName = projectName;
    }

    public String getIntroduction() {
        return Introduction;
    }

    public void setIntroduction(String introduction) {
        Introduction = introduction;
    }

    public String getDepartmentName() {
        return DepartmentName;
    }

    public void setDepartmentName(String departmentName) {
        DepartmentName = departmentName;
    }

    public String getProjectImg() {
        return ProjectImg;
    }

    public void setProjectImg(String projectImg) {
        ProjectImg = projectImg;
    }

    public String getProtocol() {
        return Protocol;
    }

    public void setProtocol(String protocol) {
        Protocol = protocol;
    }

    public CommunityData getCommunityData() {
        return communityData;
    }

    /**
     * Accepts null, which marks a project with no community; readers check getCommunityData for
     * null before use.
     */
    public void setCommunityData(CommunityData communityData) {
        this.communityData = communityData;
    }
}
