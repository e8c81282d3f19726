/*
 * Robolectric test of PuToRefreshListView backed by a three-item ArrayAdapter. It checks that the
 * list holds exactly one header row, so adapter item 0 sits at position 1. It then drives vertical
 * drags and counts onRefresh calls in refreshes. A short drag gives none and a long one gives
 * exactly one. Later long drags are ignored until onRefreshComplete is called.
 */
package com.ixtevia.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PuToRefreshListViewTest {

    private int refreshes;

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // x stays at 100; only y varies, because the pull is vertical.
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void oneHeaderRowAndAPullPastTheHeaderRefreshes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PuToRefreshListView list = new PuToRefreshListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[]{"a", "b", "c"}));
        activity.setContentView(list);
        list.setOnPullListener(new PuToRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoad() {
            }
        });
        // callers subtract one from item positions
        assertEquals(1, list.getHeaderViewsCount());
        // The header takes position 0, so the first item "a" is at position 1.
        assertEquals("a", list.getItemAtPosition(1));

        // a short pull springs back, a long one refreshes once
        touch(list, MotionEvent.ACTION_DOWN, 10);
        // A 20 px pull, from y 10 to 30.
        touch(list, MotionEvent.ACTION_MOVE, 30);
        touch(list, MotionEvent.ACTION_UP, 30);
        assertEquals(0, refreshes);
        touch(list, MotionEvent.ACTION_DOWN, 10);
        // A 390 px pull.
        touch(list, MotionEvent.ACTION_MOVE, 400);
        touch(list, MotionEvent.ACTION_UP, 400);
        assertEquals(1, refreshes);
        // no second refresh until the first is complete
        touch(list, MotionEvent.ACTION_DOWN, 10);
        touch(list, MotionEvent.ACTION_MOVE, 400);
        touch(list, MotionEvent.ACTION_UP, 400);
        // Still 1, because the first refresh has not been completed.
        assertEquals(1, refreshes);
        // Completing the refresh lets the next long pull refresh again.
        list.onRefreshComplete();
        touch(list, MotionEvent.ACTION_DOWN, 10);
        touch(list, MotionEvent.ACTION_MOVE, 400);
        touch(list, MotionEvent.ACTION_UP, 400);
        assertEquals(2, refreshes);
    }
}
