/*
 * Stand-in for the Pgyer feedback SDK, which no registry serves. Its service can't be reached,
 * so nothing is sent; a send ends with the callback's b(), on the main thread, which is the end
 * of every send the app makes (it then reports the binding as failed and closes the screen).
 */
package com.pgyersdk.feedback;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PgyFeedback {

    private static PgyFeedback instance;
    private a callback;

    public static synchronized PgyFeedback getInstance() {
        if (instance == null) instance = new PgyFeedback();
        return instance;
    }

    public void setCallback(a callback) {
        this.callback = callback;
    }

    public void sendFeedback(Activity activity, String email, String text, String attachment, String extra, boolean showDialog) {
        final a cb = callback;
        if (cb == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cb.b();
            }
        });
    }
}
