/*
 * Builds a full-screen, dimmed popup where the user picks a start date, an end date and either the
 * patient or the spouse, then reports both dates and the chosen gender code to one registered
 * listener. setData and setCData fill the name array that the wheel picker offers and set the
 * default gender. They may be called in either order, because setData re-applies any spouse data
 * already given. Button clicks go through onClick, which opens wheel pickers or checks the inputs
 * and submits. showPopupWindow toggles the popup below an anchor, and the showAsDropDown override
 * trims its height on newer platforms.
 */
package com.ixtevia.popuwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtevia.entity.PatientCoupleInfoData;
import com.ixtevia.entity.PatientInfoData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;
import com.ixtevia.wheel.lib.WheelUtil;

public class ListSearchPb extends PopupWindow implements View.OnClickListener {
    private TextView tv_text1, tv_text2;

    private Activity context;
    private ListSearchPb.onListSearchPbPbListener listener;

    private Button btn_or, btn_start_date, btn_end_date, btn_search;

    private LinearLayout ll_detp;

    /**
     * Gender code sent with a search. setData sets it to the patient's, a pick on the wheel
     * replaces it with that person's, and the search is refused while it is empty.
     */
    private String gender;

    /**
     * Names offered by the wheel for btn_or. Index 0 is the patient and index 1 the spouse when
     * present; the wheel position maps back to these indexes in onClick.
     */
    private String[] array;

    private PatientInfoData patientInfoData;

    private PatientCoupleInfoData patientCoupleInfoData;

    public static final int ListSearchPb_DEPT = 100;
    /**
     * Holds whatever int the caller passes to setFlags, 0 until then; this class only stores and
     * returns it.
     */
    private int flags = 0;

