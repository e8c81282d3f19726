/*
 * Stand-in for the JMessage IM SDK (not served by any registry): a picture. Sender and receiver
 * share this machine, so the sent file serves as thumbnail and as the "downloaded" original.
 */
package cn.jpush.im.android.api.content;

import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.model.Message;

import java.io.File;

public class ImageContent extends MessageContent {

    private final File file;

    public ImageContent(File file) {
        this.file = file;
    }

    public String getLocalThumbnailPath() {
        return file.getAbsolutePath();
    }

    public void downloadOriginImage(Message message, final DownloadCompletionCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete(0, "", file);
            }
        });
    }
}
