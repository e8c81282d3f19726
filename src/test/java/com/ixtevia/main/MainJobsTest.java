/*
 * Drives the app's main screen under Robolectric as a logged-in seed user, and checks what each
 * tab, badge, home entry, circle search, inbox page and My-page entry shows or opens. Every test
 * builds MainActivity through main(), which logs in through JobSupport and lets the looper settle.
 * Fragments are then found by type in the support fragment manager, after the main looper is
 * idled. Started screens are taken with next(). Server effects are read back from
 * JobSupport.server() rows or produced with a direct POST through api(). Waits hand a condition to
 * JobSupport.waitFor, so the assertions after them assume that condition came true.
 */
package com.ixtevia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.zxing.lib.DefaultCaptureActivity;
import com.ixtevia.JobSupport;
import com.ixtevia.hebei.main.R;
import com.ixtevia.home.HaveMyCardOr;
import com.ixtevia.home.MyAndCoupleInfo;
import com.ixtevia.home.UpdateCardNo;
import com.ixtevia.home.bookdinner.BookDinnerBaseInfo;
import com.ixtevia.home.circle.DoctorCircle;
import com.ixtevia.home.circle.DoctorCircleList;
import com.ixtevia.home.embryon.MyEmbryon;
import com.ixtevia.home.infoquery.ConsumptionList;
import com.ixtevia.home.infoquery.QueryService;
import com.ixtevia.home.infoquery.SheetList;
import com.ixtevia.home.introduce.HospitalIntroduce;
import com.ixtevia.home.mycode.MyCode;
import com.ixtevia.home.order.MyOrderListOffline;
import com.ixtevia.home.order.OrderRegistration;
import com.ixtevia.home.recipe.RecipeList;
import com.ixtevia.home.visithousekeeper.VisitKeeper;
import com.ixtevia.db.RoomDaoHelper;
import com.ixtevia.entity.PatientInfoData;
import com.ixtevia.http.HttpUtils;
import com.ixtevia.login.Login;
import com.ixtevia.utils.MyShared;
import com.ixtevia.my.FeedBack;
import com.ixtevia.my.MyMoneyOffline;
import com.ixtevia.my.Setting;
import com.ixtevia.my.myboxlist.MessageListDetail;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Issue 8: the main tabs and badges, the home dashboard, the doctor-circle search, the message inbox,
 * the My page and the QR code. Seed: 杨柳 13908000001 (card 880801, 21 messages, an unread consult reply,
 * member of circle 3), 高峰 13908000002 (card 880802, nothing unread), 13908000003 (no card).
 */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    /**
     * The three seed accounts: one with unread items, one with nothing unread, and one without a
     * card. main() logs each in with the password 123456.
     */
    static final String WITH_NEWS = "13908000001", QUIET = "13908000002", NO_CARD = "13908000003";

    @Test
    public void tabsSwitchAndBadgesShowWhatIsUnread() throws Exception {
        final MainActivity main = main(WITH_NEWS);
        final FragmentHome home = fragment(main, FragmentHome.class);
        // Both the activity's message badge and the home fragment's info badge must be visible
        // before any tab is clicked, since the unread state only appears after setup.
        JobSupport.waitFor(() -> main.iv_message_pointer.getVisibility() == View.VISIBLE
                && home.getView().findViewById(R.id.iv_info_pointer).getVisibility() == View.VISIBLE);

        // tabs, labels and shown are parallel arrays: clicking tabs[i] must bring shown[i] forward
        // and colour labels[i]. Home comes last, so the loop ends on the tab where it began.
        int[] tabs = {R.id.ll_info, R.id.ll_message, R.id.ll_my, R.id.ll_home};
        int[] labels = {R.id.tv_info, R.id.tv_message, R.id.tv_my, R.id.tv_home};
        Class<?>[] shown = {FragmentQueryDPC.class, FragmentMessage.class, FragmentMy.class, FragmentHome.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            JobSupport.settle(200);
            // For each tab, exactly the matching fragment must be added and not hidden. Every
            // other fragment is absent, not added or hidden. The class name is the assertion
            // message.
            for (Class<?> c : shown) {
                Fragment f = (Fragment) fragment(main, c);
                assertEquals(c.getSimpleName(), c == shown[i], f != null && f.isAdded() && !f.isHidden());
            }
            // Only the active tab's label is blue; the rest are grey. For example, when i is 1
            // only tv_message is blue.
            for (int label : labels) {
                assertEquals(label == labels[i] ? Color.parseColor("#1787F4") : Color.parseColor("#ff666666"),
                        ((TextView) main.findViewById(label)).getCurrentTextColor());
            }
        }
    }

    @Test
    public void noBadgeWithoutUnreadAndBackLeavesOnlyOnASecondPressWithin2s() throws Exception {
        MainActivity main = main(QUIET);
        JobSupport.settle(1500);
        // Once JobSupport.answered() returns, both badges are checked as GONE for the account with
        // nothing unread.
        JobSupport.answered();
        assertEquals(View.GONE, main.iv_message_pointer.getVisibility());
        assertEquals(View.GONE, fragment(main, FragmentHome.class).getView().findViewById(R.id.iv_info_pointer).getVisibility());

        // The first back press only shows the exit hint, and the activity stays open.
        back(main);
        toast("再按一次退出程序");
        assertFalse(main.isFinishing());
        // Sleeps 2100 ms of real time, just past the 2 s window, so the next press is taken as a
        // first press again and only toasts.
        Thread.sleep(2100);
        // Clears the old toast, so the next toast() wait can match only a fresh hint.
        ShadowToast.reset();
        back(main);
        toast("再按一次退出程序");
        assertFalse(main.isFinishing());
        // This third press comes right after the second, inside the window, so it finishes the
        // activity.
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeShowsThePatientAndRefreshesFromTheServerOnPull() throws Exception {
        MainActivity main = main(WITH_NEWS);
        final View home = fragment(main, FragmentHome.class).getView();
        waitText(home, R.id.tv_patientname, "杨柳");
        // The dashboard figures come straight from the seed account; the values after the pull
        // below show the change.
        assertEquals("268.5", text(home, R.id.tv_fee));
        assertEquals("3000", text(home, R.id.tv_hospital_fee));
        assertEquals("1500", text(home, R.id.tv_operation_fee));
        assertEquals("12", text(home, R.id.xnbs));
        assertEquals("2", text(home, R.id.tv_yhqs));
        assertEquals("已完成3个任务", text(home, R.id.rws));
        assertEquals("30", text(home, R.id.tv_onlinedays));

        // the reward of a completed task reaches the server; a pull shows it
        assertTrue(api("/TaskCenter/GetReward", "TaskId", "T801").contains("\"IsSuccess\":true"));
        // Pulling the refresh layout reloads the dashboard. After the reward for task T801, xnbs
        // moves from 12 to 18 and the finished-task count from 3 to 4.
        drag(home.findViewById(R.id.mMaterialRefreshLayout));
        waitText(home, R.id.xnbs, "18");
        assertEquals("已完成4个任务", text(home, R.id.rws));
    }

    @Test
    public void eachHomeEntryOpensItsScreenForACardHolder() throws Exception {
        MainActivity main = main(QUIET);
        View home = fragment(main, FragmentHome.class).getView();
        JobSupport.settle(800);
        // ids and screens are parallel: clicking ids[i] must start screens[i]. next() takes each
        // started intent, so every iteration sees only its own.
        int[] ids = {R.id.rl_order_num, R.id.rl_visiting_records, R.id.rl_doctor_circle, R.id.rl_doctor_peitai,
                R.id.rl_book_dinner, R.id.ll_info_query, R.id.ll_hospital_introduction, R.id.ll_recipe,
                R.id.tv_recharge, R.id.iv_scan, R.id.rl_my_code};
        Class<?>[] screens = {OrderRegistration.class, VisitKeeper.class, DoctorCircleList.class, MyEmbryon.class,
                BookDinnerBaseInfo.class, QueryService.class, HospitalIntroduce.class, RecipeList.class,
                MyMoneyOffline.class, DefaultCaptureActivity.class, MyCode.class};
        for (int i = 0; i < ids.length; i++) {
            home.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), next(main).getComponent().getClassName());
        }
        // The task-center entry only toasts and starts nothing. The toast is cleared first so an
        // older toast cannot satisfy the wait.
        ShadowToast.reset();
        home.findViewById(R.id.ll_taskcenter).performClick();
        toast("功能暂未开放！");
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void myQrCodeShowsTheCardsCode() throws Exception {
        MainActivity main = main(WITH_NEWS);
        fragment(main, FragmentHome.class).getView().findViewById(R.id.rl_my_code).performClick();
        // Builds MyCode from the intent the home entry started, so the screen gets that intent's
        // extras.
        final MyCode code = Robolectric.buildActivity(MyCode.class, next(main)).setup().get();
        // The QR image is set after setup, so the test waits until iv_code holds a BitmapDrawable
        // before it checks the name, card number and 200 px width.
        JobSupport.waitFor(() -> ((ImageView) code.findViewById(R.id.iv_code)).getDrawable() instanceof BitmapDrawable);
        assertEquals("杨柳", ((TextView) code.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("医卡通号：880801", ((TextView) code.findViewById(R.id.tv_cardcode)).getText().toString());
        assertEquals(200, ((BitmapDrawable) ((ImageView) code.findViewById(R.id.iv_code)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void withoutACardTheAppAsksToCompleteTheInfo() throws Exception {
        MainActivity main = main(NO_CARD);
        // For a user without a card, the completion dialog appears with no action from the user.
        JobSupport.waitFor(() -> dialog() != null);
        assertEquals("尊敬的用户您好，为了方便您的就诊，请完善您的信息。", text(dialog().getWindow().getDecorView(), R.id.tv_content));
        assertEquals("立即完善", text(dialog().getWindow().getDecorView(), R.id.btn_ok));
        // Confirming the dialog opens HaveMyCardOr.
        dialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(HaveMyCardOr.class.getName(), next(main).getComponent().getClassName());

        // an entry asks again instead of opening
        View home = fragment(main, FragmentHome.class).getView();
        // A home entry re-shows the dialog instead of opening its screen. Cancelling it starts
        // nothing.
        home.findViewById(R.id.rl_order_num).performClick();
        assertTrue(dialog().isShowing());
        dialog().findViewById(R.id.btn_cancel).performClick();
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // a circle too; the My page has no card number and lets the phone be changed
        main.findViewById(R.id.ll_info).performClick();
        // circles() settles first and then returns the query fragment's expandable list. The group
        // count is awaited because the circles load after the tab opens.
        final ExpandableListView circles = circles(main);
        JobSupport.waitFor(() -> circles.getExpandableListAdapter().getGroupCount() > 0);
        assertEquals("未关注的医患圈", group(circles, 0));
        // Tapping a circle without a card shows the dialog again. Its OK button leads to
        // HaveMyCardOr, as on the home page.
        tapChild(circles, 0, 0);
        assertTrue(dialog().isShowing());
        dialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(HaveMyCardOr.class.getName(), next(main).getComponent().getClassName());
        main.findViewById(R.id.ll_my).performClick();
        JobSupport.settle(200);
        View my = fragment(main, FragmentMy.class).getView();
        // Without a card, rl_update_cardno opens UpdateCardNo. Compare the card holder in
        // myPageShowsTheCardAndEachEntryOpensItsScreen, who only gets a toast.
        assertEquals("暂无医卡通号", text(my, R.id.tv_cardcode));
        my.findViewById(R.id.rl_update_cardno).performClick();
        assertEquals(UpdateCardNo.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void circlesAreGroupedFilteredAndOpened() throws Exception {
        MainActivity main = main(WITH_NEWS);
        main.findViewById(R.id.ll_info).performClick();
        final View page = fragment(main, FragmentQueryDPC.class).getView();
        final ExpandableListView circles = circles(main);
        // A member sees two groups: followed circles first, unfollowed circles second.
        JobSupport.waitFor(() -> circles.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals("已关注的医患圈", group(circles, 0));
        assertEquals(1, circles.getExpandableListAdapter().getChildrenCount(0));
        // A child row's texts join name, title and follower count with " | ", as texts() builds
        // them.
        assertTrue(child(circles, 0, 0).startsWith("赵刚 | 主治医师 | 1人关注"));
        assertEquals("未关注的医患圈", group(circles, 1));
        assertTrue(children(circles, 1).contains("李明"));

        // a keyword, searched with the button
        EditText key = page.findViewById(R.id.et_key);
        // The search button is GONE while the keyword is empty and turns VISIBLE once text is
        // typed.
        assertEquals(View.GONE, page.findViewById(R.id.btn_search).getVisibility());
        key.setText("不育");
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_search).getVisibility());
        page.findViewById(R.id.btn_search).performClick();
        // The wait checks both the group count and that the earlier doctor is gone, because the
        // old list also has two groups.
        JobSupport.waitFor(() -> circles.getExpandableListAdapter().getGroupCount() == 2
                && !children(circles, 1).contains("李明"));
        assertEquals("王芳", children(circles, 1));
        // none found: the no-data view; the keyboard's search key searches too
        key.setText("无此医生");
        // Calling onEditorAction with IME_ACTION_SEARCH runs the keyboard's search path instead of
        // the button.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        JobSupport.waitFor(() -> page.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.ll_view_main).getVisibility());
        // clearing the keyword brings all back
        key.setText("");
        // Only clearing the text is needed to bring back the full list; no search click follows.
        JobSupport.waitFor(() -> page.findViewById(R.id.ll_view_main).getVisibility() == View.VISIBLE
                && circles.getExpandableListAdapter().getGroupCount() == 2 && children(circles, 1).contains("李明"));

        // Tapping the single followed circle opens DoctorCircle. Its serializable "data" extra is
        // read by reflection for the DpcId field, which must be "3".
        tapChild(circles, 0, 0);
        Intent open = next(main);
        assertEquals(DoctorCircle.class.getName(), open.getComponent().getClassName());
        assertEquals("3", ReflectionHelpers.getField(open.getExtras().getSerializable("data"), "DpcId"));
    }

    @Test
    public void inboxPagesNewestFirstAndATapReadsTheMessage() throws Exception {
        MainActivity main = main(WITH_NEWS);
        main.findViewById(R.id.ll_message).performClick();
        final ListView list = fragment(main, FragmentMessage.class).getView().findViewById(R.id.mListView);
        // The first page holds 20 rows. Each row reads as content, then " | ", then the read
        // state.
        JobSupport.waitFor(() -> rows(list) == 20);
        assertEquals("您明天上午8:30在男科门诊有预约，请按时就诊。 | 未读", row(list, 0));
        assertEquals("您的精液常规报告已出。 | 已读", row(list, 1));
        assertEquals("健康宣教第2期已发布。 | 未读", row(list, 19));

        // the next page at the end of the list, then no more
        scrollToEnd(list);
        JobSupport.waitFor(() -> rows(list) == 21);
        assertEquals("健康宣教第1期已发布。 | 未读", row(list, 20));
        scrollToEnd(list);
        // A second scroll loads nothing more. The last adapter item, the footer, is rendered to
        // check its end-of-data text, and the data-row count stays 21.
        JobSupport.waitFor(() -> "没有更多数据了".equals(texts(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list))));
        assertEquals(21, rows(list));

        // a tap opens the message, which the server then holds as read; back on the list it reads 已读
        tap(list, 0);
        Intent open = next(main);
        assertEquals(MessageListDetail.class.getName(), open.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(MessageListDetail.class, open).setup().get();
        assertEquals("您明天上午8:30在男科门诊有预约，请按时就诊。", text(detail.getWindow().getDecorView(), R.id.tv_content));
        // Opening the detail marks message 801 read on the server, with MessageStatus "1". The
        // screen then sets RESULT_OK.
        JobSupport.waitFor(() -> "1".equals(message("801").get("MessageStatus").getAsString()));
        JobSupport.waitFor(() -> shadowOf(detail).getResultCode() == Activity.RESULT_OK);
        detail.finish();
        // The finished detail's result is handed back to main by hand. Row 0 then shows as read
        // without a reload.
        shadowOf(main).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals("您明天上午8:30在男科门诊有预约，请按时就诊。 | 已读", row(list, 0));

        // a pull starts again from the first page
        drag(list);
        JobSupport.waitFor(() -> rows(list) == 20);
        assertEquals("您明天上午8:30在男科门诊有预约，请按时就诊。 | 已读", row(list, 0));
    }

    @Test
    public void myPageShowsTheCardAndEachEntryOpensItsScreen() throws Exception {
        MainActivity main = main(QUIET);
        main.findViewById(R.id.ll_my).performClick();
        final View my = fragment(main, FragmentMy.class).getView();
        // The name is awaited because it arrives after the tab opens. The card label then carries
        // this holder's number.
        waitText(my, R.id.tv_name, "高峰");
        assertEquals("医卡通号：880802", text(my, R.id.tv_cardcode));
        // ids and screens are parallel, as on the home page; each My-page entry must start
        // screens[i].
        int[] ids = {R.id.layout_info, R.id.rl_mycode, R.id.rl_mymoney, R.id.rl_money_record, R.id.rl_myorder,
                R.id.rl_myrecord, R.id.rl_myup, R.id.rl_feedback, R.id.rl_settings};
        Class<?>[] screens = {MyAndCoupleInfo.class, MyCode.class, MyMoneyOffline.class, ConsumptionList.class,
                MyOrderListOffline.class, VisitKeeper.class, SheetList.class, FeedBack.class, Setting.class};
        for (int i = 0; i < ids.length; i++) {
            my.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), next(main).getComponent().getClassName());
        }
        ShadowToast.reset();
        // A card holder cannot change the card number here: the entry only toasts and starts
        // nothing.
        my.findViewById(R.id.rl_update_cardno).performClick();
        toast("您已经办理了医卡通，如需修改请到医院收费处修改！");
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void serverRefusalsShowTheirMessage() throws Exception {
        MainActivity main = main(QUIET);
        // a code for a card the hospital does not know
        PatientInfoData row = JobSupport.loggedInAs(QUIET, "123456");
        row.setHISCardCode("889999");
        RoomDaoHelper.getinInstance().getAppDatabase().patientInfoDao().update(row);
        ShadowToast.reset();
        // MyCode is built with no intent, so it works from the stored patient row. The server
        // refuses the card, and iv_code stays without a drawable.
        MyCode code = Robolectric.buildActivity(MyCode.class).setup().get();
        toast("未找到医卡通信息！");
        assertEquals(null, ((ImageView) code.findViewById(R.id.iv_code)).getDrawable());
        // a message the server no longer holds is not marked read
        MessageListDetail.startMessageListDetail(main, "899999", "旧消息", 200);
        Activity detail = Robolectric.buildActivity(MessageListDetail.class, next(main)).setup().get();
        toast("未找到该消息！");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(detail).getResultCode());

        // the stored password no longer logs in: back to Login
        JobSupport.loggedInAs(QUIET, "123456");
        // Overwrites the saved password after login, so the automatic login inside MainActivity is
        // refused.
        MyShared.SetString(RuntimeEnvironment.getApplication(), "password", "654321");
        // On a refused login, MainActivity toasts the error, starts Login, finishes itself and
        // clears the islogin flag.
        MainActivity stale = Robolectric.buildActivity(MainActivity.class).setup().get();
        toast("密码错误！");
        assertEquals(Login.class.getName(), next(stale).getComponent().getClassName());
        assertTrue(stale.isFinishing());
        assertFalse(MyShared.GetBoolean(RuntimeEnvironment.getApplication(), "islogin"));
    }

    // ---- steps

    /** Data rows of a list (its header and footer rows left out). */
    static int rows(ListView list) {
        // A list with no adapter yet counts as 0, so a wait can poll before loading ends. For
        // example, 21 messages plus one footer give an adapter count of 22 and a result of 21.
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The texts of data row i, joined with " | ". */
    static String row(ListView list, int i) {
        // The data index is shifted by the header count so index 0 is the first data row, not a
        // header.
        return texts(list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list));
    }

    static void tap(ListView list, int i) {
        // The position passed to performItemClick includes headers, and the same value is used as
        // the item id.
        int position = i + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The texts of the view and of the views inside it, joined with " | ". */
    static String texts(View view) {
        // A TextView gives its own text, even when empty, without looking further.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder b = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String t = texts(((ViewGroup) view).getChildAt(i));
                // A separator is added only between non-empty pieces, so texts "A", "" and "B"
                // give "A | B". Views that are neither text nor groups add nothing.
                b.append(b.length() > 0 && !t.isEmpty() ? " | " : "").append(t);
            }
        }
        return b.toString();
    }

    /** The logged-in user's main screen, as the gesture lock opens it. */
    static MainActivity main(String phone) throws Exception {
        // Logs in with the shared test password, builds and sets up MainActivity, then lets 200 ms
        // of work settle before the test starts.
        JobSupport.loggedInAs(phone, "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        JobSupport.settle(200);
        return main;
    }

    @SuppressWarnings("unchecked")
    static <T> T fragment(MainActivity main, Class<T> cls) {
        // Idles the main looper first so pending fragment transactions are applied. The first
        // fragment of the class is returned, or null if none is attached.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return (T) f;
            }
        }
        return null;
    }

    static ExpandableListView circles(MainActivity main) throws Exception {
        JobSupport.settle(100);
        return fragment(main, FragmentQueryDPC.class).getView().findViewById(R.id.mExpandableListView);
    }

    static String group(ExpandableListView list, int g) {
        // The group view is rendered as expanded, and its texts are joined by texts().
        return texts(list.getExpandableListAdapter().getGroupView(g, true, null, list));
    }

    static String child(ExpandableListView list, int g, int c) {
        return texts(list.getExpandableListAdapter().getChildView(g, c, false, null, list));
    }

    /** The doctors of a group, joined with " ". */
    static String children(ExpandableListView list, int g) {
        ExpandableListAdapter a = list.getExpandableListAdapter();
        StringBuilder b = new StringBuilder();
        // Checking g against the group count first makes a missing group give "" instead of
        // throwing. Each child keeps only its first " | " piece, the doctor's name, and names are
        // joined with single spaces.
        for (int c = 0; g < a.getGroupCount() && c < a.getChildrenCount(g); c++) {
            b.append(b.length() > 0 ? " " : "").append(child(list, g, c).split(" \\| ")[0]);
        }
        return b.toString();
    }

    static void tapChild(ExpandableListView list, int g, int c) {
        // The packed child position is turned into a flat list position for the click. The child
        // index c is passed as the id.
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
        list.performItemClick(list.getExpandableListAdapter().getChildView(g, c, false, null, list), position, c);
    }

    /** Scrolls a list to its end (all rows laid out) and lets it stop there. */
    static void scrollToEnd(ListView list) {
        // Measures and lays the list out 480 px wide and 100000 px tall, so every row is laid out
        // and the last one is on screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 100000);
        // No real scroll happens, so the list's own scroll listener is fetched by reflection and
        // told the scroll went idle. That is when the list checks whether to load more.
        AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** A finger pulling the view down from its top by 400 px. */
    static void drag(View v) {
        long t = SystemClock.uptimeMillis();
        // Five events 20 ms apart at x 100: down at y 10, moves to 60, 210 and 410, then up at
        // 410. The finger travels 400 px down.
        float[] ys = {10, 60, 210, 410, 410};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0);
            v.dispatchTouchEvent(e);
            // Each obtained event is recycled after dispatch.
            e.recycle();
        }
    }

    static void back(Activity a) {
        // Sends only the key-down event, which is where the activity handles back.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    static Dialog dialog() {
        // Robolectric's most recently shown dialog. It may still be an earlier dialog if no new
        // one has appeared yet.
        return ShadowDialog.getLatestDialog();
    }

    static Intent next(Activity a) throws Exception {
        // Passes no class to JobSupport.started, unlike next() in the wallet tests, which names
        // the expected screen.
        return JobSupport.started(a, null);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void waitText(final View root, final int id, final String text) throws Exception {
        JobSupport.waitFor(() -> text.equals(text(root, id)));
    }

    static void toast(final String text) throws Exception {
        // Only the latest toast is compared, so a test that expects the same text twice must reset
        // ShadowToast in between.
        JobSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The server's push message of the id. */
    static com.google.gson.JsonObject message(String id) throws Exception {
        // Scans the server's "messages" rows and compares MsgID as a string. Returns the first
        // match, or null.
        for (JsonElement m : JobSupport.server().state.rows("messages")) {
            if (id.equals(m.getAsJsonObject().get("MsgID").getAsString())) {
                return m.getAsJsonObject();
            }
        }
        return null;
    }

    static String api(String path, String... pairs) throws Exception {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Arguments alternate key and value. An odd count throws at pairs[i + 1].
        for (int i = 0; i < pairs.length; i += 2) {
            params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
        }
        // The path is appended to the server's api base and sent as a POST form. The raw reply
        // text is returned for the caller to inspect.
        return HttpUtils.getString("http://pay.hospital.example:6063/api" + path, params, HttpUtils.RequestMethod.POST);
    }
}
