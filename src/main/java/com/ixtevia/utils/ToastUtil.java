/*
 * Shows toasts by posting them to a Handler on the main looper, so callers on any thread get the
 * toast built and shown on the UI thread. The error and success variants use the application
 * instance with default placement; showToastTop uses the passed context and places the toast at
 * the top.
 */
package com.ixtevia.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.ixtevia.application.MyApplication;

/**
 * 提示信息，可在任意线程调用
 */
public class ToastUtil {
    private static Handler handler = new Handler(Looper.getMainLooper());

    public static void showToastError(String text) {
        // showToastError and showToastSuccess behave identically; only the name differs.
        show(MyApplication.getInstance(), text, Toast.LENGTH_SHORT, Gravity.NO_GRAVITY);
    }

    public static void showToastError(String text, int duration) {
        show(MyApplication.getInstance(), text, duration, Gravity.NO_GRAVITY);
    }

    public static void showToastSuccess(String text) {
        show(MyApplication.getInstance(), text, Toast.LENGTH_SHORT, Gravity.NO_GRAVITY);
    }

    public static void showToastTop(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT, Gravity.TOP);
    }

    private static void show(final Context context, final String text, final int duration, final int gravity) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Uses the application context, so a queued toast does not hold on to an activity.
                Toast toast = Toast.makeText(context.getApplicationContext(), text, duration);
                // NO_GRAVITY acts as the marker for keeping the system's default position.
                if (gravity != Gravity.NO_GRAVITY)
                    toast.setGravity(gravity, 0, 0);
                toast.show();
            }
        });
    }
}
