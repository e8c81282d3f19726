/*
 * Holds one area row, set once through the constructor. With getters only, the id, short name and
 * full name never change after construction.
 */
package com.ixtevia.entity;

/**
 * 地区树一行，下级地区的 BelongID 为本行的 AreaID
 */
public class SelectAreaData {
    private String AreaID;
    private String AreaName;
    private String AreaFullName;

    public SelectAreaData(String areaID, String areaName, String areaFullName) {
        this.AreaID = areaID;
        this.AreaName = areaName;
        this.AreaFullName = areaFullName;
    }

    public String getAreaID() {
        return AreaID;
    }

    public String getAreaName() {
        return AreaName;
    }

    public String getAreaFullName() {
        return AreaFullName;
    }
}
