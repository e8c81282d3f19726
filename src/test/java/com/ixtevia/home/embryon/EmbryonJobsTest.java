/*
 * Drives the embryo-storage screens under Robolectric for a logged-in test account: the couple
 * details and expanded fee groups on MyEmbryon, the manual-query button, renewal through
 * EmbryonPay with its month rules and balance deduction, the payment list, and the consent page
 * that leads on to MyEmbryon. Each test logs in, builds the activity and then polls with waitFor
 * until the asynchronous loads reach the views. The open and groups helpers serve most tests.
 * renew sits between MyEmbryon and EmbryonPay and returns only once the fee field is filled.
 */
package com.ixtevia.home.embryon;

import static com.ixtevia.JobSupport.loggedInAs;
import static com.ixtevia.JobSupport.waitFor;
import static com.ixtevia.home.JobScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.ixtevia.hebei.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/**
 * Issue 15: my embryos (Home 医生陪胎 → MyEmbryon), the manual query, renewal (EmbryonPay), the payment
 * list and the consent page. Reserved couples: 周静 881501 (in arrears), 郑雪 881505 (renewed), 钱芳 881503 (none).
 */
@RunWith(RobolectricTestRunner.class)
public class EmbryonJobsTest {

    /** MyEmbryon of the account, once it shows the groups (if groups >= 0). */
    private static MyEmbryon open(String phone, final int groups) throws Exception {
        // Login comes before the activity is built, so the screen's first load runs for this
        // account.
        loggedInAs(phone, "123456");
        final MyEmbryon screen = Robolectric.buildActivity(MyEmbryon.class).setup().get();
        final ExpandableListView view = screen.findViewById(R.id.mExpandableListView);
        // A negative count skips the wait entirely, as in noEmbryons, where no list is expected
        // and the alert text is polled instead.
        waitFor(() -> groups < 0 || view.getExpandableListAdapter().getGroupCount() == groups);
        return screen;
    }

