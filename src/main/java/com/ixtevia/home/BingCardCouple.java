/*
 * A screen where the user binds a spouse's medical card through a chain of three requests, told
 * apart in Resule by FUNID, FUNID1 and FUNID2. "Send" asks for an SMS code and, on success, starts
 * a 180-second resend countdown. "Submit" looks up the spouse by card number with the phone and
 * code. The reply is checked against the stored patient record and the gender codes from the
 * intent. If it passes, a check request follows, and its success opens the spouse info screen.
 * myProgressDialog2 stays up from submit until the chain ends or fails.
 */
package com.ixtevia.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.db.RoomDaoHelper;
import com.ixtevia.dialog.MyProgressDialog;
import com.ixtevia.entity.BingCardMyInfoData;
import com.ixtevia.entity.OnlineCardOpenEntiity;
import com.ixtevia.entity.PatientInfoData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

/**
 * 配偶医卡通
 */
public class BingCardCouple extends BaseTitleActivity implements View.OnClickListener, HttpResult {

    public static BingCardCouple instance;

    /**
     * Request ids: FUNID is the SMS code, FUNID1 the spouse lookup and FUNID2 the card check that
     * follows it.
     */
    private final static int     FUNID  = 0;

    private final static int     FUNID1 = 1;

    private final static int     FUNID2 = 2;

    private PatientInfoData      patientInfoData;

    /**
     * Settings passed in by the caller; its men and women gender codes are compared with the
     * spouse's code, and the object is passed on to the next screen.
     */
    private OnlineCardOpenEntiity onlineCardOpenEntiity;

    /**
     * The spouse record from the FUNID1 reply, kept so the FUNID2 branch can hand it to the next
     * screen.
     */
    private BingCardMyInfoData bingCardMyInfoData;

    private Handler              mHandler    = new Handler();

    /**
     * One countdown tick per second; starting from longtime = 180, resend is possible again after
     * about three minutes.
     */
    private final static long    delayMillis = 1000;

    private int                  longtime    = 180;

    private Disposable subscribe;

    private EditText             et_phone, et_code, et_carcode;

    private TextView             tv_send;

    private Button               btn_submit;

    private HttpRequest          httpRequest;

    /**
     * Shown on submit and closed on any request error, on a rejected FUNID1 reply or as soon as
     * the FUNID2 reply arrives.
     */
    private MyProgressDialog     myProgressDialog2;

    @Override
    public int getMainLayout() {
        return R.layout.home_bingcardcouple;
    }

    @Override
    public void initView() {
        instance = this;
        setTitle("配偶医卡通");
        updateSuccessView();
        tv_send = getViewById(R.id.tv_send);
        et_phone = getViewById(R.id.et_phone);
        et_code = getViewById(R.id.et_code);
        et_carcode = getViewById(R.id.et_carcode);
        btn_submit = getViewById(R.id.btn_submit);
    }

    @Override
    public void initData() {
        myProgressDialog2 = new MyProgressDialog(this);
        httpRequest = new HttpRequest(this, this);
        onlineCardOpenEntiity = (OnlineCardOpenEntiity) getIntent().getExtras().getSerializable("onlineCardOpenEntiity");
        if (onlineCardOpenEntiity == null) {
            // A missing entry falls back to an empty object, so the gender comparison reads
            // defaults instead of failing on null.
            onlineCardOpenEntiity = new OnlineCardOpenEntiity();
        }
        patientInfoData = new PatientInfoData();
        getinfo();
    }

