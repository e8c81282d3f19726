/*
 * Bookable time slot with an ID and a time text, getters only.
 */
package com.ixtevia.entity;

/**
 * 可预约的时间点
 */
public class BookingTableData {
    private String BookingId;
    private String TimePoint;

    public String getBookingId() {
        return BookingId;
    }

    public String getTimePoint() {
        return TimePoint;
    }
}
