/*
 * Dialog whose only content is an indeterminate progress spinner; outside touches do not close it,
 * so the caller dismisses it when the work ends.
 */
package com.ixtevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.ixtevia.hebei.main.R;

/**
 * 请求进行中的加载框
 */
public class MyProgressDialog extends Dialog {
    public MyProgressDialog(Context context) {
        super(context, R.style.dialog_alert);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
    }
}
