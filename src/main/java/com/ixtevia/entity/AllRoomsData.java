/*
 * Serializable bean for one room, holding a text ID, an int PointID and a name, each with a
 * get/set pair.
 */
package com.ixtevia.entity;

import java.io.Serializable;

/**
 * 导航的房间，PointID 为房间所在的点
 */
public class AllRoomsData implements Serializable {
    /**
     * The room's own ID is text, while PointID is an int like AllPointsData's point ID.
     */
    private String ID;
    private int PointID;
    private String RoomName;

    public String getID() {
        return ID;
    }

    public void setID(String value) {
        this.ID = value;
    }

    public int getPointID() {
        return PointID;
    }

    public void setPointID(int value) {
        this.PointID = value;
    }

    public String getRoomName() {
        return RoomName;
    }

    public void setRoomName(String value) {
        this.RoomName = value;
    }
}
