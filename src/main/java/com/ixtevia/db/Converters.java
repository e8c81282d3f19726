/*
 * Lets Room store Date values as epoch milliseconds and read them back, with null mapping to null
 * both ways.
 */
package com.ixtevia.db;

import android.arch.persistence.room.TypeConverter;

import java.util.Date;

/**
 * Room 类型转换：日期存为毫秒数
 */
public class Converters {
    @TypeConverter
    public static Date fromTimestamp(Long value) {
        return value == null ? null : new Date(value);
    }

    @TypeConverter
    public static Long dateToTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }
}
