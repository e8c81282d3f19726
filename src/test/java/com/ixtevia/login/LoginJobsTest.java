/*
 * Robolectric tests walk the login and account flows one screen at a time: password and SMS-code
 * login, the update prompt, registration with and without a hospital card, forgotten and changed
 * passwords, and setting, unlocking, resetting and changing the gesture pattern. Each test begins
 * with fresh(), which clears the static screen state, and creates its accounts either through
 * direct server posts in LoginSteps or by using seeded users. Screens are built with open() and
 * followed through the Intent each one starts. Results are read from toasts, view text, shared
 * preferences and the stored patient row.
 */
package com.ixtevia.login;

import static com.ixtevia.login.LoginSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import cn.jpush.im.android.api.JMessageClient;

import com.ixtevia.JobSupport;
import com.ixtevia.application.StartupActivity;
import com.ixtevia.db.RoomDaoHelper;
import com.ixtevia.dialog.DialogBack;
import com.ixtevia.dialog.DialogRegister;
import com.ixtevia.dialog.DialogSelect;
import com.ixtevia.dialog.DialogUpdatePublish;
import com.ixtevia.entity.PatientInfoData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.main.MainActivity;
import com.ixtevia.my.Setting;
import com.ixtevia.shapeLocker.ShapeLocker;
import com.ixtevia.utils.MD5Utils;
import com.ixtevia.utils.MyShared;
import com.ixtevia.widget.AlertEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Log-in, registration, passwords and the gesture lock (issue 7); accounts 13907xxxxxx, cards 880701/2. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before each test so that screens and static instances left by an earlier test do
        // not affect the next one.
        fresh();
    }

    private Login login() throws Exception {
        return (Login) open(new Intent(app, Login.class));
    }

    /**
     * Sets both fields directly and clicks login; no key events are sent.
     */
    private static void logIn(Login login, String phone, String password) {
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
    }

    private static PatientInfoData stored() {
        // Takes the first value the patient query emits, blocking until it arrives.
        return RoomDaoHelper.getinInstance().getAppDatabase().patientInfoDao().queryPatientInfoData().blockingFirst();
    }

    /**
     * Registration does nothing until this box is ticked, as registerWithCardBySmsCodeAndItsRules
     * shows by getting no toast.
     */
    private static void agree(Activity a) {
        ((CheckBox) a.findViewById(R.id.mCheckBox)).setChecked(true);
    }

    @Test
    public void logInWithPassword() throws Exception {
        newAccount("13907000101", "pass101");
        Login login = login();
        // With activity checks on, starting an intent that no activity resolves throws instead of
        // being recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);   // nothing opens the guide link
        click(login, R.id.mtv_guide);
        assertNull(shadowOf(login).getNextStartedActivity());
        // The refusals come in order: empty phone, a ten-digit phone (one digit short), then empty
        // password, each with its own toast.
        refused(login, R.id.btn_login, "手机号不可为空！");
        type(login, R.id.et_phone, "1390700010");
        refused(login, R.id.btn_login, "请输入正确的手机号！");
        type(login, R.id.et_phone, "13907000101");
        refused(login, R.id.btn_login, "密码不可为空！");
        logIn(login, "13907000101", "wrong");
        toast("密码错误！");
        assertNull(shadowOf(login).getNextStartedActivity());

        MyShared.SetString(app, "ShapeLockeraccount", pattern(0, 1, 2, 5));   // the gesture of whoever used the app before
        MyShared.SetBoolean(app, "isShapeLockeraccount", true);
        // A successful login must clear the earlier user's gesture flag and pattern and then send
        // the user to set a new one.
        logIn(login, "13907000101", "pass101");
        assertNext(login, SetShapeLocker.class);
        toast("登录成功");
        assertFalse(MyShared.GetBoolean(app, "isShapeLockeraccount"));
        assertEquals("", MyShared.GetString(app, "ShapeLockeraccount"));
        assertTrue(MyShared.GetBoolean(app, "islogin"));
        assertEquals("13907000101", MyShared.GetString(app, "Telephone"));
        // The patient ID kept in preferences must match the patient row that the login stored.
        assertEquals(MyShared.GetString(app, "pPatientID"), stored().getpPatientID());
        // the IM user (MD5 of pPatientID), registered on 801003, is logged in
        assertEquals(MD5Utils.MD5Encrypt(stored().getpPatientID()), JMessageClient.getMyInfo().getUserName());
    }

    @Test
    public void logInWithSmsCode() throws Exception {
        newAccount("13907000102", "pass102");
        Login login = login();
        type(login, R.id.et_password, "wrong102");   // typed first, never checked: not kept
        // Switches the form to SMS-code login.
        click(login, R.id.mtv_select2);
        type(login, R.id.et_phone, "13907000998");
        refused(login, R.id.tv_send, "此手机号未注册！");
        // A refused send must not leave a code on the server for that number.
        assertNull(JobSupport.server().smsCode("13907000998"));
        type(login, R.id.et_phone, "13907000102");
        refused(login, R.id.btn_login, "验证码不可为空！");
        click(login, R.id.tv_send);
        // The send button being disabled marks the start of the resend countdown.
        waitView(login, R.id.tv_send, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second after the start the label shows 179, so the countdown starts at 180 and ticks
        // once a second.
        assertEquals("重发(179)", text(login, R.id.tv_send));
        type(login, R.id.et_code, "000000");
        refused(login, R.id.btn_login, "验证码错误！");
        type(login, R.id.et_code, JobSupport.server().smsCode("13907000102"));
        click(login, R.id.btn_login);
        assertNext(login, SetShapeLocker.class);
        // A code login keeps an empty password preference.
        assertEquals("", MyShared.GetString(app, "password"));
        // After the full 180 seconds the label is back to its plain text and the button can be
        // pressed again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180));
        assertEquals("重发", text(login, R.id.tv_send));
        assertTrue(login.findViewById(R.id.tv_send).isEnabled());
        click(login, R.id.tv_send);
        waitView(login, R.id.tv_send, false);
        // The countdown started just above is still running, so this checks that destroying the
        // screen stops it.
        countdownStopsAtDestroy(login);
    }

    @Test
    public void updatePromptWhenTheServerHasANewerVersion() throws Exception {
        // With a null value, field only reads; this gets the server's version record.
        Object version = field(JobSupport.server().state, "version", null);
        String old = (String) field(version, "Version", "2");   // newer than 1.0, part by part
        String oldText = (String) field(version, "Introduction", "1.修复问题\\n2.新增功能");
        // The finally block puts the version and its text back even when an assertion fails, so
        // later tests see the server's own values.
        try {
            login();
            // Opening Login is enough to show the prompt.
            Dialog d = dialog(DialogUpdatePublish.class, null);
            assertEquals("1.修复问题\n2.新增功能", text(d, R.id.tv_content));
            JobSupport.loggedInAs("13800000001", "123456");
            Robolectric.buildActivity(SetShapeLocker.class).setup();
            // Passing the previous dialog makes dialog() wait for a new instance, so each screen
            // must show its own prompt.
            d = dialog(DialogUpdatePublish.class, d);
            Robolectric.buildActivity(ShapeLockerActivity.class).setup();
            assertEquals("1.修复问题\n2.新增功能", text(dialog(DialogUpdatePublish.class, d), R.id.tv_content));
            field(version, "Version", "0.9.10");   // older: no prompt
            // The dialog kept here is compared at the end: if none of the three screens shows a
            // new dialog, the latest dialog is still this one.
            d = ShadowDialog.getLatestDialog();
            login();
            Robolectric.buildActivity(SetShapeLocker.class).setup();
            Robolectric.buildActivity(ShapeLockerActivity.class).setup();
            JobSupport.answered();
            assertSame(d, ShadowDialog.getLatestDialog());
        } finally {
            field(version, "Version", old);
            field(version, "Introduction", oldText);
        }
    }

    @Test
    public void registerWithHospitalCard() throws Exception {
        Login login = login();
        click(login, R.id.mtv_register);
        // next returns the Intent that the select screen started, and open builds that activity.
        Activity select = open(next(login));
        click(select, R.id.rv_have);
        Activity card = open(next(select));
        type(card, R.id.et_cardcode, "880701");
        // The last four digits of the ID number, which the server turns into the full number shown
        // after the OK click.
        type(card, R.id.et_cardno, "1227");
        type(card, R.id.et_cardpass, "111111");
        click(card, R.id.btn_ok);
        waitView(card, R.id.layout_register, true);
        assertEquals("13907000001", text(card, R.id.et_phone));
        assertEquals("110101199107071227", text(card, R.id.et_cardno));
        click(card, R.id.tv_send);
        waitView(card, R.id.tv_send, false);
        type(card, R.id.et_code, JobSupport.server().smsCode("13907000001"));
        type(card, R.id.et_password, "card701");
        type(card, R.id.et_password_ok, "card701");
        agree(card);
        click(card, R.id.btn_submit);
        toast("注册成功");
        // A successful registration finishes both the card screen and the selection screen.
        assertTrue(card.isFinishing() && select.isFinishing());
        countdownStopsAtDestroy(card);
        // back on Login, the account logs in as the card's patient
        logIn(login, "13907000001", "card701");
        assertNext(login, SetShapeLocker.class);
        // The account that was created logs in as the card's patient, whose name is stored.
        assertEquals("冯雨", stored().getPatientName());
    }

    @Test
    public void registerWithCardBySmsCodeAndItsRules() throws Exception {
        Activity card = open(new Intent(app, RegisterHaveCard.class));
        refused(card, R.id.btn_ok, "医卡通号不可为空");
        type(card, R.id.et_cardcode, "880702");
        type(card, R.id.et_cardno, "2248");
        type(card, R.id.et_cardpass, "000000");
        refused(card, R.id.btn_ok, "医卡通密码错误！");
        // forgotten card password: a code to the card's phone finds the record
        click(card, R.id.tv_forgetpass);
        // The dialog names the card's phone with its middle digits masked.
        assertEquals("将向手机号码139****0002发送验证码，请注意查收", text(dialog(DialogBack.class, null), R.id.tv_content));
        type(card, R.id.et_card_checkcode, JobSupport.server().smsCode("13907000002"));
        click(card, R.id.btn_ok);
        waitView(card, R.id.layout_register, true);
        assertEquals("13907000002", text(card, R.id.et_phone));
        // the account step: nothing without the agreement, then its rules
        ShadowToast.reset();
        click(card, R.id.btn_submit);
        JobSupport.settle(300);
        assertNull(ShadowToast.getTextOfLatestToast());
        agree(card);
        type(card, R.id.et_code, "000000");
        // Five characters, one short of the six that are required.
        type(card, R.id.et_password, "12345");
        refused(card, R.id.btn_submit, "密码不能少于6位");
        type(card, R.id.et_password, "123456");
        type(card, R.id.et_password_ok, "123456");
        // Once the passwords are valid, the wrong code is the only remaining refusal, and the
        // screen stays open.
        refused(card, R.id.btn_submit, "验证码错误！");
        assertFalse(card.isFinishing());
    }

    @Test
    public void registerWithoutCard() throws Exception {
        Activity select = open(new Intent(app, RegisterSelect.class));
        click(select, R.id.rv_no);
        Activity reg = open(next(select));
        // This number is already registered, so no code is sent.
        type(reg, R.id.et_phone, "13800000001");
        refused(reg, R.id.tv_send, "此手机号已注册！");
        type(reg, R.id.et_phone, "13907000201");
        click(reg, R.id.tv_send);
        waitView(reg, R.id.tv_send, false);
        type(reg, R.id.et_code, JobSupport.server().smsCode("13907000201"));
        type(reg, R.id.et_password, "free201");
        type(reg, R.id.et_password_ok, "free201");
        agree(reg);
        // another ID type skips the ID number check
        pickIdType(reg, 1, "军官证");
        idNumber(reg, "JG2024001");
        click(reg, R.id.btn_submit);
        // The confirm dialog lists the phone, then the ID type label and the number; cancelling
        // returns to the form.
        Dialog confirm = dialog(DialogRegister.class, null);
        assertEquals("手机号：13907000201\n军官证：JG2024001", text(confirm, R.id.tv_content));
        confirm.findViewById(R.id.btn_cancel).performClick();
        pickIdType(reg, 0, "身份证");
        // The two numbers differ only in the last character, so the refusal comes from the check
        // character.
        idNumber(reg, "110101199307070028");
        refused(reg, R.id.btn_submit, "请输入正确的身份证号");
        idNumber(reg, "110101199307070029");
        click(reg, R.id.btn_submit);
        confirm = dialog(DialogRegister.class, null);
        assertEquals("手机号：13907000201\n身份证：110101199307070029", text(confirm, R.id.tv_content));
        confirm.findViewById(R.id.btn_ok).performClick();
        toast("注册成功");
        assertTrue(reg.isFinishing() && select.isFinishing());
        countdownStopsAtDestroy(reg);
        // The new account must accept its password at the server.
        assertTrue(serverTakes("13907000201", "free201"));
    }

    private static void pickIdType(Activity reg, int position, String name) throws Exception {
        click(reg, R.id.tv_idtype);
        ListView list = (ListView) dialog(DialogSelect.class, null).findViewById(R.id.lv_select);
        // Clicks the list item with the view the adapter builds for that position, as a real tap
        // would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        assertEquals(name, text(reg, R.id.tv_idtype));
    }

    /**
     * AlertEditText wraps its input, so the text goes to the inner edit returned by getM_edit.
     */
    private static void idNumber(Activity reg, String number) {
        ((AlertEditText) reg.findViewById(R.id.et_cardno)).getM_edit().setText(number);
    }

    @Test
    public void forgotPassword() throws Exception {
        newAccount("13907000301", "old301");
        Login login = login();
        click(login, R.id.mtv_forgetpass);
        Activity forget = open(next(login));
        type(forget, R.id.et_phone, "13907000997");
        refused(forget, R.id.tv_send, "此手机号未注册！");
        type(forget, R.id.et_phone, "13907000301");
        click(forget, R.id.tv_send);
        waitView(forget, R.id.tv_send, false);
        type(forget, R.id.et_code, "000000");
        type(forget, R.id.et_password, "new301");
        type(forget, R.id.et_passwordok, "new302");
        // A mismatch is refused before the code is checked.
        refused(forget, R.id.btn_next, "两次密码不一致");
        type(forget, R.id.et_passwordok, "new301");
        refused(forget, R.id.btn_next, "验证码错误！");
        type(forget, R.id.et_code, JobSupport.server().smsCode("13907000301"));
        // refused only resets the toasts, clicks and waits for the text, so here it waits for the
        // success message.
        refused(forget, R.id.btn_next, "密码修改成功！");
        assertTrue(forget.isFinishing());
        countdownStopsAtDestroy(forget);
        // After the change the old password must fail and the new one must be accepted.
        logIn(login, "13907000301", "old301");
        toast("密码错误！");
        logIn(login, "13907000301", "new301");
        assertNext(login, SetShapeLocker.class);
    }

    @Test
    public void changePassword() throws Exception {
        newAccount("13907000401", "old401");
        JobSupport.loggedInAs("13907000401", "old401");
        Activity setting = open(new Intent(app, Setting.class));
        click(setting, R.id.rl_updatepass);
        final Activity reset = open(next(setting));
        refused(reset, R.id.btn_ok, "请输入原密码");
        type(reset, R.id.et_password, "wrong401");
        type(reset, R.id.et_passwordok, "new401");
        type(reset, R.id.et_passwordok1, "new402");
        refused(reset, R.id.btn_ok, "两次密码不一致");
        type(reset, R.id.et_passwordok1, "new401");
        refused(reset, R.id.btn_ok, "原密码错误！");
        type(reset, R.id.et_password, "old401");
        click(reset, R.id.btn_ok);
        // The screen finishing is the only sign checked that the change was accepted.
        JobSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return reset.isFinishing();
            }
        });
        assertTrue(serverTakes("13907000401", "new401"));
        assertFalse(serverTakes("13907000401", "old401"));
    }

    // the gesture lock

    private static ShapeLocker locker(Activity a) {
        return (ShapeLocker) a.findViewById(R.id.mShapeLocker);
    }

    private static Object mode(ShapeLocker v) throws Exception {
        // displayMode is private, so it is read by reflection without being changed.
        return field(v, "displayMode", null);
    }

    @Test
    public void setGesturePattern() throws Exception {
        // Logged in with no pattern saved.
        lockedWith();
        Activity set = open(new Intent(app, SetShapeLocker.class));
        // The name loads after the screen opens.
        JobSupport.waitFor(() -> !text(set, R.id.tv_name).isEmpty());
        assertEquals("Hi, 王丽", text(set, R.id.tv_name));
        ShapeLocker v = locker(set);
        // Three cells are fewer than the four required.
        draw(v, 0, 1, 2);
        assertEquals("至少链接4个点", text(set, R.id.tv_alert));
        draw(v, 0, 1, 2, 5);
        assertEquals("请再次绘制图案进行确认", text(set, R.id.tv_alert));
        draw(v, 0, 3, 6, 7);
        assertEquals("两次绘制的图案不一致，请从新绘制", text(set, R.id.tv_alert));
        // A mismatched confirmation shows the Wrong mode and saves nothing.
        assertEquals(ShapeLocker.DisplayMode.Wrong, mode(v));
        assertFalse(MyShared.GetBoolean(app, "isShapeLockeraccount"));
        // after a refusal the next drawing is a new first one
        draw(v, 0, 4, 8, 5);
        draw(v, 0, 4, 8, 5);
        assertEquals("设置成功", text(set, R.id.tv_alert));
        assertNext(set, MainActivity.class);
        assertTrue(MyShared.GetBoolean(app, "isShapeLockeraccount"));
        // The saved value must equal the JSON that pattern() builds for the same cells.
        assertEquals(pattern(0, 4, 8, 5), MyShared.GetString(app, "ShapeLockeraccount"));
    }

    @Test
    public void withNoStoredPatientTheLockScreensGreetANewUser() throws Exception {
        // With the patient table empty, both screens fall back to the new-user greeting.
        RoomDaoHelper.getinInstance().getAppDatabase().patientInfoDao().deleteAll();
        for (Class<?> screen : new Class<?>[]{SetShapeLocker.class, UpdateShapeLocker.class}) {
            final Activity a = open(new Intent(app, screen));
            JobSupport.waitFor(() -> "Hi, 新用户".equals(text(a, R.id.tv_name)));
        }
    }

    @Test
    public void unlockWithGestureOrSwitchAccount() throws Exception {
        lockedWith(0, 1, 2, 5);
        // With a pattern saved, startup sends the user to the lock screen.
        Activity start = Robolectric.buildActivity(StartupActivity.class).setup().get();
        Activity lock = open(next(start));
        JobSupport.waitFor(() -> !text(lock, R.id.tv_name).isEmpty());
        assertEquals("Hi, 王丽", text(lock, R.id.tv_name));
        ShapeLocker v = locker(lock);
        // a wrong drawing shows the wrong state, then clears for another try
        draw(v, 0, 1, 2, 4);
        assertEquals(ShapeLocker.DisplayMode.Wrong, mode(v));
        assertFalse(lock.isFinishing());
        // After 1.6 seconds of looper time the view must be back in Correct mode.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(ShapeLocker.DisplayMode.Correct, mode(v));
        // 切换账户
        click(lock, R.id.mtv_other);
        // Switching account starts Login but leaves the lock screen open, so the right pattern can
        // still unlock it afterwards.
        assertNext(lock, Login.class);
        assertFalse(lock.isFinishing());
        draw(v, 0, 1, 2, 5);
        assertNext(lock, MainActivity.class);
        assertTrue(lock.isFinishing());

        // nothing saved: every drawing is refused
        MyShared.SetString(app, "ShapeLockeraccount", "");
        Activity empty = open(new Intent(app, ShapeLockerActivity.class));
        draw(locker(empty), 0, 1, 2, 5);
        toast("您还没有设置手势密码");
        // The screen stays open after the refusal.
        assertFalse(empty.isFinishing());
    }

    @Test
    public void forgotGestureRechecksThePasswordThenSetsANewPattern() throws Exception {
        lockedWith(0, 1, 2, 5);
        Activity forget = open(new Intent(app, ForgetShapeLocker.class));
        // Eleven digits, but the first digit makes it an invalid mobile number.
        type(forget, R.id.et_phone, "23800000001");
        refused(forget, R.id.btn_login, "请输入正确的手机号！");
        type(forget, R.id.et_phone, "13800000001");
        type(forget, R.id.et_password, "654321");
        refused(forget, R.id.btn_login, "密码错误！");
        type(forget, R.id.et_password, "123456");
        click(forget, R.id.btn_login);
        assertNext(forget, SetShapeLocker.class);
        // Rechecking the password also logs the user back in before the new pattern is set.
        assertTrue(MyShared.GetBoolean(app, "islogin"));
    }

    @Test
    public void changeGesture() throws Exception {
        lockedWith(0, 1, 2, 5);
        Activity setting = open(new Intent(app, Setting.class));
        click(setting, R.id.rl_locker);
        Activity update = open(next(setting));
        ShapeLocker v = locker(update);
        draw(v, 0, 3, 6, 7);
        // The old pattern must be drawn first.
        assertEquals("绘制的原密码错误，请从新绘制", text(update, R.id.tv_alert));
        draw(v, 0, 1, 2, 5);
        assertEquals("绘制的原密码正确，请绘制新密码", text(update, R.id.tv_alert));
        draw(v, 2, 4, 6, 7);
        assertEquals("请再次绘制图案进行确认", text(update, R.id.tv_alert));
        draw(v, 2, 4, 6, 8);
        assertEquals("两次绘制的图案不一致，请从新绘制", text(update, R.id.tv_alert));
        // a refused confirmation asks for the new pattern again, not the old one
        draw(v, 2, 4, 6, 7);
        assertEquals("请再次绘制图案进行确认", text(update, R.id.tv_alert));
        // Until the new pattern is confirmed, the old one stays saved.
        assertEquals(pattern(0, 1, 2, 5), MyShared.GetString(app, "ShapeLockeraccount"));
        draw(v, 2, 4, 6, 7);
        // A second drawing that matches finishes the screen and saves the new pattern.
        assertTrue(update.isFinishing());
        assertEquals(pattern(2, 4, 6, 7), MyShared.GetString(app, "ShapeLockeraccount"));
    }
}
