/*
 * Lets the user change the ID number tied to a phone, or change the phone itself, after proving
 * the phone with an SMS code. tv_send asks the server for a code and starts a 180-second countdown
 * on the handler. btn_submit sends the phone, code and ID number together. The phone and ID read
 * at click time are kept in fields because Resule needs them after the reply to update the stored
 * patient record and the Telephone preference. The stored record is loaded in initData and
 * replaced whenever the database emits.
 */
package com.ixtevia.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.db.RoomDaoHelper;
import com.ixtevia.entity.PatientInfoData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.MyShared;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 修改注册时填写的证件号（填注册手机号），或更换手机号（填新手机号和证件号），都要该手机号的短信验证码
 */
public class UpdateCardNo extends BaseTitleActivity implements View.OnClickListener, HttpResult {

    /**
     * Request tags that let Resule tell the code request from the change request.
     */
    private static final int FUNID = 0;//获取验证码
    private static final int FUNID1 = 1;//修改证件号

    private EditText et_phone, et_code, et_cardno;
    private TextView tv_send;
    private Button btn_submit;

    private HttpRequest httpRequest;
    private PatientInfoData patientInfoData;
    private Disposable subscribe;
    /**
     * These are captured at click time, and Resule writes exactly these values rather than
     * whatever the fields hold when the reply arrives.
     */
    private String phone, cardNo;

    /**
     * The handler is created on the activity's thread and runs the countdown ticks. longtime
     * counts the seconds left, and delayMillis is the length of one tick.
     */
    private Handler mHandler = new Handler();
    private int longtime = 180;
    private static final long delayMillis = 1000;

    public static void startUpdateCardNo(Activity activity) {
        activity.startActivity(new Intent(activity, UpdateCardNo.class));
    }

    @Override
    public int getMainLayout() {
        return R.layout.home_updatecardno;
    }

    @Override
    public void initView() {
        setTitle("修改证件号");
        updateSuccessView();
        et_phone = getViewById(R.id.et_phone);
        et_code = getViewById(R.id.et_code);
        et_cardno = getViewById(R.id.et_cardno);
        tv_send = getViewById(R.id.tv_send);
        btn_submit = getViewById(R.id.btn_submit);
    }

    @Override
    public void initData() {
        httpRequest = new HttpRequest(this, this);
        et_phone.setText(MyShared.GetString(this, "Telephone", ""));
        // A placeholder until the query emits, so Resule has a record to update.
        patientInfoData = new PatientInfoData();
        subscribe = RoomDaoHelper.getinInstance().getAppDatabase().patientInfoDao().queryPatientInfoData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PatientInfoData>() {
                    @Override
                    public void accept(PatientInfoData data) {
                        patientInfoData = data;
                    }
                });
    }

    @Override
    public void setListener() {
        tv_send.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The phone is read before the switch, so both buttons use it. Both check it the same way:
        // first for emptiness, then for mobile-number format.
        phone = StringUtils.getEditText(et_phone);
        switch (v.getId()) {
            case R.id.tv_send:
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToastError("请输入手机号");
                } else if (!StringUtils.isMobileNO11(phone)) {
                    ToastUtil.showToastError("请输入正确的手机号");
                } else {
                    httpRequest.getMobileCode(phone, true, FUNID);
                }
                break;
            case R.id.btn_submit:
                String code = StringUtils.getEditText(et_code);
                cardNo = StringUtils.getEditText(et_cardno);
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToastError("请输入手机号");
                } else if (!StringUtils.isMobileNO11(phone)) {
                    ToastUtil.showToastError("请输入正确的手机号");
                } else if (TextUtils.isEmpty(code)) {
                    ToastUtil.showToastError("请输入验证码");
                } else if (TextUtils.isEmpty(cardNo)) {
                    ToastUtil.showToastError("请输入证件号");
                } else {
                    httpRequest.editPatientCardNo(phone, code, cardNo, true, FUNID1);
                }
                break;
        }
    }

    @Override
    public void Resule(String json, int funId) {
        if (funId == FUNID) {
            if (JsonUtil.getBoolean(json, "IsSuccess")) {
                // 验证码已发送，180 秒后才能重发
                tv_send.setEnabled(false);
                // Each tick decrements first and then shows the value, so after one second the
                // text reads 重发(179) and the last counting tick shows 重发(0). The next tick finds
                // 0, resets longtime to 180 and re-enables sending, about 181 seconds after the
                // reply.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (longtime > 0) {
                            longtime--;
                            tv_send.setText("重发(" + longtime + ")");
                            mHandler.postDelayed(this, delayMillis);
                        } else {
                            longtime = 180;
                            tv_send.setText("重发");
                            tv_send.setEnabled(true);
                        }
                    }
                }, delayMillis);
            } else {
                ToastUtil.showToastError(JsonUtil.getString(json, "Message"));
            }
        } else if (funId == FUNID1) {
            if (JsonUtil.getBoolean(json, "IsSuccess")) {
                // 本地记录也换成新的手机号和证件号，绑卡时用证件号和医卡通比对
                patientInfoData.setTelephone(phone);
                patientInfoData.setCardNO(cardNo);
                RoomDaoHelper.getinInstance().getAppDatabase().patientInfoDao().update(patientInfoData);
                // The preference is overwritten as well because initData fills et_phone from it
                // the next time the screen opens.
                MyShared.SetString(this, "Telephone", phone);
                ToastUtil.showToastSuccess(JsonUtil.getString(json, "Message"));
                finish();
            } else {
                ToastUtil.showToastError(JsonUtil.getString(json, "Message"));
            }
        }
    }

    /**
     * All handling happens in Resule, so these HttpResult lifecycle callbacks need no action here.
     */
    @Override
    public void dataSuccess(int funId) {

    }

    @Override
    public void dataError(int funId) {

    }

    @Override
    public void dataComplete(int funId) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every pending callback stops the countdown from touching views after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }
    }
}
