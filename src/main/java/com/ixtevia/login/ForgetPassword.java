/*
 * Resets a forgotten account password through three chained requests that share one HttpRequest
 * and report back to Resule tagged FUNID, FUNID1 or FUNID2. Tapping tv_send checks the phone
 * number and asks whether it is registered. Only for a registered number does it then ask for a
 * verification code, and the progress dialog stays up across both calls. A sent code starts a
 * once-a-second resend countdown on mHandler. Tapping btn_next checks all four fields, submits the
 * phone, the code and the hashed new password, and closes the screen when the server reports
 * success.
 */
package com.ixtevia.login;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.dialog.MyProgressDialog;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.MD5Utils;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;
import com.ixtevia.widget.CleanableEditText;

public class ForgetPassword extends BaseTitleActivity implements View.OnClickListener, HttpResult {

    private CleanableEditText et_phone, et_code, et_password, et_passwordok;

    private Button btn_next;
    private TextView tv_send;

    /**
     * Request tags passed to HttpRequest and echoed back to Resule, dataError and dataComplete, so
     * one set of callbacks can tell apart the registration check (0), the code request (1) and the
     * password change (2).
     */
    private static final int FUNID = 0;
    private static final int FUNID1 = 1;
    private static final int FUNID2 = 2;
    private HttpRequest httpRequest;

    private MyProgressDialog myProgressDialog2;

    /**
     * Created along with the activity, so it posts to the main thread and the countdown can update
     * tv_send directly.
     */
    private Handler mHandler = new Handler();
    /**
     * Seconds left on the resend countdown, shared by every tick of the countdown Runnable and set
     * back to 180 only when it reaches zero.
     */
    private int longtime = 180;
    private static final long delayMillis = 1000;

    @Override
    public void initView() {
        setTitle("找回密码");
        updateSuccessView();
        et_phone = getViewById(R.id.et_phone);
        et_code = getViewById(R.id.et_code);
        tv_send = getViewById(R.id.tv_send);
        btn_next = getViewById(R.id.btn_next);
        et_password = getViewById(R.id.et_password);
        et_passwordok = getViewById(R.id.et_passwordok);
    }

    @Override
    public void initData() {
        myProgressDialog2 = new MyProgressDialog(this);
        httpRequest = new HttpRequest(this, this);
    }

