/*
 * Gives the circle tests one way to run screens and read them. Screens started through start or
 * next are built to the resumed state and their controllers kept in a list, which controller, back
 * and closeAll search by identity. The static readers turn list rows and views into strings of
 * visible texts for matching, and api posts name/value pairs to the server and parses the JSON
 * reply.
 */
package com.ixtevia.home.circle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtevia.JobSupport;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpUtils;
import com.ixtevia.utils.JsonUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Shared by the issue 12 tests. Seed: 周婷 (card 881201) is in circle 12 (doctor 孙杰), 吴静 (881202) is not. */
class CircleTesting {

    static final String MEMBER_PHONE = "13912000001";
    static final String OTHER_PHONE = "13912000002";
    static final String DPC = "12";

    private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

    <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume with a visible window, so it
        // can be tapped as soon as it is returned.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        return c.get();
    }

    <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        // Builds cls from whatever Intent JobSupport.started returns for from, so the new screen
        // sees that Intent rather than a bare one.
        return start(cls, JobSupport.started(from, cls));
    }

    ActivityController<?> controller(Activity a) {
        for (ActivityController<?> c : started) {
            // An activity not started through this helper throws IllegalArgumentException.
            if (c.get() == a) return c;
        }
        throw new IllegalArgumentException();
    }

    /** Back from a screen (closed) to the one below it. */
    void back(Activity from, Activity to) {
        if (!from.isDestroyed()) controller(from).pause().stop().destroy();
        // to is paused and stopped before the restart, so its restart and resume callbacks run as
        // they do when the screen above closes.
        controller(to).pause().stop().restart().start().resume();
    }

    /** Destroys what the test started, so static ids and instances are reset as the app resets them. */
    void closeAll() {
        // Newest first, so screens are torn down top to bottom; one already destroyed by back
        // throws, which is ignored, and the list is cleared afterwards.
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException alreadyDestroyed) {
            }
        }
        started.clear();
    }

    /** 周婷, logged in, opens her circle list and there 孙杰's circle. */
    DoctorCircle circlePage() throws Exception {
        JobSupport.loggedInAs(MEMBER_PHONE, "123456");
        DoctorCircleList list = start(DoctorCircleList.class);
        final ListView lv = list.findViewById(R.id.mListView);
        JobSupport.waitFor(() -> rows(lv).toString().contains("孙杰"));
        clickRow(lv, "孙杰");
        final DoctorCircle circle = next(list, DoctorCircle.class);
        // Waiting for 取消关注 (unfollow) means the member's follow state has loaded, so callers start
        // on a followed circle.
        JobSupport.waitFor(() -> text(circle, R.id.tv_attention).equals("取消关注"));
        return circle;
    }

    /** The visible texts of each row (header and footer included). */
    static List<String> rows(ListView lv) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row each time, so rows outside
            // the visible area are read too.
            rows.add(texts(lv.getAdapter().getView(i, null, lv)));
        }
        return rows;
    }

    static String texts(View v) {
        // Hidden views add nothing; a TextView gives its text plus |, and a group concatenates its
        // children in order, e.g. 问：复查需要空腹吗？|答：需要空腹。|评分：60|.
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    static void clickRow(ListView lv, String text) {
        List<String> rows = rows(lv);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                // Only the first matching row is clicked, with a fresh view from the adapter.
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, lv.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row with " + text + " in " + rows);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        // Idles the main looper so a toast posted by finished work is shown; with no new toast the
        // latest older one is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** A finger drags vertically across the view. */
    static void drag(View v, int fromY, int toY) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        // Moves go in 10 px steps and stop only when y equals toY, so toY − fromY must be a
        // multiple of 10; 400 to -6000 sends 640 moves.
        for (int y = fromY; y != toY; y += Integer.signum(toY - fromY) * 10) {
            v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /** A POST to the server replacement (the doctor's side, or a look at its data). */
    static JSONObject api(String path, String... keyValues) throws Exception {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // keyValues alternate name and value; an odd count leaves a name without value and throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.add(new BasicNameValuePair(keyValues[i], keyValues[i + 1]));
        }
        return JsonUtil.getJSONObject(HttpUtils.getString("http://pay.hospital.example:6063/api" + path, params,
                HttpUtils.RequestMethod.POST));
    }
}
