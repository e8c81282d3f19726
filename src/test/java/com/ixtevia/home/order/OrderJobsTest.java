package com.ixtevia.home.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtevia.JobSupport;
import com.ixtevia.application.StartupActivity;
import com.ixtevia.db.RoomDaoHelper;
import com.ixtevia.dialog.DialogHtml;
import com.ixtevia.dialog.DialogJzTime;
import com.ixtevia.entity.ClinicDoctorListData;
import com.ixtevia.entity.DoctorWorksData;
import com.ixtevia.entity.RegistrationListData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.home.circle.DoctorCircle;
import com.ixtevia.home.introduce.HospitalIntroduce;
import com.ixtevia.http.HttpUtils;
import com.ixtevia.utils.ActivityManager;
import com.ixtevia.webview.WebViewActivity;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

/**
 * Appointments (issue 11). State-changing tests use this seed rows: accounts 1391100000x
 * (cards 8811xx), project P011 产科门诊 (schedules S11 AM / S12 PM) and its bookings.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    private static final String GYN = "3c1d9e2a-7b41-4f0e-9a52-6d8e0f1b2c33";
    private static final String CENTER = "8571255b-5604-4038-bb95-ca11fe7b036f";
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void fresh() {
        JobSupport.server();
        ActivityManager.getInstance().getActivityList().clear();
    }

    // Browse: menu → departments → a department's projects; a project with a protocol asks first
    @Test
    public void browseDepartmentsAndProjects() throws Exception {
        JobSupport.loggedInAs("13911000001", "123456");
        OrderRegistration menu = open(OrderRegistration.class, null);
        assertEquals("预约挂号", text(menu, R.id.m_title));
        menu.findViewById(R.id.rv_order).performClick();
        OrderRegistrationList deps = next(menu, OrderRegistrationList.class);
        ListView lv = rows(deps, 2);
        assertEquals("生殖健康管理部|", row(lv, 1));
        assertEquals("妇科门诊|", row(lv, 2));
        lv.performItemClick(null, 2, 0);
        ClinicDoctorList gyn = next(deps, ClinicDoctorList.class);
        assertEquals("妇科门诊", text(gyn, R.id.m_title));
        ListView projects = rows(gyn, 2);
        assertEquals("产科门诊|妇科门诊|孕期检查与产科咨询，下午门诊延至夜间。|", row(projects, 1));
        assertEquals("妇科普通门诊|妇科门诊|妇科常见病的诊治。|", row(projects, 2));
        projects.performItemClick(null, 1, 0);
        Intent home = shadowOf(gyn).getNextStartedActivity();
        assertEquals(DoctorHomepage.class.getName(), home.getComponent().getClassName());
        assertEquals("P011", ((ClinicDoctorListData) home.getSerializableExtra("data")).getProjectId());
        assertEquals("妇科", home.getStringExtra("dept"));

        menu.findViewById(R.id.rv_ordercenter).performClick();
        ClinicDoctorList center = next(menu, ClinicDoctorList.class);
        ListView centerProjects = rows(center, 3);
        centerProjects.performItemClick(null, 1, 0);
        assertNull(shadowOf(center).getNextStartedActivity());
        Dialog protocol = ShadowDialog.getLatestDialog();
        assertEquals("就诊当日请携带夫妻双方身份证和结婚证。", text(protocol, R.id.tv_content));
        protocol.findViewById(R.id.btn_ok).performClick();
        home = shadowOf(center).getNextStartedActivity();
        assertEquals("P001", ((ClinicDoctorListData) home.getSerializableExtra("data")).getProjectId());

        HospitalIntroduce intro = open(HospitalIntroduce.class, null);
        intro.findViewById(R.id.btn_look).performClick();
        assertEquals("科室介绍", text(next(intro, OrderRegistrationList.class), R.id.m_title));
    }

    // Doctor homepage: header, 8-day AM/PM grid from the server, cells that open a booking, circle
    @Test
    public void doctorHomepageShowsTheSchedule() throws Exception {
        JobSupport.loggedInAs("13911000001", "123456");
        ClinicDoctorList center = open(ClinicDoctorList.class, department(CENTER, "生殖健康管理部", "生殖"));
        rows(center, 3).performItemClick(null, 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        final DoctorHomepage home = next(center, DoctorHomepage.class);
        final AbsListView grid = home.findViewById(R.id.mGridView);
        JobSupport.waitFor(() -> "未放号|".equals(row(grid, 7)) && "关注TA".equals(text(home, R.id.tv_attention)));
        assertEquals("试管婴儿咨询", text(home, R.id.tv_name));
        assertEquals("生殖", text(home, R.id.tv_departname));
        assertEquals("医生简介", text(home, R.id.tv_introduction_title));
        assertTrue(texts(home.findViewById(R.id.mv_introduction)).startsWith("体外受精-胚胎移植的术前咨询与评估。|"));
        assertEquals("明天\n" + LocalDate.now().plusDays(1).toString().substring(5).replace('-', '/'), text(home, R.id.mtv2));
        assertEquals(16, grid.getAdapter().getCount());
        assertEquals("预约|", row(grid, 1));     // tomorrow AM
        assertEquals("预约|", row(grid, 9));     // tomorrow PM
        assertEquals("|", row(grid, 10));        // no PM work the day after
        assertEquals("未放号|", row(grid, 15));

        grid.performItemClick(null, 10, 0);
        grid.performItemClick(null, 7, 0);
        assertNull(shadowOf(home).getNextStartedActivity());
        grid.performItemClick(null, 1, 0);
        Intent order = shadowOf(home).getNextStartedActivity();
        assertEquals(DoctorHomepageOrder.class.getName(), order.getComponent().getClassName());
        assertEquals("S1_" + day(1), ((DoctorWorksData) order.getSerializableExtra("data")).getWorkId());
        assertEquals("就诊当日请携带夫妻双方身份证和结婚证。", order.getStringExtra("Protocol"));

        home.findViewById(R.id.tv_consult).performClick();
        assertEquals(DoctorCircle.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    // Book a slot: cell → patient → time from the booking table → agreement → submit → detail; count down
    @Test
    public void bookASlot() throws Exception {
        JobSupport.loggedInAs("13911000001", "123456");
        String work = "S11_" + day(1);
        int free = free(work);
        ClinicDoctorList gyn = open(ClinicDoctorList.class, department(GYN, "妇科门诊", "妇科"));
        rows(gyn, 2).performItemClick(null, 1, 0);
        DoctorHomepage home = next(gyn, DoctorHomepage.class);
        final AbsListView grid = home.findViewById(R.id.mGridView);
        JobSupport.waitFor(() -> "预约|".equals(row(grid, 1)));
        grid.performItemClick(null, 1, 0);
        final DoctorHomepageOrder order = next(home, DoctorHomepageOrder.class);
        JobSupport.settle(300);
        assertEquals(day(1) + " 上午", text(order, R.id.tv_workdate));
        assertEquals("周兰", text(order, R.id.tv_doctor));

        order.findViewById(R.id.tv_jzr).performClick();
        ListView patients = ShadowDialog.getLatestDialog().findViewById(R.id.lv_select);
        assertEquals(2, patients.getAdapter().getCount());
        assertEquals("陈刚|", row(patients, 1));
        patients.performItemClick(null, 0, 0);
        assertEquals("刘敏", text(order, R.id.tv_jzr));

        order.findViewById(R.id.tv_jztime).performClick();
        JobSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogJzTime);
        Dialog times = ShadowDialog.getLatestDialog();
        AbsListView cells = times.findViewById(R.id.mGridView);
        assertEquals(free, cells.getAdapter().getCount());
        String picked = row(cells, 1);
        cells.performItemClick(null, 1, 0);
        times.findViewById(R.id.btn_ok).performClick();
        assertEquals(picked, text(order, R.id.tv_jztime) + "|");

        assertFalse(order.findViewById(R.id.btn_submit).isEnabled());
        ((CheckBox) order.findViewById(R.id.mCheckBox)).setChecked(true);
        order.findViewById(R.id.btn_submit).performClick();
        JobSupport.waitFor(() -> order.isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        final MyOrderListOfflineDetail detail = next(order, MyOrderListOfflineDetail.class);
        assertEquals("2", text(detail, R.id.tv_no));
        assertEquals(day(1), text(detail, R.id.tv_jzdate));
        assertEquals(picked, text(detail, R.id.tv_timepoint) + "|");
        assertEquals("刘敏", text(detail, R.id.tv_patient));
        JobSupport.waitFor(() -> "当前叫号0，前面还有0人".equals(text(detail, R.id.tv_callingn)));
        assertEquals(free - 1, free(work));
    }

    // The booking form's rules: agreement, patient, time; booking for the spouse; a server refusal
    @Test
    public void bookingFormRules() throws Exception {
        JobSupport.loggedInAs("13911000001", "123456");
        DoctorWorksData work = new DoctorWorksData();
        work.setWorkId("S11_" + day(4));
        work.setWorkDate(day(4));
        work.setMeridiem("AM");
        work.setNumberCount(5);
        Intent intent = new Intent(app, DoctorHomepageOrder.class).putExtra("data", work);
        final DoctorHomepageOrder order = open(DoctorHomepageOrder.class, intent);
        JobSupport.settle(300);
        assertEquals("无", text(order, R.id.tv_protocol));
        assertFalse(order.findViewById(R.id.btn_submit).isEnabled());
        ((CheckBox) order.findViewById(R.id.mCheckBox)).setChecked(true);
        assertToast(order, R.id.btn_submit, "请选择就诊人");

        order.findViewById(R.id.tv_jzr).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_select)).performItemClick(null, 1, 0);
        assertEquals("陈刚", text(order, R.id.tv_jzr));
        assertToast(order, R.id.btn_submit, "请选择就时间");

        order.findViewById(R.id.tv_jztime).performClick();
        JobSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogJzTime);
        Dialog times = ShadowDialog.getLatestDialog();
        assertToast(times.findViewById(R.id.btn_ok), "请选择预约时间点");
        assertTrue(times.isShowing());
        ((AbsListView) times.findViewById(R.id.mGridView)).performItemClick(null, 0, 0);
        times.findViewById(R.id.btn_ok).performClick();
        assertToast(order.findViewById(R.id.btn_submit), "您已预约过该时段！");    // the spouse's, seeded
        assertFalse(order.isFinishing());

        order.findViewById(R.id.tv_statement).performClick();
        Intent page = shadowOf(order).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://pay.hospital.example:6063/Protocol/Booking", page.getStringExtra("url"));

        // with no spouse stored, the patient alone is offered
        RoomDaoHelper.getinInstance().getAppDatabase().patientCoupleInfoDao().deleteAll();
        DoctorHomepageOrder alone = open(DoctorHomepageOrder.class, intent);
        JobSupport.settle(300);
        alone.findViewById(R.id.tv_jzr).performClick();
        assertEquals(1, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_select)).getAdapter().getCount());
    }

    // Quick booking: the deep link opens the form for the linked project; submit books today
    @Test
    public void quickBookingFromTheDeepLink() throws Exception {
        JobSupport.loggedInAs("13911000002", "123456");
        Assume.assumeTrue("S12's last time point is 23:30", LocalTime.now().isBefore(LocalTime.of(23, 25)));
        open(OrderRegistration.class, null);    // the app is running
        String json = "{\"projectid\":\"P011\",\"proname\":\"产科门诊\",\"departmentname\":\"妇科门诊\",\"endpoint\":\"\"}";
        StartupActivity start = open(StartupActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("hospital://app/QuickBooking?" + Uri.encode(json))));
        final DoctorHomepageOrder order = next(start, DoctorHomepageOrder.class);
        JobSupport.settle(300);
        assertEquals("妇科门诊", text(order, R.id.tv_detp));
        assertEquals("产科门诊", text(order, R.id.tv_doctor));
        assertEquals(day(0), text(order, R.id.tv_workdate));
        assertEquals(View.GONE, order.findViewById(R.id.layout_jztime).getVisibility());
        order.findViewById(R.id.tv_jzr).performClick();
        ListView patients = ShadowDialog.getLatestDialog().findViewById(R.id.lv_select);
        assertEquals(1, patients.getAdapter().getCount());    // no spouse
        patients.performItemClick(null, 0, 0);
        ((CheckBox) order.findViewById(R.id.mCheckBox)).setChecked(true);
        order.findViewById(R.id.btn_submit).performClick();
        JobSupport.waitFor(() -> order.isFinishing());
        MyOrderListOfflineDetail detail = next(order, MyOrderListOfflineDetail.class);
        assertEquals(day(0), text(detail, R.id.tv_jzdate));
        assertEquals("产科门诊", text(detail, R.id.tv_doctor));
        assertEquals("何静", text(detail, R.id.tv_patient));

        // a project with no free time today is refused with the server's Message
        DoctorHomepageOrder.projectid = "P999";
        DoctorHomepageOrder other = open(DoctorHomepageOrder.class, new Intent(app, DoctorHomepageOrder.class));
        JobSupport.settle(300);
        other.findViewById(R.id.tv_jzr).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_select)).performItemClick(null, 0, 0);
        ((CheckBox) other.findViewById(R.id.mCheckBox)).setChecked(true);
        assertToast(other.findViewById(R.id.btn_submit), "该项目今日暂无可预约的号源！");
        DoctorHomepageOrder.projectid = "";
    }

    // My bookings: list, detail with the queue, cancel from the detail and by long press; refusals
    @Test
    public void myBookingsDetailAndCancel() throws Exception {
        JobSupport.loggedInAs("13911000003", "123456");
        OrderRegistration menu = open(OrderRegistration.class, null);
        menu.findViewById(R.id.rv_orderlist).performClick();
        final MyOrderListOffline list = next(menu, MyOrderListOffline.class);
        final ListView lv = rows(list, 4);
        assertEquals(day(-1) + "|上午|08:30|妇科门诊|产科门诊|", row(lv, 1));
        assertEquals(day(3) + "|上午|08:30|妇科门诊|产科门诊|", row(lv, 4));

        lv.performItemClick(null, 3, 0);
        final MyOrderListOfflineDetail detail = next(list, MyOrderListOfflineDetail.class);
        JobSupport.waitFor(() -> "当前叫号0，前面还有1人".equals(text(detail, R.id.tv_callingn)));
        detail.findViewById(R.id.btn_cancel_order).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定取消预约吗？", text(ask, R.id.tv_content));
        ask.findViewById(R.id.btn_ok).performClick();
        JobSupport.waitFor(() -> detail.isFinishing());
        assertEquals("取消预约成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        shadowOf(list).receiveResult(new Intent(list, MyOrderListOfflineDetail.class), Activity.RESULT_OK, null);
        JobSupport.waitFor(() -> count(lv) == 3);
        assertTrue(table("S11_" + day(2)).contains("S11_" + day(2) + "_3"));   // the slot is free again

        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 3, 0);
        Dialog delete = ShadowDialog.getLatestDialog();
        assertEquals("取消后将不会出现在列表里", text(delete, R.id.tv_title));
        delete.findViewById(R.id.btn_delete).performClick();
        JobSupport.waitFor(() -> count(lv) == 2);
        assertTrue(table("S11_" + day(3)).contains("S11_" + day(3) + "_2"));

        // today's booking is confirmed: the server refuses to cancel it
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 2, 0);
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        JobSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("已确认到院的预约不能取消！", ShadowToast.getTextOfLatestToast());
        assertEquals(2, count(lv));

        // yesterday's booking has been called
        lv.performItemClick(null, 1, 0);
        final MyOrderListOfflineDetail past = next(list, MyOrderListOfflineDetail.class);
        JobSupport.waitFor(() -> "已呼叫".equals(text(past, R.id.tv_callingn)));
    }

    // Today's bookings: only today's rows; arrival confirmed near the hospital hides the button
    @Test
    public void todaysBookingsArrival() throws Exception {
        JobSupport.loggedInAs("13911000004", "123456");
        locate(true, 38.079417, 114.462827);     // about 26 m away
        MyTodayOrderList today = open(MyTodayOrderList.class, null);
        final ListView lv = rows(today, 1);
        assertEquals(1, count(lv));
        assertEquals(day(0) + "|上午|08:00|妇科门诊|产科门诊|预约确认|", row(lv, 1));
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_confirm_booking).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定确认到诊吗", text(ask, R.id.tv_content));
        ask.findViewById(R.id.btn_ok).performClick();
        JobSupport.waitFor(() -> row(lv, 1).equals(day(0) + "|上午|08:00|妇科门诊|产科门诊|"));
        assertTrue(bookings("881105").contains("\"BookingId\":\"S11_" + day(0) + "_1\""));
        assertTrue(bookings("881105").contains("\"Confirmation\":true"));
    }

    // Arrival needs location on, a fix, and the hospital within 100 m, else the confirmation page
    @Test
    public void arrivalNeedsAFixNearTheHospital() throws Exception {
        JobSupport.loggedInAs("13911000005", "123456");
        locate(false, 0, 0);
        MyTodayOrderList today = open(MyTodayOrderList.class, null);
        ListView lv = rows(today, 1);
        View confirm = lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_confirm_booking);
        Dialog before = ShadowDialog.getLatestDialog();
        confirm.performClick();
        assertTrue(before == ShadowDialog.getLatestDialog());    // location off: nothing

        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        confirm.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertToast(ask.findViewById(R.id.btn_ok), "GPS信号弱，请到视野开阔的地方！");

        locate(true, 38.079417, 114.475);          // about 1 km away
        confirm.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        JobSupport.answered();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogHtml);
        assertFalse(bookings("881106").contains("\"Confirmation\":true"));
    }

    // ---- helpers

    private <T extends Activity> T open(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent == null ? new Intent(app, c) : intent).setup().get();
    }

    private <T extends Activity> T next(Activity from, Class<T> c) throws Exception {
        return open(c, JobSupport.started(from, c));
    }

    private Intent department(String id, String full, String shortName) {
        RegistrationListData d = new RegistrationListData();
        d.setDepartmentId(id);
        d.setFullName(full);
        d.setShortName(shortName);
        return new Intent(app, ClinicDoctorList.class).putExtra("data", d);
    }

    private void locate(boolean on, double lat, double lng) {
        ShadowLocationManager lm = shadowOf(locationManager());
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, on ? l : null);
    }

    private LocationManager locationManager() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The list view of a PuToRefreshListView screen, once it holds at least n rows. */
    private static ListView rows(Activity a, final int n) throws Exception {
        final ListView lv = a.findViewById(R.id.mListView);
        JobSupport.waitFor(() -> count(lv) >= n);
        return lv;
    }

    private static int count(ListView lv) {
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static String row(AbsListView lv, int position) {
        return texts(lv.getAdapter().getView(position, null, lv));
    }

    private static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static void assertToast(Activity a, int id, String toast) throws Exception {
        assertToast(a.findViewById(id), toast);
    }

    private static void assertToast(View v, String toast) throws Exception {
        ShadowToast.reset();
        v.performClick();
        JobSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static String day(int days) {
        return LocalDate.now().plusDays(days).toString();
    }

    private static String get(String path, String... kv) throws Exception {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        for (int i = 0; i < kv.length; i += 2) params.add(new BasicNameValuePair(kv[i], kv[i + 1]));
        return HttpUtils.getString("http://pay.hospital.example:6063/api/Booking/" + path, params, HttpUtils.RequestMethod.GET);
    }

    /** The server's free count of a P011 work. */
    private static int free(String workId) throws Exception {
        String date = workId.substring(workId.indexOf('_') + 1);
        JSONArray works = new JSONObject(get("GetDoctorWork", "projectId", "P011", "beginDate", date, "endDate", date)).getJSONArray("DoctorWorks");
        for (int i = 0; i < works.length(); i++) {
            if (works.getJSONObject(i).getString("WorkId").equals(workId)) return works.getJSONObject(i).getInt("NumberCount");
        }
        return -1;
    }

    private static String table(String workId) throws Exception {
        return get("GetBookingTable", "workId", workId, "size", "6000", "page", "1");
    }

    private static String bookings(String card) throws Exception {
        return get("GetBookingInfo", "patientCardNo", card);
    }
}
