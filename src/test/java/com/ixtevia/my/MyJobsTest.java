/*
 * Drives the wallet top-up, recharge history and feedback screens under Robolectric, and checks
 * both the UI and the rows the test server records. Each screen is built with start(). Later
 * screens are reached with next(), which takes the intent the previous activity started and builds
 * that activity from it, so a top-up runs wallet, then RechargeInformation, then a payment
 * activity, in that order. Server effects are read with last(), which returns the final matching
 * row of a named list. Popups and date pickers are driven through Robolectric's latest popup
 * window and latest dialog.
 */
package com.ixtevia.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixtevia.JobSupport;
import com.ixtevia.hebei.main.R;
import com.ixtevia.hebei.main.wx.PayWXActivity;
import com.ixtevia.pay.alipay.PayDemoActivity;
import com.ixtevia.provider.PermissionsActivity;
import com.ixtevia.selectimage.SelectImageList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.util.concurrent.Callable;

/** Wallet top-up (unpaid answers), recharge history and feedback (issue 10). */
@RunWith(RobolectricTestRunner.class)
public class MyJobsTest {

    // ---- steps ----

    static <T extends Activity> T start(Class<T> cls, Intent intent) throws Exception {
        // Builds, sets up and returns the activity after letting 200 ms of work settle, so views
        // filled just after creation are ready.
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        JobSupport.settle(200);
        return a;
    }

