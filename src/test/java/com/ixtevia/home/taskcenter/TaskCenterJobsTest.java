/*
 * Covers the task centre. setUp logs in a seeded account, builds TaskCenter through a controller,
 * and takes the open-task and done-task lists from the pager's first and second fragments, then
 * waits until both hold rows. Tests find tasks by title. The controller is kept so that pause and
 * resume can be driven, which makes the list reload. completeTask calls setUp again to open a
 * fresh screen and check that the task moved.
 */
package com.ixtevia.home.taskcenter;

import static com.ixtevia.JobSupport.loggedInAs;
import static com.ixtevia.JobSupport.waitFor;
import static com.ixtevia.home.JobScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtevia.dialog.DialogTaskScore;
import com.ixtevia.hebei.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 15: the task centre (TaskCenter, started directly), completing a task and collecting its reward. */
@RunWith(RobolectricTestRunner.class)
public class TaskCenterJobsTest {

    /**
     * Kept across the test so pause and resume can be applied to the same TaskCenter.
     */
    private ActivityController<TaskCenter> controller;
    private ListView open, done;

    @Before
    public void setUp() throws Exception {
        // 周静's account 21501: tasks T1501..T1504 reserved for issue 15
        loggedInAs("13915000001", "123456");
        controller = Robolectric.buildActivity(TaskCenter.class).setup();
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) controller.get().findViewById(R.id.viewpager)).getAdapter();
        // The pager's first fragment lists open tasks and its second lists done ones.
        open = pages.getItem(0).getView().findViewById(R.id.mListView);
        done = pages.getItem(1).getView().findViewById(R.id.mListView);
        waitFor(() -> rows(open) > 0 && rows(done) > 0);
    }

    @Test
    public void completeTask() throws Exception {
        TaskCenter screen = controller.get();
        // Tapping a task kind with no task page starts nothing.
        tap(open, indexOf(open, "每日签到"));                 // a kind with no task page
        assertNull(shadowOf(screen).getNextStartedActivity());
        tap(open, indexOf(open, "填写移植后随访问卷"));
        // The task page receives the task id in the "TaskId" extra.
        assertEquals("T1502", next(screen, TaskCenterAdd.class).getIntent().getStringExtra("TaskId"));

        inRow(open, "阅读《冻胚保存须知》", R.id.btn_do).performClick();
        final TaskCenterAdd add = next(screen, TaskCenterAdd.class);
        // The list is paused while the task page is in front, so the later resume is what triggers
        // the reload.
        controller.pause();
        add.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> add.isFinishing());
        assertEquals("任务已完成", ShadowToast.getTextOfLatestToast());
        controller.resume();                                   // back on the list: it reloads
        waitFor(() -> indexOf(open, "阅读《冻胚保存须知》") < 0);
        assertTrue(indexOf(open, "填写移植后随访问卷") >= 0);

        // Builds a new TaskCenter and reassigns open and done, so this check reads freshly loaded
        // lists.
        setUp();                                               // opened again: the task is done
        assertTrue(indexOf(done, "阅读《冻胚保存须知》") >= 0);
    }

    @Test
    public void collectReward() throws Exception {
        // -1 means absent: a done task belonging to another account must not be listed.
        assertEquals(-1, indexOf(done, "填写术后随访问卷"));     // another account's done task
        inRow(done, "阅读《取卵术后注意事项》", R.id.btn_do).performClick();
        // The reward dialog appears only after the server replies, so it is polled.
        waitFor(() -> score() != null);
        Dialog score = score();
        assertEquals("+8", ((TextView) score.findViewById(R.id.tv_content)).getText().toString());
        score.findViewById(R.id.mtv_ok).performClick();

        inRow(done, "阅读《取卵术后注意事项》", R.id.btn_do).performClick();
        // A second collection of the same reward is refused with a toast.
        waitFor(() -> "奖励已领取！".equals(ShadowToast.getTextOfLatestToast()));   // collected once
    }

    /** The reward dialog on show, or null. */
    private static Dialog score() {
        // isShowing is checked because Robolectric's shown-dialog list also keeps dialogs that
        // have since been dismissed.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof DialogTaskScore && d.isShowing()) {
                return d;
            }
        }
        return null;
    }
}
