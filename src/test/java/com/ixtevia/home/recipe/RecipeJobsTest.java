/*
 * Covers the prescription list, its detail, paying from either screen, and the top-up screen.
 * setUp logs in a seeded account, opens RecipeList and waits for its five rows; tests then find
 * rows by prescription id through the JobScreens helpers. Every payment passes the same
 * confirmation dialog, which confirmPay answers, and balances are compared through balance()
 * before and after.
 */
package com.ixtevia.home.recipe;

import static com.ixtevia.JobSupport.loggedInAs;
import static com.ixtevia.JobSupport.waitFor;
import static com.ixtevia.home.JobScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtevia.db.RoomDaoHelper;
import com.ixtevia.entity.PatientInfoData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.my.MyMoneyOffline;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 14: prescriptions (Home 处方单 → RecipeList → RecipeListDetail), paying them and the top-up. */
@RunWith(RobolectricTestRunner.class)
public class RecipeJobsTest {

    /**
     * Shared by setUp and the tests; self is the logged-in patient record, and topUp changes it.
     */
    private PatientInfoData self;
    private RecipeList screen;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // 马丽 (card 881403, pPatientID 11402): prescriptions reserved for issue 14
        self = loggedInAs("13914000002", "123456");
        screen = Robolectric.buildActivity(RecipeList.class).setup().get();
        list = screen.findViewById(R.id.mListView);
        // Waits for exactly five rows, the seeded prescriptions the tests refer to by id.
        waitFor(() -> rows(list) == 5);
    }

    /**
     * Must follow a pay click: it checks the latest dialog's question and presses OK.
     */
    private static void confirmPay() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要缴费吗？", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void prescriptions() throws Exception {
        // The two payments below total 80: R1402's 30.00 plus R1401's fee, which is therefore 50.
        double before = balance("11402");
        tap(list, indexOf(list, "R1402"));
        final RecipeListDetail detail = next(screen, RecipeListDetail.class);
        final ListView lines = detail.findViewById(R.id.mListView);
        waitFor(() -> rows(lines) == 1);
        assertEquals("30.00", text(detail, R.id.tv_recipefee));
        assertTrue(row(lines, 0), row(lines, 0).startsWith("叶酸片 | 0.4mg*31片 | ¥15.00 | x2盒"));

        detail.findViewById(R.id.btn_pay).performClick();
        confirmPay();
        waitFor(() -> detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // The detail was started for a result; handing RESULT_OK back to the list is what makes it
        // reload and show R1402 as paid.
        Intent sent = shadowOf(screen).peekNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(sent, Activity.RESULT_OK, null);   // the list reloads
        waitFor(() -> row(list, indexOf(list, "R1402")).contains("已缴费"));

        inRow(list, "R1401", R.id.btn_pay).performClick();    // paying from the list
        confirmPay();
        waitFor(() -> row(list, indexOf(list, "R1401")).contains("已缴费"));
        assertEquals(View.GONE, inRow(list, "R1401", R.id.btn_pay).getVisibility());
        // The delta is compared with a 0.001 tolerance because the balance is a double.
        assertEquals(before - 80, balance("11402"), 0.001);
    }

    @Test
    public void payRules() throws Exception {
        // paid and refund rows offer no payment
        assertEquals(View.GONE, inRow(list, "R1403", R.id.btn_pay).getVisibility());
        assertEquals(View.GONE, inRow(list, "R1405", R.id.btn_pay).getVisibility());
        tap(list, indexOf(list, "R1403"));
        // The detail hides its pay button as INVISIBLE, while the list rows use GONE.
        assertEquals(View.INVISIBLE, next(screen, RecipeListDetail.class).findViewById(R.id.btn_pay).getVisibility());

        // more than the balance: the server refuses and nothing changes
        double before = balance("11402");
        // R1404 costs more than the balance. The server refuses, the row stays unpaid and the
        // balance is unchanged.
        inRow(list, "R1404", R.id.btn_pay).performClick();
        confirmPay();
        waitFor(() -> "医卡通余额不足！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(row(list, indexOf(list, "R1404")).contains("未缴费"));
        assertEquals(before, balance("11402"), 0.001);
    }

    @Test
    public void topUp() throws Exception {
        // The stored balance is set to -1 in Room, so the top-up screen passes only if it shows
        // the server's balance.
        self.setFee(-1);                                       // a balance gone stale
        RoomDaoHelper.getinInstance().getAppDatabase().patientInfoDao().update(self);
        assertEquals("我要充值", text(screen, R.id.m_right1));
        screen.findViewById(R.id.m_right1).performClick();
        final MyMoneyOffline topUp = next(screen, MyMoneyOffline.class);
        // The expected text is the server balance rendered as a float.
        final String balance = String.valueOf((float) balance("11402"));
        waitFor(() -> balance.equals(text(topUp, R.id.tv_fee)));
    }
}
