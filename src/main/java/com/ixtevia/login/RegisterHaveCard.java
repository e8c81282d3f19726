/*
 * Registration screen for a patient who already holds a hospital card, run as two stages: the card
 * is first verified by card number, the last four ID digits and either the card password or an SMS
 * code, and only then is the phone-and-password registration form shown. Every server call goes
 * through one HttpRequest tagged with FUNID, FUNID1 or FUNID2, and all answers come back through
 * Resule, which branches on that id. The PasswordFlg field, set by the click handlers, tells
 * Resule how to treat a card lookup result. A successful registration is followed by a
 * JMessageClient account registration, whose callback closes the screen.
 */
package com.ixtevia.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.dialog.DialogBack;
import com.ixtevia.dialog.MyProgressDialog;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.MD5Utils;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;
import com.ixtevia.webview.WebViewActivity;
import com.ixtevia.widget.CleanableEditText;

import org.json.JSONObject;

/**
 * 有卡注册页面
 */
public class RegisterHaveCard extends BaseTitleActivity implements
        View.OnClickListener, DialogBack.DialogBackListener, HttpResult {

    /**按卡号查询患者信息*/
    private static final int FUNID = 0;
    /**获取手机验证码*/
    private static final int FUNID1 = 1;
    /**注册*/
    private static final int FUNID2 = 2;

    private static final long delayMillis = 1000; //倒计时间隔
    /**
     * Runs the resend countdown on the main thread; onDestroy clears every pending callback it
     * holds.
     */
    private Handler mHandler = new Handler();
    /**
     * Seconds left before a new SMS code may be requested; the countdown sets it back to 180 when
     * it reaches zero.
     */
    private int longtime = 180; //倒计时180秒

    // 医保相关
    private String PasswordFlg; //0密码登录，1验证码登录，2忘记密码
    /**
     * Phone number shared by the send-code, submit and forgot-password paths, and also passed to
     * the card lookup, where it is null until one of those paths has set it.
     */
    private String TelePhone;

    // 布局文件
    private LinearLayout layout_register; //卡验证通过后显示的注册layout
    private Button btn_ok,btn_submit;
    private CleanableEditText et_cardcode, et_cardno, et_cardpass,et_password,et_password_ok,et_referee;
    private TextView tv_statement;
    private TextView tv_forgetpass, tv_update_phone,tv_send;
    private EditText et_card_checkcode,et_phone,et_code;

    /**
     * Agreement checkbox; submission does nothing at all while it is unticked.
     */
    private CheckBox mCheckBox;

    private LinearLayout layout_cardpass, layout_card_checkcode; //密码登录layout,验证码登录layout

    private DialogBack dialogBack;
    private MyProgressDialog myProgressDialog;
    private HttpRequest httpRequest;

    /**
     * Starts this screen from any activity, with no extras.
     */
    public static void startRegisterHaveCard(Activity context) {
        context.startActivity(new Intent(context,RegisterHaveCard.class));
    }

    /**
     * Binds every view; the registration section stays hidden until a card lookup succeeds.
     */
    @Override
    public void initView() {
        setTitle("有卡注册");
        updateSuccessView();

        et_cardcode = findViewById(R.id.et_cardcode);
        et_cardno = findViewById(R.id.et_cardno);
        et_cardpass = findViewById(R.id.et_cardpass);
        et_card_checkcode = findViewById(R.id.et_card_checkcode);

        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        et_password = findViewById(R.id.et_password);
        et_password_ok = findViewById(R.id.et_password_ok);
        et_referee = findViewById(R.id.et_referee);
        tv_forgetpass = findViewById(R.id.tv_forgetpass);
        tv_update_phone = findViewById(R.id.tv_update_phone);
        tv_send = findViewById(R.id.tv_send);
        tv_statement = findViewById(R.id.tv_statement);
        // Underlines the agreement text so it reads as a link.
        tv_statement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_statement.getPaint().setAntiAlias(true);
        mCheckBox = findViewById(R.id.mCheckBox);
        btn_ok = findViewById(R.id.btn_ok);
        btn_submit = findViewById(R.id.btn_submit);

        layout_register = findViewById(R.id.layout_register);
        layout_register.setVisibility(View.GONE);        //默认不显示
        layout_cardpass = findViewById(R.id.layout_cardpass);
        layout_card_checkcode = findViewById(R.id.layout_card_checkcode);
    }


    @Override
    public int getMainLayout() {
        return R.layout.login_registerhavecard;
    }

    @Override
    public void initData() {

        dialogBack = new DialogBack(RegisterHaveCard.this,this);
        myProgressDialog = new MyProgressDialog(this);
        // Both constructor arguments are this activity, so request results are delivered back here
        // through the HttpResult callbacks.
        httpRequest = new HttpRequest(RegisterHaveCard.this,RegisterHaveCard.this);
    }

    @Override
    public void setListener() {
        btn_ok.setOnClickListener(this);
        tv_forgetpass.setOnClickListener(this);
        tv_update_phone.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        tv_statement.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_ok:
            {
            String cardcode = StringUtils.getEditText(et_cardcode);
            String cardno = StringUtils.getEditText(et_cardno);
            if (TextUtils.isEmpty(cardcode)) {
                ToastUtil.showToastError("医卡通号不可为空");
            } else {
                if (TextUtils.isEmpty(cardno)) {
                    ToastUtil.showToastError("证件号后四位不可为空");
                } else {
                    // The visible section decides the verification mode: password when the
                    // password section shows, otherwise SMS code, which is the state the
                    // forgot-password flow leaves behind.
                    if (layout_cardpass.getVisibility() == View.VISIBLE) {        //密码登录
                        PasswordFlg = "0";
                        String password = StringUtils.getEditText(et_cardpass);
                        if (TextUtils.isEmpty(password)) {
                            ToastUtil.showToastError("医卡通密码不可为空");
                        } else {
                            // Only the MD5 hash of the card password is sent to the server.
                            password = MD5Utils.MD5Encrypt(password);
                            getHisPatientInfoByCardCode(cardcode, cardno, password, "", true);
                        }
                    } else {        //验证码登录
                        PasswordFlg = "1";
                        String checkCode = StringUtils.getEditText(et_card_checkcode);
                        if (TextUtils.isEmpty(checkCode)) {
                            ToastUtil.showToastError("验证码不可为空");
                        } else {
                            getHisPatientInfoByCardCode(cardcode, cardno, "", checkCode, true);
                        }
                    }
                }
            }
            }
            break;
        case R.id.btn_submit:
            {
            // Stored in the field rather than a local so it matches the number the registration
            // request sends.
            TelePhone = StringUtils.getEditText(et_phone);
            String cardno = StringUtils.getEditText(et_cardno);
            String cardcode = StringUtils.getEditText(et_cardcode);
            String password = StringUtils.getEditText(et_password);
            String password_ok = StringUtils.getEditText(et_password_ok);
            String code = StringUtils.getEditText(et_code);
            String referee = StringUtils.getEditText(et_referee);

            // Validation runs in order and stops at the first failure, so only one error toast
            // appears; for example, a five-character password is rejected before the confirmation
            // field is checked.
            if (!mCheckBox.isChecked()) {
                return;
            }
            if (TextUtils.isEmpty(TelePhone)) {
                ToastUtil.showToastError("请输入手机号");
            } else if (!StringUtils.isMobileNO11(TelePhone)) {
                ToastUtil.showToastError("请输入正确的手机号");
            } else if (TextUtils.isEmpty(code)) {
                ToastUtil.showToastError("请输入验证码");
            } else if (TextUtils.isEmpty(password)) {
                ToastUtil.showToastError("请输入密码");
            } else if (password.length() < 6) {
                ToastUtil.showToastError("密码不能少于6位");
            } else if (TextUtils.isEmpty(password_ok)) {
                ToastUtil.showToastError("请再次输入密码");
            } else if (!password.equals(password_ok)) {
                ToastUtil.showToastError("两次输入的密码不一致");
            } else {
                // The length and match checks run on the plain text, and only the hash leaves the
                // device.
                password = MD5Utils.MD5Encrypt(password);
                patientRegister(TelePhone,cardno,cardcode,password,code,referee);
            }
            }
            break;
        case R.id.tv_forgetpass:
            {
            String cardcode = StringUtils.getEditText(et_cardcode);
            String cardno = StringUtils.getEditText(et_cardno);
            if (TextUtils.isEmpty(cardcode)) {
                ToastUtil.showToastError("医卡通号不可为空");
            } else if (TextUtils.isEmpty(cardno)) {
                ToastUtil.showToastError("证件号后四位不可为空");
            } else {
                // Flag "2" makes Resule treat the lookup answer as a forgot-password result: it
                // switches to SMS mode and sends a code to the phone on record.
                PasswordFlg = "2";
                getHisPatientInfoByCardCode(cardcode, cardno, "", "", true);
                // This progress dialog stays up until the SMS request finishes or either request
                // fails.
                myProgressDialog.show();
            }
            }
            break;
        case R.id.tv_send:
            {
            TelePhone = StringUtils.getEditText(et_phone);
            if (TextUtils.isEmpty(TelePhone)) {
                ToastUtil.showToastError("请输入手机号");
            } else if (!StringUtils.isMobileNO11(TelePhone)) {
                ToastUtil.showToastError("请输入正确的手机号");
            } else {
                // Passing true for cancel here differs from the forgot-password path, which passes
                // false.
                getMobileCode(TelePhone, true);
            }
            }
            break;
        case R.id.tv_update_phone:        //修改手机号
            {
            // Unlocks the phone field that a successful card lookup disabled, so a different
            // number can be entered.
            et_phone.setEnabled(true);
            et_phone.setFocusable(true);
            et_phone.setFocusableInTouchMode(true);
            et_phone.requestFocus();
            showSoftInputView();
            }
            break;
        case R.id.tv_statement:
            WebViewActivity.startWebViewActivity(RegisterHaveCard.this, "http://pay.hospital.example:6063/Protocol/Register");
            break;
        default:
        }
    }

    /**
     * The confirmation dialog needs no action when it is acknowledged.
     */
    @Override
    public void BackListenerOk() {

    }

    /**强制显示键盘*/
    public void showSoftInputView() {
        InputMethodManager imm =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput switches the keyboard's state, so if it is already showing this call
        // hides it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Single entry point for server answers; funId picks the branch, and on failure each branch
     * shows the server's Message text.
     */
    @Override
    public void Resule(String json, int funId) {
        JSONObject obj = JsonUtil.getJSONObject(json);
        if (funId == FUNID) {
            if (JsonUtil.getBoolean(obj, "IsSuccess")) {
                if ("0".equals(PasswordFlg) || "1".equals(PasswordFlg)) { // 密码登录,验证码登录查询结果
                    et_phone.setText(JsonUtil.getString(obj, "TelePhone"));
                    // Input filters also apply to setText, so the limit is widened to 18 before
                    // the full ID number from the server is written, keeping it from being cut.
                    et_cardno.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
                    et_cardno.setText(JsonUtil.getString(obj, "CardNo"));
                    et_cardno.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    // Locks the verified card fields and hides the verify controls, so the card
                    // data cannot change between verification and submission.
                    et_cardcode.setFocusable(false);
                    et_cardcode.setEnabled(false);
                    et_cardno.setFocusable(false);
                    et_cardno.setEnabled(false);
                    et_cardpass.setFocusable(false);
                    et_cardpass.setEnabled(false);
                    et_cardpass.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    tv_forgetpass.setVisibility(View.GONE);
                    btn_ok.setVisibility(View.GONE);
                    layout_register.setVisibility(View.VISIBLE);

                    et_phone.setFocusable(false);
                    et_phone.setEnabled(false);
                } else if ("2".equals(PasswordFlg)) { // 忘记密码查询结果
                    // Swaps the password section for the SMS-code section, so the next verify tap
                    // uses code mode with flag "1".
                    layout_cardpass.setVisibility(View.GONE);
                    layout_card_checkcode.setVisibility(View.VISIBLE);
                    TelePhone = JsonUtil.getString(obj, "TelePhone");
                    dialogBack.setContent("将向手机号码"
                            + StringUtils.getMobile(TelePhone) + "发送验证码，请注意查收");
                    // The code goes to the phone number returned by the server, which the user
                    // only sees masked in the dialog text.
                    getMobileCode(TelePhone, false);
                }
            } else {
                myProgressDialog.dismiss();
                ToastUtil.showToastError(JsonUtil.getString(json, "Message"));
            }
        } else if (funId == FUNID1) {
            if (JsonUtil.getBoolean(json, "IsSuccess")) {
                // Both buttons stay disabled during the countdown, so a second countdown cannot
                // start while one is running.
                tv_send.setEnabled(false);
                tv_forgetpass.setEnabled(false);
                myProgressDialog.dismiss();
                // The notice naming the masked phone number is shown only in the forgot-password
                // flow.
                if ("2".equals(PasswordFlg)) {
                    dialogBack.show();
                }
                // 执行循环消息代码
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Each tick lowers the counter and schedules itself again one second
                        // later; the first tick shows "重发(179)", and after 180 ticks the labels
                        // and buttons are restored.
                        if (longtime > 0) {
                            longtime--;
                            tv_send.setText("重发(" + longtime + ")");
                            tv_forgetpass.setText("重发(" + longtime + ")");
                            // 每执行完一次，需要再重新放在消息队列里
                            mHandler.postDelayed(this, delayMillis);
                        } else {
                            longtime = 180;
                            tv_send.setText("重发");
                            tv_send.setEnabled(true);
                            tv_forgetpass.setText("忘记密码");
                            tv_forgetpass.setEnabled(true);
                            // The runnable has already run and does not post itself again at this
                            // point, so the countdown stops here.
                            mHandler.removeCallbacks(this);
                        }
                    }
                }, delayMillis);
            } else {
                myProgressDialog.dismiss();
                ToastUtil.showToastError(JsonUtil.getString(json, "Message"));
            }
        } else if (funId == FUNID2) {
            // On success the returned PatientId is hashed with MD5 and used as both the username
            // and the password for the messaging account.
            if (JsonUtil.getBoolean(json, "IsSuccess")) {
                // 极光注册
                JMessageClient.register(MD5Utils.MD5Encrypt(JsonUtil.getString(json, "PatientId")),
                    MD5Utils.MD5Encrypt(JsonUtil.getString(json, "PatientId")), mBasicCallback);
            } else {
                ToastUtil.showToastError(JsonUtil.getString(json, "Message"));
            }
        }
    }

    /**
     * Shows success and closes this screen whatever the response code is; a nonzero code is only
     * logged.
     */
    private BasicCallback mBasicCallback = new BasicCallback() {
        @Override
        public void gotResult(int responseCode, String responseMessage) {
            ToastUtil.showToastSuccess("注册成功");
            // Also closes the earlier registration-choice screen when it is still open, so the
            // user does not return to it.
            if (RegisterSelect.instance != null) {
                RegisterSelect.instance.finish();
            }
            finish();
            if (responseCode != 0) {
                Log.e("RegisterOffline", responseMessage);
            }
        }
    };

    /**
     * Only the lookup and SMS requests show the progress dialog, so only their errors dismiss it.
     */
    @Override
    public void dataError(int funId) {
        if (funId == FUNID || funId == FUNID1) {
            myProgressDialog.dismiss();
        }
    }

    @Override
    public void dataComplete(int funId) {

    }

    @Override
    public void dataSuccess(int funId) {

    }

    /**
     * 查询医院是否存在该用户
     * @param cardCode  卡号
     * @param cardNo    证件号后四位
     * @param patientPwd    密码登录时的密码
     * @param checkCode     验证码登录时的验证码
     * @param cancel    请求标志
     */
    private void getHisPatientInfoByCardCode(String cardCode, String cardNo, String patientPwd, String checkCode,boolean cancel) {
        // The current PasswordFlg and TelePhone fields are sent with each lookup, so the flag must
        // be set before this call.
        httpRequest.getHisPatientInfoByCardCode(TelePhone,cardCode,cardNo,patientPwd,PasswordFlg,checkCode,cancel,FUNID);
    }

    /**
     * 获取手机验证码
     * @param mobile 手机号码
     * @param cancel 请求标志
     */
    private void getMobileCode(String mobile,boolean cancel) {
        // The answer comes back to Resule as FUNID1, which starts the resend countdown.
        httpRequest.getMobileCode(mobile,cancel, FUNID1);
    }

    /**
     * 患者注册
     * @param mobile 手机号
     * @param cardNo 证件号
     * @param cardCode 卡号
     * @param patientPwd MD5加密后的密码
     * @param verificationCode 验证码
     * @param recommender 推荐人
     */
    private void patientRegister(String mobile,String cardNo,String cardCode, String patientPwd,String verificationCode,String recommender) {
        // Sex and identity number are always sent as the fixed value "1", not read from the form.
        String userSex = "1";
        String identityNo = "1";
        httpRequest.patientRegister(mobile,userSex,cardNo,cardCode,identityNo,patientPwd,verificationCode,recommender,FUNID2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the resend countdown, which would go on touching this screen's views.
        mHandler.removeCallbacksAndMessages(null);
    }
}
