/*
 * Displays the stored card holder's orders with status 5 in a pull-to-refresh list. init binds the
 * views, attaches a PayOrderAdapter to historyOrderDatas and makes the first request. A pull makes
 * the same request again. Unlike its sibling fragments it has no refresh flag or onResume
 * override, so it reloads only on init and on a pull. HttpRequest passes the raw JSON to Resule,
 * which refills the list, and calls dataComplete to stop the pull indicators; a row tap opens
 * HistoryOrderDetail.
 */
package com.ixtevia.home.bookdinner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ixtevia.adapter.PayOrderAdapter;
import com.ixtevia.common.BaseFragment;
import com.ixtevia.entity.HistoryOrderData;
import com.ixtevia.entity.HistoryOrderSubSetMealData;
import com.ixtevia.entity.HistoryOrderSubSetMealDetailsData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.MyShared;
import com.ixtevia.utils.ToastUtil;
import com.ixtevia.widget.PuToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 5-配送中订单
 *
 *
 */
public class FmPayOrder4 extends BaseFragment implements HttpResult {


    private PuToRefreshListView mListView;
    private TextView tv_hint;
    private PayOrderAdapter adapter;
    /**
     * A single list shared with the adapter; Resule refills it in place, so the adapter's
     * reference stays valid.
     */
    private List<HistoryOrderData> historyOrderDatas;
    private Activity mActivity;
    /**
     * Registers this fragment as the HttpResult, routing responses to Resule and dataComplete.
     */
    private HttpRequest httpRequest;

    /**
     * Request code passed with each fetch; it is never checked, because only one request type is
     * sent.
     */
    private static final int FUNID = 0;
    @Override
    public int getMainLayout() {
        return R.layout.fmpay_order;
    }

    @Override
    public void init() {
        mActivity = getActivity();
        initView();
        intitData();
        InitListener();
    }

    private void initView() {
        tv_hint = getViewById(R.id.tv_hint);
        mListView = getViewById(R.id.mListView);
    }

    private void intitData() {
        historyOrderDatas = new ArrayList<HistoryOrderData>();
        adapter = new PayOrderAdapter(mActivity,historyOrderDatas);
        // The same status number as the "[5]" filter sent in nutritiousMealGetOrder.
        adapter.setOrderStatus("5");
        mListView.setAdapter(adapter);
        httpRequest = new HttpRequest(mActivity,this);
        // Loads immediately with isShowDialog true; the list shows nothing until Resule runs.
        nutritiousMealGetOrder(true);
    }


    private void InitListener() {
        mListView_OnPullListener();
        mListView_OnItemClickListener();
    }

