/*
 * Confirmation dialog with two buttons that share one click handler. The handler dispatches on
 * view ID: delete calls the listener and dismisses, and cancel only dismisses. The title and both
 * button labels can be changed after construction, and the listener is set separately and may stay
 * null.
 */
package com.ixtevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixtevia.hebei.main.R;

/**
 * 删除确认框：删除按钮回调 onDialogDelete，取消按钮只关闭
 */
public class DialogDelete extends Dialog implements View.OnClickListener {
    private TextView tv_title;
    private Button btn_delete, btn_cancel;
    private onDialogDeleteListener listener;

    public DialogDelete(Context context) {
        super(context, R.style.dialog_alert);
        View v = getLayoutInflater().inflate(R.layout.dialog_delete, null);
        setContentView(v);
        tv_title = v.findViewById(R.id.tv_title);
        btn_delete = v.findViewById(R.id.btn_delete);
        btn_cancel = v.findViewById(R.id.btn_cancel);
        btn_delete.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons register this object, so the view ID decides which one was pressed.
        switch (v.getId()) {
            case R.id.btn_delete:
                if (listener != null) {
                    listener.onDialogDelete();
                }
                // The callback runs before dismiss, while the dialog is still showing.
                dismiss();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * String 参数，不走 Dialog.setTitle(CharSequence)
     */
    public void setTitle(String title) {
        // Only a String argument picks this overload; any other CharSequence goes to
        // Dialog.setTitle and changes the window title instead.
        tv_title.setText(title);
    }

    public void setDeleteText(String text) {
        btn_delete.setText(text);
    }

    public void setCancelText(String text) {
        btn_cancel.setText(text);
    }

    public void setonDialogDeleteListener(onDialogDeleteListener listener) {
        // Replaces any earlier listener; null turns the delete button into a plain close.
        this.listener = listener;
    }

    public interface onDialogDeleteListener {
        void onDialogDelete();
    }
}
