/*
 * Writes a message to the error log in pieces of at most LOG_MAXLENGTH characters, each under the
 * tag plus a running index, and writes nothing when LOG_ENABLE is false.
 */
package com.ixtevia.utils;

import android.util.Log;

public class LogUtils {
    private static boolean LOG_ENABLE = true;
    private static int LOG_MAXLENGTH = 2000;

    public static void LogAllMsg(String tag, String msg) {
        int strLength = msg.length();
        int start = 0;
        int end = LOG_MAXLENGTH;

        if (LOG_ENABLE){
            if (strLength > end) {
                // For 4500 characters num is 3, and the pieces 0-2000, 2000-4000 and 4000-4500 go
                // out as tag_0, tag_1 and tag_2.
                int num = strLength / end + 1;
                Log.e("length",num+"");
                for (int i = 0; i < num; i++) {
                    if (end <= strLength) {
                        Log.e(tag+"_"+i, msg.substring(start, end));
                        start = end;
                        end +=LOG_MAXLENGTH;
                    } else {
                        Log.e(tag+"_"+i, msg.substring(start, strLength));
                    }
                }
            } else {
                Log.e(tag, msg);
            }
        }

    }
}
