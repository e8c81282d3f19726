/*
 * Static helpers that the login tests share. They reset static app state, set up a logged-in user
 * with an optional gesture pattern, drive views by setting text and clicking, and wait for toasts,
 * view states and dialogs through JobSupport.waitFor. draw() turns a list of cells into one touch
 * stroke on a ShapeLocker, and pattern() builds the row and column JSON that tests compare with
 * the saved pattern. post() calls the server's user endpoints directly, so newAccount and
 * serverTakes can create and check accounts without any screen.
 */
package com.ixtevia.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixtevia.JobSupport;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpUtils;
import com.ixtevia.shapeLocker.ShapeLocker;
import com.ixtevia.utils.ActivityManager;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.MD5Utils;
import com.ixtevia.utils.MyShared;

import androidx.test.platform.app.InstrumentationRegistry;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Steps the issue 7 tests share: typing, clicking, drawing, waiting, fresh accounts. */
public class LoginSteps {

    /** A fresh app process: no screens open. */
    public static void fresh() {
        // Only the call matters here; its result is dropped.
        JobSupport.server();
        // Empties the app's screen list so that screens built by an earlier test are no longer in
        // it.
        ActivityManager.getInstance().getActivityList().clear();
        Login.instance = null;
        RegisterSelect.instance = null;
        ShapeLockerActivity.instance = null;
    }

    /** Logged in as the seed user 王丽 (guide seen), with the pattern of the cells if any. */
    public static void lockedWith(int... cells) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        JobSupport.loggedInAs("13800000001", "123456");
        MyShared.SetBoolean(app, "isfirst", false);
        // With no cells, no pattern is stored and the preferences stay as loggedInAs left them.
        if (cells.length > 0) {
            MyShared.SetString(app, "ShapeLockeraccount", pattern(cells));
            MyShared.SetBoolean(app, "isShapeLockeraccount", true);
        }
    }

    /** Reads a private field and sets it to the value unless null. */
    public static Object field(Object o, String name, Object value) throws Exception {
        // getDeclaredField only searches the object's own class, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        Object was = f.get(o);
        // A null value means read only, so a field can never be set to null through this helper.
        if (value != null) f.set(o, value);
        // The old value is returned so the caller can restore it, as the update-prompt test does
        // in its finally block.
        return was;
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws Exception {
        // The intent must name its component, since the class is loaded from it; the intent is
        // also passed on so the activity gets its extras.
        Activity a = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(
                intent.getComponent().getClassName()), intent).setup().get();
        // Gives the new screen 300 ms through settle before returning it.
        JobSupport.settle(300);
        return a;
    }

    public static Intent next(Activity a) throws Exception {
        // Passes no expected class and returns the started Intent, while assertNext passes the
        // class and drops the result.
        return JobSupport.started(a, null);
    }

    public static void assertNext(Activity a, Class<?> screen) throws Exception {
        JobSupport.started(a, screen);
    }

    public static void toast(final String text) throws Exception {
        JobSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Only the latest toast is compared, so an earlier toast with the same text is not
                // matched once another toast has followed it.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    public static void refused(Activity a, int id, String toast) throws Exception {
        // Clearing first means a toast with the same text from an earlier step cannot satisfy the
        // wait.
        ShadowToast.reset();
        click(a, id);
        toast(toast);
    }

    /** The system destroys the screen; 5 s on, its resend countdown (tv_send) has not moved. */
    public static void countdownStopsAtDestroy(Activity a) {
        // Runs onDestroy directly, as the system would, without finishing the screen through the
        // app.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
        String left = text(a, R.id.tv_send);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The label must read the same after five seconds of looper time, so a countdown still
        // running would change it.
        assertEquals(left, text(a, R.id.tv_send));
    }

    /** Waits until the view is shown (or, with shown false, disabled). */
    public static void waitView(final Activity a, final int id, final boolean shown) throws Exception {
        JobSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View v = a.findViewById(id);
                // For the send button, disabled is how the running countdown shows.
                return shown ? v.getVisibility() == View.VISIBLE : !v.isEnabled();
            }
        });
    }

    /** Waits for a dialog of the type, other than the one shown before, and returns it. */
    public static Dialog dialog(final Class<?> type, final Dialog before) throws Exception {
        JobSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // A null before accepts any dialog of the type, as long as it is showing.
                return d != before && type.isInstance(d) && d.isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Draws the cells (row * 3 + column) in one stroke: DOWN on the first centre, MOVE to each next, UP. */
    public static void draw(ShapeLocker v, int... cells) {
        // The inner width and height are each split into three, and a cell's centre is at (column
        // + 0.5) by (row + 0.5) of those; cell 5 is row 1, column 2, so x = left padding + 2.5w
        // and y = top padding + 1.5h.
        float w = (v.getWidth() - v.getPaddingLeft() - v.getPaddingRight()) / 3f;
        float h = (v.getHeight() - v.getPaddingTop() - v.getPaddingBottom()) / 3f;
        long t = SystemClock.uptimeMillis();
        // The loop runs once more than there are cells, and Math.min keeps the last cell for the
        // final UP event.
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Every event shares the down time t, and the events are 10 ms apart.
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, action,
                    v.getPaddingLeft() + (cell % 3 + 0.5f) * w, v.getPaddingTop() + (cell / 3 + 0.5f) * h, 0);
            v.dispatchTouchEvent(e);
            // The event is returned to the pool once it has been dispatched.
            e.recycle();
        }
    }

    public static String pattern(int... cells) {
        StringBuilder s = new StringBuilder();
        for (int cell : cells) {
            // For example, cells 0 and 4 give [{"row":0,"column":0},{"row":1,"column":1}], and no
            // cells give [].
            s.append(s.length() > 0 ? "," : "").append("{\"row\":" + cell / 3 + ",\"column\":" + cell % 3 + "}");
        }
        return "[" + s + "]";
    }

    static String post(String action, String... nameValues) throws Exception {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The arguments come as name, value pairs; an odd count throws on the last name.
        for (int i = 0; i < nameValues.length; i += 2) {
            params.add(new BasicNameValuePair(nameValues[i], nameValues[i + 1]));
        }
        return HttpUtils.getString("http://pay.hospital.example:6063/api/UserManage/" + action, params,
                HttpUtils.RequestMethod.POST);
    }

    static void newAccount(String phone, String password) throws Exception {
        // A code is requested first so that smsCode(phone) has one to read.
        post("GetMobileCode", "TelePhone", phone);
        // Registers with a fixed ID type, ID number and card flag, sending the password as its MD5
        // hash, the same way serverTakes sends it.
        String r = post("PatientRegister", "TelePhone", phone, "IDType", "1", "CardNo", "110101199001010000", "CardFlg",
                "0", "PPpassWord", MD5Utils.MD5Encrypt(password), "CheckCode", JobSupport.server().smsCode(phone));
        // The server's answer is the failure message, so a refused registration prints why.
        assertEquals(r, true, JsonUtil.getBoolean(r, "IsSuccess"));
    }

    static boolean serverTakes(String phone, String password) throws Exception {
        // A password login with an empty check code; its result is true only when the server
        // accepts the phone and password.
        return JsonUtil.getBoolean(post("PatientLogin", "TelePhone", phone, "PPpassWord",
                MD5Utils.MD5Encrypt(password), "CheckCode", "", "ConditionType", "1"), "IsSuccess");
    }
}
