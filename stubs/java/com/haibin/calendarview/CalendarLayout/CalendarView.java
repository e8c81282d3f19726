/*
 * Stand-in for the haibin CalendarView month-calendar widget, which no registry serves: one month
 * at a time, a row of weekdays and then the days in a 7-column grid of TextViews (Sunday first).
 * Marked days (setSchemeDate, keyed by Calendar.toString()) take their mark's colour. A tap on a
 * day calls OnDateSelectedListener with isClick true. The scroll methods change the month shown,
 * within setRange, and call OnMonthChangeListener (and OnYearChangeListener when the year changes).
 */
package com.haibin.calendarview.CalendarLayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * The scroll methods change only the month shown and never select a day or call the date listener,
 * and scrollToCalendar ignores its day argument, whereas the library's scrollToCalendar and
 * scrollToCurrent also select that day and report it with isClick false.
 */
public class CalendarView extends LinearLayout {

    public interface OnDateSelectedListener {
        void onDateSelected(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnDateLongClickListener {
        void onDateLongClick(Calendar calendar);
    }

    public interface OnViewChangeListener {
        void onViewChange(boolean isMonthView);
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private final int curYear;
    private final int curMonth;
    private final int curDay;
    /** Months are counted as year * 12 + month - 1. */
    private int shown;
    private int min = Integer.MIN_VALUE;
    private int max = Integer.MAX_VALUE;
    private Map<String, Calendar> schemes = new HashMap<>();
    private final LinearLayout[] rows = new LinearLayout[6];
    private final TextView[] cells = new TextView[42];
    private OnDateSelectedListener dateSelectedListener;
    private OnMonthChangeListener monthChangeListener;
    private OnYearChangeListener yearChangeListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        java.util.Calendar today = java.util.Calendar.getInstance();
        curYear = today.get(java.util.Calendar.YEAR);
        curMonth = today.get(java.util.Calendar.MONTH) + 1;
        curDay = today.get(java.util.Calendar.DAY_OF_MONTH);
        shown = curYear * 12 + curMonth - 1;

        OnClickListener onDay = new OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = (Calendar) v.getTag();
                if (calendar != null && dateSelectedListener != null) {
                    dateSelectedListener.onDateSelected(calendar, true);
                }
            }
        };
        LinearLayout week = newRow();
        for (String name : WEEK) {
            TextView cell = newCell(week);
            cell.setText(name);
            cell.setTextColor(Color.GRAY);
        }
        for (int i = 0; i < cells.length; i++) {
            if (i % 7 == 0) rows[i / 7] = newRow();
            cells[i] = newCell(rows[i / 7]);
            cells[i].setOnClickListener(onDay);
        }
        showMonth();
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getContext());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        return row;
    }

    private TextView newCell(LinearLayout row) {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        row.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return cell;
    }

    private void showMonth() {
        int year = shown / 12;
        int month = shown % 12 + 1;
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        int offset = first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        for (int i = 0; i < cells.length; i++) {
            TextView cell = cells[i];
            int day = i - offset + 1;
            if (day < 1 || day > days) {
                cell.setText("");
                cell.setTag(null);
                cell.setBackgroundColor(Color.TRANSPARENT);
                continue;
            }
            Calendar calendar = new Calendar();
            calendar.year = year;
            calendar.month = month;
            calendar.day = day;
            Calendar mark = schemes.get(calendar.toString());
            if (mark != null) {
                calendar.schemeColor = mark.schemeColor;
                calendar.scheme = mark.scheme;
                cell.setBackgroundColor(mark.schemeColor);
                cell.setTextColor(Color.WHITE);
            } else {
                cell.setBackgroundColor(Color.TRANSPARENT);
                cell.setTextColor(Color.DKGRAY);
            }
            cell.setText(String.valueOf(day));
            cell.setTag(calendar);
        }
        for (int r = 0; r < rows.length; r++) {
            rows[r].setVisibility(r * 7 < offset + days ? VISIBLE : GONE);
        }
    }

    private void moveTo(int month) {
        if (month < min || month > max || month == shown) return;
        int oldYear = shown / 12;
        shown = month;
        showMonth();
        if (monthChangeListener != null) monthChangeListener.onMonthChange(shown / 12, shown % 12 + 1);
        if (yearChangeListener != null && shown / 12 != oldYear) yearChangeListener.onYearChange(shown / 12);
    }

    public int getCurYear() {
        return curYear;
    }

    public int getCurMonth() {
        return curMonth;
    }

    public int getCurDay() {
        return curDay;
    }

    public void setRange(int minYear, int minMonth, int maxYear, int maxMonth) {
        min = minYear * 12 + minMonth - 1;
        max = maxYear * 12 + maxMonth - 1;
        moveTo(Math.max(min, Math.min(max, shown)));
    }

    public void scrollToCalendar(int year, int month, int day) {
        moveTo(year * 12 + month - 1);
    }

    public void scrollToCurrent() {
        moveTo(curYear * 12 + curMonth - 1);
    }

    public void scrollToPre() {
        moveTo(shown - 1);
    }

    public void scrollToNext() {
        moveTo(shown + 1);
    }

    public void setSchemeDate(Map<String, Calendar> schemes) {
        this.schemes = schemes == null ? new HashMap<String, Calendar>() : schemes;
        showMonth();
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        dateSelectedListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearChangeListener = listener;
    }

    /** There is only the month view, so the view never changes. */
    public void setOnViewChangeListener(OnViewChangeListener listener) {
    }
}
