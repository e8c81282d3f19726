/*
 * Message dialog with one button: the caller sets the text with setContent, and a click on OK
 * calls the listener, if any, and then dismisses.
 */
package com.ixtevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixtevia.hebei.main.R;

/**
 * 单按钮提示框，点"确定"后回调 BackListenerOk 并关闭
 */
public class DialogBack extends Dialog implements View.OnClickListener {
    private TextView tv_content;
    private Button btn_ok;
    private DialogBackListener listener;

    public DialogBack(Context context, DialogBackListener listener) {
        super(context, R.style.dialog_alert);
        this.listener = listener;
        View v = getLayoutInflater().inflate(R.layout.dialog_back, null);
        setContentView(v);
        tv_content = v.findViewById(R.id.tv_content);
        btn_ok = v.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        // Touches outside do not close the dialog; the back key still cancels it without calling
        // the listener.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        // A null listener is allowed; the button then only closes the dialog.
        if (listener != null) {
            listener.BackListenerOk();
        }
        dismiss();
    }

    public void setContent(String content) {
        tv_content.setText(content);
    }

    public interface DialogBackListener {
        void BackListenerOk();
    }
}
