/*
 * Runs the registration screen for users without a card, which takes a phone number, an SMS code,
 * an ID type and number, and a password. Tapping send first asks the server whether the phone is
 * already registered (FUNID) and only requests a code (FUNID1) if it is not, then starts a resend
 * countdown. Submitting validates the form, shows a confirmation dialog, and only its OK button
 * sends the register request (FUNID2). On success the server's PatientId is used to create a
 * JMessage account, after which this screen and the register selection screen close. All server
 * replies arrive in Resule and are routed by their FunID tag.
 */
package com.ixtevia.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.dialog.DialogRegister;
import com.ixtevia.dialog.DialogSelect;
import com.ixtevia.dialog.DialogSelectListener;
import com.ixtevia.dialog.MyProgressDialog;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.provider.ImageUtil7_0;
import com.ixtevia.provider.PermissionsActivity;
import com.ixtevia.provider.PermissionsChecker;
import com.ixtevia.selectimage.FileUtil;
import com.ixtevia.utils.ArrayUtils;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.MD5Utils;
import com.ixtevia.utils.PermissionsUtil;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;
import com.ixtevia.webview.WebViewActivity;
import com.ixtevia.widget.AlertEditText;

import java.io.File;

import org.json.JSONObject;

/**
 * 无卡注册
 */
public class RegisterNoCard extends BaseTitleActivity implements View.OnClickListener, DialogSelectListener, HttpResult {

    /**
     * Field views are bound in initView and given listeners in setListener, so neither may be
     * called before initView.
     */
    private TextView tv_idtype, tv_send, tv_statement, tv_scan_card;
    private EditText et_phone, et_code, et_password, et_password_ok, et_referee;
    private Button btn_submit;
    private CheckBox mCheckBox;

    private AlertEditText et_cardno;
    /**
     * ID type code sent to the server, as a string: "1" by default and otherwise position + 1 from
     * the selection dialog; only "1" gets the ID-number format check on submit.
     */
    private String IDType;

    private MyProgressDialog myProgressDialog;
    /**
     * Request tags passed to HttpRequest and handed back to Resule, dataError and dataComplete so
     * one callback can tell the requests apart.
     */
    private static final int FUNID = 0;
    private static final int FUNID1 = 1;
    private static final int FUNID2 = 2 ;
    private static final int FUNID3 = 3 ;
    /**
     * Request code for the OCR camera screen; the permission screen uses 103, so onActivityResult
     * checks the code first.
     */
    private static final int REQUEST_CODE_CAMERA = 200;
    private AlertDialog.Builder alertDialog;
    private HttpRequest httpRequest;

    private DialogSelect dialogSelect;
    private DialogRegister dialogRegister;

    public static void startRegisterNoCard(Activity activity) {
        activity.startActivity(new Intent(activity, RegisterNoCard.class));
    }

    @Override
    public void initView() {
        setTitle("无卡注册");
        // Called before the views are looked up; what it shows is decided by the base class.
        updateSuccessView();

        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        et_cardno = findViewById(R.id.et_cardno);
        et_password = findViewById(R.id.et_password);
        et_password_ok = findViewById(R.id.et_password_ok);
        et_referee = findViewById(R.id.et_referee);
        tv_idtype = findViewById(R.id.tv_idtype);
        tv_send = findViewById(R.id.tv_send);
        tv_statement = findViewById(R.id.tv_statement);
        // 设置这个后，textview就会显示下划线
        tv_statement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // 下面的这个句子设置，就不会让文字马赛克
        tv_statement.getPaint().setAntiAlias(true);
        tv_scan_card = findViewById(R.id.tv_scan_card);
        mCheckBox = findViewById(R.id.mCheckBox);
        btn_submit = findViewById(R.id.btn_submit);
    }

