/*
 * Robolectric tests send real requests through HttpRequest and the BaseAsyncTask classes to
 * HospitalServer, which is started before each test, and record the HttpResult callbacks each
 * request delivers. Recorder keeps the order of the calls, and its await pumps the main looper
 * until dataComplete arrives, so that callbacks queued there get run. A success must call Resule,
 * dataSuccess and dataComplete in that order; a 404, a refused connection or a cancel must call
 * only dataError and dataComplete, show the matching toast and close any progress dialog. The last
 * test checks that a finished request no longer keeps its Context reachable.
 */
package com.ixtevia.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import com.ixtevia.utils.JsonUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stub.server.HospitalServer;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    /** Records the callbacks of one request in the order they arrive. */
    static class Recorder implements HttpResult {
        /**
         * Each entry joins the method name and funId, so a successful request reads "[Resule7,
         * dataSuccess7, dataComplete7]" when printed.
         */
        final List<String> calls = new ArrayList<String>();
        /**
         * Holds the body last passed to Resule; it stays null when a request fails.
         */
        String result;

        @Override
        public void Resule(String result, int funId) {
            this.result = result;
            calls.add("Resule" + funId);
        }

        @Override
        public void dataSuccess(int funId) {
            calls.add("dataSuccess" + funId);
        }

        @Override
        public void dataError(int funId) {
            calls.add("dataError" + funId);
        }

        @Override
        public void dataComplete(int funId) {
            calls.add("dataComplete" + funId);
        }

        /** Runs the main looper until the request has ended, at most 20 s. */
        void await() throws InterruptedException {
            // A deadline 20 seconds from now, so a request that never completes ends the loop
            // instead of hanging the test.
            long end = System.currentTimeMillis() + 20000;
            // The loop only ends on funId 7, which every request in this class uses; a request
            // with another id would always run until the deadline.
            while (!calls.contains("dataComplete" + 7) && System.currentTimeMillis() < end) {
                // idle() runs whatever is queued on the main looper, so callbacks posted there are
                // delivered; the sleep gives the request's worker thread time to progress.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // One more idle after the loop runs anything queued together with or after
            // dataComplete.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Context context;

    @Before
    public void setUp() {
        // Started before every test, since every request in this class goes to it.
        HospitalServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    private boolean isRegistered(String phone) throws Exception {
        Recorder recorder = new Recorder();
        new HttpRequest(context, recorder).userManageIsRegistered(phone, false, 7);
        recorder.await();
        // Asserts the exact order, so a missing or duplicated callback fails here before the body
        // is parsed.
        assertEquals("[Resule7, dataSuccess7, dataComplete7]", recorder.calls.toString());
        JSONObject answer = new JSONObject(recorder.result);
        assertTrue(JsonUtil.getBoolean(answer, "IsSuccess"));
        return JsonUtil.getBoolean(answer, "IsRegistered");
    }

    @Test
    public void postReachesResuleWithTheServersAnswer() throws Exception {
        // Only the first number is registered with the server, so the same call returns true and
        // then false.
        assertTrue(isRegistered("13800000001"));
        assertFalse(isRegistered("13900000099"));
    }

    @Test
    public void getReachesResuleWithTheServersAnswer() throws Exception {
        Recorder recorder = new Recorder();
        new HttpRequest(context, recorder).appManagementGetVersionInfo(false, 7);
        recorder.await();
        assertEquals("[Resule7, dataSuccess7, dataComplete7]", recorder.calls.toString());
        JSONObject answer = new JSONObject(recorder.result);
        assertTrue(JsonUtil.getBoolean(answer, "IsSuccess"));
        assertTrue(JsonUtil.getJSONObject(answer, "VersionInfo").has("Version"));
    }

    @Test
    public void errorStatusEndsInDataErrorWithItsToast() throws Exception {
        Recorder recorder = new Recorder();
        // The path does not exist, so the server answers 404; the task must map that status to
        // dataError and a toast that names it.
        new BaseAsyncTaskGet(context, new HashMap<String, String>(), false,
                "http://pay.hospital.example:6063/api/No/Such", 7, recorder).execute();
        recorder.await();
        assertEquals("[dataError7, dataComplete7]", recorder.calls.toString());
        assertEquals("服务器404错误！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverDownEndsInDataErrorWithItsToast() throws Exception {
        Recorder recorder = new Recorder();
        // The test expects nothing to accept connections on this port, so the request fails to
        // connect and gets the network-failure toast.
        new BaseAsyncTaskPost(context, new HashMap<String, String>(), false,
                "http://localhost:6069/api/UserManage/IsRegistered", 7, recorder).execute();
        recorder.await();
        assertEquals("[dataError7, dataComplete7]", recorder.calls.toString());
        assertEquals("网络连接失败或服务器异常！", ShadowToast.getTextOfLatestToast());
    }

    private static final String VERSION_URL = "http://pay.hospital.example:6063/api/AppManagement/GetVersionInfo";

    @Test
    public void aCancelledRequestClosesItsDialogAndEndsInDataError() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder get = new Recorder(), post = new Recorder(), json = new Recorder();
        // With true each task shows a progress dialog, which is captured right after execute
        // because the next task's dialog becomes the latest one.
        new BaseAsyncTaskGet(screen, new HashMap<String, String>(), true, VERSION_URL, 7, get).execute();
        Dialog getDialog = ShadowDialog.getLatestDialog();
        // cancelTask is called on the class, right after that class's own task has started.
        BaseAsyncTaskGet.cancelTask();
        new BaseAsyncTaskPost(screen, new HashMap<String, String>(), true, VERSION_URL, 7, post).execute();
        Dialog postDialog = ShadowDialog.getLatestDialog();
        BaseAsyncTaskPost.cancelTask();
        new BaseAsyncTaskContentType(screen, "{}", true, VERSION_URL, 7, json).execute();
        Dialog jsonDialog = ShadowDialog.getLatestDialog();
        BaseAsyncTaskContentType.cancelTask();
        // A cancelled request must still end with dataError and then dataComplete, and never reach
        // Resule.
        for (Recorder recorder : new Recorder[]{get, post, json}) {
            recorder.await();
            assertEquals("[dataError7, dataComplete7]", recorder.calls.toString());
        }
        // Passes only when none of the three dialogs is still showing.
        assertFalse(getDialog.isShowing() || postDialog.isShowing() || jsonDialog.isShowing());
    }

    /** Runs a GET, a POST and a JSON request from a screen of its own, to their end. */
    private WeakReference<Context> requestsEnded() throws Exception {
        // This wrapper is referenced only here and by the three requests, so once the method
        // returns only a request can keep it reachable.
        Context screen = new ContextWrapper(context);
        Recorder get = new Recorder(), post = new Recorder(), json = new Recorder();
        new BaseAsyncTaskGet(screen, new HashMap<String, String>(), false, VERSION_URL, 7, get).execute();
        new BaseAsyncTaskPost(screen, new HashMap<String, String>(), false, VERSION_URL, 7, post).execute();
        new BaseAsyncTaskContentType(screen, "{}", false, VERSION_URL, 7, json).execute();
        get.await();
        post.await();
        json.await();
        // A weak reference does not keep the wrapper alive, so the caller can tell whether
        // anything else still does.
        return new WeakReference<Context>(screen);
    }

    @Test
    public void anEndedRequestNoLongerHoldsItsScreen() throws Exception {
        WeakReference<Context> screen = requestsEnded();
        // Up to 20 collections, 50 ms apart, which is about one second; the loop stops early once
        // the reference is cleared.
        for (int i = 0; i < 20 && screen.get() != null; i++) {
            System.gc();
            Thread.sleep(50);
        }
        // A non-null referent means one of the finished requests still holds the context.
        assertNull(screen.get());
    }
}
