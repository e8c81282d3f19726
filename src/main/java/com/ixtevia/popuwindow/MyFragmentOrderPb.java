/*
 * Presents a full-screen, dimmed search form for orders, with start and end dates, a hospital and
 * a department, and hands the chosen values to one registered listener. The dates start as today
 * and seven days later. Hospital and department start with default labels and empty ids until
 * setHospitalBtn and setDeptBtn supply a name and an id. In onClick the date buttons open pickers,
 * btn_search reports and closes, and layout_buttom only closes.
 */
package com.ixtevia.popuwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ixtevia.hebei.main.R;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.wheel.lib.WheelUtil;

public class MyFragmentOrderPb extends PopupWindow implements
        View.OnClickListener {
    private Activity context;
    private Button btn_hospital, btn_dept, btn_start_date, btn_end_date, btn_search;
    private View layout_buttom;
    private MyFragmentOrderPbListener listener;
    /**
     * Ids sent with a search. They stay empty strings until the setters supply ids, while the
     * buttons show the default labels from initData.
     */
    private String companyId = "", departmentId = "";

    public MyFragmentOrderPb(Activity mContext) {
        super(mContext);
        this.context = mContext;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View mMenuView = inflater.inflate(R.layout.pb_fragmentorder_search, null);

        initView(mMenuView);
        initData();
        setListener();

        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(true);
    }

    private void initView(View view) {
        btn_start_date = view.findViewById(R.id.btn_start_date);
        btn_end_date = view.findViewById(R.id.btn_end_date);
        btn_hospital = view.findViewById(R.id.btn_hospital);
        btn_dept = view.findViewById(R.id.btn_dept);
        btn_search = view.findViewById(R.id.btn_search);
        layout_buttom = view.findViewById(R.id.layout_buttom);
    }

    private void initData() {
        btn_start_date.setText(StringUtils.getCurrentDate("yyyy-MM-dd"));
        // The end date defaults to 7 days after today, in the same format as the start.
        btn_end_date.setText(StringUtils.getDateAfter(7, "yyyy-MM-dd"));
        btn_hospital.setText("全部");
        btn_dept.setText("全科");
    }

    private void setListener() {
        btn_start_date.setOnClickListener(this);
        btn_end_date.setOnClickListener(this);
        btn_hospital.setOnClickListener(this);
        btn_dept.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        layout_buttom.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start_date:
                // Picking a start date changes only this button; the end date is not adjusted and
                // the picker is not seeded with the current text.
                WheelUtil.alertTimerPickerPb(context, "yyyy-MM-dd", new WheelUtil.onTimerPickerCallBack() {
                    @Override
                    public void onTimerPickerSelect(String pickerTime) {
                        btn_start_date.setText(pickerTime);
                    }
                });
                break;
            case R.id.btn_end_date:
                WheelUtil.alertTimerPickerPb(context, "yyyy-MM-dd", new WheelUtil.onTimerPickerCallBack() {
                    @Override
                    public void onTimerPickerSelect(String pickerTime) {
                        btn_end_date.setText(pickerTime);
                    }
                });
                break;
            case R.id.btn_search:
                // Reads both dates back from the button texts. The popup dismisses even when no
                // listener is registered.
                if (listener != null) {
                    String start_date = StringUtils.getButtonText(btn_start_date);
                    String end_date = StringUtils.getButtonText(btn_end_date);
                    listener.onFragmentOrderPbListener(start_date, end_date, companyId, departmentId);
                }
                dismiss();
                break;
            case R.id.layout_buttom:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * The name is only displayed; the listener receives just the id on search.
     */
    public void setHospitalBtn(String hospitalName, String companyId) {
        btn_hospital.setText(hospitalName);
        this.companyId = companyId;
    }

    public void setDeptBtn(String deptName, String departmentId) {
        btn_dept.setText(deptName);
        this.departmentId = departmentId;
    }

    /**
     * 以下拉方式显示popupwindow
     */
    public void showPopupWindow(View parent) {
        // Toggles the popup: a second call while showing dismisses it. The offsets are half the
        // anchor's layout width and 20 px down, and the height stays MATCH_PARENT.
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 20);
        } else {
            this.dismiss();
        }
    }

    public void setonMyPWSearchListener(MyFragmentOrderPb.MyFragmentOrderPbListener li) {
        this.listener = li;
    }

    /**
     * Receives both dates as yyyy-MM-dd button text plus the two ids, either of which may be
     * empty.
     */
    public interface MyFragmentOrderPbListener {
        void onFragmentOrderPbListener(String start_date, String end_date, String companyId, String departmentId);
    }
}
