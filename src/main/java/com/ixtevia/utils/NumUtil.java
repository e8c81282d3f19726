package com.ixtevia.utils;

public class NumUtil {
    public static String NumberFormat(float f, int param) {
        // param is the number of decimals, so (3.14159f, 2) gives "3.14". Formatting follows the
        // default locale.
        return String.format("%." + param + "f", f);
    }

    public static float NumberFormatFloat(float f, int param) {
        return Float.parseFloat(NumberFormat(f, param));
    }
}
