/*
 * Wallet screen that shows the balance cached in the local Room database, lets the user pick
 * Alipay or WeChat and enter an amount, and then fetches fresh patient info before opening the
 * recharge screen. getinfo runs the local query on an io thread and writes the fee on the main
 * thread; the subscription is disposed in onDestroy. Pressing pay requests patient info under
 * FUNID, and that reply saves the record and opens RechargeInformation with the record, the amount
 * and the payment type. When the public static refresh flag is set, the next onResume requests
 * under FUNID1, whose reply only updates the shown balance and the stored record.
 */
package com.ixtevia.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.ixtevia.widget.CleanableEditText;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 我的钱包
 */

public class MyMoneyOffline extends BaseTitleActivity implements View.OnClickListener, HttpResult {
    /**
     * Two request ids, which Resule dispatches on: FUNID for the pay flow and FUNID1 for a balance
     * refresh.
     */
    private static final int FUNID = 0;
    private static final int FUNID1 = 1;
    private CleanableEditText et_money;
    private Button btn_pay;
    private TextView tv_fee;
    private RelativeLayout layout_alipay, layout_wechat;
    private ImageView iv_alipay, iv_wechat;
    private HttpRequest httpRequest;
    /**
     * Subscription to the local patient-info query; kept so onDestroy can dispose it.
     */
    private Disposable subscribe;
    //0 支付宝 1 微信
    private int payType = 0;
    /**
     * Amount captured when pay is pressed and read later when the FUNID reply arrives, so the
     * value passed on is the one entered at click time.
     */
    private String money;
    /**
     * Set in initView and cleared in onDestroy.
     */
    public static MyMoneyOffline instance;
    public static boolean refresh;

    @Override
    public int getMainLayout() {
        return R.layout.my_mymoneyoffline;
    }

    @Override
    public void initView() {
        instance = this;
        setTitle("钱包");
        updateSuccessView();
        setShowRight1(true);
        setTvRight1("充值明细");
        layout_alipay = findViewById(R.id.layout_alipay);
        layout_wechat = findViewById(R.id.layout_wechat);
        iv_alipay = findViewById(R.id.iv_alipay);
        iv_wechat = findViewById(R.id.iv_wechat);
        tv_fee = getViewById(R.id.tv_fee);
        et_money = getViewById(R.id.et_money);
        btn_pay = getViewById(R.id.btn_pay);
    }

    @Override
    public void initData() {
        getinfo();
        httpRequest = new HttpRequest(this, this);
    }

