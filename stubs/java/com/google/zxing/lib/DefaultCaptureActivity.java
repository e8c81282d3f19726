/*
 * Stand-in for the QR scan screen of a zxing-based scanner library, which no registry serves.
 * Scanning needs a camera, which this device lacks: the screen shows a text and back closes it.
 */
package com.google.zxing.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class DefaultCaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("扫描二维码需要摄像头，本设备无法扫描");
        setContentView(text);
    }
}
