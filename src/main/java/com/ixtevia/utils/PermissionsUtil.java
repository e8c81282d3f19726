/*
 * Checks and requests Android runtime permissions through PermissionsChecker and
 * PermissionsActivity, and probes the camera directly. The open...Permissions methods return true
 * below API 23, where runtime grants do not exist, or when lacksPermissions reports nothing
 * missing. Otherwise they start PermissionsActivity with the caller's request code and return
 * false, so the caller must wait for that activity's result before going on.
 */
package com.ixtevia.utils;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.os.Build;

import com.ixtevia.provider.PermissionsActivity;
import com.ixtevia.provider.PermissionsChecker;

/**
 * 权限验证
 */
public class PermissionsUtil {

    public static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    public static final String[] PERMISSIONS2 = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public static final String[] PERMISSIONS3 = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.MODIFY_AUDIO_SETTINGS
    };

    /**
     * 打开相机权限
     */
    public static boolean openCameraPermissions(Activity mActivity, String[] PERMISSIONS, int REQUEST_CODE) {
        // Android 6.0 动态权限申请
        if (Build.VERSION.SDK_INT >= 23) {
            if (PermissionsChecker.lacksPermissions(mActivity, PERMISSIONS)) {
                startPermissionsActivity(mActivity, REQUEST_CODE, PERMISSIONS);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    public static void startPermissionsActivity(Activity mActivity, int REQUEST_CODE, String[] PERMISSIONS) {
        PermissionsActivity.startActivityForResult(mActivity, REQUEST_CODE, PERMISSIONS);
    }

    public static boolean startCameraPermissions() {
        Camera mCamera = null;
        boolean canUse = true;

        try {
            // Opening and configuring the camera is the test itself: any exception, whether the
            // camera is busy or access is refused, counts as unusable.
            mCamera = Camera.open();
            mCamera.setParameters(mCamera.getParameters());
        } catch (Exception e) {
            canUse = false;
        }

        // The camera opened for the probe must be released, or it stays locked and other code
        // cannot open it.
        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return canUse;
    }

    /**
     * 打开定位权限
     *
     * @param mActivity
     * @param REQUEST_CODE
     */
    public static boolean openLocationPermissions(Activity mActivity, int REQUEST_CODE) {
        // Android 6.0 动态权限申请
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        // The location permissions are fixed here, unlike openCameraPermissions, which takes its
        // list from the caller, for example PERMISSIONS, PERMISSIONS2 or PERMISSIONS3.
        String[] PERMISSIONS = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        if (PermissionsChecker.lacksPermissions(mActivity, PERMISSIONS)) {
            startPermissionsActivity(mActivity, REQUEST_CODE, PERMISSIONS);
            return false;
        } else {
            return true;
        }

    }
}
