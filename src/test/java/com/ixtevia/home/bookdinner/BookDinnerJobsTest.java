/*
 * Robolectric tests that drive the meal-booking screens end to end: base info, the date calendar,
 * set meal browsing, the cart, check-out, and paying, cancelling and refunding orders. The cart is
 * static state on BookDinnerSelect (balanceAccountDatas, OrderAmount, Count), which cart() sets
 * directly and each test starts with empty. Helpers wait by polling JobSupport.settle in bounded
 * loops for toasts, dialogs, text and list rows. Results are then checked against the server
 * itself by GET requests for orders and balances.
 */
package com.ixtevia.home.bookdinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.haibin.calendarview.CalendarLayout.Calendar;
import com.ixtevia.JobSupport;
import com.ixtevia.entity.BalanceAccountData;
import com.ixtevia.entity.HistoryOrderData;
import com.ixtevia.entity.SetMeal;
import com.ixtevia.entity.SubSetMeal;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpUtils;
import com.ixtevia.my.MyMoneyOffline;
import com.ixtevia.utils.MyShared;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Meal ordering (issue 13). Seeded cards: 881301 category 1 (phone 13913000001), 881302 category 0 (…02),
 * 881303 orders to pay, cancel, refund (…03), 881304 an order of each status (…04).
 */
@RunWith(RobolectricTestRunner.class)
public class BookDinnerJobsTest {

    /**
     * The cart lives in static fields that outlast a single test, so it is emptied before each
     * one.
     */
    @Before
    public void emptyCart() {
        JobSupport.server();
        cart(0f, 0);
    }

    // ---- screens and views ----

    static <T extends Activity> T start(Class<T> cls, Intent intent) throws Exception {
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        // Gives the resumed screen a settle step of 200 before the test reads it.
        JobSupport.settle(200);
        return a;
    }

