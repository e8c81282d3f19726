/*
 * Message dialog that shows the text passed to setContent. Its close icon and its OK text both
 * close it without notifying anyone, and outside touches do not close it.
 */
package com.ixtevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevia.hebei.main.R;

public class DialogTaskScore extends Dialog implements View.OnClickListener {
    private TextView tv_content,mtv_ok;
    private ImageView  iv_close;

    public DialogTaskScore(Context context) {
        super(context, R.style.dialog_alert);
        View v = getLayoutInflater().inflate(R.layout.dialog_taskscore, null);
        setContentView(v);

        setCanceledOnTouchOutside(false);
        initView(v);
        initData(v);

        setListener();
    }
    private void initView(View v) {
        iv_close= v.findViewById(R.id.iv_close);
        tv_content = v.findViewById(R.id.tv_content);
        mtv_ok = v.findViewById(R.id.mtv_ok);
    }

    private void initData(View v) {
    }

    private void setListener() {
        iv_close.setOnClickListener(this);
        mtv_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both branches only dismiss. No callback exists here, so the caller cannot tell which
        // control was tapped.
        switch (v.getId()){
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.mtv_ok:

                dismiss();

                break;
            default:
                break;

        }
    }


    public void setContent(CharSequence content){
        tv_content.setText(content);
    }


}
