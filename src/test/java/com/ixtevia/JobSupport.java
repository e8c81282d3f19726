package com.ixtevia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.ixtevia.db.RoomDaoHelper;
import com.ixtevia.entity.PatientCoupleInfoData;
import com.ixtevia.entity.PatientInfoData;
import com.ixtevia.http.HttpUtils;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.MD5Utils;
import com.ixtevia.utils.MyShared;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stub.server.HospitalServer;

/** What the job tests share: the server replacement, waiting on the main looper, a logged-in user. */
public class JobSupport {

    public static HospitalServer server() {
        return HospitalServer.start();
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds, at most 20 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end)
                fail("condition not reached in 20 s");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the latest started screen is of the class (any, when null) and takes it. The older
     * entries of the started list, such as pickers taken from the for-result list, are dropped so that
     * no later step takes one; the for-result list stays.
     */
    public static Intent started(final Activity from, final Class<?> cls) throws Exception {
        waitFor(() -> {
            Intent i = shadowOf(from).peekNextStartedActivity();
            return i != null && (cls == null || i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName()));
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (shadowOf(from).getNextStartedActivity() != null) {
            // dropped
        }
        return intent;
    }

    /** Runs the main looper for the given time, letting requests in flight answer. */
    public static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /**
     * Waits, with the clock held, until the requests sent so far (AsyncTask's serial queue) have answered,
     * and runs their answers, so that none lands in a later screen or test.
     */
    public static void answered() throws Exception {
        CountDownLatch queued = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(queued::countDown);
        queued.await(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Stores what Login stores after a successful log-in (prefs and the two Room rows), from the
     * server's PatientLogin answer for this phone and plain password.
     */
    public static PatientInfoData loggedInAs(String phone, String password) throws Exception {
        server();
        Context context = RuntimeEnvironment.getApplication();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("TelePhone", phone));
        params.add(new BasicNameValuePair("PPpassWord", MD5Utils.MD5Encrypt(password)));
        params.add(new BasicNameValuePair("CheckCode", ""));
        params.add(new BasicNameValuePair("ConditionType", "1"));
        String result = HttpUtils.getString("http://pay.hospital.example:6063/api/UserManage/PatientLogin",
                params, HttpUtils.RequestMethod.POST);
        JSONArray list = JsonUtil.getJSONArray(JsonUtil.getJSONObject(result), "PatientCoupleInfoList");
        PatientInfoData self = JsonUtil.convertJsonToObject(list.getJSONObject(0).toString(), PatientInfoData.class);
        PatientCoupleInfoData spouse = list.length() > 1
                ? JsonUtil.convertJsonToObject(list.getJSONObject(1).toString(), PatientCoupleInfoData.class)
                : new PatientCoupleInfoData();
        RoomDaoHelper.getinInstance().getAppDatabase().patientInfoDao().insert(self);
        RoomDaoHelper.getinInstance().getAppDatabase().patientCoupleInfoDao().insert(spouse);
        MyShared.SetString(context, "Cardcode", self.getCardcode());
        MyShared.SetString(context, "pPatientID", self.getpPatientID());
        MyShared.SetString(context, "AccountID", self.getAccountID());
        MyShared.SetString(context, "Telephone", self.getTelephone());
        MyShared.SetBoolean(context, "islogin", true);
        MyShared.SetString(context, "password", password);
        MyShared.SetString(context, "VersionName", "1.0");
        return self;
    }
}
