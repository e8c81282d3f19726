package com.ixtevia.utils;

import java.util.Locale;

public class NumUtil {
    public static String NumberFormat(float f, int decimals) {
        // (3.14159f, 2) gives "3.14". Formatting follows the default locale.
        return String.format("%." + decimals + "f", f);
    }

    public static float NumberFormatFloat(float f, int decimals) {
        // Formatted without the locale, so the decimal point is the one parseFloat reads.
        return Float.parseFloat(String.format(Locale.ROOT, "%." + decimals + "f", f));
    }
}