    @Override
    public void initData() {
        tv_idtype.setText("身份证");
        // Kept in step with the label above and with onItem, where position 0 also yields "1".
        IDType = "1";

        et_cardno.getM_edit().setGravity(Gravity.LEFT);
        et_cardno.getM_alert().setGravity(Gravity.LEFT);
        // Restricts the card number to ASCII digits and letters, so spaces and punctuation cannot
        // be typed.
        et_cardno.setFilters("1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");
        et_cardno.setAlertText("请填写真实证件信息，虚假信息将影响就诊！");
        et_cardno.getM_edit().setHint("证件号");

        alertDialog = new AlertDialog.Builder(this);

        dialogSelect = new DialogSelect(this, this);
        dialogRegister = new DialogRegister(this);
        dialogRegister.setAlert("请再次核实您的注册信息，一旦注册成功，"
                + "就诊时将使用您的注册信息书写病历、检验报告等，"
                + "且注册的姓名等身份信息将无法修改，如果因填写虚假信息造成无法就诊的后果，将由用户个人承担！");

        myProgressDialog = new MyProgressDialog(this);

        // The scan entry is hidden here, so the OCR path below only runs if something makes this
        // view visible again.
        tv_scan_card.setVisibility(View.GONE);

        httpRequest = new HttpRequest(this, this);
    }

    @Override
    public void setListener() {
        tv_idtype.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        tv_scan_card.setOnClickListener(this);
        tv_statement.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        setDialogRegisterListener();
    }

