/*
 * Drives StartupActivity through Robolectric and checks which screen it starts next for each
 * stored state: first start, second start, no lock pattern, a lock pattern, an old VersionName,
 * and leaving during the splash. Deep links are built by link and followed through the lock screen
 * to the booking screen, straight to the doctor circle, or dropped on a logged-out start. start
 * builds the screen and returns the intent that next reports, and assertScreen compares its
 * component with the expected class. Each test begins from fresh(), and state set by one step
 * carries into the next steps of the same test.
 */
package com.ixtevia.application;

import static com.ixtevia.login.LoginSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixtevia.JobSupport;
import com.ixtevia.hebei.main.R;
import com.ixtevia.home.circle.DoctorCircle;
import com.ixtevia.home.order.DoctorHomepageOrder;
import com.ixtevia.login.Login;
import com.ixtevia.login.SetShapeLocker;
import com.ixtevia.login.ShapeLockerActivity;
import com.ixtevia.shapeLocker.ShapeLocker;
import com.ixtevia.utils.MyShared;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Start, routing and deep links (issue 7). */
@RunWith(RobolectricTestRunner.class)
public class StartupJobsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        fresh();
    }

    /** What StartupActivity starts after the splash. */
    private Intent start(Intent intent) throws Exception {
        // setup runs create, start and resume, so the splash begins before next is asked for the
        // started screen.
        return next(Robolectric.buildActivity(StartupActivity.class, intent).setup().get());
    }

    private Intent start() throws Exception {
        return start(new Intent(app, StartupActivity.class));
    }

    private static Intent link(String path, String json) {
        // The JSON goes URL-encoded into the d parameter; {"dpcid":"1"} becomes
        // %7B%22dpcid%22%3A%221%22%7D.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("hospital://app" + path + "?d=" + Uri.encode(json)));
    }

    private static void assertScreen(Class<?> screen, Intent intent) {
        // Compares class names, so the intent must be explicit.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void firstStartShowsTheGuideThenLogin() throws Exception {
        Intent guide = start();
        assertScreen(GuideActivity.class, guide);
        GuideActivity g = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        // Building the guide is what clears isfirst, whose default is true.
        assertFalse(MyShared.GetBooleanDefault(app, "isfirst", true));
        final ViewPager pager = (ViewPager) g.findViewById(R.id.viewpager);
        assertEquals(6, pager.getAdapter().getCount());
        // Jumps to the last of the six pages without a smooth scroll.
        pager.setCurrentItem(5, false);
        // The bottom view is waited for because the last page's view only shows it once the looper
        // has run.
        JobSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return visibleBottom(pager) != null;
            }
        });
        visibleBottom(pager).performClick();
        assertScreen(Login.class, next(g));
        // The guide finishes itself when it opens Login.
        assertTrue(g.isFinishing());
        // the next start goes straight to Login
        assertScreen(Login.class, start());
    }

    private static View visibleBottom(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View bottom = pager.getChildAt(i).findViewById(R.id.bottom);
            // Each page view is expected to contain R.id.bottom; only a visible one counts.
            if (bottom.getVisibility() == View.VISIBLE) return bottom;
        }
        return null;
    }

    @Test
    public void routesAfterTheSplash() throws Exception {
        // Skips the guide, so the following starts check routing alone.
        MyShared.SetBoolean(app, "isfirst", false);
        assertScreen(Login.class, start());
        // With no pattern stored start goes to SetShapeLocker; with the four points stored it goes
        // to ShapeLockerActivity.
        lockedWith();
        assertScreen(SetShapeLocker.class, start());
        lockedWith(0, 1, 2, 5);
        assertScreen(ShapeLockerActivity.class, start());
        // another app version logs out
        MyShared.SetString(app, "VersionName", "0.9");
        assertScreen(Login.class, start());
        assertFalse(MyShared.GetBoolean(app, "islogin"));

        // left during the splash: nothing starts after it
        ActivityController<StartupActivity> left = Robolectric.buildActivity(StartupActivity.class).setup();
        left.pause().stop().destroy();
        // Five seconds of looper time cover the splash delay of the destroyed screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void deepLinksOpenTheLinkedScreen() throws Exception {
        lockedWith(0, 1, 2, 5);

        // cold start: through the gesture unlock to the quick booking of the linked project
        String project = "{\"projectid\":\"P001\",\"proname\":\"试管婴儿咨询\",\"departmentname\":\"生殖健康管理部\",\"endpoint\":\"1\"}";
        Intent lockIntent = start(link("/QuickBooking", project));
        assertScreen(ShapeLockerActivity.class, lockIntent);
        ActivityController<ShapeLockerActivity> lock = Robolectric.buildActivity(ShapeLockerActivity.class, lockIntent).setup();
        // Drawing the stored pattern unlocks, and the lock screen then starts the booking the link
        // asked for.
        draw((ShapeLocker) lock.get().findViewById(R.id.mShapeLocker), 0, 1, 2, 5);
        Intent order = next(lock.get());
        assertScreen(DoctorHomepageOrder.class, order);
        // The lock screen is destroyed, so the next start finds none open.
        lock.pause().stop().destroy();
        Activity booking = Robolectric.buildActivity(DoctorHomepageOrder.class, order).setup().get();
        assertEquals("生殖健康管理部", text(booking, R.id.tv_detp));
        assertEquals("试管婴儿咨询", text(booking, R.id.tv_doctor));
        // The project id arrives in a static field of the booking screen, not in a view.
        assertEquals("P001", DoctorHomepageOrder.projectid);

        // app already running, no lock screen open: the doctor circle at once
        Intent circle = next(Robolectric.buildActivity(StartupActivity.class,
                link("/SubmitNewMember", "{\"dpcid\":\"1\"}")).setup().get());
        assertScreen(DoctorCircle.class, circle);
        assertEquals("1", DoctorCircle.dpcid);

        // logged out: Login, and the link is dropped
        fresh();
        MyShared.SetBoolean(app, "islogin", false);
        assertScreen(Login.class, start(link("/QuickBooking", project)));
        // The static project id is reset to empty, showing the link was not kept for after login.
        assertEquals("", DoctorHomepageOrder.projectid);
    }
}
