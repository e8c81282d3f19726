/*
 * Stand-in for the JMessage IM SDK (not served by any registry): a voice clip, its duration in
 * seconds.
 */
package cn.jpush.im.android.api.content;

import java.io.File;

public class VoiceContent extends MessageContent {

    private final File file;
    private final int duration;

    public VoiceContent(File file, int duration) {
        this.file = file;
        this.duration = duration;
    }

    public String getLocalPath() {
        return file.getAbsolutePath();
    }

    public int getDuration() {
        return duration;
    }
}
