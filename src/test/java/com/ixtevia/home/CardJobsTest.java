/*
 * Drives the card-binding and card-opening screens end to end under Robolectric, against the test
 * server that JobSupport provides. Each test registers a fresh phone with newUser, which posts
 * straight to the UserManage actions, and then opens a screen and clicks and types into its views
 * by id. Each intent a screen starts is followed with next or forResult, which build the target
 * activity from that intent so its extras arrive. Results are checked on screen (texts, toasts,
 * DialogOK) and on the server through couple(), which reads the patient id saved in MyShared.
 * InfoJobsTest reuses these static helpers.
 */
package com.ixtevia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtevia.JobSupport;
import com.ixtevia.db.RoomDaoHelper;
import com.ixtevia.dialog.DialogOK;
import com.ixtevia.hebei.main.R;
import com.ixtevia.home.select.SelectArea;
import com.ixtevia.home.select.SelectNation;
import com.ixtevia.http.HttpUtils;
import com.ixtevia.login.LoginSteps;
import com.ixtevia.main.FragmentHome;
import com.ixtevia.main.MainActivity;
import com.ixtevia.utils.MD5Utils;
import com.ixtevia.utils.MyShared;
import com.ixtevia.utils.PermissionsUtil;

import androidx.test.platform.app.InstrumentationRegistry;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Issue 9: binding and opening cards for the user and the spouse. Phones 13909xxxxxx, seed patients 5090x. */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest {

    /**
     * The password every registered user gets: sent MD5-hashed to PatientRegister and
     * PatientLogin, and in plain form to loggedInAs.
     */
    static final String PW = "123456";

    @Before
    public void grant() {
        // Marks every permission in PERMISSIONS2 as granted for the application, so the screens'
        // permission checks pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionsUtil.PERMISSIONS2);
        // refresh is a static flag that outlives a test, so it is cleared here. openCardOnline and
        // bindSpouseCard assert it became true, which then proves their own flow set it.
        FragmentHome.refresh = false;
    }

    @Test
    public void bindMyCard() throws Exception {
        newUser("13909100001", "110102199102030927");
        MainActivity main = open(MainActivity.class);
        // The prompt to complete the user's information appears asynchronously, so the test polls
        // until a showing DialogOK exists.
        JobSupport.waitFor(() -> dialogOK() != null);
        click(dialogOK(), R.id.btn_ok);
        HaveMyCardOr chooser = next(main, HaveMyCardOr.class);
        click(chooser, R.id.rv_have);
        BingCard bing = next(chooser, BingCard.class);
        type(bing, R.id.et_carcode, "880901");
        click(bing, R.id.btn_next);
        BingCardMyInfo info = next(bing, BingCardMyInfo.class);
        // These are the holder data of the card, read from the server once the card number is
        // accepted.
        assertEquals("周敏 女 汉族 1991-02-03 已婚", texts(info, R.id.tv_name, R.id.tv_sex, R.id.tv_nation,
                R.id.tv_birthday, R.id.tv_marriage));
        click(info, R.id.btn_submit);
        // The intent flags carry the choice screen's mode: 1 after binding an existing card here,
        // 0 after opening a new card in openCardOnline.
        assertEquals(1, next(info, HaveMyCoupleCardOr.class).getIntent().getFlags());
        // Destroying the screen must clear the static instance field it sets.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(info);
        assertNull(BingCardMyInfo.instance);   // nothing keeps the closed screen
    }

    @Test
    public void openCardOnline() throws Exception {
        newUser("13909100002", "130102199606060912");
        HaveMyCardOr chooser = open(HaveMyCardOr.class);
        click(chooser, R.id.rv_no);
        MyInfoActivity form = next(chooser, MyInfoActivity.class);
        // The form is prefilled with the phone and ID number given at registration.
        assertEquals("13909100002 130102199606060912", texts(form, R.id.et_telephone, R.id.et_cardno));
        assertToast(form, R.id.btn_submit, "请输入姓名");
        click(form, R.id.tv_sex);
        // Picks the first entry of the sex dialog, which the server later stores as GenderCode 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        fillForm(form, "赵云");
        click(form, R.id.btn_submit);
        HaveMyCoupleCardOr couple = next(form, HaveMyCoupleCardOr.class);
        assertEquals(0, couple.getIntent().getFlags());
        // Choosing no spouse finishes the choice screen without starting another one.
        click(couple, R.id.rv_no_couple);
        finished(couple);
        JSONObject me = couple().getJSONObject(0);
        assertEquals(MyShared.GetString(couple, "Cardcode", ""), me.getString("Cardcode"));
        // Each code is one more than the picker row fillForm chose: nation row 2 gives 3, job 3
        // gives 4, education 1 gives 2, marriage 0 gives 1. BirthDay comes from updateDate(1990,
        // 4, 6), where the month is zero-based, so 4 is May.
        assertEquals("赵云 2 3 4 2 1 1990-05-06T00:00:00 河北省石家庄市长安区 中山路9号 北京市东城区 和平里1号",
                values(me, "PatientName", "GenderCode", "NationCode", "JobCode", "EducationCode", "MarriageStatus",
                        "BirthDay", "ResidenceAreaAll", "ResidenceAreaOther", "AreaNowAll", "AreaNowOther"));
        assertTrue(FragmentHome.refresh);
    }

    @Test
    public void bindSpouseCard() throws Exception {
        HaveMyCoupleCardOr couple = bindToChoice("13909100003", "110102199207050967", "880902");
        click(couple, R.id.rv_have);
        BingCardCouple spouse = next(couple, BingCardCouple.class);
        // Passes send as true, so the code goes through the screen's own tv_send button.
        spouseCard(spouse, "13909000003", "880903", true);
        BingCardMyCoupleInfo info = next(spouse, BingCardMyCoupleInfo.class);
        assertEquals("郑刚 男 13909000003", texts(info, R.id.tv_name, R.id.tv_sex, R.id.tv_telephone));
        click(info, R.id.btn_submit);
        finished(info);
        // Submitting the spouse data also finishes the choice and spouse-card screens.
        assertTrue(couple.isFinishing() && spouse.isFinishing() && FragmentHome.refresh);
        LoginSteps.countdownStopsAtDestroy(spouse);
        // The user's own card number stays saved locally after the spouse is bound.
        assertEquals("880902", MyShared.GetString(info, "Cardcode", ""));
        JSONArray both = couple();
        // The first record is the user's (card 880902) and the second is the spouse's.
        assertEquals("880902 50903 880903 50902", values(both.getJSONObject(0), "Cardcode", "PatientRelationID")
                + " " + values(both.getJSONObject(1), "Cardcode", "PatientRelationID"));
    }

    @Test
    public void spouseWithoutCardOrNone() throws Exception {
        HaveMyCoupleCardOr alone = bindToChoice("13909100005", "110102199304170944", "880905");
        // With no spouse, the flow ends at the choice screen and the server keeps only the user's
        // own record.
        click(alone, R.id.rv_no_couple);
        finished(alone);
        assertEquals("880905", MyShared.GetString(alone, "Cardcode", ""));
        assertEquals(1, couple().length());

        HaveMyCoupleCardOr couple = bindToChoice("13909100004", "110102198703110952", "880904");
        click(couple, R.id.rv_no);
        MyCoupleInfoActivity form = next(couple, MyCoupleInfoActivity.class);
        // On this form the spouse's sex is preset and has no picker.
        assertEquals("女", texts(form, R.id.tv_sex));
        type(form, R.id.et_telephone, "13909100104");
        type(form, R.id.et_cardno, "110102199207050967");   // 吴芳's: she holds a card
        fillForm(form, "秦岚");
        click(form, R.id.btn_submit);
        // The server refuses an ID number that already has a card, and the form stays open for
        // another try.
        waitToast("该证件号已办理医卡通，请选择有医卡通！");
        type(form, R.id.et_cardno, "130102199803030923");
        click(form, R.id.btn_submit);
        finished(form);
        assertTrue(couple.isFinishing());
        JSONObject me = couple().getJSONObject(0), wife = couple().getJSONObject(1);
        assertEquals("880904 秦岚 1 13909100104 130102199803030923", values(me, "Cardcode") + " "
                + values(wife, "PatientName", "GenderCode", "Telephone", "CardNO"));
        // The user's record points to the new spouse through PatientRelationID.
        assertEquals(wife.getString("PatientID"), me.getString("PatientRelationID"));
        // blockingFirst waits for the first emission of the Room query, so this checks the spouse
        // card that the flow wrote to the local database.
        assertEquals(wife.getString("Cardcode"),
                RoomDaoHelper.getinInstance().getAppDatabase().patientCoupleInfoDao().queryPatientCoupleInfoData()
                        .blockingFirst().getCardcode());
    }

    @Test
    public void changeCardIdOrPhone() throws Exception {
        // BingCard: an empty or unknown card is refused; on a mismatch the registered ID number is corrected
        newUser("13909100007", "110102199102030900");
        BingCard bing = open(BingCard.class);
        // Gives the freshly built screen time to finish its start-up work before the first click.
        JobSupport.settle(300);
        assertToast(bing, R.id.btn_next, "请输入医卡通号");
        type(bing, R.id.et_carcode, "889999");
        click(bing, R.id.btn_next);
        waitToast("未找到医卡通信息！");
        type(bing, R.id.et_carcode, "880901");
        click(bing, R.id.btn_next);
        // Card 880901 exists, but its ID number differs from the one registered (…0900), so the
        // screen asks whether to correct the registration.
        JobSupport.waitFor(() -> dialogOK() != null);
        assertEquals("注册的证件信息与办理的医卡通证件信息不匹配！是否要修改注册时填写的证件信息？",
                ((TextView) dialogOK().findViewById(R.id.tv_content)).getText().toString());
        click(dialogOK(), R.id.btn_ok);
        UpdateCardNo update = next(bing, UpdateCardNo.class);
        // The correction screen shows the logged-in phone, and only the ID number is changed here.
        assertEquals("13909100007", texts(update, R.id.et_phone));
        type(update, R.id.et_cardno, "110102199102030927");
        sendCode(update, "13909100007");
        click(update, R.id.btn_submit);
        finished(update);
        assertEquals("证件号修改成功！", ShadowToast.getTextOfLatestToast());
        // The server record now carries the card's ID number, so the next attempt finds a match.
        assertEquals("110102199102030927", couple().getJSONObject(0).getString("CardNO"));
        JobSupport.settle(500);   // the stored record comes back to BingCard
        click(bing, R.id.btn_next);
        // The same card now passes straight to the holder screen without the mismatch dialog.
        next(bing, BingCardMyInfo.class);

        // My -> 更换手机号: a new phone, checked by its code; the server then logs in with it
        newUser("13909100006", "110102199008220935");
        MainActivity main = open(MainActivity.class);
        click(main, R.id.ll_my);
        JobSupport.settle(300);
        click(main, R.id.rl_update_cardno);
        UpdateCardNo phone = next(main, UpdateCardNo.class);
        type(phone, R.id.et_phone, "13909100106");
        type(phone, R.id.et_cardno, "110102199008220935");
        sendCode(phone, "13909100106");
        click(phone, R.id.btn_submit);
        finished(phone);
        assertEquals("13909100106", MyShared.GetString(phone, "Telephone", ""));
        // Logging in with the new phone and the original password proves the server changed the
        // account's phone, not only the local copy.
        assertTrue(post("PatientLogin", "TelePhone", "13909100106", "PPpassWord", MD5Utils.MD5Encrypt(PW),
                "ConditionType", "1").getBoolean("IsSuccess"));
    }

    @Test
    public void spouseCardRules() throws Exception {
        HaveMyCoupleCardOr couple = bindToChoice("13909100008", "110102199102030927", "880901");
        click(couple, R.id.rv_have);
        BingCardCouple spouse = next(couple, BingCardCouple.class);
        // Checks run in a fixed order, and each toast shows that all earlier fields passed: phone
        // present, phone well formed, code present, card present.
        assertToast(spouse, R.id.tv_send, "请输入手机号");
        // Ten digits, which is one short, so the number is refused as malformed.
        type(spouse, R.id.et_phone, "1390900000");
        assertToast(spouse, R.id.btn_submit, "请输入正确的手机号");
        type(spouse, R.id.et_phone, "13909000004");
        assertToast(spouse, R.id.btn_submit, "验证码不可为空");
        // No code was requested for this phone, so the server answers with a code error.
        type(spouse, R.id.et_code, "000000");
        assertToast(spouse, R.id.btn_submit, "医卡通号不可为空");
        type(spouse, R.id.et_carcode, "880904");
        click(spouse, R.id.btn_submit);
        waitToast("验证码错误！");
        spouseCard(spouse, "13909000002", "880902", false);   // a woman, as the user
        waitToast("您输入的配偶性别与您的性别不匹配，请查验后重新输入");
        spouseCard(spouse, "13909000007", "880907", false);   // bound to another wife
        waitToast("您输入的配偶信息与您的信息不匹配，请查验后重新输入");
        // None of the refusals started another screen.
        assertNull(shadowOf(spouse).getNextStartedActivity());
    }

    @Test
    public void spouseChoiceRules() throws Exception {
        HaveMyCoupleCardOr single = bindToChoice("13909100010", "110102199304170944", "880905");
        // The holder of card 880905 is not married, so choosing to add a spouse with a card is
        // refused.
        assertToast(single, R.id.rv_have, "你当前不是已婚状态，不能完善配偶信息");
        HaveMyCoupleCardOr bound = bindToChoice("13909100011", "110102199501280982", "880906");
        // The holder of card 880906 already has a spouse bound offline, so both choices other than
        // binding that spouse's card are refused.
        assertToast(bound, R.id.rv_no, "您线下已经绑定配偶信息，请选择 [有配偶，配偶有医卡通号] 进行下一步，如需解绑，请到收费处进行解绑。");
        assertToast(bound, R.id.rv_no_couple, "你线下已经绑定了配偶信息, 请继续完善配偶信息");
    }

    // --- helpers

    /** A new user without a card binds this card and reaches the spouse choice (mode 1). */
    static HaveMyCoupleCardOr bindToChoice(String phone, String idNumber, String card) throws Exception {
        // Each call registers a new phone, so every test starts from a user who has no card.
        newUser(phone, idNumber);
        HaveMyCardOr chooser = open(HaveMyCardOr.class);
        click(chooser, R.id.rv_have);
        BingCard bing = next(chooser, BingCard.class);
        type(bing, R.id.et_carcode, card);
        click(bing, R.id.btn_next);
        BingCardMyInfo info = next(bing, BingCardMyInfo.class);
        click(info, R.id.btn_submit);
        return next(info, HaveMyCoupleCardOr.class);
    }

    /** The spouse's phone, the code sent to it (if asked) and card number, then submit. */
    static void spouseCard(BingCardCouple spouse, String phone, String card, boolean send) throws Exception {
        type(spouse, R.id.et_phone, phone);
        if (send) {
            sendCode(spouse, phone);
        } else {
            // Without send, the code is requested by posting GetMobileCode directly, bypassing
            // tv_send, and read back from the test server.
            post("GetMobileCode", "TelePhone", phone);
            type(spouse, R.id.et_code, JobSupport.server().smsCode(phone));
        }
        type(spouse, R.id.et_carcode, card);
        click(spouse, R.id.btn_submit);
    }

    static void sendCode(Activity a, String phone) throws Exception {
        click(a, R.id.tv_send);
        // tv_send turning disabled is taken as the sign the request went out, before the code is
        // read from the server.
        JobSupport.waitFor(() -> !a.findViewById(R.id.tv_send).isEnabled());
        // smsCode returns the code the test server issued for this phone.
        type(a, R.id.et_code, JobSupport.server().smsCode(phone));
    }

    /** MyInfoActivity's or MyCoupleInfoActivity's form, through its pickers. */
    static void fillForm(Activity form, String name) throws Exception {
        type(form, R.id.et_name, name);
        click(form, R.id.tv_birthday);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based, so this selects 1990-05-06.
        date.updateDate(1990, 4, 6);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        code(form, R.id.tv_nation, 2);      // 回族 3
        code(form, R.id.tv_job, 3);         // 专业技术人员 4
        code(form, R.id.tv_education, 1);   // 大学本科 2
        code(form, R.id.tv_marriage, 0);    // 已婚 1
        address(form, R.id.tv_area1, 2, "中山路9号");   // 河北省 石家庄市 长安区
        address(form, R.id.tv_area2, 0, "和平里1号");   // 北京市 东城区
        // tv_area1 shows province, city, district and street joined with no separators.
        assertEquals("回族 专业技术人员 大学本科 已婚 河北省石家庄市长安区中山路9号", texts(form, R.id.tv_nation,
                R.id.tv_job, R.id.tv_education, R.id.tv_marriage, R.id.tv_area1));
    }

    static void code(Activity form, int id, int row) throws Exception {
        // Every code field (nation, job, education, marriage) opens the same SelectNation picker.
        SelectNation picker = forResult(form, id, SelectNation.class);
        item(picker, row);
        answer(form, picker);
    }

    /** InfoUpdateSingle: SelectArea from the province row down to the first leaf, then the street. */
    static void address(Activity form, int id, int province, String street) throws Exception {
        InfoUpdateSingle single = forResult(form, id, InfoUpdateSingle.class);
        SelectArea area = forResult(single, R.id.tv_area, SelectArea.class);
        item(area, province);
        // Each click on a non-leaf row moves SelectArea one level down. Taking row 0 at each level
        // until the picker finishes stops at the first leaf, so the district depends only on the
        // province row.
        while (!area.isFinishing()) {
            item(area, 0);
        }
        // The area goes back to InfoUpdateSingle first, and only after the street is entered and
        // saved does its result reach the form.
        answer(single, area);
        type(single, R.id.et_areaother, street);
        click(single, R.id.btn_update);
        answer(form, single);
    }

    static <T extends Activity> T forResult(Activity from, int id, Class<T> cls) throws Exception {
        from.findViewById(id).performClick();
        // Requires that the click called startActivityForResult, and that its target is cls.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Builds the screen from the very intent the click started, so its extras and request are
        // the real ones.
        T screen = Robolectric.buildActivity(cls, intent).setup().get();
        JobSupport.settle(100);
        return screen;
    }

    public static void answer(Activity from, Activity picker) {
        // The picker must already have called finish. Its result code and intent are then
        // delivered to from's onActivityResult, with the picker's own intent used to match the
        // original request.
        assertTrue(picker.isFinishing());
        shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    public static void item(Activity a, int row) {
        ListView list = (ListView) a.findViewById(R.id.mListView);
        // Passes a null view with both position and id equal to row, so the list's item-click
        // listener runs without any visible row.
        list.performItemClick(null, row, row);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    public static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
    }

    public static <T extends Activity> T open(Class<T> cls) {
        // Builds the activity with no intent extras and runs it through setup to the resumed
        // state.
        return Robolectric.buildActivity(cls).setup().get();
    }

    static void finished(Activity a) throws Exception {
        JobSupport.waitFor(() -> a.isFinishing());
    }

    static void waitToast(String toast) throws Exception {
        // Compares only the latest toast, so an older toast with the same text also satisfies it.
        JobSupport.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void assertToast(Activity a, int id, String toast) throws Exception {
        click(a, id);
        // A fixed short pause instead of a poll, so it fits only toasts that the click raises
        // without a server call.
        JobSupport.settle(100);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** The user's [self] or [self, spouse] as the server now holds them. */
    static JSONArray couple() throws Exception {
        // Reads the patient id saved for whichever user logged in last, so the answer follows the
        // most recent newUser or loggedInAs.
        String id = MyShared.GetString(RuntimeEnvironment.getApplication(), "pPatientID", "");
        return post("GetPatientCoupleInfo", "patientID", id).getJSONArray("PatientCoupleInfoList");
    }

    static String values(JSONObject o, String... keys) throws Exception {
        StringBuilder b = new StringBuilder();
        for (String k : keys) {
            // Values are joined with single spaces; getString throws JSONException if a key is
            // absent.
            b.append(b.length() == 0 ? "" : " ").append(o.getString(k));
        }
        return b.toString();
    }

    /** Registers the phone without a card, with this ID number, and stores what log-in stores. */
    static void newUser(String phone, String idNumber) throws Exception {
        // The code must be requested first, or smsCode has nothing to return for PatientRegister.
        post("GetMobileCode", "TelePhone", phone);
        JSONObject o = post("PatientRegister", "TelePhone", phone, "IDType", "1", "CardNo", idNumber,
                "CardFlg", "0", "PPpassWord", MD5Utils.MD5Encrypt(PW), "CheckCode", JobSupport.server().smsCode(phone));
        // On failure the whole server response is the assertion message. CardFlg 0 registers the
        // phone without a card.
        assertEquals(o.toString(), true, o.getBoolean("IsSuccess"));
        // Puts the app in the same logged-in state a real log-in would, so screens opened next act
        // for this user.
        JobSupport.loggedInAs(phone, PW);
    }

    static JSONObject post(String action, String... pairs) throws Exception {
        JobSupport.server();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // pairs alternates key and value. An odd count makes the final pairs[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) {
            params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
        }
        // The response body must parse as a single JSON object.
        return new JSONObject(HttpUtils.getString("http://pay.hospital.example:6063/api/UserManage/" + action,
                params, HttpUtils.RequestMethod.POST));
    }

    /** The screen the activity starts next (waiting for the server), set up. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        // JobSupport.started blocks until from starts cls and returns that intent.
        Intent intent = JobSupport.started(from, cls);
        T screen = Robolectric.buildActivity(cls, intent).setup().get();
        // Leaves time for the new screen's first server request to come back before the test reads
        // it.
        JobSupport.settle(300);
        return screen;
    }

    /** The DialogOK showing, or null. */
    static Dialog dialogOK() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the latest dialog is looked at: a DialogOK hidden behind a newer dialog, or already
        // dismissed, gives null.
        return d instanceof DialogOK && d.isShowing() ? d : null;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String texts(Activity a, int... ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) {
            // Every view is read as a TextView, which includes EditText. Texts are joined with
            // single spaces, so an empty view still adds its separator.
            b.append(b.length() == 0 ? "" : " ").append(((TextView) a.findViewById(id)).getText());
        }
        return b.toString();
    }
}