    @Override
    public void setListener() {
        tv_send.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    @Override
    public int getMainLayout() {
        return R.layout.login_forgetpassword;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Sending a code takes two steps: the registration check runs first, and Resule starts
            // the code request only for a registered number.
            case R.id.tv_send:
                String editphone = StringUtils.getEditText(et_phone);
                if (TextUtils.isEmpty(editphone)) {
                    ToastUtil.showToastError("请输入手机号");
                } else {
                    if (!StringUtils.isMobileNO11(editphone)) {
                        ToastUtil.showToastError("请输入正确的手机号");
                    } else {
                        userManageIsRegistered(editphone, false);
                        // The dialog is shown here, with false passed to the request, and stays up
                        // until Resule, dataError for FUNID or dataComplete for FUNID1 dismisses
                        // it.
                        myProgressDialog2.show();
                    }
                }
                break;
            case R.id.btn_next:
                // The checks run in a fixed order and only the first failure is reported: phone
                // empty, phone format, code, password, confirmation, then mismatch.
                String editpassword = StringUtils.getEditText(et_password);
                String editpasswordok = StringUtils.getEditText(et_passwordok);
                String editphone2 = StringUtils.getEditText(et_phone);
                String editcode = StringUtils.getEditText(et_code);
                if (TextUtils.isEmpty(editphone2)) {
                    ToastUtil.showToastError("请输入手机号");
                } else {
                    if (!StringUtils.isMobileNO11(editphone2)) {
                        ToastUtil.showToastError("请输入正确的手机号");
                    } else {
                        if (TextUtils.isEmpty(editcode)) {
                            ToastUtil.showToastError("请输入验证码");
                        } else {
                            if (TextUtils.isEmpty(editpassword)) {
                                ToastUtil.showToastError("请输入设置的密码");
                            } else {
                                if (TextUtils.isEmpty(editpasswordok)) {
                                    ToastUtil.showToastError("请再次输入设置的密码");
                                } else {
                                    if (!editpassword.equals(editpasswordok)) {
                                        ToastUtil.showToastError("两次密码不一致");
                                    } else {
                                        // Only the MD5 hash of the new password is sent, and the
                                        // old-password argument is passed empty.
                                        editPatientPassWord(editphone2, "",
                                                MD5Utils.MD5Encrypt(editpassword), editcode);
                                    }
                                }
                            }
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void dataSuccess(int funId) {

    }

    @Override
    public void Resule(String date, int funId) {
        if (funId == FUNID) {
            if (JsonUtil.getBoolean(date, "IsSuccess")) {
                if (JsonUtil.getBoolean(date, "IsRegistered")) {
                    // The number is read again from et_phone rather than kept from the click, so
                    // an edit made while the check was in flight changes which number gets the
                    // code.
                    getMobileCode(
                            StringUtils.getEditText(et_phone), false);
                } else {
                    myProgressDialog2.dismiss();
                    ToastUtil.showToastError("此手机号未注册！");
                }
            } else {
                myProgressDialog2.dismiss();
                ToastUtil.showToastError(JsonUtil.getString(date, "Message"));
            }
        } else if (funId == FUNID1) {
            if (JsonUtil.getBoolean(date, "IsSuccess")) {
                // 验证码发送成功，开始重发倒计时
                tv_send.setEnabled(false);
                // The first tick fires after one second. With longtime at 180 the label counts 179
                // down to 0, and the tick after that re-enables the button, so the wait is about
                // 181 seconds.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (longtime > 0) {
                            longtime--;
                            tv_send.setText("重发(" + longtime + ")");
                            // Reposts this same Runnable, and tv_send stays disabled meanwhile, so
                            // only one countdown chain runs at a time.
                            mHandler.postDelayed(this, delayMillis);
                        } else {
                            longtime = 180;
                            tv_send.setText("重发");
                            tv_send.setEnabled(true);
                            // Drops any still-queued copy of this tick; the chain already ends
                            // here because nothing new is posted.
                            mHandler.removeCallbacks(this);
                        }
                    }
                }, delayMillis);
            } else {
                // On failure tv_send stays enabled and no countdown starts, so the user can ask
                // for a code again at once.
                ToastUtil.showToastError(JsonUtil.getString(date, "Message"));
            }
        } else if (funId == FUNID2) {
            if (JsonUtil.getBoolean(date, "IsSuccess")) {
                ToastUtil.showToastSuccess(JsonUtil.getString(date, "Message"));
                // The server's success message is shown before the screen closes.
                finish();
            } else {
                ToastUtil.showToastError(JsonUtil.getString(date, "Message"));
            }
        }
    }

    @Override
    public void dataError(int funId) {
        if (funId == FUNID) {
            myProgressDialog2.dismiss();
        }
    }

    @Override
    public void dataComplete(int funId) {
        // Only completion of the code request closes the dialog, because the registration check
        // goes straight on into the code request from Resule.
        if (funId == FUNID1) {
            myProgressDialog2.dismiss();
        }
    }

    private void userManageIsRegistered(String phone, boolean isShowProgress) {
        httpRequest.userManageIsRegistered(phone, isShowProgress, FUNID);
    }

    private void getMobileCode(String phone, boolean isShowProgress) {
        httpRequest.getMobileCode(phone, isShowProgress, FUNID1);
    }

    private void editPatientPassWord(String phone, String oldPsd, String newPsd,
                                     String mobileCode) {
        httpRequest.editPatientPassWord(phone, oldPsd, newPsd, mobileCode, "2",
                FUNID2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the resend countdown, which would go on touching this screen's views.
        mHandler.removeCallbacksAndMessages(null);
    }
}