    @Override
    public void setListener() {
        tv_send.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void dataSuccess(int funId) {

    }

    @Override
    public void dataError(int funId) {
        // Any failed request closes the progress dialog; the resend countdown keeps running.
        myProgressDialog2.dismiss();
    }

    @Override
    public void dataComplete(int funId) {

    }

    private void getinfo() {
        //查询
        subscribe = RoomDaoHelper.getinInstance().getAppDatabase()
                .patientInfoDao().queryPatientInfoData()//查询全部
                .subscribeOn(Schedulers.io())//获取数据、操作数据，在io线程
                .observeOn(AndroidSchedulers.mainThread())//在主线程中显示或更新UI
                .subscribe(new Consumer<PatientInfoData>() {
                    @Override
                    public void accept(PatientInfoData patientInfoData1) {
                        if(patientInfoData1 == null){
                            patientInfoData1 = new PatientInfoData();
                        }
                        patientInfoData = patientInfoData1;
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                String phone = StringUtils.getEditText(et_phone);
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToastError("请输入手机号");
                } else if (!StringUtils.isMobileNO11(phone)) {
                    ToastUtil.showToastError("请输入正确的手机号");
                } else {
                    // The code is only requested once the phone passes both the empty check and
                    // StringUtils.isMobileNO11.
                    getMobileCode(phone);
                }
                break;
            case R.id.btn_submit:
                String phone1 = StringUtils.getEditText(et_phone);
                String code = StringUtils.getEditText(et_code);
                String carcode = StringUtils.getEditText(et_carcode);
                if (TextUtils.isEmpty(phone1)) {
                    ToastUtil.showToastError("请输入手机号");
                } else if (!StringUtils.isMobileNO11(phone1)) {
                    ToastUtil.showToastError("请输入正确的手机号");
                } else if (TextUtils.isEmpty(code)) {
                    ToastUtil.showToastError("验证码不可为空");
                } else if (TextUtils.isEmpty(carcode)) {
                    ToastUtil.showToastError("医卡通号不可为空");
                } else {
                    // The request's own dialog is turned off (false), and myProgressDialog2 is
                    // shown instead because it must stay up through the FUNID2 request that
                    // follows.
                    userManageGetPatientInfoByCardCode(carcode, phone1, code, false);
                    myProgressDialog2.show();
                }
                break;
        }
    }

    @Override
    public void Resule(String json, int FunId) {
        // The reply is parsed once, and all three branches read from this object.
        JSONObject jsonObject = JsonUtil.getJSONObject(json);
        if (FunId == FUNID) {
            //获取验证码
            boolean isSuccess = JsonUtil.getBoolean(jsonObject, "IsSuccess");
            if (isSuccess) {
                // The send button is disabled only after the server confirms the code was sent.
                tv_send.setEnabled(false);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Traced: 1 s after a successful send, 180 becomes 179 and the button
                        // shows 重发(179). At 0 the next tick resets longtime to 180, shows 重发 and
                        // enables the button again.
                        if (longtime > 0) {
                            longtime--;
                            tv_send.setText("重发(" + longtime + ")");
                            mHandler.postDelayed(this, delayMillis);
                        } else {
                            longtime = 180;
                            tv_send.setText("重发");
                            tv_send.setEnabled(true);
                            mHandler.removeCallbacks(this);
                        }
                    }
                }, delayMillis);
            } else {
                String message = JsonUtil.getString(jsonObject, "Message");
                ToastUtil.showToastError(message);
            }
        } else if (FunId == FUNID1) {
            //获取配偶的信息
            boolean IsSuccess = JsonUtil.getBoolean(jsonObject, "IsSuccess");
            if (IsSuccess) {
                String PatientInfoByCardCode_Result = JsonUtil.getString(jsonObject, "PatientInfoByCardCode_Result");
                bingCardMyInfoData = JsonUtil.convertJsonToObject(PatientInfoByCardCode_Result, BingCardMyInfoData.class);
                if (bingCardMyInfoData == null) {
                    bingCardMyInfoData = new BingCardMyInfoData();
                }
                // Each value is parsed with 0 as the fallback, so a missing relation or patient id
                // compares as 0.
                int myRelationID = StringUtils.stringToInt(patientInfoData.getPatientRelationID(),0);
                int coupRelationID = StringUtils.stringToInt(bingCardMyInfoData.getPatientRelationID(),0);
                int myPatientID =StringUtils.stringToInt(patientInfoData.getPatientID(),0);
                int coupGenderCode = StringUtils.stringToInt(bingCardMyInfoData.getGenderCode(),0);
                int MenGenderCode = StringUtils.stringToInt(onlineCardOpenEntiity.getMenGenderCode(),0);
                int WomenGenderCode = StringUtils.stringToInt(onlineCardOpenEntiity.getWomenGenderCode(),0);
                // A spouse gender code equal to either code from onlineCardOpenEntiity is refused.
                // For example, with codes 1 and 2, a spouse code of 1 or 2 fails here.
                if(coupGenderCode == MenGenderCode || coupGenderCode == WomenGenderCode ){
                    ToastUtil.showToastError("您输入的配偶性别与您的性别不匹配，请查验后重新输入");
                    myProgressDialog2.dismiss();
                }else if((coupRelationID != 0 || myRelationID != 0) && (myPatientID != coupRelationID)){
                    ToastUtil.showToastError("您输入的配偶信息与您的信息不匹配，请查验后重新输入");
                    myProgressDialog2.dismiss();
                }else {
                    // Continues the chain with the spouse's own phone and card number; the
                    // progress dialog stays open until the FUNID2 reply.
                    userManagePatientInfoValidateHaveCard(bingCardMyInfoData.getTelephone(),bingCardMyInfoData.getCardNO(),false);
                }
            }else {
                String message = JsonUtil.getString(jsonObject, "Message");
                ToastUtil.showToastError(message);
                myProgressDialog2.dismiss();
            }
        } else if (FunId == FUNID2) {
            // The last reply in the chain, so the dialog closes whatever the result.
            myProgressDialog2.dismiss();
            boolean IsSuccess = JsonUtil.getBoolean(jsonObject, "IsSuccess");
            if (IsSuccess) {
                Intent intent = new Intent(BingCardCouple.this, BingCardMyCoupleInfo.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bingCardMyInfoData", bingCardMyInfoData);
                // The spouse record and the settings both go to the next screen under the same
                // keys they were read from.
                bundle.putSerializable("onlineCardOpenEntiity", onlineCardOpenEntiity);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                String message = JsonUtil.getString(jsonObject, "Message");
                ToastUtil.showToastError(message);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
        // Stops the resend countdown, which would go on touching this screen's views.
        mHandler.removeCallbacksAndMessages(null);
        // Disposing stops the patient query from delivering into a destroyed screen.
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }
    }

    /**
     * 获取手机验证码
     *
     * @param phone
     */
    private void getMobileCode(String phone) {
        httpRequest.getMobileCode(phone, true, FUNID);
    }

    /**
     * 根据医卡通号查询配偶信息
     * @param cardCode
     * @param MobilePhone
     * @param MobileCode
     * @param isShow
     */
    private void userManageGetPatientInfoByCardCode(String cardCode, String MobilePhone, String MobileCode,boolean isShow) {
        // Pass key "1" goes with the spouse lookup, which also carries the entered phone and code,
        // while the user's own lookup sends "0".
        String PassKey = "1";
        httpRequest.userManageGetPatientInfoByCardCode(cardCode, MobilePhone,
                MobileCode, PassKey, isShow, FUNID1);
    }

    /**
     * 用于在线开卡用户填写患者证件是否已存在
     * @param mobilePhone
     * @param cardNo
     * @param isShow
     */
    private void userManagePatientInfoValidateHaveCard(String mobilePhone, String cardNo, boolean isShow) {
        httpRequest.userManagePatientInfoValidateHaveCard(mobilePhone, cardNo, isShow, FUNID2);
    }
}
