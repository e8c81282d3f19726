/*
 * Stand-in for the ID-card camera screen of the Baidu OCR SDK, which no registry serves. This
 * device has no camera: the screen shows a text, takes no picture, and back closes it with no
 * result.
 */
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("拍摄身份证需要摄像头，本设备无法拍摄");
        setContentView(text);
    }
}
