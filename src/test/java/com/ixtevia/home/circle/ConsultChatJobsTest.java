/*
 * Runs the consult chat between the circle member and the doctor under Robolectric: history and
 * older pages, sending text and pictures, receiving text, image and voice replies, retracting, and
 * refused sends. The doctor's side is played in the same process by logging JMessageClient in as
 * the doctor, sending or retracting, and logging back in as the patient, so one account at a time
 * holds the session. chat() turns each list row into a short string such as 患者:text… or 医生:[图片]
 * for matching, and server() reads what the server stored for the member's consultation.
 */
package com.ixtevia.home.circle;

import static com.ixtevia.home.circle.CircleTesting.DPC;
import static com.ixtevia.home.circle.CircleTesting.api;
import static com.ixtevia.home.circle.CircleTesting.text;
import static com.ixtevia.home.circle.CircleTesting.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtevia.JobSupport;
import com.ixtevia.hebei.main.R;
import com.ixtevia.selectimage.ImageFolderBean;
import com.ixtevia.utils.MD5Utils;
import com.ixtevia.webview.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

/** Issue 12: the consult chat; the test plays the doctor through the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConsultChatJobsTest {

    /**
     * Used as both username and password when the patient registers and logs in.
     */
    private static final String PATIENT_IM = MD5Utils.MD5Encrypt("11201");
    private static final String DOCTOR_IM = "doctor_sunjie", DOCTOR_PASSWORD = "doctor12";

    private final CircleTesting t = new CircleTesting();

    @After
    public void close() {
        t.closeAll();
    }

    /** 周婷 (with the IM account Login registers) taps 咨询 on the circle page. */
    private MyConsult openChat() throws Exception {
        // Both accounts must exist before the chat screen logs in and before doctor() logs in.
        JMessageClient.register(PATIENT_IM, PATIENT_IM, null);
        JMessageClient.register(DOCTOR_IM, DOCTOR_PASSWORD, null);
        DoctorCircle circle = t.circlePage();
        circle.findViewById(R.id.btn_consult).performClick();
        final MyConsult chat = t.next(circle, MyConsult.class);
        // Ready once the first page of history, at least 20 rows, is shown and the IM login has
        // finished.
        JobSupport.waitFor(() -> chat(chat).size() >= 20 && JMessageClient.getMyInfo() != null);
        assertEquals("孙杰", text(chat, R.id.m_title));
        return chat;
    }

    /** Rows as seen: who, the text, [图片] or [语音n"], … while sending, ! when failed. */
    private static List<String> chat(MyConsult chat) {
        ListView lv = chat.findViewById(R.id.mListView);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View r = lv.getAdapter().getView(i, null, lv);
            // A visible question layout marks a patient row; otherwise the reply is text, a
            // picture or, failing both, a voice row with its length text, e.g. 医生:[语音5"] for a 5
            // second recording.
            if (shown(r, R.id.layout_question)) {
                rows.add("患者:" + (shown(r, R.id.tv_question) ? in(r, R.id.tv_question) : "[图片]")
                        + (shown(r, R.id.progress_bar) ? "…" : "") + (shown(r, R.id.iv_send_fail) ? "!" : ""));
            } else {
                rows.add("医生:" + (shown(r, R.id.tv_reply) ? in(r, R.id.tv_reply)
                        : shown(r, R.id.ic_reply_img) ? "[图片]" : "[语音" + in(r, R.id.tv_reply_audiotime) + "]"));
            }
        }
        return rows;
    }

    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String in(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String last(MyConsult chat) {
        List<String> rows = chat(chat);
        // Throws IndexOutOfBoundsException when the list has no rows.
        return rows.get(rows.size() - 1);
    }

    private static void send(MyConsult chat, String words) {
        ((EditText) chat.findViewById(R.id.input_sms)).setText(words);
        chat.findViewById(R.id.send_sms).performClick();
    }

    private static File file(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Whatever the name, the file holds an 8×8 PNG; the voice message in the first test is
            // built from such a file too.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private interface Make {
        /**
         * May throw, so builders that write files can be passed as lambdas.
         */
        Message from(Conversation c) throws Exception;
    }

    /** The doctor on his device sends to the patient (or retracts); then the patient's device is back. */
    private static Message doctor(Make make, Message retract) throws Exception {
        // With make null, nothing is sent and retract is retracted instead.
        JMessageClient.login(DOCTOR_IM, DOCTOR_PASSWORD, null);
        Conversation c = Conversation.createSingleConversation(PATIENT_IM, null);
        Message m = make == null ? null : make.from(c);
        if (m != null) JMessageClient.sendMessage(m);
        else c.retractMessage(retract, null);
        // Idles the main looper while still the doctor, so the send or retract is handled before
        // the patient logs back in; returns the message sent, or null after a retract.
        shadowOf(Looper.getMainLooper()).idle();
        JMessageClient.login(PATIENT_IM, PATIENT_IM, null);
        return m;
    }

    /** Long-presses the patient's row (a finger touches first) and picks 撤回. */
    private static void retract(MyConsult chat, String words) {
        ListView lv = chat.findViewById(R.id.mListView);
        // indexOf needs the row's exact string, so a row still sending (…) or failed (!) is not
        // found.
        int i = chat(chat).indexOf("患者:" + words);
        long now = SystemClock.uptimeMillis();
        // DOWN then CANCEL through the activity's dispatchTouchEvent: a touch that starts and ends
        // without a tap, ahead of the long press.
        chat.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 300, 0));
        chat.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 200, 300, 0));
        lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_question).performLongClick();
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup lists 复制 (copy) and 撤回 (retract); child 1 is retract.
        assertEquals("复制|撤回|", CircleTesting.texts(menu));
        menu.getChildAt(1).performClick();
    }

    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString();
    }

    private static String server() throws Exception {
        // Reads up to 100 stored details of the member's consultation and turns \/ into / so paths
        // like /Upload/Consult/ can be matched.
        return api("/DpcConsultation/GetConsultationDetails", "cardNo", "881201", "communityId", DPC, "pageNum", "0",
                "pageSize", "100", "messageTime", "").getJSONArray("Details").toString().replace("\\/", "/");
    }

    @Test
    public void theChatShowsHistorySendsAndReceives() throws Exception {
        final MyConsult chat = openChat();
        // Only the newest page of history shows at first: the last entry is there, the first is
        // not.
        assertTrue(chat(chat).contains("医生:历史消息22"));
        assertFalse(chat(chat).contains("患者:历史消息01"));

        send(chat, "请问周三可以复诊吗？");
        // The … marker shows while the send is in flight and goes once it succeeds; the server
        // must then hold the text.
        assertEquals("患者:请问周三可以复诊吗？…", last(chat));
        JobSupport.waitFor(() -> last(chat).equals("患者:请问周三可以复诊吗？"));
        assertTrue(server().contains("请问周三可以复诊吗？"));

        doctor(c -> c.createSendTextMessage("周三上午来吧。"), null);
        doctor(c -> c.createSendImageMessage(file("chat12.png")), null);
        doctor(c -> c.createSendVoiceMessage(file("reply12.amr"), 5), null);
        // The voice row comes last, so waiting for it means all three replies arrived, in sent
        // order after the patient's message.
        JobSupport.waitFor(() -> last(chat).startsWith("医生:[语音"));
        List<String> rows = chat(chat);
        assertEquals(List.of("患者:请问周三可以复诊吗？", "医生:周三上午来吧。", "医生:[图片]", "医生:[语音5\"]"),
                rows.subList(rows.size() - 4, rows.size()));

        // The returned message is what doctor(null, slip) retracts; the patient's list must then
        // drop it.
        Message slip = doctor(c -> c.createSendTextMessage("周四上午来吧。"), null);
        JobSupport.waitFor(() -> last(chat).equals("医生:周四上午来吧。"));
        doctor(null, slip);
        JobSupport.waitFor(() -> !chat(chat).contains("医生:周四上午来吧。"));
    }

    @Test
    public void olderPagesComeOnPullAndPicturesAreSent() throws Exception {
        final MyConsult chat = openChat();
        ((ListView) chat.findViewById(R.id.mListView)).setSelection(0);
        // Lets the scroll to the top apply, so the downward drag starts a refresh instead of
        // scrolling.
        shadowOf(Looper.getMainLooper()).idle();
        SwipeRefreshLayout swipe = chat.findViewById(R.id.mSwipeRefreshLayout);
        // 1000 px down in 100 moves of 10 px.
        CircleTesting.drag(swipe, 200, 1200);
        assertTrue(swipe.isRefreshing());
        // Robolectric draws no frames, so the spinner animation after which the widget calls its listener never ends
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        // The older page goes on top, so row 0 becomes the oldest history message.
        JobSupport.waitFor(() -> chat(chat).get(0).equals("患者:历史消息01"));

        // a picture from the album goes through the IM, then to the server with its file
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The add panel opens first, then the picture button starts the album picker; its result
        // is handed back by hand with the chosen file in the list extra.
        chat.findViewById(R.id.iv_add_img).performClick();
        chat.findViewById(R.id.iv_image).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        ArrayList<ImageFolderBean> picked = new ArrayList<ImageFolderBean>();
        picked.add(new ImageFolderBean(file("ultrasound12.png").getPath()));
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("list", picked));
        // The picture row shows … until sending and upload finish; the server then stores an image
        // path under /Upload/Consult/.
        assertEquals("患者:[图片]…", last(chat));
        JobSupport.waitFor(() -> last(chat).equals("患者:[图片]"));
        assertTrue(server().contains("\"MessageImage\":\"/Upload/Consult/"));
    }

    @Test
    public void aMessageMayBeRetractedWithinThreeMinutesOnly() throws Exception {
        final MyConsult chat = openChat();
        send(chat, "发错了，请忽略");
        JobSupport.waitFor(() -> last(chat).equals("患者:发错了，请忽略"));
        retract(chat, "发错了，请忽略");
        // Retracting within the limit removes both the row and the server copy.
        JobSupport.waitFor(() -> !chat(chat).contains("患者:发错了，请忽略"));
        assertFalse(server().contains("发错了，请忽略"));

        // after that long press (on no link), the first tap on a link in the doctor's message opens it
        doctor(c -> c.createSendTextMessage("报告见 http://pay.hospital.example:6065/report/12"), null);
        JobSupport.waitFor(() -> last(chat).startsWith("医生:报告见"));
        ListView lv = chat.findViewById(R.id.mListView);
        TextView reply = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).findViewById(R.id.tv_reply);
        ((Spanned) reply.getText()).getSpans(0, reply.length(), ClickableSpan.class)[0].onClick(reply);
        // Tapping the link span must have started WebViewActivity from the chat.
        JobSupport.started(chat, WebViewActivity.class);

        send(chat, "昨天的化验单已上传");
        JobSupport.waitFor(() -> last(chat).equals("患者:昨天的化验单已上传"));
        // Advances the main looper's clock by 4 minutes, past the 3-minute retract limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        retract(chat, "昨天的化验单已上传");
        // Lets the refusal dialog show; the message stays in the list and on the server.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("发送时间超过三分钟的消息，不能被撤回。", dialogText());
        assertEquals("患者:昨天的化验单已上传", last(chat));
        assertTrue(server().contains("昨天的化验单已上传"));
    }

    @Test
    public void aRefusedSendShowsItsDialog() throws Exception {
        final MyConsult chat = openChat();
        // Whitespace-only text is refused on the device with a toast.
        send(chat, "  ");
        assertEquals("发送内容不可为空！", toast());

        send(chat, "哪里可以赌博");
        // A text with a blocked word stays in the list marked ! (failed) with a dialog, and never
        // reaches the server.
        JobSupport.waitFor(() -> last(chat).equals("患者:哪里可以赌博!"));
        assertEquals("发送消息失败，消息内容包含敏感词汇。", dialogText());
        assertFalse(server().contains("赌博"));
    }
}
