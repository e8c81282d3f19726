/*
 * Notice dialog with one button: the caller sets the text with setContent, and OK only dismisses,
 * with no callback.
 */
package com.ixtevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixtevia.hebei.main.R;

/**
 * 消息发送或撤回失败的提示框，"确定"关闭
 */
public class DialogRetract extends Dialog implements View.OnClickListener {
    private TextView tv_content;
    private Button btn_ok;

    public DialogRetract(Context context) {
        super(context, R.style.dialog_alert);
        View v = getLayoutInflater().inflate(R.layout.dialog_retract, null);
        setContentView(v);
        tv_content = v.findViewById(R.id.tv_content);
        btn_ok = v.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only btn_ok registers this listener, so no ID check is needed.
        dismiss();
    }

    public void setContent(String content) {
        tv_content.setText(content);
    }
}
