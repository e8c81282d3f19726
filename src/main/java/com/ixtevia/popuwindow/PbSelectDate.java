/*
 * Popup with start date, end date and search buttons, where the chosen dates exist only as the
 * buttons' text. Each date button passes its current text to WheelUtil before opening the picker
 * and writes the chosen yyyy-MM-dd value back; choosing a start date also moves the end date when
 * day is positive. Search checks that both texts are non-empty, gives them to the listener and
 * dismisses; if either is empty it shows a toast and stays open. setDate and setDay preset values
 * before the popup is shown.
 */
package com.ixtevia.popuwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ixtevia.hebei.main.R;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;
import com.ixtevia.wheel.lib.WheelUtil;

/**
 * 起止日期选择弹窗，"搜索"把起止日期（yyyy-MM-dd）交给监听器
 */
public class PbSelectDate extends PopupWindow implements View.OnClickListener {
    private Activity context;
    private Button btn_start_date, btn_end_date, btn_search;
    private onPbSelectDateListener listener;
    /**
     * 选起始日期后结束日期自动设为起始日期加 day 天；0 时不改结束日期
     */
    private int day = 0;

    public PbSelectDate(Activity context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.pb_select_date, null);
        btn_start_date = view.findViewById(R.id.btn_start_date);
        btn_end_date = view.findViewById(R.id.btn_end_date);
        btn_search = view.findViewById(R.id.btn_search);
        btn_start_date.setOnClickListener(this);
        btn_end_date.setOnClickListener(this);
        btn_search.setOnClickListener(this);

        setContentView(view);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x60000000));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start_date:
                // The button's text is handed to setInitialDate before alertTimerPickerPb opens
                // the picker; the end button does the same in the same order.
                WheelUtil.setInitialDate(StringUtils.getButtonText(btn_start_date), "yyyy-MM-dd");
                WheelUtil.alertTimerPickerPb(context, "yyyy-MM-dd", new WheelUtil.onTimerPickerCallBack() {
                    @Override
                    public void onTimerPickerSelect(String time) {
                        btn_start_date.setText(time);
                        // E.g. with day 7 the end becomes seven days after the chosen start,
                        // replacing any end date already picked; with day 0 the end is left as it
                        // is.
                        if (day > 0) {
                            btn_end_date.setText(StringUtils.getDateAfter(time, day, "yyyy-MM-dd"));
                        }
                    }
                });
                break;
            case R.id.btn_end_date:
                WheelUtil.setInitialDate(StringUtils.getButtonText(btn_end_date), "yyyy-MM-dd");
                WheelUtil.alertTimerPickerPb(context, "yyyy-MM-dd", new WheelUtil.onTimerPickerCallBack() {
                    @Override
                    public void onTimerPickerSelect(String time) {
                        // Only the end text changes; day plays no part when the end date is
                        // picked.
                        btn_end_date.setText(time);
                    }
                });
                break;
            case R.id.btn_search:
                String start = StringUtils.getButtonText(btn_start_date);
                String end = StringUtils.getButtonText(btn_end_date);
                // Start is checked first, so with both empty only the start message shows; the
                // popup stays open until both dates are set.
                if (TextUtils.isEmpty(start)) {
                    ToastUtil.showToastError("请选择起始时间");
                } else if (TextUtils.isEmpty(end)) {
                    ToastUtil.showToastError("请选择结束时间");
                } else {
                    if (listener != null) {
                        listener.pbSelectDateListener(start, end);
                    }
                    // Dismissed after the listener call, and also when no listener is set.
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setDate(String startDate, String endDate) {
        // Both texts are replaced as given; day is not applied here.
        btn_start_date.setText(startDate);
        btn_end_date.setText(endDate);
    }

    /**
     * 在 parent 下方显示，已显示时关闭
     */
    public void showPopupWindow(View parent) {
        // Toggles: calling it again while the popup is showing closes it, so one anchor button can
        // both open and close it.
        if (!isShowing()) {
            showAsDropDown(parent);
        } else {
            dismiss();
        }
    }

    public void setonPbSelectDateListener(onPbSelectDateListener listener) {
        this.listener = listener;
    }

    public interface onPbSelectDateListener {
        void pbSelectDateListener(String startDate, String endDate);
    }
}
