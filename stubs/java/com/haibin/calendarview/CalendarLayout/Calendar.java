/*
 * Part of the stand-in for the haibin CalendarView month-calendar widget, which no registry
 * serves: one day, with an optional mark (scheme text and colour). toString() is the day as
 * yyyyMMdd, the key of CalendarView's mark map.
 */
package com.haibin.calendarview.CalendarLayout;

import java.util.Locale;

public class Calendar {

    int year;
    int month;
    int day;
    int schemeColor;
    String scheme;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    /** This stand-in has no lunar calendar, so the lunar day is empty. */
    public String getLunar() {
        return "";
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%04d%02d%02d", year, month, day);
    }
}
