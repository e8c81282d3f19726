/*
 * Drives the doctor-circle screens end to end under Robolectric: the member's circle list and
 * circle page, following a circle through a scanned link, and the question lists, detail, rating
 * and asking screens. Each test logs in through JobSupport and starts screens through the shared
 * CircleTesting helper, which keeps their controllers so later steps can cycle or close them.
 * Screens fill in asynchronously, so results are polled with JobSupport.waitFor. Steps the app
 * never takes itself, such as a doctor approving a member or a patient posting many questions, are
 * posted through CircleTesting.api.
 */
package com.ixtevia.home.circle;

import static com.ixtevia.home.circle.CircleTesting.DPC;
import static com.ixtevia.home.circle.CircleTesting.api;
import static com.ixtevia.home.circle.CircleTesting.clickRow;
import static com.ixtevia.home.circle.CircleTesting.rows;
import static com.ixtevia.home.circle.CircleTesting.text;
import static com.ixtevia.home.circle.CircleTesting.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.zxing.lib.DefaultCaptureActivity;
import com.ixtevia.JobSupport;
import com.ixtevia.application.StartupActivity;
import com.ixtevia.hebei.main.R;
import com.ixtevia.utils.MyShared;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 12: my doctor circles, a circle's page, following it; my questions and the others', rating, asking. */
@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest {

    private final CircleTesting t = new CircleTesting();

    @After
    public void close() {
        // Runs after every test, failed ones included, so no screen outlives the test that opened
        // it.
        t.closeAll();
    }

    @Test
    public void myCirclesComeFromTheServerAndOpenTheCirclePage() throws Exception {
        // Set before the list opens, so the assertions below check that the page shows the clicked
        // circle's doctor rather than whatever this static id holds.
        DoctorCircle.dpcid = "1";   // left by a circle link that opened no circle page
        DoctorCircle circle = t.circlePage();
        ListView lv = DoctorCircleList.instance.findViewById(R.id.mListView);
        assertEquals(3, lv.getAdapter().getCount()); // pull header, the one circle, footer
        // The post text arrives after the page opens, so it is polled; the name, title and profile
        // are checked only once it is there.
        JobSupport.waitFor(() -> text(circle, R.id.tv_bbs_content).equals("下周一门诊改到下午。"));
        assertEquals("孙杰", text(circle, R.id.tv_name));
        assertEquals("主治医师", text(circle, R.id.tv_position));
        assertEquals("擅长生殖内分泌。", text(circle, R.id.tv_doctorinfo));
    }

    @Test
    public void noCircleOffersTheScannerWhoseLinkLetsOneFollow() throws Exception {
        JobSupport.loggedInAs(CircleTesting.OTHER_PHONE, "123456");
        DoctorCircleList list = t.start(DoctorCircleList.class);
        JobSupport.waitFor(() -> list.findViewById(R.id.ll_view_main).getVisibility() == View.GONE);   // the empty answer
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_no_data).getVisibility());
        assertEquals("您还未加入医患圈，请扫描医生的二维码加入！", text(list, R.id.mtv_nodata_alert));
        assertEquals("点击扫描", text(list, R.id.mtv_do));
        // The test reads the intent the scan button started instead of running the scanner.
        list.findViewById(R.id.mtv_do).performClick();
        assertEquals(DefaultCaptureActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // the scanned code's page opens the app's link while the app runs
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("hospital://app/SubmitNewMember?" + Uri.encode("{\"dpcid\":\"" + DPC + "\"}")));
        // The link's query is the URI-encoded JSON {"dpcid":"12"}; StartupActivity must route it
        // to DoctorCircle, which t.next builds from the intent StartupActivity started.
        final DoctorCircle circle = t.next(t.start(StartupActivity.class, link), DoctorCircle.class);
        JobSupport.waitFor(() -> text(circle, R.id.tv_name).equals("孙杰"));
        // 关注 (follow) marks the non-member state; consulting is refused with a toast until a
        // follow is approved.
        assertEquals("关注", text(circle, R.id.tv_attention));
        circle.findViewById(R.id.btn_consult).performClick();
        assertEquals("您还没有关注医生", toast());

        circle.findViewById(R.id.tv_attention).performClick();
        // Following sends an application: the button turns to 待审核 (pending) and consulting is
        // still refused, with a different toast.
        JobSupport.waitFor(() -> text(circle, R.id.tv_attention).equals("待审核"));
        assertEquals("申请已提交，请等待审核！", toast());
        assertEquals(View.GONE, circle.findViewById(R.id.tv_detail).getVisibility());   // no details while pending
        circle.findViewById(R.id.btn_consult).performClick();
        assertEquals("您还没有审核通过", toast());

        // the doctor accepts; the page reads the state again when it comes to the front
        assertTrue(api("/DPC/ApproveMember", "dpcid", DPC, "cardno", "881202").getBoolean("IsSuccess"));
        // Pause, stop, restart, start and resume imitate coming back to the front, which is when
        // the page re-reads the membership after the approval above.
        t.controller(circle).pause().stop().restart().start().resume();
        JobSupport.waitFor(() -> text(circle, R.id.tv_attention).equals("取消关注"));
        circle.findViewById(R.id.btn_consult).performClick();
        // Only an approved member gets the chat screen; the started intent is checked, not the
        // chat itself.
        assertEquals(MyConsult.class.getName(), shadowOf(circle).getNextStartedActivity().getComponent().getClassName());

        circle.findViewById(R.id.tv_attention).performClick();
        JobSupport.waitFor(() -> text(circle, R.id.tv_attention).equals("关注"));
        assertEquals("已取消关注！", toast());
        // Unfollowing is checked on the server too: IsMember must report the card as gone.
        assertFalse(api("/DPC/IsMember", "dpcid", DPC, "cardno", "881202").getBoolean("dpc_isexist"));
    }

    /** 周婷's questions, from 我的咨询 on 孙杰's circle page. */
    private MyConsultList myQuestions() throws Exception {
        DoctorCircle circle = t.circlePage();
        circle.findViewById(R.id.ll_my_consult).performClick();
        MyConsultList mine = t.next(circle, MyConsultList.class);
        final ListView lv = mine.findViewById(R.id.mListView);
        JobSupport.waitFor(() -> rows(lv).toString().contains("黄体期需要注意什么？"));
        return mine;
    }

    private ConsultDetail detail(Activity list, String question) throws Exception {
        clickRow((ListView) list.findViewById(R.id.mListView), question);
        return t.next(list, ConsultDetail.class);
    }

    private static RatingBar stars(Activity a) {
        return a.findViewById(R.id.mRatingBar);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void myQuestionsAndTheOthersComeFromTheServer() throws Exception {
        // Each row flattens to its visible texts joined by |, so a whole row matches as one
        // string; an unanswered question shows 暂无回复 and 未评分 in place of answer and score.
        String mine = rows((ListView) myQuestions().findViewById(R.id.mListView)).toString();
        assertTrue(mine, mine.contains("问：复查需要空腹吗？|答：需要空腹。|评分：60|"));
        assertTrue(mine, mine.contains("问：什么时候可以取卵？|暂无回复|未评分|"));
        assertFalse(mine, mine.contains("男方需要做哪些检查？"));

        // nothing opens the others' questions; started directly, it shows the others' answered ones
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherConsultList.class).putExtra("dpcid", DPC);
        OtherConsultList others = t.start(OtherConsultList.class, intent);
        final ListView lv = others.findViewById(R.id.mListView);
        JobSupport.waitFor(() -> lv.getAdapter().getCount() == 3);
        assertEquals("问：男方需要做哪些检查？|答：精液常规和血型。|评分：100|", rows(lv).get(1));
        ConsultDetail detail = detail(others, "男方需要做哪些检查？");
        // Opened from the others' list, the detail hides its bottom bar, which for the member's
        // own question is visible (see askingAQuestionPutsItInMyList).
        assertEquals(View.GONE, detail.findViewById(R.id.layout_buttom).getVisibility());
    }

    @Test
    public void myQuestionsCome20APageAndMoreOnLoad() throws Exception {
        // 郑洁 (13912000003, card 881203), also of circle 12, has asked 21 questions
        for (int i = 1; i <= 21; i++) {
            // 21 questions are one more than a 20-row page, so page 2 holds exactly one row and
            // page 3 none.
            api("/DPC/NewQuestion", "dpcid", DPC, "cardno", "881203", "patientquestion", "分页问题" + i, "typecode", "1");
        }
        JobSupport.loggedInAs("13912000003", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyConsultList.class).putExtra("dpcid", DPC);
        MyConsultList mine = t.start(MyConsultList.class, intent);
        final ListView lv = mine.findViewById(R.id.mListView);
        JobSupport.waitFor(() -> lv.getAdapter().getCount() == 22); // header, 20 rows, footer
        // Newest first: rows 1 to 20 hold questions 21 down to 2; the trailing | keeps 分页问题2 from
        // matching 分页问题21.
        assertTrue(rows(lv).get(1).startsWith("问：分页问题21|"));
        assertTrue(rows(lv).get(20).startsWith("问：分页问题2|"));
        // From 400 to -6000 the finger moves up 6400 px in 640 steps, scrolling past the last row
        // and loading page 2.
        CircleTesting.drag(lv, 400, -6000); // up to the list's end
        JobSupport.waitFor(() -> lv.getAdapter().getCount() == 23);
        assertTrue(rows(lv).get(21).startsWith("问：分页问题1|"));
        CircleTesting.drag(lv, 400, -6000); // page 3 is empty: paging ends
        JobSupport.answered();

        // a rating elsewhere reloads the list from page one when it is back; its page 2 can be loaded again
        MyConsultList.isRefresh = true;
        t.controller(mine).pause().stop().restart().start().resume();
        JobSupport.waitFor(() -> lv.getAdapter().getCount() == 22);
        CircleTesting.drag(lv, 400, -6000);
        JobSupport.waitFor(() -> lv.getAdapter().getCount() == 23);

        // once the card has no questions, a refresh empties the list
        MyShared.SetString(RuntimeEnvironment.getApplication(), "Cardcode", "881299");
        // The list must be at its top for a downward drag to count as pull-to-refresh; settle lets
        // the scroll apply.
        lv.setSelection(0);
        JobSupport.settle(100);
        // A 390 px downward drag refreshes; with the stored card switched to one without
        // questions, only header and footer remain, so the count is 2.
        CircleTesting.drag(lv, 10, 400);
        JobSupport.waitFor(() -> lv.getAdapter().getCount() == 2);
    }

    @Test
    public void aQuestionShowsItsAnswerAndTakesARating() throws Exception {
        MyConsultList mine = myQuestions();
        ConsultDetail detail = detail(mine, "黄体期需要注意什么？");
        assertEquals("黄体期需要注意什么？", text(detail, R.id.tv_question));
        assertEquals("注意休息，按时用药。", text(detail, R.id.tv_reply));
        assertEquals(0f, stars(detail).getRating(), 0);

        detail.findViewById(R.id.btn_evalue).performClick();
        Intent toMark = shadowOf(detail).getNextStartedActivity();
        // GiveAMark is built from the exact intent the detail started, so it carries whatever
        // extras the detail put there.
        final GiveAMark mark = t.start(GiveAMark.class, toMark);
        stars(mark).setRating(4);
        type(mark, R.id.et_content, "讲得很清楚");
        mark.findViewById(R.id.btn_submit).performClick();
        JobSupport.waitFor(mark::isFinishing);
        assertEquals("评分成功", toast());
        // Robolectric does not pass the result back by itself, so the finished screen's code and
        // data are handed to the detail by hand; the detail then shows 4 stars.
        shadowOf(detail).receiveResult(toMark, shadowOf(mark).getResultCode(), shadowOf(mark).getResultIntent());
        assertEquals(4f, stars(detail).getRating(), 0);
        t.back(detail, mine);
        final ListView lv = mine.findViewById(R.id.mListView);
        // The list shows 20 points per star: 4 stars read as 80 here, as the seeded 60 shows 3
        // stars in the next test.
        JobSupport.waitFor(() -> rows(lv).toString().contains("问：黄体期需要注意什么？|答：注意休息，按时用药。|评分：80|"));
    }

    @Test
    public void aRatingNeedsAStarAndTextAndTheServerTakesOnlyOne() throws Exception {
        MyConsultList mine = myQuestions();
        assertEquals(View.GONE, detail(mine, "什么时候可以取卵？").findViewById(R.id.btn_evalue).getVisibility());

        ConsultDetail rated = detail(mine, "复查需要空腹吗？");
        assertEquals(3f, stars(rated).getRating(), 0);
        rated.findViewById(R.id.btn_evalue).performClick();
        GiveAMark mark = t.next(rated, GiveAMark.class);
        // Three submits in turn: 0 stars is refused, 2 stars without text is refused, and the last
        // passes the form checks but the server rejects a second rating, so the screen stays open.
        stars(mark).setRating(0);
        mark.findViewById(R.id.btn_submit).performClick();
        assertEquals("至少一星", toast());
        stars(mark).setRating(2);
        mark.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入评价内容", toast());
        type(mark, R.id.et_content, "再评一次");
        mark.findViewById(R.id.btn_submit).performClick();
        JobSupport.waitFor(() -> "您已评价过该咨询！".equals(toast()));
        assertFalse(mark.isFinishing());
    }

    @Test
    public void askingAQuestionPutsItInMyList() throws Exception {
        MyConsultList mine = myQuestions();
        ConsultDetail detail = detail(mine, "黄体期需要注意什么？");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_buttom).getVisibility());
        detail.findViewById(R.id.btn_consult).performClick();
        final ConsultSubmit submit = t.next(detail, ConsultSubmit.class);
        // The form checks the question first and the consult mode second; iv_checked2 picks a mode
        // before the submit that succeeds.
        submit.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入咨询的问题！", toast());
        type(submit, R.id.et_question, "黄体酮要用到什么时候？");
        submit.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择咨询方式！", toast());
        submit.findViewById(R.id.iv_checked2).performClick();
        submit.findViewById(R.id.btn_submit).performClick();
        JobSupport.waitFor(submit::isFinishing);
        assertEquals("提交成功", toast());

        t.back(detail, mine);
        final ListView lv = mine.findViewById(R.id.mListView);
        // Row 1 is the first after the header, so the new question is listed first and still
        // unanswered.
        JobSupport.waitFor(() -> rows(lv).get(1).startsWith("问：黄体酮要用到什么时候？|暂无回复|"));
    }
}
