/*
 * Checks the given permissions through ContextCompat and returns at the first one found denied.
 */
package com.ixtevia.provider;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 检查权限
 */
public class PermissionsChecker {
    /**
     * 缺少其中任一权限时返回 true
     */
    public static boolean lacksPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED)
                return true;
        }
        // Reached when none is denied, including for an empty array.
        return false;
    }
}
