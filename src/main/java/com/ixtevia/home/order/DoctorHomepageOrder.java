/*
 * Booking screen that books either a specific doctor work slot or a quick booking for a project,
 * depending on whether the intent carries extras. initData fills the header and starts getinfo,
 * which loads the stored patient and spouse records from Room on an io thread into fields that
 * submit reads later. The first tap on the time view requests the booking table, and later taps
 * reopen the filled dialog; the agreement checkbox gates submit. Resule handles server replies by
 * funId. A successful booking closes the earlier screens of the flow through their static instance
 * fields and opens the booking detail screen.
 */
package com.ixtevia.home.order;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.db.RoomDaoHelper;
import com.ixtevia.dialog.DialogJzTime;
import com.ixtevia.dialog.DialogSelect;
import com.ixtevia.dialog.DialogSelectListener;
import com.ixtevia.entity.BookingTableData;
import com.ixtevia.entity.DoctorWorksData;
import com.ixtevia.entity.OrderListOfflineData;
import com.ixtevia.entity.PatientCoupleInfoData;
import com.ixtevia.entity.PatientInfoData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;
import com.ixtevia.webview.WebViewActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.json.JSONObject;

/**
 * 现在预约
 */
public class DoctorHomepageOrder extends BaseTitleActivity implements View.OnClickListener, DialogSelectListener, HttpResult {
    /**
     * Static values read only on the path without extras: departmentname and proname fill the
     * header, and projectid and endpoint go into the quick booking request. Being static, they are
     * shared by all instances and persist between launches.
     */
    public static String endpoint = "";
    public static String projectid = "";
    public static String departmentname = "";
    public static String proname = "";
    /**
     * Request tags passed with each call so Resule can tell replies apart: 0 is the booking table,
     * 1 the slot submit, 2 the quick booking.
     */
    private static final int FUNID = 0;
    private static final int FUNID1 = 1;
    private static final int FUNID2 = 2;
    /**
     * Filled asynchronously by getinfo, and null until its query emits on the main thread; the
     * callbacks store an empty object in place of a null result.
     */
    private PatientInfoData patientInfoData;
    private PatientCoupleInfoData patientCoupleInfoData;
    private TextView tv_detp;
    private TextView tv_doctor;
    private TextView tv_workdate;
    private TextView tv_jzr;
    private TextView tv_jztime;
    private TextView tv_protocol;
    private TextView tv_statement;
    private RelativeLayout layout_jztime;
    private CheckBox mCheckBox;
    private Button btn_submit;
    private DoctorWorksData doctorWorksData;
    /**
     * BookingId is set by the time dialog callback and sent with the slot submit; workId comes
     * from the extras and keys the booking table request.
     */
    private String BookingId, workId;
    private DialogJzTime dialogJzTime;
    /**
     * Set true after the first successful booking table reply, so later taps reuse the filled
     * dialog instead of requesting again.
     */
    private boolean isJzTime = false;
    private DialogSelect dialogselect;
    /**
     * Patient index from the select dialog: 0 is the account holder and 1 the spouse; any other
     * value makes submit send nothing.
     */
    private int position = 0;
    private HttpRequest httpRequest;
    /**
     * Database subscriptions, disposed in onDestroy.
     */
    private Disposable subscribe, subscribe2;

    @Override
    public int getMainLayout() {
        return R.layout.home_doctorhomepageorder;
    }

    @Override
    public void initView() {
        setTitle("预约");
        updateSuccessView();
        tv_detp = findViewById(R.id.tv_detp);
        tv_doctor = findViewById(R.id.tv_doctor);
        tv_workdate = findViewById(R.id.tv_workdate);
        tv_jzr = findViewById(R.id.tv_jzr);
        tv_jztime = findViewById(R.id.tv_jztime);
        tv_protocol = findViewById(R.id.tv_protocol);
        tv_statement = findViewById(R.id.tv_statement);
        tv_statement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
        tv_statement.getPaint().setAntiAlias(true);// 抗锯齿
        layout_jztime = findViewById(R.id.layout_jztime);
        mCheckBox = findViewById(R.id.mCheckBox);
        btn_submit = findViewById(R.id.btn_submit);
        // Submit starts disabled; only checking the agreement box enables it.
        btn_submit.setEnabled(false);
    }