    public ListSearchPb(Activity mContext) {
        super(mContext);
        this.context = mContext;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mMenuView = inflater.inflate(R.layout.pb_list_search, null);

        initView(mMenuView);
        setListener();

        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x60000000);
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(true);
        // The root consumes every touch that reaches it. Lifting a finger below the bottom edge of
        // layout_main dismisses the popup: with layout_main ending at 600 px, lifting at y = 750
        // dismisses and lifting at y = 400 does nothing here.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = mMenuView.findViewById(R.id.layout_main).getBottom();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y > height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    private void initView(View mMenuView) {
        tv_text1 = mMenuView.findViewById(R.id.tv_text1);
        tv_text2 = mMenuView.findViewById(R.id.tv_text2);
        btn_start_date = mMenuView.findViewById(R.id.btn_start_date);
        btn_end_date = mMenuView.findViewById(R.id.btn_end_date);
        btn_search = mMenuView.findViewById(R.id.btn_search);
        btn_or = mMenuView.findViewById(R.id.btn_or);
        ll_detp = mMenuView.findViewById(R.id.ll_detp);
    }


    public void setData(PatientInfoData data) {
        patientInfoData = data;
        // Resets the array to a single entry, so calling setData alone limits the picker to the
        // patient; the setCData call below adds the spouse entry back.
        array = new String[1];
        array[0] = data.getPatientName();
        btn_or.setText(data.getPatientName());
        gender = data.getGenderCode();
        if (patientCoupleInfoData != null) setCData(patientCoupleInfoData); // the spouse came first
    }

    /**
     * Takes effect once setData has run (setData applies it again). If the card code is empty,
     * array keeps the single entry from setData, so only the patient can be picked.
     */
    public void setCData(PatientCoupleInfoData data) {
        patientCoupleInfoData = data;
        if (patientInfoData != null && !StringUtils.isEmptyStr(data.getCardcode())) {
            array = new String[2];
            array[0] = patientInfoData.getPatientName();
            array[1] = data.getPatientName();
            btn_or.setText(patientInfoData.getPatientName());
            gender = patientInfoData.getGenderCode();
        }
    }

    /**
     * 设置监听器
     */
    private void setListener() {
        btn_start_date.setOnClickListener(this);
        btn_end_date.setOnClickListener(this);
        btn_or.setOnClickListener(this);
        btn_search.setOnClickListener(this);
    }

    /**
     * 监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                // Nothing happens, not even dismissal, when no listener is registered. Otherwise
                // the checks run in the order start, end, gender, and only the first failing one
                // shows its error toast.
                if (listener != null) {
                    String start_date = StringUtils.getButtonText(btn_start_date);
                    String end_date = StringUtils.getButtonText(btn_end_date);
                    if (TextUtils.isEmpty(start_date)) {
                        ToastUtil.showToastError("请选择起始时间");
                    } else if (TextUtils.isEmpty(end_date)) {
                        ToastUtil.showToastError("请选择结束时间");
                    } else if (TextUtils.isEmpty(gender)) {
                        ToastUtil.showToastError("请选择本人/配偶");
                    } else {
                        listener.ListSearchPbPbListener(start_date, end_date, gender);
                        dismiss();
                    }
                }
                break;
            case R.id.btn_or:
                WheelUtil.alertBottomWheelOption(context, array, new WheelUtil.OnWheelViewItemClick() {
                    @Override
                    public void onWheelViewItem(int wheelViewPosition, Object entity) {
                        String text = (String) entity;
                        btn_or.setText(text);
                        // Position 0 is the patient. Any other position exists only when setCData
                        // built the two-entry array, so patientCoupleInfoData is set in that
                        // branch.
                        if (wheelViewPosition == 0) {
                            gender = patientInfoData.getGenderCode();
                        } else {
                            gender = patientCoupleInfoData.getGenderCode();
                        }
                    }
                });
                break;
            case R.id.btn_start_date:
                // Seeds the picker with the date already on the button so it opens there.
                WheelUtil.setInitialDate(StringUtils.getButtonText(btn_start_date), "yyyy-MM-dd");
                WheelUtil.alertTimerPickerPb(context, "yyyy-MM-dd", new WheelUtil.onTimerPickerCallBack() {
                    @Override
                    public void onTimerPickerSelect(String pickerTime) {
                        btn_start_date.setText(pickerTime);
                        // Choosing a start date also overwrites the end date with the date 90 days
                        // later in the same format, proposing a 90-day window; the user can still
                        // change the end date afterwards.
                        btn_end_date.setText(StringUtils.getDateAfter(
                                pickerTime, 90, "yyyy-MM-dd"));
                    }
                });
                break;
            case R.id.btn_end_date:
                WheelUtil.setInitialDate(StringUtils.getButtonText(btn_end_date), "yyyy-MM-dd");
                WheelUtil.alertTimerPickerPb(context, "yyyy-MM-dd", new WheelUtil.onTimerPickerCallBack() {
                    @Override
                    public void onTimerPickerSelect(String pickerTime) {
                        btn_end_date.setText(pickerTime);
                    }
                });
                break;
            default:
                break;
        }
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getFlags() {
        return flags;
    }

    public void setText(String Text1, String Text2) {
        tv_text1.setText(Text1);
        tv_text2.setText(Text2);
    }

    /**
     * Fills both date buttons directly without opening a picker; the search reads these texts back
     * through StringUtils.getButtonText.
     */
    public void setDate(String text1, String text2) {
        btn_start_date.setText(text1);
        btn_end_date.setText(text2);

    }

    public void setShowOr(boolean ifShow) {
        // GONE removes ll_detp from the layout entirely rather than leaving an empty gap.
        ll_detp.setVisibility(ifShow ? View.VISIBLE : View.GONE);
    }

    public void setOr(CharSequence text) {
        btn_or.setText(text);
    }

    /**
     * 显示popupWindow
     */

    public void showPopupWindow(View parent) {
        // Acts as a toggle: a second call while showing dismisses. The x offset is half the
        // anchor's layout width, so a width of 400 gives 200, while a layout constant such as
        // MATCH_PARENT (-1) gives 0 by integer division.
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 22);
        } else {
            this.dismiss();
        }
    }

    /**
     * API 24 及以上将高度设为锚点下方剩余的屏幕高度
     */
    @Override
    public void showAsDropDown(View anchor, int xOff, int yOff) {
        if (Build.VERSION.SDK_INT >= 24) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            // yOff is subtracted as well, so the popup's bottom meets the screen edge after the
            // vertical shift: on a 1920 px display with the anchor bottom at 300 and yOff 22, the
            // height becomes 1598. Below API 24 the MATCH_PARENT height from the constructor
            // stays.
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom - yOff;
            this.setHeight(height);
        }
        super.showAsDropDown(anchor, xOff, yOff);
    }

    public void setonListSearchPbPbListener(ListSearchPb.onListSearchPbPbListener li) {
        this.listener = li;
    }


    /**
     * Fired once per successful search, just before the popup dismisses, with both dates as
     * yyyy-MM-dd button text plus the gender code.
     */
    public interface onListSearchPbPbListener {
        void ListSearchPbPbListener(String startDate, String endDate, String gender);
    }
}