    /** "title: row; row" per group, all expanded. */
    private static String groups(MyEmbryon screen) {
        ExpandableListView view = screen.findViewById(R.id.mExpandableListView);
        ExpandableListAdapter a = view.getExpandableListAdapter();
        StringBuilder b = new StringBuilder();
        for (int g = 0; g < a.getGroupCount(); g++) {
            // The summary only makes sense with every group expanded, so a collapsed group fails
            // here instead of silently dropping its children.
            assertTrue(view.isGroupExpanded(g));
            // Each group view is inflated fresh (null convertView) and reduced to a string. Groups
            // are joined by newlines and children by ';' after a leading space, so two groups with
            // one child each read "A: x\nB: y".
            b.append(g > 0 ? "\n" : "").append(texts(a.getGroupView(g, true, null, view))).append(":");
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                b.append(c > 0 ? ";" : "").append(" ").append(texts(a.getChildView(g, c, false, null, view)));
            }
        }
        return b.toString();
    }

    @Test
    public void myEmbryos() throws Exception {
        MyEmbryon screen = open("13915000001", 2);
        // day(n) gives the date string the screen shows, n days from the run date, so the expected
        // expiry moves with the day the test runs; "是" is the arrears flag this account carries.
        assertEquals("吴磊 110101199101011519 周静 110101199305051521 是 " + day(-20),
                text(screen, R.id.tv_MaleName) + " " + text(screen, R.id.tv_MaleIdCard) + " " + text(screen, R.id.tv_FemaleName)
                        + " " + text(screen, R.id.tv_FemaleIdCard) + " " + text(screen, R.id.tv_InArrears) + " " + text(screen, R.id.tv_ExpiryDate));
        // The arrears group is listed before the payment group, and its one month at ¥100.00 ends
        // on the same date as the expiry shown above.
        assertEquals("历史欠费信息: " + day(-20) + " | 1个月 | ¥100.00\n缴费信息: " + day(-385) + " | 12个月 | ¥1200.00", groups(screen));
    }

    @Test
    public void noEmbryos() throws Exception {
        MyEmbryon screen = open("13915000002", -1);
        // The empty answer arrives asynchronously, so the alert is polled first; only then are the
        // info block and pay button expected to be GONE.
        waitFor(() -> text(screen, R.id.tv_alert).equals("抱歉，暂未查询到您的胚胎信息。"));
        assertEquals(View.GONE, screen.findViewById(R.id.layout_info).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_pay).getVisibility());
    }

    @Test
    public void askForManualQuery() throws Exception {
        MyEmbryon screen = open("13915000001", 2);
        screen.findViewById(R.id.btn_apply).performClick();
        waitFor(() -> "申请已成功提交".equals(ShadowToast.getTextOfLatestToast()));
        // The second tap on the same card must be refused with a different toast.
        screen.findViewById(R.id.btn_apply).performClick();      // once per card
        waitFor(() -> "您已提交过申请，请耐心等待！".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** 续费 on the loaded screen: the patient is refreshed, then EmbryonPay opens. */
    private static EmbryonPay renew(MyEmbryon screen) throws Exception {
        screen.findViewById(R.id.btn_pay).performClick();
        final EmbryonPay pay = next(screen, EmbryonPay.class);
        // Waiting for tv_fee means the patient refresh has finished before callers read the
        // balance it shows.
        waitFor(() -> !text(pay, R.id.tv_fee).isEmpty());
        return pay;
    }

    @Test
    public void renewStorage() throws Exception {
        MyEmbryon screen = open("13915000003", 1);
        assertEquals(day(15), text(screen, R.id.tv_ExpiryDate));
        // The card balance is read before paying so that the exact deduction can be checked
        // afterwards.
        double before = balance("11503");
        EmbryonPay pay = renew(screen);
        // tv_fee shows the balance as a float, so the expected text goes through the same float
        // conversion; a balance of 1000.0 renders "1000.0".
        assertEquals(String.valueOf((float) before), text(pay, R.id.tv_fee));
        // The months field starts at 3 and the amount at 450.0, which is 150 per month; 4 months
        // therefore gives 600.0 below.
        assertEquals("3 450.0", text(pay, R.id.et_monthcount) + " " + text(pay, R.id.tv_paymoney));   // the minimum
        ((EditText) pay.findViewById(R.id.et_monthcount)).setText("4");
        assertEquals("600.0", text(pay, R.id.tv_paymoney));
        pay.findViewById(R.id.btn_submit).performClick();
        // The submit must finish EmbryonPay with RESULT_OK and take exactly 600 off the balance.
        waitFor(() -> pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals(before - 600, balance("11503"), 0.001);

        Intent sent = shadowOf(screen).peekNextStartedActivityForResult().intent;
        // Handing the result back to MyEmbryon is what makes it load the account again.
        shadowOf(screen).receiveResult(sent, Activity.RESULT_OK, null);   // reloads
        // The new expiry is the old one plus the 4 months paid.
        String until = LocalDate.parse(day(15)).plusMonths(4).toString();
        // A ';' appears only once a group has two children, so this waits for both the new expiry
        // and the added payment row.
        waitFor(() -> text(screen, R.id.tv_ExpiryDate).equals(until) && groups(screen).contains(";"));
        // The new payment, dated today, is listed first, ahead of the older one.
        assertTrue(groups(screen).startsWith("缴费信息: " + day(0) + " | 4个月 | ¥600.00; " + day(-350)));
    }

    @Test
    public void renewRules() throws Exception {
        MyEmbryon screen = open("13915000003", 1);
        EmbryonPay pay = renew(screen);
        EditText months = pay.findViewById(R.id.et_monthcount);
        // With an empty months field the amount reads 0.0.
        months.setText("");
        assertEquals("0.0", text(pay, R.id.tv_paymoney));
        // Each case pairs a months input with the toast that refuses it: empty, below the 3-month
        // minimum, and 20 months, which at 150 a month costs 3000, more than the balance.
        String[][] cases = {{"", "请输入缴费月数"}, {"2", "最小缴费3个月"}, {"20", "医卡通余额不足，请先充值后再缴费！"}};
        for (final String[] c : cases) {
            months.setText(c[0]);
            pay.findViewById(R.id.btn_submit).performClick();
            waitFor(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
            // A refused submit must leave EmbryonPay open.
            assertFalse(pay.isFinishing());
        }
    }

    @Test
    public void paymentListAndConsent() throws Exception {
        loggedInAs("13915000001", "123456");
        PaymentList list = Robolectric.buildActivity(PaymentList.class).setup().get();
        // PaymentList needs no navigation; it loads for the logged-in account and shows the same
        // 12-month row as MyEmbryon's payment group.
        waitFor(() -> rows(list.findViewById(R.id.mListView)) == 1);
        assertEquals(day(-385) + " | 12个月 | ¥1200.00", row(list.findViewById(R.id.mListView), 0));

        EmbryonBook book = Robolectric.buildActivity(EmbryonBook.class).setup().get();
        book.findViewById(R.id.btn_submit).performClick();
        // The consent page's submit is checked only by the activity it starts being MyEmbryon.
        next(book, MyEmbryon.class);
    }
}