    @Override
    public void initData() {
        // Extras present means a chosen doctor work slot; without extras the screen takes the
        // quick booking path and relies on the static fields.
        Bundle bundle = getIntent().getExtras();// 得到传过来的bundle
        String Protocol = getIntent().getStringExtra("Protocol");
        if (TextUtils.isEmpty(Protocol)) {
            tv_protocol.setText("无");
        } else {
            tv_protocol.setText(Protocol);
        }
        if (bundle != null) {
            // Only the slot path needs a visit time, so the time row is shown here and hidden
            // otherwise; submit checks this visibility to decide whether a time is required.
            layout_jztime.setVisibility(View.VISIBLE);
            doctorWorksData = (DoctorWorksData) bundle.getSerializable("data");
            if (doctorWorksData != null) {
                tv_detp.setText(doctorWorksData.getDepartmentName());
                tv_doctor.setText(doctorWorksData.getDoctorName());
                // Any meridiem other than "AM", including null, is shown as afternoon.
                if ("AM".equals(doctorWorksData.getMeridiem())) {
                    tv_workdate.setText(doctorWorksData.getWorkDate() + " 上午");
                } else {
                    tv_workdate.setText(doctorWorksData.getWorkDate() + " 下午");
                }
                workId = doctorWorksData.getWorkId();
            }

        } else {
            layout_jztime.setVisibility(View.GONE);
            tv_detp.setText(departmentname);
            tv_doctor.setText(proname);
            tv_workdate.setText(StringUtils.getCurrentDate());
        }
        // The patient fields stay null until getinfo's results arrive, so an early tap on the
        // patient row or submit reads null fields.
        dialogselect = new DialogSelect(DoctorHomepageOrder.this, DoctorHomepageOrder.this);
        getinfo();
        dialogJzTime = new DialogJzTime(DoctorHomepageOrder.this);
        dialogJzTime.setTitle("就诊时间");
        // Every request goes through httpRequest and reports back to Resule on this activity.
        httpRequest = new HttpRequest(this, this);
    }

    @Override
    public void setListener() {

        btn_submit.setOnClickListener(this);
        tv_jzr.setOnClickListener(this);
        tv_jztime.setOnClickListener(this);
        tv_statement.setOnClickListener(this);
        dialogJzTime_setonDialogJzTimeListener();
        mCheckBox_OnCheckedChangeListener();
    }

