/*
 * Two-button dialog with a title, content and an extra alert line. Its callbacks are set through
 * setDialogRegisterListener rather than the constructor. Each text view and both button labels
 * have their own setter, which works after construction once initView has found the views. Cancel
 * and OK call dialogRegisterCancel or dialogRegisterOK when a listener is set and then dismiss; a
 * first back press also calls dialogRegisterCancel.
 */
package com.ixtevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixtevia.hebei.main.R;

public class DialogRegister extends Dialog implements View.OnClickListener {
    private TextView tv_title,tv_content,tv_alert;
    private Button btn_cancel,btn_ok;
    /**
     * Null until setDialogRegisterListener is called. Every callback site checks for null, so the
     * buttons still dismiss without a listener.
     */
    private DialogRegisterListener listener;
    public DialogRegister(Context context){
        super(context, R.style.dialog_alert);
        View v = getLayoutInflater().inflate(R.layout.dialog_register, null);
        setContentView(v);
        initView(v);
        setListener();
    }

    private void setListener() {
        btn_cancel.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
    }


    private void initView(View v) {
        tv_title = v.findViewById(R.id.tv_title);
        tv_content = v.findViewById(R.id.tv_content);
        tv_alert = v.findViewById(R.id.tv_alert);
        btn_cancel = v.findViewById(R.id.btn_cancel);
        btn_ok = v.findViewById(R.id.btn_ok);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_cancel:
                if (listener!=null){
                    listener.dialogRegisterCancel();
                }
                dismiss();
                break;
            case R.id.btn_ok:
                if (listener!=null){
                    listener.dialogRegisterOK();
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
     * Fills the third text line, which sits alongside title and content.
     */
    public void setAlert(String alert){
        tv_alert.setText(alert);
    }
    public void setButtonName(String btnCancel, String btnOK){
        btn_cancel.setText(btnCancel);
        btn_ok.setText(btnOK);
    }


    public interface DialogRegisterListener {
        void dialogRegisterOK();
        void dialogRegisterCancel();
    }

    public void setDialogRegisterListener(DialogRegisterListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Cancel fires only for the first down event of the back key; the default back handling
        // still runs afterwards.
        if (keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
            if (listener!=null){
                listener.dialogRegisterCancel();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
