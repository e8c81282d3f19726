/*
 * Two-button confirm dialog that reports the user's choice through a DialogOKListener given at
 * construction. One constructor leaves title and content to be set later with setTitle and
 * setContent; the other fills them straight away. OK and cancel each call the matching callback
 * when a listener exists and then dismiss. A first back-key press also reports onCancel, and
 * outside touches do not close the dialog.
 */
package com.ixtevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixtevia.hebei.main.R;

public class DialogOK extends Dialog implements View.OnClickListener {
    private TextView tv_title,tv_content;
    private Button btn_cancel,btn_ok;
    private DialogOKListener listener;
    public DialogOK(Context context,DialogOKListener listener){
        super(context, R.style.dialog_alert);
        this.listener = listener;
        View v = getLayoutInflater().inflate(R.layout.dialog_ok, null);
        setContentView(v);
        initView(v);
        setListener();
    }
    public DialogOK(Context context,String title,String content,DialogOKListener listener){
        super(context, R.style.dialog_alert);
        this.listener = listener;
        View v = getLayoutInflater().inflate(R.layout.dialog_ok, null);
        setContentView(v);
        initView(v,title,content);
        setListener();
    }

    private void setListener() {
        btn_cancel.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
    }

    private void initView(View v,String title,String content) {
        tv_title = v.findViewById(R.id.tv_title);
        tv_content = v.findViewById(R.id.tv_content);
        btn_cancel = v.findViewById(R.id.btn_cancel);
        btn_ok = v.findViewById(R.id.btn_ok);
        tv_title.setText(title);
        tv_content.setText(content);
        setCanceledOnTouchOutside(false);
    }
    private void initView(View v) {
        tv_title = v.findViewById(R.id.tv_title);
        tv_content = v.findViewById(R.id.tv_content);
        btn_cancel = v.findViewById(R.id.btn_cancel);
        btn_ok = v.findViewById(R.id.btn_ok);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_cancel:
                // The callback runs before dismiss, so the listener sees the dialog still showing.
                if (listener!=null){
                    listener.onCancel();
                }
                dismiss();
                break;
            case R.id.btn_ok:
                if (listener!=null){
                    listener.onOK();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    public void setTitle(String title){
        tv_title.setText(title);
    }
    public void setContent(String content){
        tv_content.setText(content);
    }
    /**
     * Only the labels change; which callback each button fires stays fixed by its view id.
     */
    public void setButtonName(String btnCancel,String btnOK){
        btn_cancel.setText(btnCancel);
        btn_ok.setText(btnOK);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // getRepeatCount()==0 limits onCancel to the first down event of a held key. The key is
        // still passed on to Dialog's default handling, which by default cancels the dialog.
        if (keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
            if (listener!=null){
                listener.onCancel();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
