/*
 * Exercises the information-query hub. Each test starts on QueryService, opens one query screen
 * (lab sheets, ultrasound tabs, spending or check-up report) and checks what the server's seed
 * rows produce. The filter popup on the list screens is driven by search, which can pick self or
 * spouse, set a start date and then press search. Results arrive asynchronously, so each check
 * polls with waitFor. setUp logs in and builds a new hub before every test.
 */
package com.ixtevia.home.infoquery;

import static com.ixtevia.JobSupport.loggedInAs;
import static com.ixtevia.JobSupport.waitFor;
import static com.ixtevia.home.JobScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ixtevia.hebei.main.R;
import com.ixtevia.webview.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;

/** Issue 14: lab sheets, ultrasound, spending and check-up reports, from the 信息查询 hub. */
@RunWith(RobolectricTestRunner.class)
public class InfoQueryJobsTest {

    /**
     * Rebuilt in setUp for every test, so a tap in one test never carries over into the next.
     */
    private QueryService hub;

    @Before
    public void setUp() throws Exception {
        // 刘芳 (card 881401), spouse 孙浩 (881402): seed rows reserved for issue 14
        loggedInAs("13914000001", "123456");
        hub = Robolectric.buildActivity(QueryService.class).setup().get();
    }

    /**
     * Reads from the most recently shown popup window, so it works only after the screen's filter
     * button has opened that popup.
     */
    private static View popup(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** In the popup: picks the person (0 self, 1 spouse) and start date if given, then searches. */
    private static void search(int person, String start) {
        // A person of -1 leaves the current choice unchanged; 0 and 1 are item positions in the
        // dialog list.
        if (person >= 0) {
            popup(R.id.btn_or).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(person);
        }
        // A null start keeps whatever start date the popup already holds.
        if (start != null) {
            pickDate(popup(R.id.btn_start_date), start);
        }
        popup(R.id.btn_search).performClick();
    }

    @Test
    public void labSheets() throws Exception {
        hub.findViewById(R.id.rv_sheet).performClick();
        final SheetList screen = next(hub, SheetList.class);
        final ListView list = screen.findViewById(R.id.mListView);
        // With no filter the screen queries the last 30 days, which hold one sheet.
        waitFor(() -> rows(list) == 1);                     // the last 30 days
        assertTrue(row(list, 0).contains("性激素六项") && row(list, 0).contains("L14001"));
        screen.findViewById(R.id.m_right1).performClick();  // dates and person
        // Moving the start back to 60 days ago adds a second, older sheet at index 1.
        search(0, day(-60));
        waitFor(() -> rows(list) == 2 && row(list, 1).contains("L14002"));
        screen.findViewById(R.id.m_right1).performClick();
        // Switching to the spouse replaces the list with that person's single sheet.
        search(1, null);                                     // the spouse
        waitFor(() -> rows(list) == 1 && row(list, 0).contains("L14003"));

        tap(list, 0);
        SheetListDetail detail = next(screen, SheetListDetail.class);
        assertEquals("孙浩 精液常规 L14003", text(detail, R.id.mtv_1) + " " + text(detail, R.id.mtv_2) + " " + text(detail, R.id.mtv_3));
        assertEquals("精子浓度", row(detail.findViewById(R.id.left_lv), 0));
        // The left list holds item names and the right list holds "value | unit | reference
        // range", matched row by row.
        assertEquals("30 | 10^6/mL | >=15", row(detail.findViewById(R.id.right_lv), 0));
        // pulled down at the top, the sheet (which came with the screen) ends its refresh at once
        SwipeRefreshLayout pull = detail.findViewById(R.id.swiperefresh);
        // A disabled SwipeRefreshLayout ignores drags, and nothing in the test scrolls the page,
        // so the layout is enabled by hand.
        pull.setEnabled(true);   // as the scroll listener does at the top
        // All events share one timestamp. Forty MOVE steps of 20 px carry the finger from y=10 to
        // 800, far enough for isRefreshing to turn true.
        long now = SystemClock.uptimeMillis();   // a drag down the page
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 800; y += 20) {
            pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 800, 0));
        assertTrue(pull.isRefreshing());
        // Robolectric draws no frames, so the spinner animation after which the widget calls its listener never ends
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
        assertFalse(pull.isRefreshing());

        screen.findViewById(R.id.m_right1).performClick();
        // The end date lands 90 days after the chosen start, as the no-data message shows: from
        // day -400 the range ends at day -310.
        search(-1, day(-400));                               // to day -310: none
        waitFor(() -> screen.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        // The no-data text embeds both ends of the searched range.
        assertEquals("抱歉，未查询到" + day(-400) + "至" + day(-310) + "的化验单", text(screen, R.id.mtv_nodata_alert));
    }