    private void mListView_OnItemClickListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
                Intent toDetail = new Intent(mActivity,HistoryOrderDetail.class);
                Bundle bundle = new Bundle();
                // pos is one more than the index in historyOrderDatas, so position 1 maps to the
                // first order. HistoryOrderData must be Serializable to go into the Bundle.
                bundle.putSerializable("data", historyOrderDatas.get(pos-1));
                toDetail.putExtras(bundle);
                startActivity(toDetail);
            }
        });
    }

    private void mListView_OnPullListener() {
        mListView.setOnPullListener(new PuToRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                nutritiousMealGetOrder(true);
            }

            @Override
            public void onLoad() {

            }
        });
    }

    @Override
    public void Resule(String s, int requesetCode) {
        boolean isSuccess = JsonUtil.getBoolean(s, "IsSuccess");
        if (isSuccess) {
            if (historyOrderDatas != null) {
                // Clearing first keeps a refresh from duplicating rows. If Orders is absent or
                // empty, the list ends empty and the adapter is still told to redraw.
                historyOrderDatas.clear();
            }
            JSONObject jsonObject = JsonUtil.getJSONObject(s);

            String Hint = JsonUtil.getString(jsonObject, "Hint");
            tv_hint.setText(Hint);
            // A null or empty Hint hides the view; any other text shows it.
            if(TextUtils.isEmpty(Hint)){
                tv_hint.setVisibility(View.GONE);
            }else{
                tv_hint.setVisibility(View.VISIBLE);
            }

            // Each order is copied field by field into a new HistoryOrderData, with every value
            // kept as a string.
            JSONArray orders = JsonUtil.getJSONArray(jsonObject, "Orders");
            if(orders!=null && orders.length()>0) {
                for (int i = 0; i < orders.length(); i++) {
                    JSONObject instance = JsonUtil.getJSONObject(orders, i);
                    HistoryOrderData historyOrderData = new HistoryOrderData();

                    historyOrderData.setOrderId(JsonUtil.getString(instance, "OrderId"));
                    historyOrderData.setOrderAmount(JsonUtil.getString(instance, "OrderAmount"));
                    historyOrderData.setOrderStatus(JsonUtil.getString(instance, "OrderStatus"));
                    historyOrderData.setAvoidCertainFood(JsonUtil.getString(instance, "AvoidCertainFood"));
                    historyOrderData.setAllergicHistory(JsonUtil.getString(instance, "AllergicHistory"));
                    historyOrderData.setRemark(JsonUtil.getString(instance, "Remark"));
                    historyOrderData.setEntityName(JsonUtil.getString(instance, "EntityName"));
                    historyOrderData.setDoctorAdvice(JsonUtil.getString(instance, "DoctorAdvice"));
                    historyOrderData.setOrderCreateTime(JsonUtil.getString(instance, "OrderCreateTime"));
                    historyOrderData.setOrderPaymentTime(JsonUtil.getString(instance, "OrderPaymentTime"));
                    historyOrderData.setOrderCancellationTime(JsonUtil.getString(instance, "OrderCancellationTime"));
                    historyOrderData.setOrderVoidTime(JsonUtil.getString(instance, "OrderVoidTime"));

                    JSONArray subSetMeals = JsonUtil.getJSONArray(instance, "SubSetMeals");
                    // Sub meals are set only when the array is non-empty; otherwise the order
                    // keeps the HistoryOrderData default.
                    if(subSetMeals!=null && subSetMeals.length()>0) {
                        List<HistoryOrderSubSetMealData> historyOrderSubSetMealDatas = new ArrayList<>();
                        for (int j = 0; j < subSetMeals.length(); j++) {
                            JSONObject subSubSetMeals = JsonUtil.getJSONObject(subSetMeals, j);
                            HistoryOrderSubSetMealData historyOrderSubSetMealData = new HistoryOrderSubSetMealData();
                            historyOrderSubSetMealData.setMealTime(JsonUtil.getString(subSubSetMeals, "MealTime"));
                            String details = JsonUtil.getString(subSubSetMeals, "SubSetMealDetails");
                            // SubSetMealDetails is a string parsed on its own; the TypeToken
                            // subclass carries the generic element type that Gson needs at
                            // runtime.
                            List<HistoryOrderSubSetMealDetailsData> subSetMealDetailsData = JsonUtil.convertJsonToList(details, new TypeToken<List<HistoryOrderSubSetMealDetailsData>>() {
                            }.getType());
                            historyOrderSubSetMealData.setHistoryOrderSubSetMealDetailsDatas(subSetMealDetailsData);
                            historyOrderSubSetMealDatas.add(historyOrderSubSetMealData);
                        }
                        historyOrderData.setHistoryOrderSubSetMealDatas(historyOrderSubSetMealDatas);
                    }
                    // Server order is kept, and the click handler relies on that order.
                    historyOrderDatas.add(historyOrderData);
                }
            }

            adapter.notifyDataSetChanged();
        }else{
            // On the failure path the previously loaded rows stay on screen unchanged.
            ToastUtil.showToastError(JsonUtil.getString(s, "Message"));
        }

    }

    @Override
    public void dataSuccess(int requesetCode) {

    }

    @Override
    public void dataError(int requesetCode) {

    }

    @Override
    public void dataComplete(int requesetCode) {
        onRefreshComplete();
    }

    private void onRefreshComplete() {
        // Load-more is disabled on every completion because onLoad is empty. Ending both refresh
        // and load stops whichever indicator was running.
        mListView.setHasMoreData(false);
        mListView.setPullLoadEnabled(false);
        mListView.onRefreshComplete();
        mListView.onLoadComplete();
    }

    /**
     * 营养配餐下单获取订单
     */
    private void nutritiousMealGetOrder(boolean isShowDialog) {

        // Reads the card code stored under "Cardcode", falling back to an empty string, and asks
        // for the status filter text "[5]".
        httpRequest.nutritiousMealGetOrder(
                MyShared.GetString(mActivity, "Cardcode", ""),
                "[5]",
                isShowDialog,FUNID);
    }

}
