/*
 * Shows the user's frozen-embryo record and its payment history, and offers a manual-query request
 * and a renewal payment. Loading is a chain keyed by request id: the embryo-info reply (FUNID)
 * fills the header and the arrears group, and dataComplete for FUNID then asks for charge info
 * (FUNID1). That reply appends the payment group, refreshes the expandable list and closes the
 * progress dialog. The pay button saves the patient info into the local Room table (FUNID2) and
 * opens EmbryonPay with the stored record id, price and minimum. A RESULT_OK from EmbryonPay
 * restarts the chain.
 */
package com.ixtevia.home.embryon;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ixtevia.adapter.EmbryoInfoListAdapter;
import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.db.RoomDaoHelper;
import com.ixtevia.dialog.MyProgressDialog;
import com.ixtevia.entity.EmbryoInfoListData;
import com.ixtevia.entity.PatientInfoData;
import com.ixtevia.entity.PaymentListData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.MyShared;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的胚胎
 */
public class MyEmbryon extends BaseTitleActivity implements View.OnClickListener, HttpResult {

    /**
     * Request ids routed through Resule, dataComplete and dataError: FUNID is embryo info, FUNID1
     * is charge info, FUNID2 is patient info, FUNID3 is the query application.
     */
    private static final int FUNID = 0;
    private static final int FUNID1 = 1;
    private static final int FUNID2 = 2;
    private static final int FUNID3 = 3;
    /**
     * Request code for EmbryonPay, checked in onActivityResult.
     */
    private static final int EmbryonPayCode = 0;
    private HttpRequest httpRequest;
    private MyProgressDialog myProgressDialog;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ExpandableListView mExpandableListView;
    private EmbryoInfoListAdapter adapter;
    /**
     * The same list instance is given to the adapter; Resule clears and appends to it, and
     * adapter.setContentList is then called with it.
     */
    private List<EmbryoInfoListData> embryoInfoListDatas;
    private TextView tv_MaleName, tv_alert, tv_MaleIdCard, tv_FemaleName, tv_FemaleIdCard, tv_InArrears, tv_ExpiryDate;
    private Button btn_pay, btn_apply;
    private LinearLayout layout_info;
    /**
     * Filled from the embryo-info reply and passed to EmbryonPay when the pay flow opens it.
     */
    private String UnitPrice, RecordId;
    private int MinChargeMonthCount;//最小缴费月数

    public static void startMyEmbryon(Activity activity) {
        Intent intent = new Intent(activity, MyEmbryon.class);
        activity.startActivity(intent);
    }

    @Override
    public int getMainLayout() {
        return R.layout.my_embryon;
    }

