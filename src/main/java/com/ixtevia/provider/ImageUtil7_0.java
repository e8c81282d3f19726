/*
 * Entry points for picking images or taking a photo, each behind a runtime permission check. On
 * API 23 and above, when PermissionsChecker reports a missing permission, PermissionsActivity is
 * started with request code 103 instead, and the caller must call again after that result;
 * otherwise the picker or the camera opens directly. openCamera creates a timestamped file through
 * FileStorage and passes its URI to the camera, as a FileProvider content URI from API 24.
 */
package com.ixtevia.provider;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.ixtevia.selectimage.SelectImageList;

import java.io.File;

/**
 * 拍照与选图。7.0 起拍照文件经 FileProvider 交给相机。
 * 请求码：100 选图，101 拍照，103 申请权限（结果 1 为拒绝）
 */
public class ImageUtil7_0 {
    public static final int REQUEST_SELECT_IMAGE = 100;
    public static final int REQUEST_CAMERA = 101;
    public static final int REQUEST_PERMISSIONS = 103;

    /**
     * 拍照所需权限
     */
    public static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /**
     * 读写存储权限
     */
    public static final String[] PERMISSIONS2 = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * 有存储权限时打开选图界面（最多选 maxCount 张；结果：请求码 100，extra "list"），否则先申请权限（请求码 103）。
     * flag 不影响选图
     */
    public static void selectImageListPermissions(Activity activity, int maxCount, boolean flag) {
        // Below API 23 permissions are granted at install, so the check is skipped.
        if (Build.VERSION.SDK_INT >= 23 && PermissionsChecker.lacksPermissions(activity, PERMISSIONS2)) {
            PermissionsActivity.startActivityForResult(activity, REQUEST_PERMISSIONS, PERMISSIONS2);
        } else {
            SelectImageList.startSelectImageList(activity, maxCount, REQUEST_SELECT_IMAGE);
        }
    }

    /**
     * 有权限时直接拍照并返回照片 uri；否则申请权限（请求码 103）并返回 null
     */
    public static Uri openCameraPermissions(Activity activity) {
        if (Build.VERSION.SDK_INT >= 23 && PermissionsChecker.lacksPermissions(activity, PERMISSIONS)) {
            PermissionsActivity.startActivityForResult(activity, REQUEST_PERMISSIONS, PERMISSIONS);
            // null tells the caller that no photo was started.
            return null;
        }
        return openCamera(activity);
    }

    /**
     * 打开相机（请求码 101），照片写入返回的 uri
     */
    public static Uri openCamera(Activity activity) {
        File file = new FileStorage(activity).createCameraFile();
        Uri imageUri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= 24) {
            // The authority is the package name plus ".fileprovider" and must match the
            // FileProvider authority registered for the app.
            imageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            // Gives the camera app temporary read and write access to the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            imageUri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
        // The caller keeps this URI to find the photo, because the camera's result intent need not
        // carry it when EXTRA_OUTPUT is set.
        return imageUri;
    }
}