    @Test
    public void ultrasound() throws Exception {
        hub.findViewById(R.id.rv_B_US).performClick();
        BUSActivity screen = next(hub, BUSActivity.class);
        // Each tab's list and empty view are collected up front, so one wait can watch all three
        // tabs at once.
        final FragmentPagerAdapter pager = (FragmentPagerAdapter) ((ViewPager) screen.findViewById(R.id.viewpager)).getAdapter();
        final ListView[] lists = new ListView[3];
        final View[] none = new View[3];
        for (int i = 0; i < 3; i++) {
            lists[i] = pager.getItem(i).getView().findViewById(R.id.mListView);
            none[i] = pager.getItem(i).getView().findViewById(R.id.layout_nodata);
        }
        // The first load fills only the first tab, with two rows; the other two tabs show their
        // empty layouts.
        waitFor(() -> rows(lists[0]) == 2 && none[1].getVisibility() == View.VISIBLE && none[2].getVisibility() == View.VISIBLE);
        // A row joins type, time, findings and conclusion with " | ".
        assertTrue(row(lists[0], 0).startsWith("卵泡监测 | " + day(-3) + " 08:30 | 超声所见：内膜9mm，左卵巢卵泡2个 | 超声提示：优势卵泡16mm"));

        // One date search refreshes every tab: the first tab empties, the third gains one row and
        // the second stays empty.
        screen.findViewById(R.id.m_right1).performClick();  // days -60 .. -30
        pickDate(popup(R.id.btn_start_date), day(-60));
        popup(R.id.btn_search).performClick();
        waitFor(() -> rows(lists[2]) == 1 && none[0].getVisibility() == View.VISIBLE);
        assertTrue(row(lists[2], 0).contains("子宫附件未见异常"));
        assertEquals(0, rows(lists[1]));

        // re-created (as on a rotation), the screen's tabs still take a new range
        ActivityController<BUSActivity> rotated = Robolectric.buildActivity(BUSActivity.class).setup();
        rotated.recreate();
        BUSActivity again = rotated.get();
        // Tab index 2 of the re-created instance is the list expected to gain the row, as in the
        // original instance.
        final ListView first = ((FragmentPagerAdapter) ((ViewPager) again.findViewById(R.id.viewpager)).getAdapter())
                .getItem(2).getView().findViewById(R.id.mListView);
        again.findViewById(R.id.m_right1).performClick();
        pickDate(popup(R.id.btn_start_date), day(-60));
        popup(R.id.btn_search).performClick();
        waitFor(() -> rows(first) == 1);
    }

    @Test
    public void spending() throws Exception {
        hub.findViewById(R.id.rv_consumer_details).performClick();
        final ConsumptionList screen = next(hub, ConsumptionList.class);
        final ListView list = screen.findViewById(R.id.mListView);
        // The default range holds two spending rows.
        waitFor(() -> rows(list) == 2);
        // The header shows the default range, 30 days up to today.
        assertEquals(day(-30) + "至" + day(0), text(screen, R.id.tv_startandenddate));
        // tv_money shows the total of the listed rows to two decimals.
        assertEquals("130.50", text(screen, R.id.tv_money));
        assertTrue(row(list, 0).startsWith("挂号费 | " + day(-1)));

        screen.findViewById(R.id.m_right1).performClick();
        search(1, null);                                     // the spouse
        // The spouse's total of 60.00 is polled and then the single row is checked, so the list
        // and the total must refresh together.
        waitFor(() -> "60.00".equals(text(screen, R.id.tv_money)));
        assertEquals(1, rows(list));

        screen.findViewById(R.id.m_right1).performClick();
        // The 90-day span applies here too: a start at day -300 ends at day -210.
        search(-1, day(-300));                               // to day -210: nothing
        waitFor(() -> screen.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        assertEquals("抱歉，未查询到" + day(-300) + "至" + day(-210) + "的消费明细", text(screen, R.id.mtv_nodata_alert));
    }

    @Test
    public void checkUpReport() throws Exception {
        hub.findViewById(R.id.rv_lookup_details).performClick();
        LookupReport screen = next(hub, LookupReport.class);
        // With the code field empty, submit starts nothing.
        screen.findViewById(R.id.btn_submit).performClick();   // no code: nothing opens
        assertNull(shadowOf(screen).getNextStartedActivity());

        ((EditText) screen.findViewById(R.id.et_code)).setText("TJ1401");
        screen.findViewById(R.id.btn_submit).performClick();
        // The code is carried in the url extra as report/<code>.html on the report host.
        WebViewActivity web = next(screen, WebViewActivity.class);
        String url = web.getIntent().getStringExtra("url");
        assertEquals("http://pay.hospital.example:6065/report/TJ1401.html", url);
        // The page is fetched directly from the test server to check what the web view would show.
        String page = fetch(url);
        assertTrue(page, page.contains("刘芳") && page.contains("窦性心律，正常心电图") && page.contains("未见明显异常"));
        // An unknown code still returns a page; an HTTP error status would instead make openStream
        // throw.
        assertTrue(fetch("http://pay.hospital.example:6065/report/TJ0000.html").contains("未查询到编码为TJ0000的查体报告"));
    }

    private static String fetch(String url) throws Exception {
        // The whole body is read and decoded as UTF-8, so the Chinese text compares correctly.
        return new String(new URL(url).openStream().readAllBytes(), "UTF-8");
    }
}
