/*
 * Stand-in for the Pgyer crash-report SDK, which no registry serves: no reports are collected
 * or sent.
 */
package com.pgyersdk.crash;

import android.content.Context;

public class PgyCrashManager {

    public static void register(Context context) {
    }
}
