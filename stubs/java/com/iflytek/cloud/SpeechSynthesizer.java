/*
 * Stand-in for the iFlytek speech synthesis SDK, which no registry serves and whose cloud can't
 * be reached: nothing is spoken, the text goes to the log (tag SpeechSynthesizer). Init answers 0,
 * and each startSpeaking calls the listener's onSpeakBegin and then onCompleted(null) on the main
 * thread; it counts as speaking in between.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class SpeechSynthesizer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean speaking;
    private boolean destroyed;

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            synthesizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        return synthesizer;
    }

    public void setParameter(String key, String value) {
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public void startSpeaking(String text, final SynthesizerListener listener) {
        Log.i("SpeechSynthesizer", text);
        speaking = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                speaking = false;
                if (destroyed || listener == null) return;
                listener.onSpeakBegin();
                listener.onCompleted(null);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        speaking = false;
    }
}
