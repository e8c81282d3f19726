/*
 * Always returns the same pic.jpg in the internal files directory, so each new photo replaces the
 * last one.
 */
package com.ixtevia.selectimage;

import android.content.Context;

import java.io.File;

/**
 * 证件拍照识别用的图片文件（应用私有目录）
 */
public class FileUtil {
    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }
}
