/*
 * Lets the user pick the day to order for, on a calendar limited to the current month through the
 * month six days ahead. setBack marks today and the next six days. It recolours today once the
 * 16:30 cutoff has passed and marks in black each day that already has items in BookDinnerSelect's
 * shared cart. Tapping one of those seven days opens BookDinnerSelect for that date, unless it is
 * today after the cutoff. The footer shows the shared Count and OrderAmount, opens the cart popup,
 * or moves on to BalanceAccounts2 with the extras this screen was started with.
 */
package com.ixtevia.home.bookdinner;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.haibin.calendarview.CalendarLayout.Calendar;
import com.haibin.calendarview.CalendarLayout.CalendarLayout;
import com.haibin.calendarview.CalendarLayout.CalendarView;
import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.entity.BalanceAccountData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.popuwindow.MyCarsPb;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 选择订餐时间
 */
public class BookSelectMealTime extends BaseTitleActivity implements CalendarView.OnDateSelectedListener, CalendarView.OnMonthChangeListener, CalendarView.OnYearChangeListener, CalendarView.OnDateLongClickListener, CalendarView.OnViewChangeListener, View.OnClickListener {
    /**
     * The time of day after which today can no longer be booked. It is joined to today's date to
     * build the full cutoff timestamp.
     */
    private String expiredDate = "16:30:00";
    /**
     * Both values are recomputed just before each cutoff comparison, so they only hold the most
     * recent check.
     */
    private long currentTimeMillis;
    private long geTimeMillis;
    private RelativeLayout layout_car;
    TextView mTextMonthDay;
    TextView mTextYear;
    TextView mTextLunar;
    RelativeLayout mRelativeTool;
    private int mYear;
    CalendarView mCalendarView;
    CalendarLayout mCalendarLayout;

    private TextView tv_msg_sum, tv_totalprice;
    private TextView mtv_pay;
    private MyCarsPb myCarsPb;
    private ImageView shopImg, iv_meal_left, iv_meal_right;
    /**
     * Set in initView and cleared in onDestroy, so other screens can reach this one only while it
     * exists.
     */
    public static BookSelectMealTime instance;

    TextView mTextCurrentDay;

    /**
     * All three extras are passed on unchanged to BookDinnerSelect and BalanceAccounts2.
     */
    public static void startBookSelectMealTime(Activity activity, String entityId, String operationTime, String categoryCode) {
        Intent intent = new Intent(activity, BookSelectMealTime.class);
        intent.putExtra("entityId", entityId);
        intent.putExtra("operationTime", operationTime);
        intent.putExtra("categoryCode", categoryCode);
        activity.startActivity(intent);
    }

    @Override
    public int getMainLayout() {
        return R.layout.book_bookselectmealtime;
    }

