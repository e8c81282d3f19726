/*
 * Robolectric test that lays out a ShapeLocker as a 300×300 view and sends it synthetic touches at
 * cell centres. Each pattern passed to onPatternDetected is recorded in detected as
 * space-separated row-and-column digit pairs. The test checks the order of the cells, that a cell
 * passed over between two touched cells is added, that returning to a cell adds nothing, and that
 * a second gesture is reported as a separate pattern.
 */
package com.ixtevia.shapeLocker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShapeLockerTest {

    private final List<String> detected = new ArrayList<String>();

    private static void touch(View view, int action, int row, int column) {
        long now = SystemClock.uptimeMillis();
        // Three 100 px cells span 300 px, so 50 + index*100 is a cell's centre; row 1, column 2
        // gives (250, 150).
        MotionEvent event = MotionEvent.obtain(now, now, action, 50 + column * 100, 50 + row * 100, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool once the view has handled it.
        event.recycle();
    }

    @Test
    public void detectsTheCellsInOrderIncludingOnesCrossed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShapeLocker locker = new ShapeLocker(activity);
        activity.setContentView(locker);
        // Measured and laid out by hand, so the cell bounds are known before any touch arrives.
        locker.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        locker.layout(0, 0, 300, 300);
        locker.setOnPatternListener(new ShapeLocker.OnPatternListener() {
            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<ShapeLocker.Cell> pattern) {
            }

            @Override
            public void onPatternDetected(List<ShapeLocker.Cell> pattern) {
                StringBuilder cells = new StringBuilder();
                for (ShapeLocker.Cell cell : pattern)
                    cells.append(cell.getRow()).append(cell.getColumn()).append(' ');
                // Cells (0,0) and (0,1) give "00 01".
                detected.add(cells.toString().trim());
            }
        });
        // top-left to top-right crosses the top middle; then down to the centre; a cell counts once
        touch(locker, MotionEvent.ACTION_DOWN, 0, 0);
        touch(locker, MotionEvent.ACTION_MOVE, 0, 2);
        touch(locker, MotionEvent.ACTION_MOVE, 1, 1);
        touch(locker, MotionEvent.ACTION_MOVE, 0, 0);
        touch(locker, MotionEvent.ACTION_UP, 0, 0);
        // a new drawing starts afresh
        touch(locker, MotionEvent.ACTION_DOWN, 2, 2);
        touch(locker, MotionEvent.ACTION_UP, 2, 2);
        // The first gesture gives 00, the crossed 01, then 02 and 11, and revisiting 00 adds
        // nothing; the second gesture gives only 22.
        assertEquals("[00 01 02 11, 22]", detected.toString());
    }
}
