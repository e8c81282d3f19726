/*
 * Drives the whole app start inside a Robolectric test: start builds each screen from the intent
 * the previous one started, activityClass loads its class by name, and the main looper is run
 * until that screen finishes or starts another. collectTexts walks the view tree for visible texts
 * and save draws the decor view into a PNG. The next intent is taken from the screen's started
 * list; when the guide starts nothing, finishGuide supplies it by tapping through the guide. The
 * loop stops when no screen is started or after ten screens.
 */
package com.ixtevia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.ixtevia.application.GuideActivity;
import com.ixtevia.application.StartupActivity;
import com.ixtevia.hebei.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stub.server.HospitalServer;

/**
 * The app's start with Robolectric as the host: starts the server replacement, launches StartupActivity
 * (or a VIEW intent of -Dstart.uri), lets the splash pass and follows each started screen, printing its
 * class and visible texts and saving a screenshot under target/screens/. On the first start it pages
 * through the guide and taps its last page, as the user does.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        HospitalServer.start();
        String uri = System.getProperty("start.uri");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartupActivity.class);
        // The VIEW action and data are set on the same explicit intent, so StartupActivity still
        // receives the link.
        if (uri != null && !uri.isEmpty())
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(uri));
        File dir = new File("target/screens");
        dir.mkdirs();
        // At most ten screens, so a loop of screens starting each other still ends.
        for (int step = 1; intent != null && step <= 10; step++) {
            Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
            // Up to 40 rounds of 250 ms looper time (10 s of splash and delays) per screen,
            // leaving early once the screen finishes or starts another.
            for (int i = 0; i < 40 && !activity.isFinishing() && shadowOf(activity).peekNextStartedActivity() == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                Thread.sleep(25);
            }
            // One more idle runs whatever the last round queued before the screen is read.
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            System.out.println("== screen " + step + ": " + activity.getClass().getName());
            StringBuilder texts = new StringBuilder();
            collectTexts(root, texts);
            System.out.println(texts);
            save(root, new File(dir, step + "-" + activity.getClass().getSimpleName() + ".png"));
            // getNextStartedActivity takes the intent off the list; null ends the loop unless the
            // guide branch supplies one.
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent == null && activity instanceof GuideActivity)
                intent = finishGuide(activity);
        }
    }

    /** On the first start the guide waits for the user: page to its end and tap the last page. */
    private static Intent finishGuide(Activity guide) {
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        // false skips the smooth scroll, so the last page is current as soon as the looper idles.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The pager keeps neighbouring pages as children, so each is checked and only a visible
        // bottom view is clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View bottom = pager.getChildAt(i).findViewById(R.id.bottom);
            if (bottom != null && bottom.getVisibility() == View.VISIBLE)
                bottom.performClick();
        }
        return shadowOf(guide).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // The intent must name a component; the class is loaded by that name for Robolectric to
        // build.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static void collectTexts(View view, StringBuilder out) {
        // A hidden view and all its children are skipped.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Each text gets its own line with a two-space indent; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append("  ").append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), out);
    }

    private static void save(View root, File file) throws Exception {
        // Before layout the decor view can be 0×0, so 480×800 is used instead to keep the bitmap
        // valid.
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality value 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