    @Override
    public void initView() {
        setTitle("我的胚胎");
        updateSuccessView();
        mSwipeRefreshLayout = getViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_red_light);
        mExpandableListView = getViewById(R.id.mExpandableListView);
        // The header layout holds the alert text, the person fields and both buttons, which are
        // looked up next; the list adapter is set later, in initData.
        View view = LayoutInflater.from(this).inflate(R.layout.myembryon, null);
        mExpandableListView.addHeaderView(view);
        tv_alert = getViewById(R.id.tv_alert);
        tv_MaleName = getViewById(R.id.tv_MaleName);
        tv_MaleIdCard = getViewById(R.id.tv_MaleIdCard);
        tv_FemaleName = getViewById(R.id.tv_FemaleName);
        tv_FemaleIdCard = getViewById(R.id.tv_FemaleIdCard);
        tv_InArrears = getViewById(R.id.tv_InArrears);
        tv_ExpiryDate = getViewById(R.id.tv_ExpiryDate);
        btn_pay = getViewById(R.id.btn_pay);
        btn_apply = getViewById(R.id.btn_apply);
        layout_info = getViewById(R.id.layout_info);
        // The info block and pay button stay hidden until an embryo-info reply with an EmbryoInfo
        // object shows them.
        btn_pay.setVisibility(View.GONE);
        layout_info.setVisibility(View.GONE);

    }

    @Override
    public void initData() {
        httpRequest = new HttpRequest(this, this);
        myProgressDialog = new MyProgressDialog(this);
        embryoInfoListDatas = new ArrayList<>();
        adapter = new EmbryoInfoListAdapter(this, embryoInfoListDatas);
        mExpandableListView.setAdapter(adapter);
        // Passes false so the request does not show a dialog of its own; myProgressDialog is shown
        // here and is closed when the charge-info request completes or the embryo-info request
        // fails.
        getEmbryoInfo(false);//获取胚胎信息
        myProgressDialog.show();
    }

    @Override
    public void setListener() {
        btn_pay.setOnClickListener(this);
        btn_apply.setOnClickListener(this);
        setOnGroupClickListener();
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getEmbryoInfo(false);//获取胚胎信息
                myProgressDialog.show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_apply://申请
                // The query application needs no local data, so it is sent at once with a dialog.
                submitQueryApplication(true);
                break;
            case R.id.btn_pay://缴费
                // Paying first refreshes the local patient info; EmbryonPay opens only when that
                // request completes, in dataComplete.
                getPatientInfoList(true);
                break;
            default:
                break;
        }
    }

    /**
     * 异步信息成功回调
     *
     * @param funId
     */
    @Override
    public void dataSuccess(int funId) {
    }

    /**
     * 异步信息完成回调
     */
    @Override
    public void dataComplete(int funId) {
        // Any completed request stops the pull-to-refresh spinner.
        mSwipeRefreshLayout.setRefreshing(false);
        if (funId == FUNID) {
            // Charge info is requested only after embryo info completes, so the payment group is
            // appended after the arrears group built from the first reply.
            getChargeInfo(false);
        } else if (funId == FUNID1) {
            myProgressDialog.dismiss();
        } else if (funId == FUNID2) {
            // Opens the pay screen with the values kept from the last embryo-info reply, after the
            // FUNID2 reply has written the patient row that EmbryonPay reads.
            EmbryonPay.startEmbryonPay(this, RecordId, UnitPrice, MinChargeMonthCount, EmbryonPayCode);
        }
    }

    /**
     * 异步信息失败回调
     */
    @Override
    public void dataError(int funId) {
        // A failed embryo-info request empties the list data, so the next charge-info reply starts
        // from no groups.
        if (funId == FUNID) {
            if (embryoInfoListDatas != null) {
                embryoInfoListDatas.clear();
            }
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
        if (funId == FUNID) {// 获取胚胎信息
            if (JsonUtil.getBoolean(jsonObject, "IsSuccess")) {
                // A successful reply replaces the groups instead of adding to them; the
                // charge-info reply that follows appends to this list.
                if (embryoInfoListDatas != null) {
                    embryoInfoListDatas.clear();
                }
                JSONObject jsonObject1 = JsonUtil.getJSONObject(jsonObject, "EmbryoInfo");
                // A missing EmbryoInfo object means no record, so the info block and pay button
                // are hidden and the pay values are left as before.
                if (jsonObject1 == null) {
                    layout_info.setVisibility(View.GONE);
                    tv_alert.setText("抱歉，暂未查询到您的胚胎信息。");
                    btn_pay.setVisibility(View.GONE);
                } else {
                    layout_info.setVisibility(View.VISIBLE);
                    tv_alert.setText("以下为您的胚胎信息，如对信息有任何疑问，您可以申请人工服务，进行人工查询。");
                    btn_pay.setVisibility(View.VISIBLE);
                    RecordId = JsonUtil.getString(jsonObject1, "RecordId");
                    UnitPrice = JsonUtil.getString(jsonObject1, "UnitPrice");
                    MinChargeMonthCount = JsonUtil.getInt(jsonObject1, "MinChargeMonthCount");
                    tv_MaleName.setText(JsonUtil.getString(jsonObject1, "PatientNameMale"));
                    tv_MaleIdCard.setText(JsonUtil.getString(jsonObject1, "PatientIdCardNoMale"));
                    tv_FemaleName.setText(JsonUtil.getString(jsonObject1, "PatientNameFemale"));
                    tv_FemaleIdCard.setText(JsonUtil.getString(jsonObject1, "PatientIdCardNoFemale"));

                    if (JsonUtil.getBoolean(jsonObject1, "InArrears"))
                        tv_InArrears.setText("是");
                    else
                        tv_InArrears.setText("否");
                    // Reformats the server timestamp with the pattern yyyy-MM-dd'T'HH:mm:ss into
                    // yyyy-MM-dd, keeping only the date part.
                    String expiryDate = StringUtils.convertDate(JsonUtil.getString(jsonObject1, "ExpiryDate"), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd");
                    tv_ExpiryDate.setText(expiryDate);

                    List<PaymentListData> paymentListDatas = JsonUtil.convertJsonToList(JsonUtil.getString(jsonObject1, "SupplementaryPaymentInfo"), new TypeToken<List<PaymentListData>>() {
                    }.getType());
                    // The arrears group is added only when the list has entries, so the list can
                    // end with zero, one or two groups.
                    if (!StringUtils.isEmpty(paymentListDatas)) {
                        EmbryoInfoListData embryoInfoListData = new EmbryoInfoListData();
                        embryoInfoListData.setTitle("历史欠费信息");
                        embryoInfoListData.setPaymentListDatas(paymentListDatas);
                        embryoInfoListDatas.add(embryoInfoListData);
                    }
                }
            } else {
                ToastUtil.showToastError(JsonUtil.getString(jsonObject, "Message"));
                // The groups of an earlier answer go too, or the charge info would be added to them
                // again.
                if (embryoInfoListDatas != null) {
                    embryoInfoListDatas.clear();
                }
                // Closes the dialog shown by initData, refresh or onActivityResult.
                myProgressDialog.dismiss();
            }
        } else if (funId == FUNID1) {// 获取缴费信息
            if (JsonUtil.getBoolean(jsonObject, "IsSuccess")) {
                // The charge details become a second group titled "缴费信息", placed after any arrears
                // group.
                List<PaymentListData> paymentListDatas = JsonUtil.convertJsonToList(JsonUtil.getString(jsonObject, "Details"), new TypeToken<List<PaymentListData>>() {
                }.getType());
                if (!StringUtils.isEmpty(paymentListDatas)) {
                    EmbryoInfoListData embryoInfoListData = new EmbryoInfoListData();
                    embryoInfoListData.setTitle("缴费信息");
                    embryoInfoListData.setPaymentListDatas(paymentListDatas);
                    embryoInfoListDatas.add(embryoInfoListData);
                }
                // The adapter is refreshed only on a successful charge reply; expandGroup then
                // opens every group.
                adapter.setContentList(embryoInfoListDatas);
                expandGroup();
            } else {
                ToastUtil.showToastError(JsonUtil.getString(jsonObject, "Message"));
            }
        } else if (funId == FUNID2) {//患者信息
            if (JsonUtil.getBoolean(result, "IsSuccess")) {
                // The parsed patient info, or an empty object if parsing yields null, overwrites
                // the local Room row that EmbryonPay reads to show the fee.
                PatientInfoData patientInfoData = JsonUtil.convertJsonToObject(JsonUtil.getString(jsonObject, "GetPatientInfo_Result"), PatientInfoData.class);
                if (patientInfoData == null) {
                    patientInfoData = new PatientInfoData();
                }
                RoomDaoHelper.getinInstance().getAppDatabase().patientInfoDao().update(patientInfoData);
            }
        } else if (funId == FUNID3) {//申请
            if (JsonUtil.getBoolean(jsonObject, "IsSuccess")) {
                ToastUtil.showToastSuccess("申请已成功提交");
            } else {
                ToastUtil.showToastError(JsonUtil.getString(jsonObject, "Message"));
            }
        }
    }

    /**
     * 设置信息显示
     *
     * @param jsonObject
     */
    private void setData(JSONObject jsonObject) {
        JSONArray jsonArray = JsonUtil.getJSONArray(jsonObject, "ChargeInfo");
        if (JsonUtil.isEmpty(jsonArray)) {
            layout_info.setVisibility(View.GONE);
            btn_pay.setVisibility(View.GONE);
            tv_alert.setText("抱歉，暂未查询到您的胚胎信息。");
        } else {
            layout_info.setVisibility(View.VISIBLE);
            btn_pay.setVisibility(View.VISIBLE);
            tv_alert.setText("以下为您的胚胎信息，如对信息有任何疑问，您可以申请人工服务，进行人工查询。");
            JSONObject jsonObject1 = JsonUtil.getJSONObject(jsonArray, 0);
            tv_MaleName.setText(JsonUtil.getString(jsonObject1, "MaleName"));
            tv_MaleIdCard.setText(JsonUtil.getString(jsonObject1, "MaleIdCard"));
            tv_FemaleName.setText(JsonUtil.getString(jsonObject1, "FemaleName"));
            tv_FemaleIdCard.setText(JsonUtil.getString(jsonObject1, "FemaleIdCard"));
            String expireDate = StringUtils.convertDate(JsonUtil.getString(jsonObject1, "ExpireDate"), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd");
            tv_ExpiryDate.setText(expireDate);
        }

        boolean IsOldSystemPatient = JsonUtil.getBoolean(jsonObject, "IsOldSystemPatient");
        boolean IsNewSystemPatient = JsonUtil.getBoolean(jsonObject, "IsNewSystemPatient");
        if (IsOldSystemPatient || IsNewSystemPatient) {
            tv_alert.setText("以下为您的胚胎信息，如对信息有任何疑问，您可以申请人工服务，进行人工查询。");
        } else {
            tv_alert.setText("以下为您的胚胎信息");
        }
    }

    /**
     * 获胚胎信息
     *
     * @param isShowDialog
     */
    private void getEmbryoInfo(boolean isShowDialog) {
        String Cardcode = MyShared.GetString(this, "Cardcode", "");
        httpRequest.getEmbryoInfo(Cardcode, isShowDialog, FUNID);
    }

    /**
     * 获得缴费信息
     *
     * @param isShowDialog
     */
    private void getChargeInfo(boolean isShowDialog) {
        String Cardcode = MyShared.GetString(this, "Cardcode", "");
        httpRequest.getChargeInfo(Cardcode, isShowDialog, FUNID1);
    }

    /**
     * 查询用户信息(获取本地缴费信息)
     */
    private void getPatientInfoList(boolean isShowDialog) {
        String PatientID = MyShared.GetString(this, "pPatientID", "");
        // Only the patient id is filled, taken from MyShared under "pPatientID" with "" as the
        // fallback; the other filters are empty strings.
        httpRequest.getPatientInfoList("", "", PatientID, "", "", "", "3", isShowDialog, FUNID2);
    }

    /**
     * 提交申请
     */
    private void submitQueryApplication(boolean isShowDialog) {
        String Cardcode = MyShared.GetString(this, "Cardcode", "");
        httpRequest.submitQueryApplication(Cardcode, "1", isShowDialog, FUNID3);
    }

    /**
     * 设置分组点击事件
     */
    private void setOnGroupClickListener() {
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the tap, so the user cannot collapse a group and
                // expandGroup's layout holds.
                return true; //禁止分组点击收起
            }
        });
    }

    /**
     * 展开分组
     */
    private void expandGroup() {
        // Every group is collapsed and then expanded, so each index from 0 to getGroupCount()-1
        // ends up open; with two groups, indices 0 and 1 are both expanded.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            mExpandableListView.collapseGroup(i);
        }
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            mExpandableListView.expandGroup(i); //分组展开
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from EmbryonPay reloads the record; Back or a failed payment leaves the
        // shown data unchanged.
        if (requestCode == EmbryonPayCode && resultCode == RESULT_OK) {
            getEmbryoInfo(false);
            myProgressDialog.show();
        }
    }

}
