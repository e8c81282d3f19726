/*
 * Requests the permissions passed in the intent as soon as it is created, then reports the outcome
 * with setResult and finishes. Callers start it with startActivityForResult and read resultCode 0
 * or 1 in onActivityResult.
 */
package com.ixtevia.provider;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

/**
 * 申请权限的透明界面，全部允许时返回 PERMISSIONS_GRANTED，否则返回 PERMISSIONS_DENIED
 */
public class PermissionsActivity extends Activity {
    public static final int PERMISSIONS_GRANTED = 0;
    public static final int PERMISSIONS_DENIED = 1;
    private static final String EXTRA_PERMISSIONS = "permissions";

    public static void startActivityForResult(Activity activity, int requestCode, String[] permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inner request code 0 is never checked, since this activity makes only one request.
        ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A single denial makes the result DENIED; an empty grantResults, which Android delivers
        // when the request is interrupted, leaves it GRANTED.
        int result = PERMISSIONS_GRANTED;
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED)
                result = PERMISSIONS_DENIED;
        }
        setResult(result);
        finish();
    }
}
