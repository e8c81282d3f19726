/*
 * Bottom popup with camera, gallery and cancel buttons. The constructor inflates the layout, sends
 * all three buttons to onClick, and sets full width, focus and dismissal on an outside tap.
 * onClick dismisses first, then calls the matching listener method if a listener has been set;
 * show anchors the popup to the bottom of the activity's decor view.
 */
package com.ixtevia.popuwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ixtevia.hebei.main.R;

/**
 * 底部弹出：拍照 / 从相册选择 / 取消
 */
public class PbSelectCamera extends PopupWindow implements View.OnClickListener {
    private Activity context;
    private OnPbSelectCameraListener listener;

    public PbSelectCamera(Activity context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.pb_select_camera, null);
        view.findViewById(R.id.btn_camera).setOnClickListener(this);
        view.findViewById(R.id.btn_image).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);

        setContentView(view);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Translucent black (alpha 0x60); PopupWindow needs a background drawable before outside
        // touches dismiss it on older Android versions.
        setBackgroundDrawable(new ColorDrawable(0x60000000));
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed before the callback, so it closes even with no listener set and
        // before the callback opens another screen.
        dismiss();
        if (listener == null) return;
        switch (v.getId()) {
            case R.id.btn_camera:
                listener.onPbSelectCameraOk();
                break;
            case R.id.btn_image:
                listener.onPbSelectImageOk();
                break;
            case R.id.btn_cancel:
                listener.onPbSelectCameraCancel();
                break;
            default:
                break;
        }
    }

    /**
     * 显示在界面底部
     */
    public void show() {
        showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void setOnPbSelectCameraListener(OnPbSelectCameraListener listener) {
        this.listener = listener;
    }

    public interface OnPbSelectCameraListener {
        void onPbSelectCameraOk();

        void onPbSelectImageOk();

        void onPbSelectCameraCancel();
    }
}
