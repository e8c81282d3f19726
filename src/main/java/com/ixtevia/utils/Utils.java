/*
 * Converts dp to px, rounding to the nearest pixel: 10 dp at density 2.75 gives 28 px.
 */
package com.ixtevia.utils;

import android.content.Context;

public class Utils {
    /**
     * dp 转 px
     */
    public static int Dp2Px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