    private void getinfo() {
        // The query runs on the io scheduler and its result is delivered on the main thread, which
        // is required because it writes to tv_fee.
        subscribe = RoomDaoHelper.getinInstance().getAppDatabase().patientInfoDao().queryPatientInfoData().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<PatientInfoData>() {
                    @Override
                    public void accept(PatientInfoData patientInfoData) {
                        // A null record is replaced by a default object, so the fee shown is that
                        // object's default.
                        if (patientInfoData == null) {
                            patientInfoData = new PatientInfoData();
                        }
                        tv_fee.setText(String.valueOf(patientInfoData.getFee()));
                    }
                });
    }

    @Override
    public void setListener() {
        layout_alipay.setOnClickListener(this);
        layout_wechat.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
        setTextWatcherListener();
    }

    @Override
    public void action_Right1(View v) {
        super.action_Right1(v);
        startActivity(new Intent(MyMoneyOffline.this, RechargeDetailList.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_alipay:
                // Both icons are set on each choice so exactly one appears selected; payType
                // starts at 0, Alipay.
                iv_alipay.setImageResource(R.drawable.select);
                iv_wechat.setImageResource(R.drawable.deselect);
                payType = 0;
                break;
            case R.id.layout_wechat:
                iv_alipay.setImageResource(R.drawable.deselect);
                iv_wechat.setImageResource(R.drawable.select);
                payType = 1;
                break;
            case R.id.btn_pay:
                money = StringUtils.getEditText(et_money);
                // Only emptiness is checked here; any text the watcher lets through, such as 12.5,
                // is passed on.
                if (TextUtils.isEmpty(money)) {
                    ToastUtil.showToastError("请输入金额");
                } else {
                    getPatientInfoList(true, FUNID);
                }
                break;
        }
    }

    private void setTextWatcherListener() {
        et_money.setTextWatcherListener(new CleanableEditText.TextWatcherListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //判断小数点后只能输入两位
                String temp = s.toString();
                int posDot = temp.indexOf(".");
                int posZero = temp.indexOf("0");
                // A leading zero may only be followed by a dot. Typing 05 or 00 deletes the
                // character after the zero and leaves 0, while 0.5 is kept.
                if (posZero == 0) {
                    if (temp.length() >= 2 && posDot != 1) {
                        s.delete(posZero + 1, posZero + 2);
                        return;
                    }
                }
                if (posDot < 0) {
                    return;
                }
                // Text starting with a dot is cleared completely, so .5 becomes empty.
                if (posDot == 0) {
                    s.delete(0, s.length());
                    return;
                }
                // More than two digits after the dot removes the one at posDot + 3. For example,
                // 1.234 has posDot 1 and 5 - 1 - 1 = 3 decimals, so index 4 is deleted, giving
                // 1.23. Each call removes one character, so typing one digit at a time stays at
                // two decimals.
                if (temp.length() - posDot - 1 > 2) {
                    s.delete(posDot + 3, posDot + 4);
                }
            }
        });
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

    @Override
    public void Resule(String resule, int funId) {
        // IsSuccess is checked before funId, so a failed reply for either request shows the server
        // message.
        if (JsonUtil.getBoolean(resule, "IsSuccess")) {
            if (funId == FUNID) {
                // A missing or unparsable GetPatientInfo_Result becomes an empty PatientInfoData,
                // which is still saved and passed on.
                PatientInfoData patientInfoData = JsonUtil.convertJsonToObject(JsonUtil.getString(resule, "GetPatientInfo_Result"), PatientInfoData.class);
                if (patientInfoData == null) {
                    patientInfoData = new PatientInfoData();
                }
                // The stored record is updated before the recharge screen opens.
                RoomDaoHelper.getinInstance().getAppDatabase().patientInfoDao().update(patientInfoData);
                Intent t = new Intent(MyMoneyOffline.this, RechargeInformation.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("patientInfoData", patientInfoData);
                t.putExtras(bundle);
                // total_fee is the raw input string, for example "12.50", not a number.
                t.putExtra("total_fee", money);
                t.putExtra("payType", payType);
                startActivity(t);
            } else if (funId == FUNID1) {
                PatientInfoData patientInfoData = JsonUtil.convertJsonToObject(JsonUtil.getString(resule, "GetPatientInfo_Result"), PatientInfoData.class);
                if (patientInfoData == null) {
                    patientInfoData = new PatientInfoData();
                }
                tv_fee.setText(String.valueOf(patientInfoData.getFee()));
                RoomDaoHelper.getinInstance().getAppDatabase().patientInfoDao().update(patientInfoData);
            }
        } else {
            ToastUtil.showToastError(JsonUtil.getString(resule, "Message"));
        }
    }

    //获取用户信息列表
    private void getPatientInfoList(boolean isShow, int funId) {
        // Reads the "pPatientID" preference (empty if unset) and sends it in the card-code
        // argument; the other arguments are sent as fixed values.
        String cardCode = MyShared.GetString(MyMoneyOffline.this, "pPatientID", "");
        httpRequest.getPatientInfoList("", "", cardCode, "", "",
                "", "3", isShow, funId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (refresh) {
            // The flag is cleared before the request, so each set of refresh causes exactly one
            // reload.
            refresh = false;
            getPatientInfoList(true, FUNID1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
        // Disposing stops the local query from delivering into a destroyed screen's views.
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }
    }
}
