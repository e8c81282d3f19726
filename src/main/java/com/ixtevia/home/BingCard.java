/*
 * A screen where the user enters their own medical card number and checks it against the server.
 * On creation it loads the stored patient record from the Room database on an io thread and keeps
 * it in patientInfoData. A click sends a card lookup with the stored telephone. Resule compares
 * the returned card number with the stored one. On a match it copies the patient ID and gender
 * code into the stored record, saves it and opens the info screen. On a mismatch it shows a dialog
 * whose OK opens UpdateCardNo. The static instance is set in initView and cleared in onDestroy.
 */
package com.ixtevia.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.db.RoomDaoHelper;
import com.ixtevia.dialog.DialogOK;
import com.ixtevia.dialog.DialogOKListener;
import com.ixtevia.entity.BingCardMyInfoData;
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

/**
 * 医卡通
 */
public class BingCard extends BaseTitleActivity implements View.OnClickListener, DialogOKListener, HttpResult {

    /**
     * Points at the live screen from initView until onDestroy sets it back to null.
     */
    public static BingCard      instance;

    /**
     * The only request id this screen sends; Resule does not branch on the id.
     */
    private final static int    FUNID = 0;

    private Disposable          subscribe;

    /**
     * Starts as an empty record and is replaced when the database query delivers, so a click
     * before then sends the empty record's telephone.
     */
    private PatientInfoData     patientInfoData;

    private EditText            et_carcode;

    private Button              btn_next;

    private DialogOK            dialogOK;

    private HttpRequest         httpRequest;


    @Override
    public int getMainLayout() {
        return R.layout.home_bingcard;
    }

    @Override
    public void initView() {
        instance = this;
        setTitle("医卡通");
        updateSuccessView();
        et_carcode = getViewById(R.id.et_carcode);
        btn_next = getViewById(R.id.btn_next);
    }

    @Override
    public void initData() {
        // This screen is the listener for both the dialog (onOK/onCancel) and the HTTP replies
        // (Resule).
        dialogOK = new DialogOK(this, this);
        httpRequest = new HttpRequest(this, this);
        patientInfoData = new PatientInfoData();
        getinfo();
    }

    @Override
    public void setListener() {
        btn_next.setOnClickListener(this);
    }

    @Override
    public void dataSuccess(int funId) {

    }

    @Override
    public void dataError(int funId) {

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
                        // A null record is replaced by an empty one, so later getters never run on
                        // null.
                        if(patientInfoData1 == null){
                            patientInfoData1 = new PatientInfoData();
                        }
                        patientInfoData = patientInfoData1;
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            String carcode = StringUtils.getEditText(et_carcode);
            if (TextUtils.isEmpty(carcode)) {
                ToastUtil.showToastError("请输入医卡通号");
            } else {
                // The mobile code is sent empty here, and the lookup itself shows a progress
                // dialog.
                userManageGetPatientInfoByCardCode(carcode, "", true);
            }
        }
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onOK() {
        UpdateCardNo.startUpdateCardNo(this);
    }

    @Override
    public void Resule(String json, int FunId) {
        boolean isSuccess = JsonUtil.getBoolean(json, "IsSuccess");
        if (isSuccess) {
            String dataString = JsonUtil.getString(json, "PatientInfoByCardCode_Result");
            BingCardMyInfoData bingCardMyInfoData = JsonUtil.convertJsonToObject(dataString, BingCardMyInfoData.class);
            if (bingCardMyInfoData == null) {
                bingCardMyInfoData = new BingCardMyInfoData();
            }
            // Both card numbers pass through StringUtils.getString, and case is ignored, so "a123"
            // and "A123" count as the same card.
            String carCodeMy = StringUtils.getString(patientInfoData.getCardNO());
            String carCodeNet = StringUtils.getString(bingCardMyInfoData.getCardNO());
            if (carCodeMy.equalsIgnoreCase(carCodeNet)) {
                // Only the patient ID and the gender code come from the server; the rest of the
                // stored record stays as it was.
                patientInfoData.setPatientID(bingCardMyInfoData.getPatientID());
                patientInfoData.setGenderCode(bingCardMyInfoData.getGenderCode());
                // Writes the merged record back, so the next read of the table returns the patient
                // ID.
                RoomDaoHelper.getinInstance().getAppDatabase().patientInfoDao().update(patientInfoData);//更新
                Intent intent = new Intent(BingCard.this, BingCardMyInfo.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bingCardMyInfoData", bingCardMyInfoData);
                intent.putExtras(bundle);
                // The server's record goes to the info screen as a Serializable under
                // "bingCardMyInfoData".
                startActivity(intent);
            } else {
                dialogOK.setContent("注册的证件信息与办理的医卡通证件信息不匹配！是否要修改注册时填写的证件信息？");
                // Pressing OK in this dialog runs onOK, which opens the screen for changing the
                // registered details.
                dialogOK.show();
            }

        } else {
            // On failure the server's own "Message" text is shown.
            String message = JsonUtil.getString(json, "Message");
            ToastUtil.showToastError(message);
        }
    }

    /**
     * @param cardCode     输入的医卡通号
     * @param mobileCode   手机验证码
     * @param isShowDialog 是否显示进度框
     */
    private void userManageGetPatientInfoByCardCode(String cardCode, String mobileCode, boolean isShowDialog) {
        // Pass key "0" goes with the user's own card lookup, while the spouse screen sends "1".
        String PassKey = "0";
        httpRequest.userManageGetPatientInfoByCardCode(cardCode, patientInfoData.getTelephone(),
                mobileCode, PassKey, isShowDialog, FUNID);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
        // Disposing stops the query from delivering into a screen that has been destroyed.
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }
    }
}
