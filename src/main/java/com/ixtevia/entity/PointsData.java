/*
 * Groups the points of a navigation route that share one floor: a floor number plus the list of
 * points on it, each set and read through plain accessors.
 */
package com.ixtevia.entity;

import java.util.List;

/**
 * 导航路线中同一楼层的点
 */
public class PointsData {
    private int floor;
    private List<AllPointsData> allPointsDatas;

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public List<AllPointsData> getAllPointsDatas() {
        return allPointsDatas;
    }

    public void setAllPointsDatas(List<AllPointsData> allPointsDatas) {
        this.allPointsDatas = allPointsDatas;
    }
}
