/*
 * Static helpers for null-tolerant string checks, lenient number parsing with caller-given
 * defaults, version comparison, and date formatting and arithmetic with SimpleDateFormat patterns
 * in Locale.CHINA. Also covers BigDecimal-based arithmetic and checks for mobile numbers, ID
 * numbers and URLs. Most parse failures return a fallback value (the default, the input, "" or 0)
 * rather than an exception. The date helpers create a new formatter on every call.
 */
package com.ixtevia.utils;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 字符串、数字与日期工具
 */
public class StringUtils {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, where Sunday is 1, so the list must start with
     * Sunday.
     */
    private static final String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * null 返回 ""
     */
    public static String getString(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    public static boolean isEmptyStr(String s) {
        // Whitespace-only counts as empty here but not in isEmpty(String): "  " gives true here
        // and false there.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static String getEditText(EditText editText) {
        return editText.getText().toString().trim();
    }

    public static String getText(TextView textView) {
        return textView.getText().toString().trim();
    }

    public static String getButtonText(Button button) {
        return button.getText().toString().trim();
    }

    public static int stringToInt(String s, int def) {
        try {
            // Any failure returns def, including null input (trim throws), decimals and overflow.
            // " 42 " gives 42, while "4.2" gives def.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * 版本号去掉空格后逐段按数字比较（"1.10" 比 "1.9" 新，"2" 比 "1.9.9" 新），缺的段和非数字的段记为 0；
     * 返回值大于 0 表示 a 较新
     */
    public static int compareVersion(String a, String b) {
        // Splits on literal dots after removing spaces. The result is the raw difference of the
        // first unequal segments, not -1/0/1: "3" against "1" returns 2. "1.0" equals "1", and
        // "1.beta" compares as "1.0".
        String[] x = getString(a).replace(" ", "").split("\\."), y = getString(b).replace(" ", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = stringToInt(i < x.length ? x[i] : "", 0) - stringToInt(i < y.length ? y[i] : "", 0);
            if (d != 0)
                return d;
        }
        return 0;
    }

    public static float stringToFloat(String s, float def) {
        try {
            return Float.parseFloat(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static long stringToLong(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static boolean stringToBoolean(String s, boolean def) {
        // The words match case-insensitively, but nothing is trimmed, so " true" returns def. Null
        // also returns def.
        if ("true".equalsIgnoreCase(s) || "1".equals(s))
            return true;
        if ("false".equalsIgnoreCase(s) || "0".equals(s))
            return false;
        return def;
    }

    /**
     * 日期格式转换，无法解析时原样返回
     */
    public static String convertDate(String date, String from, String to) {
        try {
            // Catches every exception, so a bad pattern or unparsable text returns the input, and
            // null returns "".
            return format(new SimpleDateFormat(from, Locale.CHINA).parse(date), to);
        } catch (Exception e) {
            return getString(date);
        }
    }

    /**
     * 当前日期 yyyy-MM-dd
     */
    public static String getCurrentDate() {
        return getCurrentDate("yyyy-MM-dd");
    }

    public static String getCurrentDate(String fmt) {
        return format(new Date(), fmt);
    }

    public static String getDateAfter(int days, String fmt) {
        return format(addDays(new Date(), days), fmt);
    }

    public static String getDateAfter(String date, int days, String fmt) {
        try {
            // Parses and formats with the same pattern. Calendar handles rollover, so adding 3
            // days to the 30th of a 31-day month gives the 2nd of the next month. Only parse
            // errors are caught here.
            return format(addDays(new SimpleDateFormat(fmt, Locale.CHINA).parse(date), days), fmt);
        } catch (ParseException e) {
            return getString(date);
        }
    }

    public static String getDateBefore(int days, String fmt) {
        return getDateAfter(-days, fmt);
    }

    public static long geTimeMillis(String date, String fmt) {
        try {
            // A parse failure returns 0, which cannot be told apart from the epoch instant.
            return new SimpleDateFormat(fmt, Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 星期几
     */
    public static String getWeek2(String date, String fmt) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat(fmt, Locale.CHINA).parse(date));
        } catch (ParseException e) {
            return "";
        }
        return WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 12 点前为上午，否则为下午
     */
    public static String getAMPM(String time, String fmt) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat(fmt, Locale.CHINA).parse(time));
        } catch (ParseException e) {
            return "";
        }
        // Exactly 12:00 counts as afternoon. A pattern with no hour parses to midnight, so the
        // result is morning.
        return c.get(Calendar.HOUR_OF_DAY) < 12 ? "上午" : "下午";
    }

    public static float BdAdd(String a, String b) {
        // The arithmetic is exact in BigDecimal and only rounded by the final float conversion, so
        // "0.1" plus "0.2" yields 0.3f. Blank inputs count as 0; non-numeric text throws
        // NumberFormatException.
        return decimal(a).add(decimal(b)).floatValue();
    }

    public static float BdSubtract(String a, String b) {
        return decimal(a).subtract(decimal(b)).floatValue();
    }

    public static float BdMul(String a, String b) {
        return decimal(a).multiply(decimal(b)).floatValue();
    }

    public static String NumberFormat(float f, int decimals) {
        return NumUtil.NumberFormat(f, decimals);
    }

    public static boolean isMobileNO11(String mobile) {
        // Exactly 11 digits starting with 1; any spaces, dashes or country prefix make it fail.
        return mobile != null && Pattern.matches("1\\d{10}", mobile);
    }

    /**
     * 18 位身份证号，校验最后一位
     */
    public static boolean isIDNumber(String id) {
        if (id == null || !Pattern.matches("\\d{17}[0-9Xx]", id))
            return false;
        // The weighted sum of the first 17 digits, modulo 11, selects the expected check character
        // from the string below. A lowercase x passes because the last character is uppercased
        // before the comparison.
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++)
            sum += (id.charAt(i) - '0') * weights[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /**
     * 隐藏手机号中间四位
     */
    public static String getMobile(String mobile) {
        if (mobile == null || mobile.length() < 11)
            return getString(mobile);
        // Keeps the first 3 characters and everything from index 7 on: "12345678901" becomes
        // "123****8901". Shorter input is returned unchanged.
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    public static boolean CheckUrl(String url) {
        // The scheme matches case-insensitively, and the rest may be any non-empty run without
        // whitespace.
        return url != null && Pattern.matches("(?i)(https?|ftp)://\\S+", url);
    }

    public static List<String> splitStr2List(String s, String sep) {
        if (isEmpty(s))
            return new ArrayList<String>();
        // The separator is quoted, so "." or "|" split literally. split drops trailing empty
        // pieces: "a,,b," with "," gives [a, "", b]. The result is a mutable ArrayList.
        return new ArrayList<String>(Arrays.asList(s.split(Pattern.quote(sep))));
    }

    private static String format(Date date, String fmt) {
        return new SimpleDateFormat(fmt, Locale.CHINA).format(date);
    }

    private static Date addDays(Date date, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    private static BigDecimal decimal(String s) {
        // Blank input becomes zero, and surrounding spaces are trimmed before parsing.
        return isEmptyStr(s) ? BigDecimal.ZERO : new BigDecimal(s.trim());
    }
}
