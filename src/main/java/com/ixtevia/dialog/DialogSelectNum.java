/*
 * Quantity stepper dialog: minus and plus change num within bounds, and OK hands the final num to
 * an onDialogSelectNumListener before closing. Both num and totalNum start at 0 and plus cannot
 * pass totalNum, so callers set the limit with setTotalNum and the start value with setNum. Cancel
 * closes without a callback, and outside touches do not close the dialog.
 */
package com.ixtevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevia.hebei.main.R;

public class DialogSelectNum extends Dialog implements View.OnClickListener {
    private ImageView iv_subtract, iv_add;
    private TextView tv_goods_number;
    private TextView mtv_cancel, mtv_ok;
    private TextView tv_title;

    /**
     * Current count. It is shown in tv_goods_number whenever it changes, through the buttons or
     * through setNum.
     */
    private int num = 0;
    /**
     * Upper bound used only by the plus button. It is not displayed and does not limit setNum.
     */
    private int totalNum = 0;
    private onDialogSelectNumListener listener;

    public DialogSelectNum(Context context) {
        super(context, R.style.dialog_alert);
        View v = getLayoutInflater().inflate(R.layout.dialog_dialogselectnum, null);
        setContentView(v);
        initView(v);
        setListener();
    }

    private void setListener() {
        iv_subtract.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        mtv_cancel.setOnClickListener(this);
        mtv_ok.setOnClickListener(this);
    }

    private void initView(View v) {
        tv_title = v.findViewById(R.id.tv_title);
        tv_goods_number = v.findViewById(R.id.tv_goods_number);
        iv_subtract = v.findViewById(R.id.iv_subtract);
        iv_add = v.findViewById(R.id.iv_add);


        mtv_cancel = v.findViewById(R.id.mtv_cancel);
        mtv_ok = v.findViewById(R.id.mtv_ok);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_subtract:
                // Minus stops at 1: from num 2 one press gives 1, and further presses leave it at
                // 1.
                if (num > 1) {
                    num--;
                    tv_goods_number.setText(num + "");
                }
                break;
            case R.id.iv_add:
                // Plus stops at totalNum: with totalNum 3 and num 1, two presses give 3 and a
                // third changes nothing. With totalNum 0, plus never moves num.
                if (num < totalNum) {
                    num++;
                    tv_goods_number.setText(num + "");
                }
                break;
            case R.id.mtv_cancel:
                dismiss();
                break;

            case R.id.mtv_ok:
                if (listener != null) {
                    listener.DialogSelectNumListener(num);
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

    public void setonDialogSelectNumListener(onDialogSelectNumListener listener) {
        this.listener = listener;
    }

    /**
     * Stores and displays the value as given, without the 1 to totalNum bounds that the buttons
     * keep.
     */
    public void setNum(int num) {
        this.num = num;
        tv_goods_number.setText(num + "");
    }

    public int getNum() {
        return num;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public interface onDialogSelectNumListener {
        void DialogSelectNumListener(int num);
    }


}