    /** Starts the screen the activity started, as the app would. */
    static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        return start(cls, JobSupport.started(from, cls));
    }

    static String text(View root, int id) {
        View v = root.findViewById(id);
        // A missing view reads as "" instead of throwing, so an assertion on it fails with a clear
        // comparison.
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    static String text(Activity a, int id) {
        // Searches from the decor view, so views anywhere in the window are found.
        return text(a.getWindow().getDecorView(), id);
    }

    /** The cart bar: "count total". */
    static String bar(Activity a) {
        return text(a, R.id.tv_msg_sum) + " " + text(a, R.id.tv_totalprice);
    }

    static String extras(Intent intent, String... keys) {
        StringBuilder b = new StringBuilder();
        // Extras are joined with single spaces, and a missing extra appends "null", which makes
        // the comparison fail.
        for (String k : keys) b.append(b.length() == 0 ? "" : " ").append(intent.getStringExtra(k));
        return b.toString();
    }

    static void tap(View v) throws Exception {
        // performClick returns true only if a click listener ran, so a view that ignores taps
        // fails here.
        assertTrue(v.performClick());
        JobSupport.settle(100);
    }

    static void click(Activity a, int id) throws Exception {
        tap(a.findViewById(id));
    }

    /** Waits up to 20 s for the toast. */
    static void toast(String text) throws Exception {
        // At most 200 steps of 100 gives 20 s. The loop stops as soon as the latest toast matches,
        // and the assertion reports the last toast seen.
        for (int i = 0; i < 200 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) JobSupport.settle(100);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Waits up to 20 s for a dialog showing the text as its title or content. */
    static View dialog(String text) throws Exception {
        for (int i = 0; i < 200; i++) {
            Dialog d = ShadowDialog.getLatestDialog();
            View v = d == null ? null : d.getWindow().getDecorView();
            // Only the latest dialog is checked, and it must be showing. Either its tv_title or
            // its tv_content must match the text exactly.
            if (v != null && d.isShowing() && (text.equals(text(v, R.id.tv_title)) || text.equals(text(v, R.id.tv_content)))) {
                return v;
            }
            JobSupport.settle(100);
        }
        // The latest toast is included in the message to show what the screen reported instead.
        throw new AssertionError("no dialog " + text + ", toast " + ShadowToast.getTextOfLatestToast());
    }

    static void ok(String dialog) throws Exception {
        tap(dialog(dialog).findViewById(R.id.btn_ok));
    }

    /** Picks the item of the DialogSelect shown. */
    static void select(String title, String item) throws Exception {
        ListView list = (ListView) dialog(title).findViewById(R.id.lv_select);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each item's tv_select text is compared. The click passes a null view, with both the
            // position and the id set to i.
            if (item.equals(text(list.getAdapter().getView(i, null, list), R.id.tv_select))) {
                list.performItemClick(null, i, i);
                JobSupport.settle(100);
                return;
            }
        }
        throw new AssertionError(item + " not offered");
    }

    /** The laid-out row of a list. */
    static View row(View list, int position) throws Exception {
        JobSupport.settle(100);
        // An AbsListView only holds laid-out children, so the child index is the position minus
        // the first visible position. Position 2 with row 0 at the top is child 2.
        View row = ((AbsListView) list).getChildAt(position - ((AbsListView) list).getFirstVisiblePosition());
        assertNotNull("row " + position + " not shown", row);
        return row;
    }

    /**
     * Waits for a tab's list to hold rows: the set meal names of BookDinnerSelect's tabs (推荐, 其他套餐, 零点区)
     * or the order ids of HistoryOrder's (待支付 … 已取消). out[0] gets the list.
     */
    static List<String> tab(FragmentActivity a, int tab, AdapterView<?>[] out) throws Exception {
        boolean history = a instanceof HistoryOrder;
        // The tab index picks the fragment class. On HistoryOrder, tabs 0–4 are FmPayOrder1–5. On
        // BookDinnerSelect, tabs 0–2 are FmBookDinnerSelect1, 2 and 4, so tab 2 gives
        // FmBookDinnerSelect4.
        Class<?> cls = (history ? new Class<?>[] {FmPayOrder1.class, FmPayOrder2.class, FmPayOrder3.class, FmPayOrder4.class,
                FmPayOrder5.class} : new Class<?>[] {FmBookDinnerSelect1.class, FmBookDinnerSelect2.class, FmBookDinnerSelect4.class})[tab];
        List<String> items = new ArrayList<String>();
        // Polls up to 100 times and stops once a pass collects any item. If nothing loads, it
        // returns an empty list.
        for (int i = 0; i < 100 && items.isEmpty(); i++) {
            JobSupport.settle(100);
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (cls.isInstance(f) && f.getView() != null) {
                    // History tabs show a ListView (mListView) and the set meal tabs a grid
                    // (mGridView).
                    out[0] = (AdapterView<?>) f.getView().findViewById(history ? R.id.mListView : R.id.mGridView);
                }
            }
            for (int j = 0; out[0] != null && j < out[0].getAdapter().getCount(); j++) {
                Object o = out[0].getAdapter().getItem(j);
                // Null adapter items are skipped.
                if (o != null) items.add(history ? ((HistoryOrderData) o).getOrderId() : ((SetMeal) o).getSetMealName());
            }
        }
        return items;
    }

    // ---- the booking flow ----

    static BookDinnerBaseInfo baseInfo(String phone) throws Exception {
        JobSupport.loggedInAs(phone, "123456");
        BookDinnerBaseInfo a = start(BookDinnerBaseInfo.class, new Intent());
        // Waits up to 100 steps for the introduction text, which marks that the server's base info
        // has loaded.
        for (int i = 0; i < 100 && text(a, R.id.tv_dinner_introduce).isEmpty(); i++) JobSupport.settle(100);
        return a;
    }

    /** A day from today as the calendar passes it on (y-M-d, not padded). */
    static String day(int after) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DAY_OF_MONTH, after);
        // Calendar months are zero-based, so 1 is added. Nothing is padded, so month 1, day 5
        // gives "Y-1-5", matching how the calendar cells are compared.
        return c.get(java.util.Calendar.YEAR) + "-" + (c.get(java.util.Calendar.MONTH) + 1) + "-"
                + c.get(java.util.Calendar.DAY_OF_MONTH);
    }

    static TextView cell(View v, String day) {
        // Calendar cells carry their day as a Calendar tag. The search is depth-first and returns
        // the first cell whose unpadded y-m-d matches, or null.
        if (v.getTag() instanceof Calendar) {
            Calendar c = (Calendar) v.getTag();
            return day.equals(c.getYear() + "-" + c.getMonth() + "-" + c.getDay()) ? (TextView) v : null;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = cell(((ViewGroup) v).getChildAt(i), day);
            if (found != null) return found;
        }
        return null;
    }

    /** The calendar's cell of the day, turning the month with the arrows when needed. */
    static TextView cell(BookSelectMealTime a, String day) throws Exception {
        TextView cell = cell(a.findViewById(R.id.calendarView), day);
        // Tries the right arrow first, then the left. Each arrow is used only if it is visible and
        // the day is still not found, so a day on neither month returns null.
        for (int arrow : new int[] {R.id.iv_meal_right, R.id.iv_meal_left}) {
            if (cell == null && a.findViewById(arrow).getVisibility() == View.VISIBLE) {
                click(a, arrow);
                cell = cell(a.findViewById(R.id.calendarView), day);
            }
        }
        return cell;
    }

    static int mark(TextView cell) {
        // A background that is not a plain color reads as 0.
        return cell.getBackground() instanceof ColorDrawable ? ((ColorDrawable) cell.getBackground()).getColor() : 0;
    }

    /** The date screen with today's booking cutoff set, so both sides of it can be tried at any hour. */
    static BookSelectMealTime calendar(String cutoff) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookSelectMealTime.class)
                .putExtra("entityId", "E01").putExtra("operationTime", "").putExtra("categoryCode", "1");
        ActivityController<BookSelectMealTime> c = Robolectric.buildActivity(BookSelectMealTime.class, intent).create();
        // setup() would run every lifecycle step at once. The controller stops after create, so
        // the private expiredDate can be set before start and resume.
        Field f = BookSelectMealTime.class.getDeclaredField("expiredDate");
        f.setAccessible(true);
        f.set(c.get(), cutoff);
        c.start().postCreate(null).resume().visible();
        JobSupport.settle(100);
        return c.get();
    }

    static BookDinnerSelectDpDetail2 setMeal(BookDinnerSelect s, int tab) throws Exception {
        AdapterView<?>[] grid = new AdapterView<?>[1];
        tab(s, tab, grid);
        // Opens the first set meal of the tab (position 0).
        grid[0].performItemClick(null, 0, 0);
        return next(s, BookDinnerSelectDpDetail2.class);
    }

    /** Lets the dot fly into the cart (800 ms). */
    static void fly() throws Exception {
        // Idling 1000 ms covers the 800 ms flight, so the cart bar has been updated afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        JobSupport.settle(100);
    }

    static void cart(float amount, int count, BalanceAccountData... days) {
        // The days are copied into a new ArrayList because Arrays.asList is fixed-size and the
        // screens change the cart. Amount and count are set as given and not derived. For example,
        // 2×50 + 12 + 3×2 = 118 with 2+1+3 = 6 items.
        BookDinnerSelect.balanceAccountDatas = new ArrayList<BalanceAccountData>(Arrays.asList(days));
        BookDinnerSelect.OrderAmount = amount;
        BookDinnerSelect.Count = count;
    }

    /** A date of the cart with its lines, "SM.. price count" (set meal) or "SS.. price count" (sub-meal). */
    static BalanceAccountData cartDay(String day, String... lines) {
        BalanceAccountData d = new BalanceAccountData();
        d.setMealTime(day);
        for (String line : lines) {
            // Fields are separated by single spaces. An id starting with "SM" becomes a SetMeal
            // and any other id a SubSetMeal, so "SS01 12.00 1" is one sub-meal at 12.00.
            String[] f = line.split(" ");
            if (f[0].startsWith("SM")) {
                SetMeal m = new SetMeal();
                m.setSetMealId(f[0]);
                m.setPrice(f[1]);
                m.setCount(Integer.parseInt(f[2]));
                d.getSetMeals().add(m);
            } else {
                SubSetMeal m = new SubSetMeal();
                m.setSubSetMealId(f[0]);
                m.setPrice(f[1]);
                m.setCount(Integer.parseInt(f[2]));
                d.getSubSetMeals().add(m);
            }
        }
        return d;
    }

    // ---- orders ----

    static JSONObject ask(String path, String... params) throws Exception {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // Params are alternating name and value, so an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2) list.add(new BasicNameValuePair(params[i], params[i + 1]));
        return new JSONObject(HttpUtils.getString("http://pay.hospital.example:6063/api/" + path, list, HttpUtils.RequestMethod.GET));
    }

    /** The card's orders of the statuses ("[0]") as the server holds them, newest first. */
    static JSONArray orders(String card, String statuses) throws Exception {
        // The statuses are a JSON array string, for example "[0]" or "[1]".
        return ask("NutritiousMeal/GetOrder", "patientCardNo", card, "orderStatusJsonArray", statuses).getJSONArray("Orders");
    }

    static JSONObject order(String card, String statuses, String id) throws Exception {
        JSONArray list = orders(card, statuses);
        for (int i = 0; i < list.length(); i++) {
            if (id.equals(list.getJSONObject(i).getString("OrderId"))) return list.getJSONObject(i);
        }
        // Null when the id is not among the card's orders of those statuses.
        return null;
    }

    static String fields(JSONObject o, String... keys) throws Exception {
        StringBuilder b = new StringBuilder();
        // getString throws a JSONException on a missing key, which fails the test.
        for (String k : keys) b.append(b.length() == 0 ? "" : " ").append(o.getString(k));
        return b.toString();
    }

    /** A line of an order: "id count refundable". */
    static String line(JSONObject order, int day, int line) throws Exception {
        // day indexes SubSetMeals and line indexes that day's SubSetMealDetails. "SS02 3 1" means
        // 3 ordered with 1 still refundable.
        JSONObject l = order.getJSONArray("SubSetMeals").getJSONObject(day).getJSONArray("SubSetMealDetails").getJSONObject(line);
        return l.getString("SubSetMealId") + " " + l.getInt("SubSetMealQuantity") + " " + l.getInt("RefundableQuantity");
    }

    static double balance(String pPatientID) throws Exception {
        // Unlike JobScreens.balance, no conditionType is sent.
        return ask("UserManage/GetPatientInfoList", "patientID", pPatientID).getJSONObject("GetPatientInfo_Result").getDouble("Fee");
    }

    /** Taps the order in the history tab and opens it. */
    static HistoryOrderDetail open(HistoryOrder h, int tab, String id) throws Exception {
        AdapterView<?>[] list = new AdapterView<?>[1];
        int index = tab(h, tab, list).indexOf(id);
        assertTrue(id + " not listed", index >= 0);
        // Item clicks count header rows, so the header count is added to the item index.
        int position = ((ListView) list[0]).getHeaderViewsCount() + index;
        list[0].performItemClick(null, position, position);
        HistoryOrderDetail d = next(h, HistoryOrderDetail.class);
        // Half a second lets the stored balance arrive before the test pays with it.
        JobSupport.settle(500);   // the stored balance is read in the background
        return d;
    }

    static HistoryOrderDetail open(String phone, int tab, String id) throws Exception {
        JobSupport.loggedInAs(phone, "123456");
        return open(start(HistoryOrder.class, new Intent()), tab, id);
    }

    // ---- jobs ----

    @Test
    public void baseInfoOfAPatientWithAFixedDiseaseTypeAsksForTheSurgery() throws Exception {
        BookDinnerBaseInfo a = baseInfo("13913000001");
        // With a fixed disease type the type is shown but cannot be changed.
        assertEquals("术后营养餐", text(a, R.id.tv_type));
        assertFalse(a.findViewById(R.id.tv_type).isEnabled());
        click(a, R.id.btn_submit);
        // Validation runs in order: the surgery choice is required before the surgery time.
        toast("请选择是否手术！");
        click(a, R.id.tv_or);
        select("手术患者", "是");
        click(a, R.id.btn_submit);
        toast("请选择手术时间！");

        click(a, R.id.tv_operationtime);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month index 0 is the first month, which is why the extra carries "-01-".
        picker.updateDate(2030, 0, 9);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        click(a, R.id.btn_submit);
        Intent intent = shadowOf(a).getNextStartedActivity();
        // The next screen receives the entity, the chosen surgery date and the category code.
        assertEquals("E01 2030-01-09 1", extras(intent, "entityId", "operationTime", "categoryCode"));

        click(a, R.id.tv_dinner_phone);
        intent = shadowOf(a).getNextStartedActivity();
        // The phone row opens the dialer instead of calling.
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals("tel:000-00000000", intent.getDataString());
    }

    @Test
    public void baseInfoOffersTheServersDiseaseTypes() throws Exception {
        BookDinnerBaseInfo a = baseInfo("13913000002");
        // Category 0 has no surgery question, so that row is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.layout_or).getVisibility());
        click(a, R.id.btn_submit);
        toast("请选择病种类型！");
        click(a, R.id.tv_type);
        select("病种类型", "清淡餐");
        assertEquals("清淡餐", text(a, R.id.tv_type));
        click(a, R.id.btn_submit);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals("E04 0", extras(intent, "entityId", "categoryCode"));

        // a card the server doesn't know: its Message
        MyShared.SetString(a, "Cardcode", "889999");
        // A fresh start reads the changed card code, and the server's message for it comes back as
        // a toast.
        start(BookDinnerBaseInfo.class, new Intent());
        toast("未找到医卡通信息！");
    }

    @Test
    public void pickADateOfTheNextSevenDays() throws Exception {
        // One sub-meal on day 3 makes that day's cell look different from the free days.
        cart(12f, 1, cartDay(day(3), "SS01 12.00 1"));
        BookSelectMealTime a = calendar("23:59:59");
        assertEquals("1 12.0", bar(a));
        // Cells are told apart only by their background color values.
        assertEquals(0xff73c36e, mark(cell(a, day(6))));
        assertEquals(0xff000000, mark(cell(a, day(3))));
        assertEquals(0xff73c36e, mark(cell(a, day(0))));
        tap(cell(a, day(0)));
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(day(0) + " E01 1", extras(intent, "MealTime", "entityId", "categoryCode"));

        // past today's cutoff: today is marked apart and can't be picked
        a = calendar("00:00:00");
        assertEquals(0xff108cd4, mark(cell(a, day(0))));
        tap(cell(a, day(0)));
        // A closed today starts no screen, while tomorrow still does.
        assertNull(shadowOf(a).getNextStartedActivity());
        tap(cell(a, day(1)));
        assertEquals(day(1), shadowOf(a).getNextStartedActivity().getStringExtra("MealTime"));
    }

    @Test
    public void browseTheDaysSetMealsAndFillTheCart() throws Exception {
        JobSupport.loggedInAs("13913000001", "123456");
        BookDinnerSelect s = start(BookDinnerSelect.class, new Intent().putExtra("entityId", "E01")
                .putExtra("operationTime", "").putExtra("categoryCode", "1").putExtra("MealTime", day(1)));
        AdapterView<?>[] grid = new AdapterView<?>[1];
        assertEquals(Arrays.asList("营养均衡套餐", "术后恢复套餐"), tab(s, 0, grid));
        java.util.Calendar tomorrow = java.util.Calendar.getInstance();
        tomorrow.add(java.util.Calendar.DAY_OF_MONTH, 1);   // SM03 Mon/Wed/Fri, SM04 the other days
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. Monday (2), Wednesday (4) and Friday
        // (6) are even and expect 家常套餐A.
        assertEquals(Arrays.asList(tomorrow.get(java.util.Calendar.DAY_OF_WEEK) % 2 == 0 ? "家常套餐A" : "家常套餐B"),
                tab(s, 1, grid));
        assertEquals(Arrays.asList("零点区"), tab(s, 2, grid));
        // Tab 2 is the à la carte entry. It has no add-whole-meal button and hides the price.
        BookDinnerSelectDpDetail2 d2 = setMeal(s, 2);   // a la carte: no whole set meal, no price
        assertEquals(View.GONE, d2.findViewById(R.id.iv_add_canche).getVisibility());
        assertEquals(View.INVISIBLE, d2.findViewById(R.id.layout_price).getVisibility());

        d2 = setMeal(s, 0);
        assertEquals("营养均衡套餐 45.00", text(d2, R.id.tv_setmealname) + " " + text(d2, R.id.tv_price));
        click(d2, R.id.iv_add_canche);
        fly();
        assertEquals("1 45.0", bar(d2));
        View breakfast = row(d2.findViewById(R.id.pinnedListView), 1);
        assertEquals("小米粥套餐", text(breakfast, R.id.tv_name));
        tap(breakfast.findViewById(R.id.iv_add));
        fly();
        // Adding the 12.00 breakfast row brings the cart to 2 items at 45 + 12 = 57.
        assertEquals("2 57.0", bar(d2));

        tap(breakfast);
        BookDinnerSelectDpDetail22 d22 = next(d2, BookDinnerSelectDpDetail22.class);
        assertEquals("小米粥、鸡蛋、花卷", text(d22, R.id.tv_detail));
        click(d22, R.id.iv_add_canche);
        fly();
        // Adding from the breakfast detail makes 69, with that sub-meal's count now 2.
        assertEquals("3 69.0", bar(d22));
        BalanceAccountData cart = BookDinnerSelect.balanceAccountDatas.get(0);
        SubSetMeal porridge = cart.getSubSetMeals().get(0);
        assertEquals("SS01 2", porridge.getSubSetMealId() + " " + porridge.getCount());

        // the cart popup: counts within 1..100, delete after asking
        click(d22, R.id.layout_car);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View lines = popup.getContentView().findViewById(R.id.mExpandableListView);
        View row = row(lines, 2);
        tap(row.findViewById(R.id.iv_add));
        // Row 2 is the porridge line: one more makes 3, and 69 + 12 = 81.
        assertEquals(81f, BookDinnerSelect.OrderAmount, 0.001);
        for (int i = 0; i < 5; i++) tap(row.findViewById(R.id.iv_subtract));
        // Five subtractions from 3 stop at 1, leaving the set meal plus one porridge.
        assertEquals("1 2", porridge.getCount() + " " + BookDinnerSelect.Count);
        // 120 unsettled adds stop at 100 porridge, so 101 items in all.
        for (int i = 0; i < 120; i++) row.findViewById(R.id.iv_add).performClick();
        assertEquals("100 101", porridge.getCount() + " " + BookDinnerSelect.Count);
        tap(row(lines, 1).findViewById(R.id.iv_delete));
        ok("确定删除吗？");
        assertTrue(cart.getSetMeals().isEmpty());
        // Deleting the 45.00 set meal leaves 100 × 12 = 1200.
        assertEquals(1200f, BookDinnerSelect.OrderAmount, 0.001);
        tap(popup.getContentView().findViewById(R.id.mtv_submit));
        assertFalse(popup.isShowing());
        assertEquals("100 1200.0", bar(d22));

        // two adds in quick succession: pay stays off until the second dot has landed too
        final View add = d22.findViewById(R.id.iv_add_canche);
        final String[] firstLanded = new String[1];
        Handler main = new Handler(Looper.getMainLooper());
        add.performClick();
        // The first dot lands at 800 ms and the second at 1200 ms. The check at 1000 ms sees only
        // the first in the bar, and pay is still off.
        main.postDelayed(add::performClick, 400);
        main.postDelayed(() -> firstLanded[0] = bar(d22) + " " + d22.findViewById(R.id.mtv_pay).isEnabled(), 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("101 1212.0 false", firstLanded[0]);
        // After both have landed, the cart is 12 more each time: 1212 and then 1224.
        assertEquals("102 1224.0", bar(d22));
        assertTrue(d22.findViewById(R.id.mtv_pay).isEnabled());
    }

    @Test
    public void checkOutSendsTheCartAndOpensTheNewOrder() throws Exception {
        BookDinnerBaseInfo base = baseInfo("13913000001");
        click(base, R.id.tv_or);
        select("手术患者", "否");
        click(base, R.id.btn_submit);
        BookSelectMealTime calendar = next(base, BookSelectMealTime.class);
        tap(cell(calendar, day(1)));
        BookDinnerSelect s = next(calendar, BookDinnerSelect.class);
        BookDinnerSelectDpDetail2 d2 = setMeal(s, 0);
        click(d2, R.id.iv_add_canche);
        fly();
        tap(row(d2.findViewById(R.id.pinnedListView), 1).findViewById(R.id.iv_add));
        fly();
        click(d2, R.id.mtv_pay);
        // Paying from the set meal detail closes it and the select screen, returning to the
        // calendar.
        assertTrue(d2.isFinishing() && s.isFinishing());

        click(calendar, R.id.mtv_pay);
        BalanceAccounts2 pay = next(calendar, BalanceAccounts2.class);
        assertEquals("送餐地址：住院部6楼8床", text(pay, R.id.tv_dinner_address));
        assertEquals("送餐时间：早7:00 午11:30 晚17:30", text(pay, R.id.tv_dinner_time));
        // 45 + 12 from browsing, then another porridge makes 69.
        assertEquals("57.0", text(pay, R.id.tv_totalprice));
        View lines = pay.findViewById(R.id.mExpandableListView);
        tap(row(lines, 2).findViewById(R.id.iv_add));
        assertEquals("69.0", text(pay, R.id.tv_totalprice));

        click(pay, R.id.mtv_submit);
        ok("如有食物过敏史，进餐时请留意");
        // The cart count dropping to 0 signals that the order was accepted.
        for (int i = 0; i < 100 && BookDinnerSelect.Count > 0; i++) JobSupport.settle(100);
        HistoryOrderDetail detail = next(pay, HistoryOrderDetail.class);
        assertEquals("69.00", text(detail, R.id.tv_totalprice));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_buttom).getVisibility());
        assertTrue(calendar.isFinishing() && pay.isFinishing());
        JSONObject order = orders("881301", "[0]").getJSONObject(0);
        assertEquals("69.00 住院部6楼8床", fields(order, "OrderAmount", "Room"));
        // Each line starts fully refundable: the quantity equals the refundable count.
        assertEquals("SM01 1 1", line(order, 0, 0));
        assertEquals("SS01 2 2", line(order, 0, 1));
    }

    @Test
    public void payCancelAndRefund() throws Exception {
        // The balance is read first so the payment and the refund can be checked as differences.
        double before = balance("11303");
        HistoryOrderDetail d = open("13913000003", 0, "13001");
        assertEquals("45.00", text(d, R.id.tv_totalprice));
        click(d, R.id.mtv_pay);
        ok("确定付款吗？");
        ok("支付成功");
        assertEquals(View.GONE, d.findViewById(R.id.layout_buttom).getVisibility());
        assertNotNull(order("881303", "[1]", "13001"));
        // Paying takes exactly the order total from the server balance.
        assertEquals(before - 45, balance("11303"), 0.001);

        ActivityController<HistoryOrder> history = Robolectric.buildActivity(HistoryOrder.class).setup();
        HistoryOrder h = history.get();
        d = open(h, 0, "13002");
        click(d, R.id.mtv_cancel);
        ok("确定取消订单吗？");
        ok("订单已取消");
        assertNotNull(order("881303", "[3]", "13002"));
        // Going through stop and restart reloads the history on resume, so the cancelled order
        // shows in tab 4.
        history.pause().stop().restart().start().resume();   // back on the history, its 已取消 tab holds the order
        assertEquals(Arrays.asList("13002"), tab(h, 4, new AdapterView<?>[1]));

        d = open(h, 1, "13003");
        View lines = d.findViewById(R.id.mExpandableListView);
        assertEquals("可退：3", text(row(lines, 1), R.id.tv_refundable));
        tap(row(lines, 1).findViewById(R.id.tv_refund));
        View number = dialog("退款数量");
        for (int i = 0; i < 4; i++) tap(number.findViewById(R.id.iv_add));
        // Four adds stop at the refundable 3, and one subtraction leaves 2 to refund.
        assertEquals("3", text(number, R.id.tv_goods_number));
        tap(number.findViewById(R.id.iv_subtract));
        tap(number.findViewById(R.id.mtv_ok));
        toast("退餐成功，36.00元已退回医卡通");
        assertEquals("可退：1", text(row(lines, 1), R.id.tv_refundable));
        // 2 refunded for 36.00 (18.00 each) comes back to the balance, and 1 stays refundable.
        assertEquals(before - 45 + 36, balance("11303"), 0.001);
        assertEquals("SS02 3 1", line(order("881303", "[1]", "13003"), 0, 0));

        // refusals: the stored balance still covers 100.00 but the server's doesn't; a meal day past
        d = open(h, 0, "13004");
        click(d, R.id.mtv_pay);
        ok("确定付款吗？");
        // Here the server's balance decides, not the stored one shown on the screen.
        toast("医卡通余额不足！");
        d = open(h, 1, "13005");
        tap(row(d.findViewById(R.id.mExpandableListView), 1).findViewById(R.id.tv_refund));
        tap(dialog("退款数量").findViewById(R.id.mtv_ok));
        toast("已过用餐日期，不能退餐！");
    }

    @Test
    public void aBalanceShortOfTheTotalOffersATopUp() throws Exception {
        HistoryOrderDetail d = open("13913000004", 0, "13011");
        click(d, R.id.mtv_pay);
        // When short, the OK button becomes a top-up button that opens MyMoneyOffline.
        assertEquals("去充值", text(dialog("医卡通余额不足！"), R.id.btn_ok));
        ok("医卡通余额不足！");
        assertEquals(MyMoneyOffline.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void historyListsTheOrdersOfEachStatus() throws Exception {
        BookDinnerBaseInfo base = baseInfo("13913000004");
        click(base, R.id.m_right1);
        HistoryOrder h = next(base, HistoryOrder.class);
        // Each status tab holds exactly one seeded order. The ids follow the tab order, so 13013
        // is in the last tab.
        String[] ids = {"13011", "13012", "13014", "13015", "13013"};
        String[] names = {"待支付", "已支付", "待退费", "已退费", "已取消"};
        AdapterView<?>[] list = new AdapterView<?>[1];
        for (int i = 0; i < 5; i++) {
            assertEquals(Arrays.asList(ids[i]), tab(h, i, list));
            View row = row(list[0], 1);
            assertEquals("订单号：" + ids[i] + " " + names[i], text(row, R.id.tv_orderid) + " " + text(row, R.id.tv_status));
        }
        HistoryOrderDetail d = open(h, 0, "13011");
        assertEquals("45.00", text(d, R.id.tv_totalprice));
        assertEquals(View.VISIBLE, d.findViewById(R.id.layout_buttom).getVisibility());
    }

    // ---- rules ----

    @Test
    public void theSubmittedOrderHoldsEveryCartLine() throws Exception {
        BookDinnerBaseInfo base = baseInfo("13913000002");
        // 2×50 + 12 on day 1 plus 3×2 on day 2 give 118 over 6 items.
        cart(118f, 6, cartDay(day(1), "SM02 50.00 2", "SS04 12.00 1"),
                cartDay(day(2), "SS15 2.00 3"));
        // The check-out screen is started directly with the cart set above, skipping browsing.
        BalanceAccounts2.startBalanceAccounts2(base, "0", "", "E04");
        BalanceAccounts2 pay = next(base, BalanceAccounts2.class);
        assertEquals("取餐地址：营养食堂一楼", text(pay, R.id.tv_dinner_address));
        assertEquals("取餐时间：午11:00-12:30 晚17:00-18:30", text(pay, R.id.tv_dinner_time));
        click(pay, R.id.mtv_submit);
        ok("如有食物过敏史，进餐时请留意");
        next(pay, HistoryOrderDetail.class);

        JSONObject order = orders("881302", "[0]").getJSONObject(0);
        assertEquals("118.00 0 清淡餐 营养食堂一楼 无", fields(order, "OrderAmount", "PatientStatus", "EntityName", "Room",
                "AllergicHistory"));
        JSONArray days = order.getJSONArray("SubSetMeals");
        // Each cart day becomes one SubSetMeals entry, in cart order.
        assertEquals(day(1) + " " + day(2), fields(days.getJSONObject(0), "MealTime") + " " + fields(days.getJSONObject(1), "MealTime"));
        assertEquals("SM02 2 2", line(order, 0, 0));
        assertEquals("SS04 1 1", line(order, 0, 1));
        assertEquals("SS15 3 3", line(order, 1, 0));

        // a price the menu no longer has: the server refuses, the cart stays
        cart(40f, 1, cartDay(day(1), "SM01 40.00 1"));
        BalanceAccounts2.startBalanceAccounts2(base, "0", "", "E04");
        pay = next(base, BalanceAccounts2.class);
        click(pay, R.id.mtv_submit);
        ok("如有食物过敏史，进餐时请留意");
        toast("订单金额有误，请重新下单！");
        assertEquals(1, BookDinnerSelect.Count);
        // Still only the order placed above, so no new order was created.
        assertEquals(1, orders("881302", "[0]").length());
    }

    @Test
    public void anEmptyCartGoesNowhere() throws Exception {
        JobSupport.loggedInAs("13913000001", "123456");
        BookSelectMealTime calendar = calendar("23:59:59");
        click(calendar, R.id.mtv_pay);
        // The cart is empty from emptyCart, so pay stops at a toast and opens nothing.
        toast("购物车空空如也！");
        assertNull(shadowOf(calendar).getNextStartedActivity());

        // deleting the last line on check-out empties the cart
        cart(12f, 1, cartDay(day(1), "SS01 12.00 1"));
        BalanceAccounts2.startBalanceAccounts2(calendar, "1", "", "E01");
        BalanceAccounts2 pay = next(calendar, BalanceAccounts2.class);
        tap(row(pay.findViewById(R.id.mExpandableListView), 1).findViewById(R.id.iv_delete));
        ok("确定删除吗？");
        assertTrue(BookDinnerSelect.balanceAccountDatas.isEmpty());
        assertEquals("0.0", text(pay, R.id.tv_totalprice));
        // The earlier identical toast is cleared so the wait below cannot match it.
        ShadowToast.reset();
        click(pay, R.id.mtv_submit);
        toast("购物车空空如也！");
    }
}