    /**
     * The confirmation dialog's OK button is the only route to the register request; Cancel does
     * nothing and leaves the form as filled in.
     */
    private void setDialogRegisterListener() {
        dialogRegister
                .setDialogRegisterListener(new DialogRegister.DialogRegisterListener() {

                    @Override
                    public void dialogRegisterOK() {
                        // Fields are read again at the moment of confirmation rather than passed
                        // from onClick.
                        final String mobile = StringUtils.getEditText(et_phone);
                        final String CardNo = StringUtils
                                .getEditText(et_cardno.getM_edit());
                        final String password = StringUtils
                                .getEditText(et_password);
                        final String code = StringUtils.getEditText(et_code);
                        final String Introducer = StringUtils
                                .getEditText(et_referee);

                        // The password is MD5-hashed before it leaves the device; the referee
                        // field is sent as typed, with no validation.
                        patientRegister(mobile, IDType, CardNo,
                                MD5Utils.MD5Encrypt(password), code, Introducer);
                    }

                    @Override
                    public void dialogRegisterCancel() {
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_scan_card : {
                // On Android 6.0 and later a missing camera or storage permission sends the user
                // to the permission screen with code 103, and onActivityResult opens the camera
                // once it returns.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PermissionsChecker.lacksPermissions(this,
                            ImageUtil7_0.PERMISSIONS)) {
                        PermissionsUtil.startPermissionsActivity(this, 103, ImageUtil7_0.PERMISSIONS2);
                    } else {
                        gotoCameraActivity();
                    }
                } else {
                    gotoCameraActivity();
                }

            } break;
            case R.id.tv_idtype : dialogSelect.setTitle("证件类型");
                dialogSelect.setContentArray(ArrayUtils.IDTYPE);
                dialogSelect.show(); break;
            case R.id.btn_submit : {
                final String mobile = StringUtils.getEditText(et_phone);
                final String CardNo = StringUtils.getEditText(et_cardno.getM_edit());
                final String password = StringUtils.getEditText(et_password);
                final String passwordok = StringUtils.getEditText(et_password_ok);
                final String code = StringUtils.getEditText(et_code);

                // With the agreement box unchecked, tapping submit does nothing and shows no
                // message.
                if (mCheckBox.isChecked()) {
                    // Checks run in order and stop at the first failure, so only one toast
                    // appears; for example, mobile "138" fails the 11-digit check, and password
                    // "12345" has length 5 < 6 and is rejected before the confirmation field is
                    // looked at.
                    if (TextUtils.isEmpty(mobile)) {
                        ToastUtil.showToastError("请输入手机号");
                    } else if (!StringUtils.isMobileNO11(mobile)) {
                        ToastUtil.showToastError("请输入正确的手机号");
                    } else if (TextUtils.isEmpty(code)) {
                        ToastUtil.showToastError("请输入验证码");
                    } else if (TextUtils.isEmpty(CardNo)) {
                        ToastUtil.showToastError("请输入证件号");
                    } else if ("1".equals(IDType)
                            && !StringUtils.isIDNumber(CardNo)) {
                        ToastUtil.showToastError("请输入正确的身份证号");
                    } else if (TextUtils.isEmpty(password)) {
                        ToastUtil.showToastError("请输入密码");
                    } else if (password.length() < 6) {
                        ToastUtil.showToastError("密码不能少于6位");
                    } else if (TextUtils.isEmpty(passwordok)) {
                        ToastUtil.showToastError("请再次输入密码");
                    } else if (!password.equals(passwordok)) {
                        ToastUtil.showToastError("两次输入的密码不一致");
                    } else {
                        // Every check passed, so the user is shown the phone and card number to
                        // review before anything is sent.
                        dialogRegister.setButtonName("检查一下", "我已知晓后果，\n确认注册");
                        dialogRegister.setContent("手机号：" + mobile
                                + "\n" + StringUtils.getText(tv_idtype) + "："
                                + StringUtils.getEditText(et_cardno.getM_edit()));
                        dialogRegister.show();
                    }
                }
            } break;
            case R.id.tv_statement : {
                WebViewActivity.startWebViewActivity(this,
                        "http://pay.hospital.example:6063/Protocol/Register");
            } break;
            case R.id.tv_send : {
                final String mobile = StringUtils.getEditText(et_phone);
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtil.showToastError("请输入手机号");
                } else if (!StringUtils.isMobileNO11(mobile)) {
                    ToastUtil.showToastError("请输入正确的手机号");
                } else {
                    // The progress dialog stays up across both the registration check and the code
                    // request; it is dismissed in Resule, dataError or dataComplete depending on
                    // which step ends the chain.
                    userManageIsRegistered(mobile, false);
                    myProgressDialog.show();
                }
            }
                break;
            default : break;
        }
    }

    private void userManageIsRegistered(String telephone, boolean isNeedToast){
        httpRequest.userManageIsRegistered(telephone, isNeedToast, FUNID);
    }

    private void getMobileCode(String mobile, boolean isRegister) {
        httpRequest.getMobileCode(mobile, isRegister, FUNID1);
    }

    private void patientRegister(String mobile, String idType, String cardNo,
                                 String password, String code, String referee) {
        // Two fixed arguments, "" and "0", are sent between the card number and the hashed
        // password.
        httpRequest.patientRegister(mobile, idType, cardNo, "", "0", password,
                code, referee, FUNID2);
    }

    /**
     * Posts to the UI thread so it can be called from the OCR callbacks whatever thread they run
     * on; the builder is reused, so each call resets its title and message.
     */
    private void alertText(final String title, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alertDialog.setTitle(title).setMessage(message).setPositiveButton("确定", null).show();
            }
        });
    }

    /**
     * Reads the photo from the same save file that gotoCameraActivity gave the camera as its
     * output path.
     */
    private void recIDCard(final String idCardSide, String filePath) {
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        // 设置方向检测
        param.setDetectDirection(true);
        // 设置图像参数压缩质量0-100, 越大图像质量越好但是请求时间越长。
        param.setImageQuality(20);

        OCR.getInstance(this).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                if (result != null) {
                    // 身份证号码
                    String idNumber = result.getIdNumber().getWords();
                    // Only a number that passes the same ID check used on submit is written into
                    // the field; anything else shows an alert and leaves the field as it was.
                    if (StringUtils.isIDNumber(idNumber)) {
                        et_cardno.getM_edit().setText(idNumber);
                    } else {
                        alertText("", "未获取到正确的身份证信息");
                    }
                }
            }

            @Override
            public void onError(OCRError error) {
                alertText("", error.getMessage());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String contentType = data.getStringExtra("contentType");
                // The file path comes from FileUtil rather than from the result intent;
                // contentType decides which side of the card the OCR call reads.
                String filePath = FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath();
                if (!TextUtils.isEmpty(contentType)) {
                    if ("IDCardFront".equals(contentType)) {
                        recIDCard("front", filePath);
                    } else if ("IDCardBack".equals(contentType)) {
                        recIDCard("back", filePath);
                    }
                }
            }
        } else if(requestCode == 103){
            if(resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
                Toast.makeText(this, "你已经拒绝权限！", Toast.LENGTH_LONG).show();
            } else {
                gotoCameraActivity();
            }
        }
    }

    private void gotoCameraActivity() {
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("outputFilePath", FileUtil.getSaveFile(getApplication()).getAbsolutePath());
        // Always asks for the front side, which holds the ID number read in recIDCard.
        intent.putExtra("contentType", "IDCardFront");
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    // 倒计时
    private Handler mHandler = new Handler();
    /**
     * Seconds left in the resend countdown; it is reset to 3 * 60 when the countdown ends, so the
     * next code request starts from 180 again.
     */
    private int longtime = 3 * 60;
    private static final long delayMillis = 1000;

    /**
     * Runs after the JMessage registration; the success toast and both finish calls happen
     * whatever the result code is, and a nonzero code is only logged. Finishing RegisterSelect
     * first means leaving this screen does not go back to the selection screen.
     */
    private BasicCallback mBasicCallback = new BasicCallback() {
        @Override
        public void gotResult(int i, String s) {
            ToastUtil.showToastSuccess("注册成功");
            if (RegisterSelect.instance != null) {
                RegisterSelect.instance.finish();
            }
            finish();
            if (0 != i) {
                Log.e("RegisterOffline", s);
            }

        }
    };

    @Override
    public void Resule(String response, int FunID) {

        // The response is parsed once here, and each branch below reads its fields from this
        // object.
        JSONObject jsonObject = JsonUtil.getJSONObject(response);

        if (FunID == FUNID) {
            if (JsonUtil.getBoolean(jsonObject, "IsSuccess")) {
                // An already-registered phone ends the chain here; otherwise the dialog stays open
                // while the code request runs.
                if (JsonUtil.getBoolean(jsonObject, "IsRegistered")) {
                    myProgressDialog.dismiss();
                    ToastUtil.showToastError("此手机号已注册！");
                } else {
                    // 手机号未注册时，获取验证码
                    getMobileCode(StringUtils.getEditText(et_phone), false);
                }
            } else {
                myProgressDialog.dismiss();
                ToastUtil.showToastError(JsonUtil.getString(jsonObject, "Message"));
            }
        } else if (FunID == FUNID1) {
            if (JsonUtil.getBoolean(jsonObject, "IsSuccess")) {

                // Countdown: the first tick comes 1 s later and shows 179, each following second
                // shows one less down to 0, and on the next tick (about 181 s after the start) the
                // counter goes back to 180 and the button is enabled again.
                tv_send.setEnabled(false);
                /*
                 * 每一秒更新显示
                 */
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (longtime > 0) {
                            longtime--;
                            tv_send.setText("重发(" + longtime + ")");
                            mHandler.postDelayed(this, delayMillis);
                        } else {
                            longtime = 3 * 60;
                            tv_send.setText("重发");
                            tv_send.setEnabled(true);
                            mHandler.removeCallbacks(this);
                        }
                    }
                }, delayMillis);

            } else {
                ToastUtil.showToastError(JsonUtil.getString(jsonObject, "Message"));
            }
        } else if (FunID == FUNID2) {
            if (JsonUtil.getBoolean(jsonObject, "IsSuccess")) {
                    // The MD5 of PatientId is used as both the JMessage user name and its
                    // password.
                    JMessageClient.register(MD5Utils.MD5Encrypt(JsonUtil.getString(jsonObject, "PatientId")),
                            MD5Utils.MD5Encrypt(JsonUtil.getString(jsonObject, "PatientId")), mBasicCallback);
            } else {
                ToastUtil.showToastError(JsonUtil.getString(jsonObject, "Message"));
            }
        } else if (FunID == FUNID3){
            // This branch checks success on the raw response string and takes the ID number from
            // the parsed object's "IdNo".
            if (JsonUtil.getBoolean(response, "IsSuccess")) {
                et_cardno.getM_edit().setText(JsonUtil.getString(jsonObject, "IdNo"));
            } else {
                ToastUtil.showToastError(JsonUtil.getString(jsonObject, "Message"));
            }
        }

    }

    @Override
    public void dataError(int funId) {
        // Only the registration check dismisses the dialog on error; the code request dismisses it
        // in dataComplete.
        if (funId == FUNID) {
            myProgressDialog.dismiss();
        }
    }

    @Override
    public void dataComplete(int funId) {
        if (funId == FUNID1) {
            myProgressDialog.dismiss();
        }
    }

    @Override
    public void dataSuccess(int funId) {

    }

    @Override
    public int getMainLayout() {
        return R.layout.registeroffline;
    }

    @Override
    public void onItem(String name, int position) {
        // Positions are zero-based, so position 0 gives "1" and position 1 gives "2"; only
        // position 1 gets its own hint about a complete 军官证 number.
        IDType = (position + 1) + "";
        tv_idtype.setText(name);

        if (position == 1) {
            et_cardno.setAlertText("请填写完整的军官证号码");
        } else {
            et_cardno.setAlertText("请真实证件信息，虚假信息将影响就诊！");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the resend countdown, which would go on touching this screen's views.
        mHandler.removeCallbacksAndMessages(null);
    }
}