    /**
     * Starts two independent Room queries, one for the account holder and one for the spouse,
     * observed on the main thread so the field writes happen there.
     */
    private void getinfo() {
        subscribe = RoomDaoHelper.getinInstance()
                .getAppDatabase()
                .patientInfoDao()
                .queryPatientInfoData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PatientInfoData>() {
                    @Override
                    public void accept(PatientInfoData patientInfoData) {
                        // Replaces a null emission with an empty record so later getter calls in
                        // onClick have an object to read.
                        if (patientInfoData == null) {
                            patientInfoData = new PatientInfoData();
                        }
                        DoctorHomepageOrder.this.patientInfoData = patientInfoData;
                    }
                });
        subscribe2 = RoomDaoHelper.getinInstance()
                .getAppDatabase()
                .patientCoupleInfoDao()
                .queryPatientCoupleInfoData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PatientCoupleInfoData>() {
                    @Override
                    public void accept(PatientCoupleInfoData patientCoupleInfoData) {
                        if (patientCoupleInfoData == null) {
                            patientCoupleInfoData = new PatientCoupleInfoData();
                        }
                        DoctorHomepageOrder.this.patientCoupleInfoData = patientCoupleInfoData;
                    }
                });
    }

    private void mCheckBox_OnCheckedChangeListener() {

        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            // Submit's enabled state mirrors the checkbox, so unchecking disables it again.
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btn_submit.setEnabled(true);
                } else {
                    btn_submit.setEnabled(false);
                }
            }
        });

    }

    private void dialogJzTime_setonDialogJzTimeListener() {
        dialogJzTime.setonDialogJzTimeListener(new DialogJzTime.DialogJzTimeListener() {
            // Stores the chosen slot id for the submit request and shows the slot's time point.
            public void onDialogJzTimeListener(BookingTableData data) {
                BookingId = data.getBookingId();
                tv_jztime.setText(data.getTimePoint());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                String tjzr = StringUtils.getText(tv_jzr);
                String time = StringUtils.getText(tv_jztime);
                if (TextUtils.isEmpty(tjzr)) {
                    ToastUtil.showToastError("请选择就诊人");
                    return;
                }
                // A time is required only while the time row is visible, that is, on the slot
                // path; quick booking skips this check.
                if (TextUtils.isEmpty(time) && layout_jztime.getVisibility() == View.VISIBLE) {
                    ToastUtil.showToastError("请选择就时间");
                    return;
                }
                // A null doctorWorksData sends a quick booking with projectid and endpoint;
                // otherwise a slot submit with BookingId. Both take the same five patient values
                // from the holder or the spouse record.
                if (doctorWorksData == null) {// 没有工号
                    if (position == 0) {
                        bookingQuickBooking(patientInfoData.getCardNO(),
                                patientInfoData.getPatientName(),
                                patientInfoData.getGenderCode(),
                                patientInfoData.getCardcode(),
                                patientInfoData.getTelephone());
                    } else if (position == 1) {
                        // A spouse booking is refused when the spouse record has no name.
                        if (TextUtils.isEmpty(patientCoupleInfoData.getPatientName())) {
                            ToastUtil.showToastError("配偶信息不全！");
                            return;
                        }
                        bookingQuickBooking(patientCoupleInfoData.getCardNO(),
                                patientCoupleInfoData.getPatientName(),
                                patientCoupleInfoData.getGenderCode(),
                                patientCoupleInfoData.getCardcode(),
                                patientCoupleInfoData.getTelephone());
                    }
                } else {// 有工号
                    if (position == 0) {
                        bookingSubmitBooking(patientInfoData.getCardNO(),
                                patientInfoData.getPatientName(),
                                patientInfoData.getGenderCode(),
                                patientInfoData.getCardcode(),
                                patientInfoData.getTelephone());
                    } else if (position == 1) {
                        if (TextUtils.isEmpty(patientCoupleInfoData.getPatientName())) {
                            ToastUtil.showToastError("配偶信息不全！");
                            return;
                        }
                        bookingSubmitBooking(patientCoupleInfoData.getCardNO(),
                                patientCoupleInfoData.getPatientName(),
                                patientCoupleInfoData.getGenderCode(),
                                patientCoupleInfoData.getCardcode(),
                                patientCoupleInfoData.getTelephone());
                    }

                }

                break;
            case R.id.tv_jzr:
                // The spouse is offered only when the spouse card code is non-empty; with an empty
                // code the list holds just the holder, so position can only become 0.
                String[] array = new String[]{};
                if (StringUtils.isEmptyStr(patientCoupleInfoData.getCardcode())) {
                    array = new String[]{patientInfoData.getPatientName()};
                } else {
                    array = new String[]{patientInfoData.getPatientName(), patientCoupleInfoData.getPatientName()};
                }
                dialogselect.setContentArray(array);
                dialogselect.setTitle("就诊人");
                dialogselect.show();
                break;
            case R.id.tv_jztime:
                // The first tap requests the table, and Resule shows the dialog when it succeeds.
                if (isJzTime) {// 就诊时间
                    dialogJzTime.show();
                } else {
                    bookingGetBookingTable();
                }
                break;
            case R.id.tv_statement:
                // Opens the booking statement page in the in-app web view.
                WebViewActivity.startWebViewActivity(this, "http://pay.hospital.example:6063/Protocol/Booking");
                break;
            default:
                break;
        }

    }

    @Override
    public void onItem(String arg0, int position) {
        // Callback from DialogSelect: stores the chosen index for submit and shows the chosen
        // name.
        this.position = position;
        tv_jzr.setText(arg0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops pending database callbacks from writing fields after the activity is
        // gone.
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }
        if (subscribe2 != null && !subscribe2.isDisposed()) {
            subscribe2.dispose();
        }
    }


    @Override
    public void Resule(String result, int funId) {
        String msg;
        // A reply that does not parse to a JSON object is dropped without any message.
        JSONObject jsonObject = JsonUtil.getJSONObject(result);
        if (jsonObject != null) {
            if (funId == FUNID) {
                if (JsonUtil.getBoolean(result, "IsSuccess")) {// 成功
                    // Set on success, before parsing, so the next tap only reopens the dialog.
                    isJzTime = true;

                    String json = JsonUtil.getString(jsonObject, "BookingTable");
                    List<BookingTableData> list = JsonUtil
                            .convertJsonToList(
                                    json,
                                    new TypeToken<List<BookingTableData>>() {
                                    }.getType());
                    // The dialog gets the parsed slot list; picking one fires the listener that
                    // sets BookingId.
                    dialogJzTime.setContentList(list);
                    dialogJzTime.show();
                } else {// 失败
                    msg = JsonUtil.getString(jsonObject, "Message");
                    ToastUtil.showToastError(msg);
                }

            } else if (funId == FUNID1) {
                if (JsonUtil.getBoolean(result, "IsSuccess")) {// 成功
                    // The slot submit reply carries the order under "BookInfo", while the quick
                    // booking reply uses "BookingInfo".
                    String bookinfo = JsonUtil.getString(result, "BookInfo");
                    OrderListOfflineData listData = JsonUtil.convertJsonToObject(bookinfo, OrderListOfflineData.class);
                    msg = "提交成功";
                    ToastUtil.showToastSuccess(msg);
                    // Finishes each earlier screen of the booking flow that is still alive, so the
                    // flow is not reached again by going back from the detail screen.
                    if (OrderRegistration.instance != null) {
                        OrderRegistration.instance.finish();
                    }
                    if (OrderRegistrationList.instance != null) {
                        OrderRegistrationList.instance.finish();
                    }
                    if (ClinicDoctorList.instance != null) {
                        ClinicDoctorList.instance.finish();
                    }
                    if (DoctorHomepage.instance != null) {
                        DoctorHomepage.instance.finish();
                    }
                    // Opens the booking detail with the parsed order, then finishes this screen.
                    Intent intent = new Intent(DoctorHomepageOrder.this, MyOrderListOfflineDetail.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("data", listData);
                    intent.putExtras(mBundle);
                    this.startActivity(intent);
                    this.finish();
                } else {// 失败
                    msg = JsonUtil.getString(jsonObject, "Message");
                    ToastUtil.showToastError(msg);
                }
            } else if (funId == FUNID2) {// 快速预约
                if (JsonUtil.getBoolean(result, "IsSuccess")) {// 成功
                    String bookinginfo = JsonUtil.getString(result, "BookingInfo");
                    OrderListOfflineData listData = JsonUtil.convertJsonToObject(bookinginfo, OrderListOfflineData.class);
                    msg = "提交成功";
                    ToastUtil.showToastSuccess(msg);
                    if (OrderRegistration.instance != null) {
                        OrderRegistration.instance.finish();
                    }
                    if (OrderRegistrationList.instance != null) {
                        OrderRegistrationList.instance.finish();
                    }
                    if (ClinicDoctorList.instance != null) {
                        ClinicDoctorList.instance.finish();
                    }
                    if (DoctorHomepage.instance != null) {
                        DoctorHomepage.instance.finish();
                    }
                    Intent intent = new Intent(DoctorHomepageOrder.this, MyOrderListOfflineDetail.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("data", listData);
                    intent.putExtras(mBundle);
                    this.startActivity(intent);
                    this.finish();
                } else {// 失败
                    msg = JsonUtil.getString(jsonObject, "Message");
                    ToastUtil.showToastError(msg);
                }
            }

        }

    }


    /**
     * Request lifecycle callbacks are not used on this screen.
     */
    @Override
    public void dataComplete(int funId) {
    }

    @Override
    public void dataSuccess(int funId) {
    }


    @Override
    public void dataError(int funId) {
    }

    /**
     * 现在预约 - 预约明细
     */
    private void bookingGetBookingTable() {
        // Fetches the bookable time slots for workId; the reply comes back to Resule as FUNID.
        httpRequest.bookingGetBookingTable(workId, FUNID);

    }

    /**
     * 我的预约 - 现在预约 - 提交预约(有工号)
     */
    private void bookingSubmitBooking(String patientIdCard, String patientName, String patientGender, String patientCardNo, String patientPhone) {

        // Sends the slot id chosen in the time dialog with the patient values; the reply comes
        // back as FUNID1.
        httpRequest.bookingSubmitBooking(BookingId, patientIdCard, patientName, patientGender, patientCardNo, patientPhone, "", FUNID1);
    }


    /**
     * 快速预约
     */
    private void bookingQuickBooking(String patientIdCard, String patientName, String patientGender, String patientCardNo, String patientPhone) {
        // Uses the static projectid and endpoint set for the quick booking path; the reply comes
        // back as FUNID2.
        httpRequest.bookingQuickBooking(projectid, patientIdCard, patientName, patientGender, patientCardNo, patientPhone, "", endpoint, FUNID2);
    }


}
