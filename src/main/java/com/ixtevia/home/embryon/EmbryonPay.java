/*
 * Lets the user renew frozen-embryo storage for a chosen number of months and sends the charge
 * request. MyEmbryon opens it through startEmbryonPay with the record id, unit price and minimum
 * month count. initData reads those extras, fills the month field with the minimum, and loads the
 * stored fee from the local Room patient table. A text watcher recomputes the amount as the month
 * count changes. onClick checks the count before charge sends it, and Resule finishes with
 * RESULT_OK on success so the caller can reload.
 */
package com.ixtevia.home.embryon;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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

import org.json.JSONObject;

/**
 * 冻胚续费
 */
public class EmbryonPay extends BaseTitleActivity implements View.OnClickListener, HttpResult {

    /**
     * Request id passed to httpRequest.charge; Resule compares it to pick out the charge reply.
     */
    private static final int FUNID = 0;
    private HttpRequest httpRequest;
    private Button btn_submit;
    private TextView tv_fee, tv_paymoney;
    private CleanableEditText et_monthcount;
    /**
     * Both come from the launching intent and stay as strings; UnitPrice is passed straight to
     * StringUtils.BdMul.
     */
    private String UnitPrice, RecordId;
    /**
     * Read with a fallback of 0, so a launch without this extra lets any positive count pass the
     * minimum check.
     */
    private int MinChargeMonthCount;//最小缴费月数
    /**
     * Holds the Room query subscription so onDestroy can dispose it and the callback no longer
     * reaches the views.
     */
    private Disposable subscribe;

    /**
     * The request code is handed back in onActivityResult; MyEmbryon passes its EmbryonPayCode and
     * reloads only when it gets RESULT_OK.
     */
    public static void startEmbryonPay(Activity activity, String RecordId, String UnitPrice, int MinChargeMonthCount, int requestCode) {
        Intent intent = new Intent(activity, EmbryonPay.class);
        intent.putExtra("RecordId", RecordId);
        intent.putExtra("UnitPrice", UnitPrice);
        intent.putExtra("MinChargeMonthCount", MinChargeMonthCount);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getMainLayout() {
        return R.layout.embryonpay;
    }

    @Override
    public void initView() {
        setTitle("冻胚续费");
        updateSuccessView();
        et_monthcount = getViewById(R.id.et_monthcount);
        tv_fee = getViewById(R.id.tv_fee);
        tv_paymoney = getViewById(R.id.tv_paymoney);
        btn_submit = getViewById(R.id.btn_submit);
    }

    @Override
    public void initData() {
        httpRequest = new HttpRequest(this, this);
        RecordId = getIntent().getStringExtra("RecordId");
        UnitPrice = getIntent().getStringExtra("UnitPrice");
        MinChargeMonthCount = getIntent().getIntExtra("MinChargeMonthCount", 0);
        // Preselects the minimum; for example, with a minimum of 3 the field shows "3" and the
        // amount is StringUtils.BdMul of the unit price and "3".
        et_monthcount.setText(String.valueOf(MinChargeMonthCount));
        tv_paymoney.setText(String.valueOf(StringUtils.BdMul(UnitPrice, String.valueOf(MinChargeMonthCount))));
        getinfo();
    }

    @Override
    public void setListener() {
        btn_submit.setOnClickListener(this);
        setTextWatcherListener();
    }


    /**
     * 获取本地数据库患者信息
     */
    private void getinfo() {
        // Runs the query on the io scheduler and delivers on the main thread, because accept
        // writes to tv_fee.
        subscribe = RoomDaoHelper.getinInstance()
                .getAppDatabase().patientInfoDao()
                .queryPatientInfoData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PatientInfoData>() {
                    @Override
                    public void accept(PatientInfoData patientInfoDatas) throws Exception {
                        // With no stored row, a fresh PatientInfoData is used, so tv_fee shows
                        // whatever getFee returns for a new object.
                        if (patientInfoDatas == null) {
                            patientInfoDatas = new PatientInfoData();
                        }
                        tv_fee.setText(String.valueOf(patientInfoDatas.getFee()));
                    }
                });
    }

    /**
     * 监听月数变化
     */
    private void setTextWatcherListener() {
        et_monthcount.setTextWatcherListener(new CleanableEditText.TextWatcherListener() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Uses the raw field text as the multiplier; clearing the field shows "0.0"
                // instead of calling BdMul with empty text.
                String monthCount = String.valueOf(charSequence);
                if (TextUtils.isEmpty(monthCount)) {
                    tv_paymoney.setText("0.0");
                } else {
                    tv_paymoney.setText(String.valueOf(StringUtils.BdMul(UnitPrice, monthCount)));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit://提交
                // Empty or unreadable text becomes the fallback 0, so it is caught by the first
                // check below.
                int monthCount = StringUtils.stringToInt(StringUtils.getEditText(et_monthcount), 0);
                // Zero is checked before the minimum, so 0 always gets the enter-months message
                // even when the minimum is 0. With a minimum of 3, entering 2 shows "最小缴费3个月" and
                // entering 6 sends charge("6").
                if (monthCount == 0) {
                    ToastUtil.showToastError("请输入缴费月数");
                } else if (monthCount < MinChargeMonthCount) {
                    ToastUtil.showToastError("最小缴费" + MinChargeMonthCount + "个月");
                } else {
                    charge(String.valueOf(monthCount));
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
    public void dataError(int funId) {

    }

    @Override
    public void dataComplete(int funId) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a query still running when the screen closes.
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }
    }

    /**
     * 网络请求回调
     *
     * @param result
     * @param funId
     */
    @Override
    public void Resule(String result, int funId) {
        JSONObject jsonObject = JsonUtil.getJSONObject(result);
        if (funId == FUNID) {// 缴费
            // Success returns RESULT_OK, which triggers MyEmbryon's reload. On failure the server
            // Message is shown and the screen stays open so the user can try again.
            if (JsonUtil.getBoolean(jsonObject, "IsSuccess")) {
                setResult(RESULT_OK);
                finish();
            } else {
                ToastUtil.showToastError(JsonUtil.getString(jsonObject, "Message"));
            }
        }
    }

    /**
     * 缴费
     */
    private void charge(String MonthCount) {
        // The card code comes from MyShared with "" as the fallback; the record id is the one
        // received in the intent.
        String Cardcode = MyShared.GetString(this, "Cardcode", "");
        httpRequest.charge(Cardcode, RecordId, MonthCount, "", true, FUNID);
    }
}
