/*
 * Collects the user's own details on the shared card-opening form, validates them with the server,
 * then moves on to the spouse-choice screen. The phone and ID number are fixed from registration.
 * initData loads the stored patient record to fill the locked fields and the account ID. submit
 * copies the form into a new opening entity and sends the validation request, and Resule starts
 * HaveMyCoupleCardOr with that entity when the reply succeeds. The static instance lets
 * MyCoupleInfoActivity finish this screen after a card is opened.
 */
package com.ixtevia.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ixtevia.db.RoomDaoHelper;
import com.ixtevia.entity.OnlineCardOpenEntiity;
import com.ixtevia.entity.PatientInfoData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.utils.BingCardUtils;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.MyShared;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;
import com.ixtevia.wheel.lib.WheelUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 没有医卡通时在线开卡：完善本人信息，然后选择配偶情况（HaveMyCoupleCardOr，模式 0）
 */
public class MyInfoActivity extends CardOpenInfoForm {

    /**
     * 当前实例，开卡成功后用于关闭本界面
     */
    public static MyInfoActivity instance;

    /**
     * This screen sends only one request, so Resule does not check the tag.
     */
    private static final int FUNID = 0;

    private HttpRequest httpRequest;
    private Disposable subscribe;
    private OnlineCardOpenEntiity onlineCardOpenEntiity;

    @Override
    public void initView() {
        instance = this;
        initForm("完善我的信息");
    }

    @Override
    public void initData() {
        httpRequest = new HttpRequest(this, this);
        // 填写的本人信息，提交时由 BingCardUtils 放进开卡对象
        newInfo();
        // 手机号和证件号是注册时填的，这里不能改
        et_telephone.setEnabled(false);
        et_cardno.setEnabled(false);
        // The preference value is shown first so the field is not blank before the database record
        // arrives; the record's telephone then replaces it.
        et_telephone.setText(MyShared.GetString(this, "Telephone", ""));
        subscribe = RoomDaoHelper.getinInstance().getAppDatabase().patientInfoDao().queryPatientInfoData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PatientInfoData>() {
                    @Override
                    public void accept(PatientInfoData data) {
                        et_telephone.setText(data.getTelephone());
                        et_cardno.setText(data.getCardNO());
                        // The account ID comes only from the stored record; the form has no input
                        // for it.
                        info.setAccountID(data.getAccountID());
                    }
                });
    }

    @Override
    public void setListener() {
        // On this screen sex is chosen by the user, unlike the spouse screen where it is derived,
        // so the click is registered here.
        tv_sex.setOnClickListener(this);
        super.setListener();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_sex) {
            // Position 0 in the option list is 男 and maps to code 2; any other position maps to
            // code 1.
            WheelUtil.alertBottomWheelOption(this, new String[]{"男", "女"}, new WheelUtil.OnWheelViewItemClick() {
                @Override
                public void onWheelViewItem(int position, Object entity) {
                    // 性别编码 2 为男，1 为女
                    info.setGenderCode(position == 0 ? "2" : "1");
                    tv_sex.setText(String.valueOf(entity));
                }
            });
        } else {
            // Clicks on any other view go to the form's own handling.
            super.onClick(v);
        }
    }

    @Override
    protected void submit() {
        String name = StringUtils.getEditText(et_name);
        // Phone and ID are not checked here because they are locked fields filled from the stored
        // record.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToastError("请输入姓名");
        } else if (TextUtils.isEmpty(info.getGenderCode())) {
            ToastUtil.showToastError("请选择性别");
        } else if (TextUtils.isEmpty(info.getBirthDay())) {
            ToastUtil.showToastError("请选择出生日期");
        } else if (TextUtils.isEmpty(info.getNationCode())) {
            ToastUtil.showToastError("请选择民族");
        } else if (TextUtils.isEmpty(info.getJobCode())) {
            ToastUtil.showToastError("请选择职业");
        } else if (TextUtils.isEmpty(info.getEducationCode())) {
            ToastUtil.showToastError("请选择文化程度");
        } else if (TextUtils.isEmpty(info.getMarriageStatus())) {
            ToastUtil.showToastError("请选择婚姻状况");
        } else if (TextUtils.isEmpty(info.getResidenceAreaAll())) {
            ToastUtil.showToastError("请选择户籍地址");
        } else if (TextUtils.isEmpty(info.getAreaNowAll())) {
            ToastUtil.showToastError("请选择现住址");
        } else {
            info.setPatientName(name);
            info.setTelephone(StringUtils.getEditText(et_telephone));
            info.setCardNO(StringUtils.getEditText(et_cardno));
            // A fresh entity is built on every submit, so a repeated submit does not carry over an
            // older form. It is filled before the request so Resule can pass it on unchanged.
            onlineCardOpenEntiity = new OnlineCardOpenEntiity();
            BingCardUtils.saveBingcCardInfo(this, onlineCardOpenEntiity, info);
            // 先核对 HIS 中的病人信息，通过后再选择配偶情况
            httpRequest.userManagePatientInfoValidate(info.getTelephone(), info.getCardNO(), true, FUNID);
        }
    }

    @Override
    public void Resule(String json, int funId) {
        // The reply is not matched on funId because FUNID is the only tag this screen sends.
        if (JsonUtil.getBoolean(json, "IsSuccess")) {
            // 模式 0：本人没有医卡通
            Intent intent = new Intent(this, HaveMyCoupleCardOr.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("onlineCardOpenEntiity", onlineCardOpenEntiity);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            ToastUtil.showToastError(JsonUtil.getString(json, "Message"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static reference stops the spouse screen from calling finish on a destroyed
        // activity and releases the reference.
        instance = null;
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }
    }
}