    /** Starts the screen the activity opens next (waiting for it), as the system would. */
    static <T extends Activity> T next(final Activity from, Class<T> cls) throws Exception {
        // Waits until `from` has started an activity of cls, then builds that activity from the
        // same intent so its extras arrive.
        return start(cls, JobSupport.started(from, cls));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void waitText(final Activity a, final int id, final String text) throws Exception {
        // Retried through JobSupport.waitFor until the view's text equals the expected string.
        JobSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(text(a, id));
            }
        });
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) throws Exception {
        // Asserts that a click listener handled the click, then settles 100 ms for what it starts.
        assertTrue(a.findViewById(id).performClick());
        JobSupport.settle(100);
    }

    static void toast(final String text) throws Exception {
        // Compares only the latest toast, so a toast shown earlier with the same text would also
        // match.
        JobSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    static JsonObject last(String list, String key, String value) throws Exception {
        JsonArray rows = JobSupport.server().state.rows(list);
        JsonObject found = null;
        for (int i = 0; i < rows.size(); i++) {
            JsonObject o = rows.get(i).getAsJsonObject();
            // Rows without the key are skipped. The key is compared as a string, and found is
            // overwritten on each match, so the last matching row wins.
            if (o.has(key) && value.equals(o.get(key).getAsString())) {
                found = o;
            }
        }
        // Null when no row matches.
        return found;
    }

    static MyMoneyOffline wallet(String phone, String balance) throws Exception {
        // Logs in, opens the wallet and waits until tv_fee shows the expected balance.
        JobSupport.loggedInAs(phone, "123456");
        MyMoneyOffline wallet = start(MyMoneyOffline.class, new Intent(RuntimeEnvironment.getApplication(), MyMoneyOffline.class));
        waitText(wallet, R.id.tv_fee, balance);
        return wallet;
    }

    /** From the wallet: amount, channel (null keeps Alipay), 充值, then the confirmation's 确认支付. */
    static RechargeInformation confirm(MyMoneyOffline wallet, String amount, Integer channel) throws Exception {
        type(wallet, R.id.et_money, amount);
        // channel is a view id, such as layout_wechat, clicked before 充值. With null, the wallet's
        // default channel is kept.
        if (channel != null) {
            click(wallet, channel);
        }
        click(wallet, R.id.btn_pay);
        // Both clicks must happen in this order: the wallet's pay button opens
        // RechargeInformation, whose own pay button starts the payment.
        RechargeInformation info = next(wallet, RechargeInformation.class);
        click(info, R.id.btn_pay);
        return info;
    }

    // ---- jobs ----

    @Test
    public void topUpWithAlipayIsAnsweredUnpaidAndTheBalanceStays() throws Exception {
        MyMoneyOffline wallet = wallet("13910000001", "300.0");
        type(wallet, R.id.et_money, "20.5");
        click(wallet, R.id.btn_pay);
        RechargeInformation info = next(wallet, RechargeInformation.class);
        assertEquals("李娜", text(info, R.id.tv_name));
        assertEquals("881001", text(info, R.id.tv_cardcode));
        assertEquals("13910000001", text(info, R.id.tv_telephone));
        assertEquals("20.5", text(info, R.id.tv_money));

        // Confirming opens the Alipay screen, which shows the amount, toasts the failed payment
        // and finishes itself.
        click(info, R.id.btn_pay);
        PayDemoActivity alipay = next(info, PayDemoActivity.class);
        assertEquals("20.5", text(alipay, R.id.tv_money));
        toast("支付失败");
        assertTrue(alipay.isFinishing());
        // The recorded payment has the Alipay channel, fee 20.5 and Status "0", and the patient's
        // balance stays 300.0 on the server and on screen.
        JsonObject pay = last("payments", "AccountId", "21001");
        assertEquals("支付宝", pay.get("Channel").getAsString());
        assertEquals(20.5, pay.get("Fee").getAsDouble(), 0.001);
        assertEquals("0", pay.get("Status").getAsString());
        assertEquals(300.0, last("patients", "PatientID", "51001").get("Fee").getAsDouble(), 0.001);
        assertEquals("300.0", text(wallet, R.id.tv_fee));
    }

    @Test
    public void weChatWithoutWeChatInstalledSaysSoAndPaysNothing() throws Exception {
        MyMoneyOffline wallet = wallet("13910000001", "300.0");
        RechargeInformation info = confirm(wallet, "15", R.id.layout_wechat);
        // WeChat is not installed, so the WeChat screen toasts and finishes. A payment row with
        // the WeChat channel is still recorded, while the balance stays unchanged.
        PayWXActivity wx = next(info, PayWXActivity.class);
        toast("没有安装微信或者该版本不支持支付功能");
        assertTrue(wx.isFinishing());
        assertEquals("微信", last("payments", "AccountId", "21001").get("Channel").getAsString());
        assertEquals(300.0, last("patients", "PatientID", "51001").get("Fee").getAsDouble(), 0.001);
    }

    @Test
    public void theAmountIsRequiredKeepsTwoDecimalsAndTheServerRefusesZero() throws Exception {
        MyMoneyOffline wallet = wallet("13910000001", "300.0");
        // An empty amount only toasts. No activity is started.
        click(wallet, R.id.btn_pay);
        toast("请输入金额");
        assertNull(shadowOf(wallet).peekNextStartedActivity());

        // The field keeps at most two decimals: "12.345" becomes "12.34". An amount that starts
        // with "." is removed entirely, leaving "".
        type(wallet, R.id.et_money, "12.345");
        assertEquals("12.34", text(wallet, R.id.et_money));
        type(wallet, R.id.et_money, ".5");
        assertEquals("", text(wallet, R.id.et_money));

        // "0" passes the client checks and reaches the confirmation screen. There the server
        // refuses it with a toast, and no payment screen starts.
        RechargeInformation info = confirm(wallet, "0", null);
        toast("充值金额有误！");
        assertNull(shadowOf(info).peekNextStartedActivity());
    }

    @Test
    public void rechargeHistoryListsTheLast30DaysAndThePickedRange() throws Exception {
        // The history opens on the last 30 days. The seed record from 3 days ago is inside that
        // range and shows as channel, date with time, and signed amount.
        MyMoneyOffline wallet = wallet("13910000002", "80.0");
        assertEquals("充值明细", text(wallet, R.id.m_right1));
        click(wallet, R.id.m_right1);
        final RechargeDetailList list = next(wallet, RechargeDetailList.class);
        final ListView rows = (ListView) list.findViewById(R.id.mListView);
        JobSupport.waitFor(() -> rows(rows) > 0);
        assertEquals(1, rows(rows));
        String day = LocalDate.now().minusDays(3).toString();
        assertEquals("微信 | " + day + " 10:30 | +50元", row(rows, 0));

        // Picking days 45 to 35 back leaves one row, the record from 40 days back, and the no-data
        // view stays GONE.
        pick(list, LocalDate.now().minusDays(45), LocalDate.now().minusDays(35));
        JobSupport.waitFor(() -> row(rows, 0).startsWith("支付宝"));
        assertEquals(1, rows(rows));
        assertEquals("支付宝 | " + LocalDate.now().minusDays(40) + " 09:15 | +30元", row(rows, 0));
        assertEquals(View.GONE, list.findViewById(R.id.ll_no_data).getVisibility());

        // Days 30 to 5 back exclude both records, 3 and 40 days back, so the list is empty and the
        // no-data view shows.
        pick(list, LocalDate.now().minusDays(30), LocalDate.now().minusDays(5));
        JobSupport.waitFor(() -> rows(rows) == 0);
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_no_data).getVisibility());
    }

    @Test
    public void feedbackSendsTheTextAndTwoPhotosThenCloses() throws Exception {
        JobSupport.loggedInAs("13910000001", "123456");
        // the album opened once storage is allowed takes one photo, as a slot holds one
        FeedBack asking = start(FeedBack.class, new Intent(RuntimeEnvironment.getApplication(), FeedBack.class));
        click(asking, R.id.iv_photo1);
        popupClick(R.id.btn_image);
        Intent allow = shadowOf(asking).getNextStartedActivityForResult().intent;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // After the permissions are granted and PERMISSIONS_GRANTED is returned, the album starts
        // with maxCount 1.
        shadowOf(asking).receiveResult(allow, PermissionsActivity.PERMISSIONS_GRANTED, null);
        assertEquals(1, JobSupport.started(asking, SelectImageList.class).getIntExtra("maxCount", 0));

        FeedBack feedback = start(FeedBack.class, new Intent(RuntimeEnvironment.getApplication(), FeedBack.class));
        // Submitting without content adds no feedback row and keeps the screen open.
        int before = JobSupport.server().state.rows("feedbacks").size();
        click(feedback, R.id.btn_submit);
        JobSupport.answered();
        assertEquals(before, JobSupport.server().state.rows("feedbacks").size());
        assertFalse(feedback.isFinishing());

        // photo 1 from the album
        File gallery = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        gallery.mkdirs();
        // A PNG in the public pictures folder is what the album lists at grid position 0.
        png(new File(gallery, "ward.png"));
        click(feedback, R.id.iv_photo1);
        popupClick(R.id.btn_image);
        SelectImageList album = next(feedback, SelectImageList.class);
        GridView grid = (GridView) album.findViewById(R.id.mGridView);
        // Selects item 0, confirms with m_right1, then hands the album's result back to the
        // feedback screen by hand.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        click(album, R.id.m_right1);
        shadowOf(feedback).receiveResult(new Intent(feedback, SelectImageList.class),
                shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());

        // photo 2 from the camera
        click(feedback, R.id.iv_photo2);
        popupClick(R.id.btn_camera);
        // The camera intent carries an output Uri. The file is written under the app's external
        // pictures folder with that Uri's last path segment before RESULT_OK is reported.
        Intent camera = shadowOf(feedback).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        png(new File(feedback.getExternalFilesDir(Environment.DIRECTORY_PICTURES), out.getLastPathSegment()));
        shadowOf(feedback).receiveResult(camera, Activity.RESULT_OK, new Intent());

        type(feedback, R.id.et_content, "候诊区座位太少");
        click(feedback, R.id.btn_submit);
        toast("感谢您的反馈，我们会尽快处理！");
        assertTrue(feedback.isFinishing());
        // The sent row carries the card number and both image fields, Img1 and Img2.
        JsonObject sent = last("feedbacks", "Content", "候诊区座位太少");
        assertNotNull(sent);
        assertEquals("881001", sent.get("PatientCardNo").getAsString());
        assertTrue(sent.has("Img1"));
        assertTrue(sent.has("Img2"));
    }

    // ---- helpers ----

    static int rows(ListView list) {
        // Counts data rows only, without headers or footers. There is no null-adapter guard, so it
        // needs an adapter to be set already.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static String row(ListView list, int i) {
        View v = list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
        // Joins a row's channel, time and fee texts with " | ".
        return ((TextView) v.findViewById(R.id.tv_channel)).getText() + " | "
                + ((TextView) v.findViewById(R.id.tv_time)).getText() + " | "
                + ((TextView) v.findViewById(R.id.tv_fee)).getText();
    }

    /** Opens the date popup from the title icon, picks both dates and searches. */
    static void pick(RechargeDetailList list, LocalDate from, LocalDate to) throws Exception {
        // The title icon opens the date popup. The start date, end date and search must then be
        // used in that order.
        click(list, R.id.m_right1);
        popupDate(R.id.btn_start_date, from);
        popupDate(R.id.btn_end_date, to);
        popupClick(R.id.btn_search);
    }

    static void popupDate(int id, LocalDate d) throws Exception {
        popupClick(id);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Android months start at 0, so LocalDate's month, which starts at 1, is reduced by one.
        dialog.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JobSupport.settle(100);
    }

    static void popupClick(int id) throws Exception {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The latest popup window must be showing, and its view must handle the click.
        assertTrue(popup.isShowing());
        assertTrue(popup.getContentView().findViewById(id).performClick());
        JobSupport.settle(100);
    }

    static void png(File f) throws Exception {
        // Writes an 8×8 ARGB bitmap as PNG at quality 100, enough for the album or the camera to
        // yield a real image.
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(f);
        b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
