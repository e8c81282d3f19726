/*
 * Confirm dialog with an extra close icon that reports through the same DialogOKListener as
 * DialogOK. The listener can come from the constructor or later from setDialogOKListener; title
 * and content are set with setTitle and setContent after construction. The close icon and the
 * cancel button share one path that reports onCancel and dismisses, while OK reports onOK and
 * dismisses. The back key reports onCancel once per press, and outside touches do not close the
 * dialog.
 */
package com.ixtevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevia.hebei.main.R;

public class DialogProtocol extends Dialog implements View.OnClickListener {
    private TextView tv_title, tv_content;
    private Button btn_cancel, btn_ok;
    private ImageView iv_cancel;
    private DialogOKListener listener;

    /**
     * Leaves listener null, so until setDialogOKListener is called the buttons only dismiss.
     */
    public DialogProtocol(Context context) {
        super(context, R.style.dialog_alert);
        View v = getLayoutInflater().inflate(R.layout.dialog_protocol, null);
        setContentView(v);
        initView(v);
        setListener();
    }

    public DialogProtocol(Context context, DialogOKListener listener) {
        super(context, R.style.dialog_alert);
        this.listener = listener;
        View v = getLayoutInflater().inflate(R.layout.dialog_protocol, null);
        setContentView(v);
        initView(v);
        setListener();
    }

    private void setListener() {
        iv_cancel.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
    }

    private void initView(View v, String title, String content) {
        tv_title = v.findViewById(R.id.tv_title);
        tv_content = v.findViewById(R.id.tv_content);
        iv_cancel = v.findViewById(R.id.iv_cancel);
        btn_cancel = v.findViewById(R.id.btn_cancel);
        btn_ok = v.findViewById(R.id.btn_ok);
        tv_title.setText(title);
        tv_content.setText(content);
        setCanceledOnTouchOutside(false);
    }

    private void initView(View v) {
        tv_title = v.findViewById(R.id.tv_title);
        tv_content = v.findViewById(R.id.tv_content);
        iv_cancel = v.findViewById(R.id.iv_cancel);
        btn_cancel = v.findViewById(R.id.btn_cancel);
        btn_ok = v.findViewById(R.id.btn_ok);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
            // The close icon and the cancel button fall through to the same branch, so both count
            // as a cancel.
            case R.id.iv_cancel:
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
                break;
            case R.id.btn_ok:
                if (listener != null) {
                    listener.onOK();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void setContent(String content) {
        tv_content.setText(content);
    }

    /**
     * Replaces any listener given to the constructor; later clicks use the new one.
     */
    public void setDialogOKListener(DialogOKListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same back handling as DialogOK: onCancel fires on the first down event only, and then
        // the default Dialog back behaviour runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (listener != null) {
                listener.onCancel();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
