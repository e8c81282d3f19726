/*
 * Serializable bean for one navigation point, so it can travel in an Intent or Bundle. It holds an
 * int ID, a name, an int floor, a Lymac string and integer X and Y, each with a get/set pair.
 */
package com.ixtevia.entity;

import java.io.Serializable;

/**
 * 导航的蓝牙点，X、Y 为点在楼层图上的坐标
 */
public class AllPointsData implements Serializable {
    /**
     * Field names keep their leading capitals; each getter and setter maps to the field of the
     * same name.
     */
    private int PointID;
    private String PointName;
    private int Floor;
    private String Lymac;
    /**
     * Integer coordinates default to 0 until set.
     */
    private int X;
    private int Y;

    public int getPointID() {
        return PointID;
    }

    public void setPointID(int value) {
        this.PointID = value;
    }

    public String getPointName() {
        return PointName;
    }

    public void setPointName(String value) {
        this.PointName = value;
    }

    public int getFloor() {
        return Floor;
    }

    public void setFloor(int value) {
        this.Floor = value;
    }

    public String getLymac() {
        return Lymac;
    }

    public void setLymac(String value) {
        this.Lymac = value;
    }

    public int getX() {
        return X;
    }

    public void setX(int value) {
        this.X = value;
    }

    public int getY() {
        return Y;
    }

    public void setY(int value) {
        this.Y = value;
    }
}
