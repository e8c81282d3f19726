/*
 * Lists the stored card holder's orders with status 4 in a pull-to-refresh list. init wires the
 * views, attaches a PayOrderAdapter to the shared list historyOrderDatas and sends the first
 * fetch. A pull, or onResume while the static refresh flag is set, repeats it. HttpRequest
 * delivers the raw JSON to Resule, which refills historyOrderDatas and notifies the adapter, and
 * calls dataComplete, which ends the pull indicators. A row tap opens HistoryOrderDetail for that
 * order.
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
 * 4-制作中订单
 *
 *
 */
public class FmPayOrder3 extends BaseFragment implements HttpResult {


    private PuToRefreshListView mListView;
    private TextView tv_hint;
    private PayOrderAdapter adapter;
    /**
     * Owned by this fragment and shared with the adapter. Resule empties and refills this same
     * instance, so the adapter never needs a new list.
     */
    private List<HistoryOrderData> historyOrderDatas;
    private Activity mActivity;
    /**
     * Takes this fragment as its HttpResult; replies arrive in Resule and dataComplete.
     */
    private HttpRequest httpRequest;

    /**
     * Sent as the request code on each fetch; nothing here branches on it because there is only
     * one request type.
     */
    private static final int FUNID = 0;
    /**
     * Static flag that other screens can set to force a reload the next time this fragment
     * resumes; it is shared by all instances of the class.
     */
    public static boolean refresh = false;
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
        // Matches the "[4]" status filter in nutritiousMealGetOrder, so rows are drawn for the
        // same status the server is asked for.
        adapter.setOrderStatus("4");
        mListView.setAdapter(adapter);
        httpRequest = new HttpRequest(mActivity,this);
        // The first fetch runs as soon as the adapter is attached, with isShowDialog true; rows
        // appear only once Resule has run.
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
                // pos runs one ahead of the list index: position 1 is historyOrderDatas[0].
                // HistoryOrderData must be Serializable to go into the Bundle.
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
                // Emptied before parsing so that a refresh cannot duplicate rows; a response with
                // no Orders leaves the list empty, and notifyDataSetChanged still runs.
                historyOrderDatas.clear();
            }
            JSONObject jsonObject = JsonUtil.getJSONObject(s);

            String Hint = JsonUtil.getString(jsonObject, "Hint");
            tv_hint.setText(Hint);
            // TextUtils.isEmpty treats null as empty, so a missing Hint also hides the view.
            if(TextUtils.isEmpty(Hint)){
                tv_hint.setVisibility(View.GONE);
            }else{
                tv_hint.setVisibility(View.VISIBLE);
            }

            // One HistoryOrderData per array element; all fields are kept as strings just as the
            // server sent them.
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
                    // An order with no SubSetMeals entries gets no sub meal list from this code
                    // and keeps the default of HistoryOrderData.
                    if(subSetMeals!=null && subSetMeals.length()>0) {
                        List<HistoryOrderSubSetMealData> historyOrderSubSetMealDatas = new ArrayList<>();
                        for (int j = 0; j < subSetMeals.length(); j++) {
                            JSONObject subSubSetMeals = JsonUtil.getJSONObject(subSetMeals, j);
                            HistoryOrderSubSetMealData historyOrderSubSetMealData = new HistoryOrderSubSetMealData();
                            historyOrderSubSetMealData.setMealTime(JsonUtil.getString(subSubSetMeals, "MealTime"));
                            String details = JsonUtil.getString(subSubSetMeals, "SubSetMealDetails");
                            // Details arrive as a JSON string and are parsed separately. The
                            // TypeToken subclass preserves the List element type, which erasure
                            // would otherwise lose.
                            List<HistoryOrderSubSetMealDetailsData> subSetMealDetailsData = JsonUtil.convertJsonToList(details, new TypeToken<List<HistoryOrderSubSetMealDetailsData>>() {
                            }.getType());
                            historyOrderSubSetMealData.setHistoryOrderSubSetMealDetailsDatas(subSetMealDetailsData);
                            historyOrderSubSetMealDatas.add(historyOrderSubSetMealData);
                        }
                        historyOrderData.setHistoryOrderSubSetMealDatas(historyOrderSubSetMealDatas);
                    }
                    // Appended in server order; the click handler maps positions back onto this
                    // same order.
                    historyOrderDatas.add(historyOrderData);
                }
            }

            adapter.notifyDataSetChanged();
        }else{
            // On failure, the error text comes from the raw response s and the previous rows
            // remain visible.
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
        // Disables load-more after every request, since onLoad is a no-op. Both refresh and load
        // are marked complete so that any running indicator stops.
        mListView.setHasMoreData(false);
        mListView.setPullLoadEnabled(false);
        mListView.onRefreshComplete();
        mListView.onLoadComplete();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A set flag triggers one reload; resetting it first stops later resumes from fetching
        // again until another screen sets it.
        if(refresh){
            refresh = false;
            nutritiousMealGetOrder(true);
        }
    }

    /**
     * 营养配餐下单获取订单
     */
    private void nutritiousMealGetOrder(boolean isShowDialog) {

        // Sends the card code saved under "Cardcode", or an empty string if nothing is saved,
        // together with the status filter text "[4]".
        httpRequest.nutritiousMealGetOrder(
                MyShared.GetString(mActivity, "Cardcode", ""),
                "[4]",
                isShowDialog,FUNID);
    }

}
