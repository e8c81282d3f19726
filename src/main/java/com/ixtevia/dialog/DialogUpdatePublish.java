/*
 * Confirm dialog tied to an Activity: setContent fills the message, OK runs the
 * onDialogUpdatePublishListener callback and closes, and cancel only closes. showDialog calls
 * show() only if the activity is not finishing, which is why the constructor takes an Activity
 * rather than a plain Context.
 */
package com.ixtevia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.ixtevia.hebei.main.R;

public class DialogUpdatePublish extends Dialog implements View.OnClickListener {
    private TextView mtv_cancel, mtv_ok;
    private TextView tv_content;

    private onDialogUpdatePublishListener mOnDialogUpdatePublishListener;
    /**
     * Kept only for the isFinishing check in showDialog.
     */
    private Activity mContext;

    public DialogUpdatePublish(Activity context) {
        super(context, R.style.dialog_alert);
        this.mContext = context;
        View v = getLayoutInflater().inflate(R.layout.dialog_updatepublish, null);
        setContentView(v);
        initView(v);
        setListener();
    }

    private void initView(View v) {
        tv_content = v.findViewById(R.id.tv_content);
        mtv_cancel = v.findViewById(R.id.mtv_cancel);
        mtv_ok = v.findViewById(R.id.mtv_ok);
    }

    private void setListener() {
        mtv_cancel.setOnClickListener(this);
        mtv_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mtv_cancel:
                dismiss();
                break;
            case R.id.mtv_ok:
                // The callback runs before dismiss; with no listener set, OK just closes.
                if (mOnDialogUpdatePublishListener != null) {
                    mOnDialogUpdatePublishListener.DialogUpdatePublish();
                }
                dismiss();
                break;
            default:
                break;

        }
    }


    public void setContent(CharSequence content) {
        tv_content.setText(content);
    }


    public void setonDialogUpdatePublishListener(onDialogUpdatePublishListener listener) {
        this.mOnDialogUpdatePublishListener = listener;
    }


    public void showDialog(){

        // Skips show() once the activity is finishing, because attaching a dialog window to a
        // finishing activity can fail with a bad token error. Calling plain show() bypasses this
        // check.
        if (!mContext.isFinishing()){
            this.show();
        }

    }








    public interface onDialogUpdatePublishListener {
        void DialogUpdatePublish();
    }


}
