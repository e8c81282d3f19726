/*
 * Shows one picker dialog at a time from static helpers: a date picker that reports the chosen day
 * as text in a caller-given format, and a plain list that reports the tapped index and item. The
 * dialog in use is kept in the static pickerView, and each alert method first calls
 * cancelPickerView, so a new picker replaces any open one. setInitialDate must be called before
 * alertTimerPicker to take effect, and it affects only that next picker.
 */
package com.ixtevia.wheel.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期与选项选择框
 */
public class WheelUtil {
    /**
     * Last dialog opened here, or null after cancelPickerView.
     */
    private static Dialog pickerView;
    /**
     * Start day for the next date picker only; alertTimerPicker reads it and resets it to null.
     */
    private static Calendar initialDate;

    public interface onTimerPickerCallBack {
        void onTimerPickerSelect(String time);
    }

    public interface OnWheelViewItemClick {
        void onWheelViewItem(int position, Object entity);
    }

    /**
     * 下一次日期选择的初始日期，无法解析时为今天
     */
    public static void setInitialDate(String date, String fmt) {
        initialDate = Calendar.getInstance();
        try {
            initialDate.setTime(new SimpleDateFormat(fmt, Locale.CHINA).parse(date));
        } catch (ParseException e) {
            // A date that fmt cannot parse leaves no initial date, so the picker opens on today.
            initialDate = null;
        }
    }

    /**
     * 选择日期，结果按 fmt 格式返回
     */
    public static void alertTimerPicker(Activity activity, final String fmt, final onTimerPickerCallBack callBack) {
        Calendar c = initialDate != null ? initialDate : Calendar.getInstance();
        initialDate = null;
        cancelPickerView();
        pickerView = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                Calendar picked = Calendar.getInstance();
                // month is zero-based in both DatePicker and Calendar, so it passes through
                // unchanged. Hour, minute and second stay those of the moment the day is picked,
                // which shows if fmt includes time fields.
                picked.set(year, month, day);
                callBack.onTimerPickerSelect(new SimpleDateFormat(fmt, Locale.CHINA).format(picked.getTime()));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        pickerView.show();
    }

    /**
     * 弹出窗口中选择日期
     */
    public static void alertTimerPickerPb(Activity activity, String fmt, onTimerPickerCallBack callBack) {
        alertTimerPicker(activity, fmt, callBack);
    }

    /**
     * 从 items 中选择一项
     */
    public static void alertBottomWheelOption(Activity activity, final String[] items, final OnWheelViewItemClick click) {
        cancelPickerView();
        pickerView = new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the row index into items, so the entity passed on is the String at that
                // index.
                click.onWheelViewItem(which, items[which]);
            }
        }).show();
    }

    /**
     * 关闭正在显示的选择框
     */
    public static void cancelPickerView() {
        if (pickerView != null && pickerView.isShowing())
            pickerView.dismiss();
        pickerView = null;
    }
}
