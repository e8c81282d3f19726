/*
 * Part of the stand-in for the haibin CalendarView month-calendar widget, which no registry
 * serves: the container around a CalendarView, here a plain vertical LinearLayout.
 */
package com.haibin.calendarview.CalendarLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
