/*
 * Holds the app's external Pictures directory, created in the constructor if missing, and builds
 * camera file names and paths inside it.
 */
package com.ixtevia.provider;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * 拍照图片的存放目录：应用自己的外部 Pictures 目录
 */
public class FileStorage {
    private File cameraDir;

    public FileStorage(Context context) {
        cameraDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!cameraDir.exists()) {
            cameraDir.mkdirs();
        }
    }

    /**
     * 新的拍照文件（按时间命名）
     */
    public File createCameraFile() {
        // The name comes from the millisecond clock, e.g. 1500000000000.jpg, so two calls in the
        // same millisecond name the same file.
        return new File(cameraDir, System.currentTimeMillis() + ".jpg");
    }

    /**
     * 拍照 uri（file:// 或 FileProvider 的 content://）对应的文件路径，uri 为空时返回 null
     */
    public String getCameraPhotoPath(Uri uri) {
        if (uri == null) return null;
        // Only the URI's last path segment is used, which serves both URI forms as long as the
        // photo sits directly in cameraDir under that name.
        return new File(cameraDir, uri.getLastPathSegment()).getAbsolutePath();
    }
}
