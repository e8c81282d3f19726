/*
 * Robolectric tests log in as a seeded account, build the VisitKeeper activity and check its visit
 * lists and the Visitdetails screen each row opens. The screen field holds the built activity, and
 * page() reads its ViewPager from it, so each test must set screen before calling page().
 * details() joins a detail screen's nine text views with " | " so that a whole record is checked
 * in one assertion.
 */
package com.ixtevia.home.visithousekeeper;

import static com.ixtevia.JobSupport.loggedInAs;
import static com.ixtevia.JobSupport.waitFor;
import static com.ixtevia.home.JobScreens.*;
import static org.junit.Assert.*;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.ixtevia.hebei.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issue 15: visit records (Home 就诊记录 → VisitKeeper → Visitdetails). */
@RunWith(RobolectricTestRunner.class)
public class VisitKeeperJobsTest {

    /**
     * Each test sets this right after building the activity; page() dereferences it, so calling
     * page() before that throws a NullPointerException.
     */
    private VisitKeeper screen;

    private View page(int i) {
        // Returns the root view of the fragment the pager's adapter gives for position i; 0 is the
        // first tab and 1 is the tab that the tv_men click selects, as visitRecords checks through
        // getCurrentItem.
        return ((FragmentPagerAdapter) ((ViewPager) screen.findViewById(R.id.viewpager)).getAdapter()).getItem(i).getView();
    }

    private static String details(Visitdetails d) {
        // The order of these ids fixes the order of fields in the joined string, so every expected
        // string in the tests depends on it.
        int[] ids = {R.id.tv_r_xm, R.id.tv_rq, R.id.tv_ys, R.id.tv_zs, R.id.tv_xbs, R.id.tv_tgjc, R.id.tv_cbzd_title, R.id.tv_cbzd, R.id.tv_yz};
        StringBuilder b = new StringBuilder();
        for (int id : ids) {
            // The separator goes before every field but the first, so nine fields give eight
            // separators; an empty text still keeps its slot.
            b.append(b.length() > 0 ? " | " : "").append(text(d, id));
        }
        return b.toString();
    }

    @Test
    public void visitRecords() throws Exception {
        // 周静 (881501) and her husband 吴磊 (881502): visits reserved for issue 15
        loggedInAs("13915000001", "123456");
        // setup() takes the activity through create, start and resume, which is where the lists
        // begin to fill.
        screen = Robolectric.buildActivity(VisitKeeper.class).setup().get();
        final ListView fz = page(0).findViewById(R.id.mListView1);
        final ListView cz = page(0).findViewById(R.id.mListView2);
        waitFor(() -> rows(fz) == 1 && rows(cz) == 1);       // follow-ups fold to the latest
        assertEquals(day(-5) + " | 医生：李明 | 诊断：输卵管性不孕", row(fz, 0));
        // The layout_fz click toggles the follow-up list: the first click shows both rows, the
        // newest first, and the second click folds it back to one.
        page(0).findViewById(R.id.layout_fz).performClick();
        assertEquals(2, rows(fz));
        assertTrue(row(fz, 1).startsWith(day(-19)));
        page(0).findViewById(R.id.layout_fz).performClick();
        assertEquals(1, rows(fz));

        // The row opens a detail screen, which details() reads in full.
        tap(fz, 0);
        assertEquals("周静 | " + day(-5) + " | 李明 | 复诊取卵后 | 暂无 | 暂无 | 诊断 | 输卵管性不孕 | 黄体支持",
                details(next(screen, Visitdetails.class)));
        tap(cz, 0);
        String first = details(next(screen, Visitdetails.class));
        // The first visit is checked only by its start and end, and the whole string is passed as
        // the failure message so a mismatch prints it.
        assertTrue(first, first.startsWith("周静 | " + day(-70) + " | 李明 | 未避孕未孕3年 | 无 | 体格检查：\n身高：160.0cm, 体重：52.0kg, BMI：20.31kg/㎡, 血压：112/72mmHg"));
        assertTrue(first, first.endsWith(" | 初步诊断 | 不孕症 | 完善检查"));

        // Moves the pager to the second tab, whose lists fill on their own and so get a separate
        // wait.
        screen.findViewById(R.id.tv_men).performClick();
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.viewpager)).getCurrentItem());
        final ListView menCz = page(1).findViewById(R.id.mListView2);
        waitFor(() -> rows(menCz) == 1 && rows((ListView) page(1).findViewById(R.id.mListView1)) == 1);
        tap(menCz, 0);
        assertEquals("吴磊 | " + day(-70) + " | 赵刚 | 配偶未孕3年 | 无 | 无异常 | 初步诊断 | 少精症 | 精液常规",
                details(next(screen, Visitdetails.class)));
    }

    @Test
    public void womanFollowUpShowsTheExam() throws Exception {
        loggedInAs("13800000001", "123456");                  // 王丽: follow-ups with exam data
        screen = Robolectric.buildActivity(VisitKeeper.class).setup().get();
        final ListView fz = page(0).findViewById(R.id.mListView1);
        waitFor(() -> rows(fz) == 1);
        tap(fz, 0);
        // Checks only the exam field, where a measurement block and a findings line are joined by
        // newlines.
        assertEquals("体格检查：\n身高：162cm, 体重：55kg, BMI：21.0kg/㎡, 血压：110/70mmHg, \n体格检查：无异常",
                text(next(screen, Visitdetails.class), R.id.tv_tgjc));
    }

    @Test
    public void noVisits() throws Exception {
        loggedInAs("13915000002", "123456");                  // 钱芳: no records, no husband
        screen = Robolectric.buildActivity(VisitKeeper.class).setup().get();
        // The condition needs the no-data view on both tabs, so a record on either tab keeps it
        // false.
        waitFor(() -> page(0).findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE
                && page(1).findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
    }
}
