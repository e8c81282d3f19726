/*
 * Runs wallet top-ups through the WeChat payment screen with the HospitalServer test server
 * answering requests. installWeChat puts a package under WeChat's name with a certificate and SDK
 * metadata into the Robolectric package manager, so the SDK hands the pay request over.
 * payWithWeChat walks wallet → RechargeInformation → PayWXActivity and records the server's
 * payment serial. weChatAnswers then delivers a PayResp to WXPayEntryActivity and brings the
 * payment screen back. The tests check the success screen and wallet refresh, the error dialog,
 * cancel, the resend button, and the app's answer to WeChat's refresh broadcast. walletC, info and
 * serial are set by payWithWeChat and read by the test that called it.
 */
package com.ixtevia.hebei.main.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixtevia.JobSupport;
import com.ixtevia.db.RoomDaoHelper;
import com.ixtevia.hebei.main.R;
import com.ixtevia.hebei.main.wxapi.WXPayEntryActivity;
import com.ixtevia.http.HttpUtils;
import com.ixtevia.my.MyMoneyOffline;
import com.ixtevia.my.PaySuccess;
import com.ixtevia.my.RechargeInformation;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * WeChat (issue 10): a top-up the test declares paid, and the app's registration with WeChat.
 * The device gets a stand-in WeChat app (test code only): a package named as WeChat, carrying
 * the public certificate the SDK expects and the SDK level it reads.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatJobsTest {

    /**
     * Hex-encoded certificate given to the Signature constructor of the installed package.
     */
    static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    static void installWeChat() {
        PackageInfo p = new PackageInfo();
        p.packageName = "com.tencent.mm";
        p.signatures = new Signature[] {new Signature(WECHAT_CERT)};
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = "com.tencent.mm";
        p.applicationInfo.metaData = new Bundle();
        // Metadata the SDK reads from the package: its SDK level and the pay entry class name.
        p.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        p.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        // Installing through the shadow package manager makes the package visible to lookups by
        // the app and the SDK.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
    }

    /**
     * Takes whichever screen was started last, of any class.
     */
    static Intent started(android.app.Activity from) throws Exception {
        return JobSupport.started(from, null);
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * performClick returns true only when a click listener ran, so a view without a handler fails
     * the test; 100 ms of looper time then lets the reaction run.
     */
    static void click(android.app.Activity a, int id) throws Exception {
        assertTrue(a.findViewById(id).performClick());
        JobSupport.settle(100);
    }

    /**
     * Set by payWithWeChat and used later by the same test: the wallet controller, the
     * confirmation screen and the payment serial the server recorded.
     */
    ActivityController<MyMoneyOffline> walletC;
    RechargeInformation info;
    String serial;

    /** Wallet → amount, WeChat, 充值 → 确认支付 → the WeChat screen, which hands the request to WeChat. */
    ActivityController<PayWXActivity> payWithWeChat(String phone, final String balance, String amount) throws Exception {
        installWeChat();
        // The log-in also starts the server; the password is fixed, only the phone changes.
        JobSupport.loggedInAs(phone, "123456");
        Application app = RuntimeEnvironment.getApplication();
        walletC = Robolectric.buildActivity(MyMoneyOffline.class, new Intent(app, MyMoneyOffline.class)).setup();
        final MyMoneyOffline wallet = walletC.get();
        // The wallet fetches the balance when it opens; the amount is entered only after the
        // expected balance is shown.
        JobSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return balance.equals(text(wallet, R.id.tv_fee));
            }
        });
        ((EditText) wallet.findViewById(R.id.et_money)).setText(amount);
        click(wallet, R.id.layout_wechat);
        click(wallet, R.id.btn_pay);
        // started waits for the screen opened by the pay button and drops older entries, so the
        // confirmation is built from the right intent.
        info = Robolectric.buildActivity(RechargeInformation.class, started(wallet)).setup().get();
        click(info, R.id.btn_pay);
        Intent toWx = started(info);
        assertEquals(PayWXActivity.class.getName(), toWx.getComponent().getClassName());
        ActivityController<PayWXActivity> wxC = Robolectric.buildActivity(PayWXActivity.class, toWx).setup();

        // the pay request went to WeChat with the server's prepay id; WeChat comes to the front
        JsonArray payments = JobSupport.server().state.rows("payments");
        JsonObject pay = payments.get(payments.size() - 1).getAsJsonObject();
        // The stored fee equals the entered amount within 0.001, e.g. 25.5.
        assertEquals(Double.parseDouble(amount), pay.get("Fee").getAsDouble(), 0.001);
        // Kept so the test can confirm or look up this payment later.
        serial = pay.get("PaymentSerialNumber").getAsString();
        // The request to WeChat is read from the application's started list, and its component
        // must be in WeChat's package.
        Intent toWeChat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // The prepay id in the request is the serial with a wx prefix.
        assertEquals("wx" + serial, toWeChat.getStringExtra("_wxapi_payreq_prepayid"));
        // Pause and stop stand for WeChat coming to the front; the caller gets the stopped
        // controller back for weChatAnswers.
        return wxC.pause().stop();
    }

    /** WeChat sends its pay result to the app's entry screen, then the WeChat screen is back in front. */
    static void weChatAnswers(int errCode, ActivityController<PayWXActivity> wxC) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // errCode is the only field set; the tests pass 0 for success, -1 for error and -2 for
        // cancel.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = new Bundle();
        // The response goes into the bundle in the form MMessageActV2 sends to the target class.
        resp.toBundle(args.bundle);
        // send must succeed, which needs the target package and class named above.
        assertTrue(MMessageActV2.send(app, args));
        // The intent send started is read from the application's list and given the token extra
        // before the entry screen is built from it.
        Intent result = shadowOf(app).getNextStartedActivity();
        result.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, result).setup().get();
        // The entry screen finishes right after handling the response, and the code it received is
        // stored in PayWXActivity.ERRCODE.
        assertTrue(entry.isFinishing());
        assertEquals(errCode, PayWXActivity.ERRCODE);
        // Restart and resume stand for coming back from WeChat; 200 ms of looper time let the
        // screen react to ERRCODE.
        wxC.restart().resume();
        JobSupport.settle(200);
    }

    /**
     * Posts the payment serial and fee to the server's notify endpoint and returns its answer text
     * as received.
     */
    static String notifyPaid(String serial, String fee) throws Exception {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("PaymentSerialNumber", serial));
        params.add(new BasicNameValuePair("Fee", fee));
        return HttpUtils.getString("http://pay.hospital.example:6063/api/payment/notify", params,
                HttpUtils.RequestMethod.POST);
    }

    @Test
    public void weChatTopUpDeclaredPaidShowsPaySuccessAndTheWalletRefreshes() throws Exception {
        // A starting balance of 10.0 plus the 25.5 top-up gives the 35.5 checked at the end.
        ActivityController<PayWXActivity> wxC = payWithWeChat("13910000003", "10.0", "25.5");
        // the billing service confirms, and WeChat answers success
        assertTrue(notifyPaid(serial, "25.5").contains("到账成功"));
        // The notify call comes first, so the payment is already confirmed when WeChat's success
        // arrives.
        weChatAnswers(0, wxC);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(wxC.get().isFinishing());
        // On success the payment screen finishes and starts PaySuccess.
        Intent toSuccess = shadowOf(wxC.get()).getNextStartedActivity();
        assertEquals(PaySuccess.class.getName(), toSuccess.getComponent().getClassName());
        final PaySuccess success = Robolectric.buildActivity(PaySuccess.class, toSuccess).setup().get();
        // The name arrives from a request, so the screen is waited on before its fields are read.
        JobSupport.waitFor(() -> "陈晨".equals(text(success, R.id.tv_name)));
        assertEquals("25.5", text(success, R.id.tv_money));
        assertEquals("陈晨", text(success, R.id.tv_name));
        assertEquals("881003", text(success, R.id.tv_cardcode));

        // back: the confirmation closes, the wallet refetches the balance (also into Room)
        click(success, R.id.m_back);
        // Leaving the success screen also finishes the confirmation screen behind it.
        assertTrue(info.isFinishing());
        // Pausing and resuming the wallet makes it fetch the balance again.
        final MyMoneyOffline wallet = walletC.pause().resume().get();
        JobSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "35.5".equals(text(wallet, R.id.tv_fee));
            }
        });
        // The refreshed balance is also written to the stored patient row, so Room now holds 35.5.
        assertEquals(35.5f, RoomDaoHelper.getinInstance().getAppDatabase().patientInfoDao()
                .queryPatientInfoData().blockingFirst().getFee(), 0.001f);
    }

    @Test
    public void weChatErrorShowsTheResultDialogAndCancelJustCloses() throws Exception {
        ActivityController<PayWXActivity> wxC = payWithWeChat("13910000001", "300.0", "12");
        weChatAnswers(-1, wxC);
        // Error code -1 opens a dialog that shows the code, and the screen stays open until the
        // dialog is dismissed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("支付结果：-1", shadowOf(dialog).getMessage().toString());
        assertFalse(wxC.get().isFinishing());
        dialog.dismiss();
        JobSupport.settle(100);
        // Dismissing the dialog closes the payment screen without starting another.
        assertTrue(wxC.get().isFinishing());
        assertNull(shadowOf(wxC.get()).getNextStartedActivity());

        // Each call makes a new wallet, confirmation and payment, replacing walletC, info and
        // serial.
        wxC = payWithWeChat("13910000001", "300.0", "12");
        weChatAnswers(-2, wxC);
        assertTrue(wxC.get().isFinishing());
        assertNull(shadowOf(wxC.get()).getNextStartedActivity());
        // After a cancel (-2) the screen closes at once and the payment's status stays "0".
        assertEquals("0", last(serial).get("Status").getAsString());

        // back from WeChat with no result: the button sends the request again
        wxC = payWithWeChat("13910000001", "300.0", "12");
        // While the request is with WeChat the pay button is disabled.
        assertFalse(wxC.get().findViewById(R.id.appay_btn).isEnabled());
        wxC.restart().resume();
        assertFalse(wxC.get().isFinishing());
        // Back without a result, the screen stays open and re-enables the button.
        assertTrue(wxC.get().findViewById(R.id.appay_btn).isEnabled());
        click(wxC.get(), R.id.appay_btn);
        assertEquals("com.tencent.mm", shadowOf(wxC.get()).getNextStartedActivity().getComponent().getPackageName());
    }

    /**
     * Returns the first payments row whose serial matches, or null when none does.
     */
    static JsonObject last(String serial) throws Exception {
        JsonArray payments = JobSupport.server().state.rows("payments");
        for (int i = 0; i < payments.size(); i++) {
            if (serial.equals(payments.get(i).getAsJsonObject().get("PaymentSerialNumber").getAsString())) {
                return payments.get(i).getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void weChatsRefreshBroadcastRegistersTheAppId() throws Exception {
        installWeChat();
        Application app = RuntimeEnvironment.getApplication();
        // The broadcast WeChat sends when it refreshes; the app should answer by registering its
        // app id.
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        JobSupport.settle(100);
        Intent register = null;
        // Broadcasts are scanned in order and the last registration wins.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER".equals(i.getAction())) {
                register = i;
            }
        }
        assertNotNull("no registration sent to WeChat", register);
        // The registration must carry the app id URI and this app's package name.
        assertEquals("weixin://registerapp?appid=YOUR_WECHAT_APP_ID", register.getStringExtra("_mmessage_content"));
        assertEquals(app.getPackageName(), register.getStringExtra("_mmessage_appPackage"));
    }
}