    @Override
    public void initView() {
        instance = this;
        setTitle("选择日期");
        updateSuccessView();
        layout_car = getViewById(R.id.layout_car);
        shopImg = getViewById(R.id.shopImg);
        tv_msg_sum = getViewById(R.id.tv_msg_sum);
        tv_totalprice = getViewById(R.id.tv_totalprice);
        mtv_pay = getViewById(R.id.mtv_pay);
        iv_meal_left = getViewById(R.id.iv_meal_left);
        iv_meal_right = getViewById(R.id.iv_meal_right);
        mTextMonthDay = findViewById(R.id.tv_month_day);

        mTextYear = findViewById(R.id.tv_year);
        mTextLunar = findViewById(R.id.tv_lunar);
        mRelativeTool = findViewById(R.id.rl_tool);
        mCalendarView = findViewById(R.id.calendarView);
        mTextCurrentDay = findViewById(R.id.tv_current_day);
        findViewById(R.id.fl_current).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCalendarView.scrollToCurrent();

            }
        });
    }

    @Override
    public void initData() {
        mTextYear.setText(String.valueOf(mCalendarView.getCurYear()));
        mYear = mCalendarView.getCurYear();
        mTextMonthDay.setText(mCalendarView.getCurYear() + "年" + mCalendarView.getCurMonth() + "月");
        mTextLunar.setText("今日");
        mTextCurrentDay.setText(String.valueOf(mCalendarView.getCurDay()));
        int YEAR1 = mCalendarView.getCurYear();
        int MONTH1 = mCalendarView.getCurMonth();
        // The range ends at the month of the date six days ahead. Seven consecutive days cross at
        // most one month boundary, so the range covers either one or two months.
        int YEAR2 = StringUtils.stringToInt(StringUtils.getDateAfter(6, "yyyy"), YEAR1 + 1);
        int MONTH2 = StringUtils.stringToInt(StringUtils.getDateAfter(6, "MM"), 12);
        mCalendarView.setRange(YEAR1, MONTH1, YEAR2, MONTH2);
        mCalendarView.scrollToCalendar(mCalendarView.getCurYear(), mCalendarView.getCurMonth(), mCalendarView.getCurDay());
        // With a single month both arrows are GONE, and onMonthChange stops toggling them. With
        // two months the left arrow is INVISIBLE rather than GONE, keeping its space and marking
        // the arrows as active.
        if (MONTH1 == MONTH2) {
            iv_meal_right.setVisibility(View.GONE);
            iv_meal_left.setVisibility(View.GONE);
        } else {
            iv_meal_right.setVisibility(View.VISIBLE);
            iv_meal_left.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setListener() {
        mCalendarView.setOnDateSelectedListener(this);
        mCalendarView.setOnYearChangeListener(this);
        mCalendarView.setOnMonthChangeListener(this);
        mCalendarView.setOnViewChangeListener(this);
        layout_car.setOnClickListener(this);
        mtv_pay.setOnClickListener(this);
        iv_meal_left.setOnClickListener(this);
        iv_meal_right.setOnClickListener(this);
    }

    /**
     * Marks are rebuilt each time the screen becomes visible, so cart days added on
     * BookDinnerSelect show up on return.
     */
    @Override
    protected void onStart() {
        super.onStart();
        setBack();
    }

    /**
     * The footer is reread from the shared statics because other screens change them while this
     * one is paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        tv_totalprice.setText("" + BookDinnerSelect.OrderAmount);
        tv_msg_sum.setText(BookDinnerSelect.Count + "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    /**
     * After the popup's OK, the footer and the calendar marks are both rebuilt, since removing
     * items can clear a day's black mark.
     */
    private void setonMyCarsPbOkListener() {
        myCarsPb.setonMyCarsPbOkListener(new MyCarsPb.onMyCarsPbOkListener() {
            @Override
            public void MyCarsPbOkListener() {
                tv_totalprice.setText("" + BookDinnerSelect.OrderAmount);
                tv_msg_sum.setText(BookDinnerSelect.Count + "");
                setBack();
            }
        });
    }

    /**
     * Builds the whole set of calendar marks from scratch and hands it to the calendar in one
     * call.
     */
    private void setBack() {
        Map<String, Calendar> map = new HashMap<>();
        for (int i = 0; i < 7; i++) {

            // 今天超过截止时间后使用另一种颜色标记
            int curYear = StringUtils.stringToInt(StringUtils.getDateAfter(0 + i, "yyyy"), mCalendarView.getCurYear());
            int curMonth = StringUtils.stringToInt(StringUtils.getDateAfter(0 + i, "MM"), mCalendarView.getCurYear());
            int curDay = StringUtils.stringToInt(StringUtils.getDateAfter(0 + i, "dd"), mCalendarView.getCurYear());
            geTimeMillis = StringUtils.geTimeMillis(StringUtils.getCurrentDate("yyyy-MM-dd") + " " + expiredDate, "yyyy-MM-dd HH:mm:ss");
            currentTimeMillis = System.currentTimeMillis();
            // Only today (i == 0) is compared with the cutoff. After 16:30 it gets the second
            // colour, while the other six days keep the green one.
            if (i == 0 && currentTimeMillis >= geTimeMillis) {
                map.put(getSchemeCalendar(curYear, curMonth, curDay,
                        0xff108cd4, "记").toString(), getSchemeCalendar(curYear, curMonth, curDay, 0xff108cd4, "记"));
            } else {
                map.put(getSchemeCalendar(curYear, curMonth, curDay, 0xff73c36e, "记").toString(), getSchemeCalendar(curYear, curMonth, curDay, 0xff73c36e, "记"));

            }
        }
        // These entries are put after the seven-day marks, so a cart day whose key equals one of
        // those marks replaces it with the black one.
        if (!StringUtils.isEmpty(BookDinnerSelect.balanceAccountDatas))
            for (BalanceAccountData balanceAccountData : BookDinnerSelect.balanceAccountDatas) {
                String mealTime = balanceAccountData.getMealTime();
                int mealYear = StringUtils.stringToInt(StringUtils.convertDate(mealTime, "yyyy-MM-dd", "yyyy"), mCalendarView.getCurYear());
                int mealMonth = StringUtils.stringToInt(StringUtils.convertDate(mealTime, "yyyy-MM-dd", "MM"), mCalendarView.getCurMonth());
                int mealDay = StringUtils.stringToInt(StringUtils.convertDate(mealTime, "yyyy-MM-dd", "dd"), mCalendarView.getCurMonth());
                map.put(getSchemeCalendar(mealYear, mealMonth, mealDay, 0xff000000, "记").toString(),
                        getSchemeCalendar(mealYear, mealMonth, mealDay, 0xff000000, "记"));
            }
        // The map replaces all earlier marks, so a day absent from it loses its mark.
        mCalendarView.setSchemeDate(map);
    }


    /**
     * Builds one marker for a day. The library uses the colour and text to draw that day's scheme.
     */
    private Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        return calendar;
    }

    /**
     * Only logs the view change; nothing on this screen depends on it.
     */
    @Override
    public void onViewChange(boolean isMonthView) {
        Log.e("onViewChange", "  ---  " + (isMonthView ? "月视图" : "周视图"));
    }

    @Override
    public void onYearChange(int year) {

    }

    @Override
    public void onMonthChange(int year, int month) {
        Log.e("onMonthChange", "  -- " + year + "  --  " + month);
        mTextMonthDay.setText(year + "年" + month + "月");
        // The toggle runs only while an arrow is in use. On the current month only the right arrow
        // shows, and on the next month only the left one.
        if (iv_meal_left.getVisibility() == View.VISIBLE || iv_meal_right.getVisibility() == View.VISIBLE)
            if (month == mCalendarView.getCurMonth()) {
                iv_meal_left.setVisibility(View.INVISIBLE);
                iv_meal_right.setVisibility(View.VISIBLE);
            } else {
                iv_meal_left.setVisibility(View.VISIBLE);
                iv_meal_right.setVisibility(View.INVISIBLE);
            }
    }

    @Override
    public void onDateSelected(Calendar calendar, boolean isClick) {
        mTextLunar.setVisibility(View.VISIBLE);
        mTextYear.setVisibility(View.VISIBLE);
        mTextMonthDay.setText(calendar.getYear() + "年" + calendar.getMonth() + "月");
        mTextYear.setText(String.valueOf(calendar.getYear()));
        mTextLunar.setText(calendar.getLunar());
        mYear = calendar.getYear();
        // Navigation happens only when isClick is true. Other selections just update the header.
        if (isClick) {
            for (int i = 0; i < 7; i++) {
                int curYear = StringUtils.stringToInt(StringUtils.getDateAfter(0 + i, "yyyy"), mCalendarView.getCurYear());
                int curMonth = StringUtils.stringToInt(StringUtils.getDateAfter(0 + i, "MM"), mCalendarView.getCurYear());
                int curDay = StringUtils.stringToInt(StringUtils.getDateAfter(0 + i, "dd"), mCalendarView.getCurYear());
                // The tapped day must be one of today and the next six days; any other day does
                // nothing.
                if (isClick && curYear == calendar.getYear() && curMonth == calendar.getMonth() && curDay == calendar.getDay()) {
                    geTimeMillis = StringUtils.geTimeMillis(StringUtils.getCurrentDate("yyyy-MM-dd") + " " + expiredDate, "yyyy-MM-dd HH:mm:ss");
                    currentTimeMillis = System.currentTimeMillis();
                    // Today after the cutoff is refused silently, with no message and no
                    // navigation.
                    if (i == 0 && currentTimeMillis >= geTimeMillis) {
                        return;
                    }
                    // The date passed on is year-month-day built from ints, so single-digit months
                    // and days are not zero-padded.
                    BookDinnerSelect.startBookDinnerSelectActivity(this, getIntent().getStringExtra("entityId"), getIntent().getStringExtra("operationTime"), getIntent().getStringExtra("categoryCode"), calendar.getYear() + "-" + calendar.getMonth() + "-" + calendar.getDay());
                    return;
                }
            }
        }
    }

    @Override
    public void onDateLongClick(Calendar calendar) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_car:
                if (BookDinnerSelect.Count == 0) {
                    ToastUtil.showToastError("购物车空空如也！");
                } else {
                    // The popup and its OK listener are created on the first non-empty cart tap
                    // and reused afterwards.
                    if (myCarsPb == null) {
                        myCarsPb = new MyCarsPb(this);
                        setonMyCarsPbOkListener();
                    }
                    myCarsPb.show();

                }
                break;
            case R.id.mtv_pay:
                if (BookDinnerSelect.Count == 0) {
                    ToastUtil.showToastError("购物车空空如也！");
                } else {
                    // The same three start extras are passed on, in the order categoryCode,
                    // operationTime, entityId.
                    BalanceAccounts2.startBalanceAccounts2(BookSelectMealTime.this, getIntent().getStringExtra("categoryCode"), getIntent().getStringExtra("operationTime"), getIntent().getStringExtra("entityId"));
                }
                break;
            case R.id.iv_meal_left:
                // The arrows are set before scrolling, and the onMonthChange that follows sets
                // them to the same state.
                iv_meal_left.setVisibility(View.INVISIBLE);
                iv_meal_right.setVisibility(View.VISIBLE);
                mCalendarView.scrollToPre();
                break;
            case R.id.iv_meal_right:
                iv_meal_left.setVisibility(View.VISIBLE);
                iv_meal_right.setVisibility(View.INVISIBLE);
                mCalendarView.scrollToNext();
                break;
        }
    }
}
