/*
 * Shows one category of the user's meal orders in a pull-to-refresh list. It requests orders with
 * status code 3 for the card code kept in shared preferences, and each successful reply rebuilds
 * the historyOrderDatas list that the PayOrderAdapter renders. A pull-down, or a resume while the
 * static refresh flag is set, repeats the same request. Tapping a row opens HistoryOrderDetail
 * with that order. HttpRequest reports back through Resule, and dataComplete ends the list's
 * refresh state.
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
 * 已取消
 */
public class FmPayOrder5 extends BaseFragment implements HttpResult{
    private Activity mActivity;
    private PuToRefreshListView mListView;
    private PayOrderAdapter adapter;
    /**
     * Request id passed with every order query. The callbacks receive it back as FunId, but this
     * class never branches on it because it issues only one kind of request.
     */
    private static final int FUNID = 0;
    /**
     * Set by HistoryOrderDetail after a cancel. The next onResume reloads the list once and resets
     * it.
     */
    public static boolean refresh = false;
    private TextView tv_hint;

    /**
     * The same list object is given to the adapter. It is cleared and refilled in place rather
     * than reassigned, and the adapter is notified after each rebuild.
     */
    private List<HistoryOrderData> historyOrderDatas;
    private HttpRequest httpRequest;

    @Override
    public void init() {
        // mActivity must be set before initData, which builds both the adapter and the HttpRequest
        // from it. initView must also run first, because initData attaches the adapter to
        // mListView.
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
        historyOrderDatas = new ArrayList<>();
        adapter = new PayOrderAdapter(mActivity, historyOrderDatas);
        // Kept in step with the "[3]" status list sent in nutritiousMealGetOrder.
        adapter.setOrderStatus("3");
        mListView.setAdapter(adapter);
        
        httpRequest = new HttpRequest(mActivity, this);
        // The first load shows the progress dialog; the result arrives later through Resule.
        nutritiousMealGetOrder(true);
        
    }

    private void InitListener() {
        mListView_OnPullListener();
        mListView_OnItemClickListener();
    }

    private void mListView_OnItemClickListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, HistoryOrderDetail.class);
                Bundle bundle = new Bundle();
                // The tapped position is reduced by one before indexing, so the first order is
                // expected at list position 1.
                bundle.putSerializable("data", historyOrderDatas.get(position - 1));
                intent.putExtras(bundle);
                startActivity(intent);
                
            }
        });
    }

    private void mListView_OnPullListener() {
        mListView.setOnPullListener(new PuToRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                // A pull-down reruns the whole query, with the dialog, and replaces the list.
                // There is no paging, so onLoad does nothing.
                nutritiousMealGetOrder(true);
            }

            @Override
            public void onLoad() {

            }
        });
    }

    @Override
    public void Resule(String result, int FunId) {
        // When IsSuccess is false, the current rows stay as they were and only the server's
        // Message is toasted.
        if (JsonUtil.getBoolean(result, "IsSuccess")) {
            if (historyOrderDatas != null) {
                // The list is cleared only after a successful reply, so a failed reload keeps the
                // old rows on screen.
                historyOrderDatas.clear();
            }
            JSONObject response = JsonUtil.getJSONObject(result);
            String hint = JsonUtil.getString(response, "Hint");
            tv_hint.setText(hint);
            // An empty Hint hides the hint view instead of leaving a blank line visible.
            if (TextUtils.isEmpty(hint)) {
                tv_hint.setVisibility(View.GONE);
            } else {
                tv_hint.setVisibility(View.VISIBLE);
            }
            JSONArray orders = JsonUtil.getJSONArray(response, "Orders");
            // With no Orders array, or an empty one, the list stays cleared and the notify below
            // shows an empty list.
            if (orders != null && orders.length() > 0) {
                for (int i = 0; i < orders.length(); i++) {
                    JSONObject jsonObject = JsonUtil.getJSONObject(orders, i);
                    HistoryOrderData historyOrderData = new HistoryOrderData();
                    historyOrderData.setOrderId(JsonUtil.getString(jsonObject, "OrderId"));
                    historyOrderData.setOrderAmount(JsonUtil.getString(jsonObject, "OrderAmount"));
                    historyOrderData.setOrderStatus(JsonUtil.getString(jsonObject, "OrderStatus"));
                    historyOrderData.setAvoidCertainFood(JsonUtil.getString(jsonObject, "AvoidCertainFood"));
                    historyOrderData.setAllergicHistory(JsonUtil.getString(jsonObject, "AllergicHistory"));
                    historyOrderData.setRemark(JsonUtil.getString(jsonObject, "Remark"));
                    historyOrderData.setEntityName(JsonUtil.getString(jsonObject, "EntityName"));
                    historyOrderData.setDoctorAdvice(JsonUtil.getString(jsonObject, "DoctorAdvice"));
                    historyOrderData.setOrderCreateTime(JsonUtil.getString(jsonObject, "OrderCreateTime"));
                    historyOrderData.setOrderPaymentTime(JsonUtil.getString(jsonObject, "OrderPaymentTime"));
                    historyOrderData.setOrderCancellationTime(JsonUtil.getString(jsonObject, "OrderCancellationTime"));
                    historyOrderData.setOrderVoidTime(JsonUtil.getString(jsonObject, "OrderVoidTime"));
                    JSONArray subSetMeals = JsonUtil.getJSONArray(jsonObject, "SubSetMeals");
                    // Orders without SubSetMeals skip the setter, so the order's meal list keeps
                    // whatever default HistoryOrderData gives it.
                    if (subSetMeals != null && subSetMeals.length() > 0) {
                        List<HistoryOrderSubSetMealData> historyOrderSubSetMealDatas = new ArrayList<>();
                        for (int j = 0; j < subSetMeals.length(); j++) {
                            JSONObject subSetMeal = JsonUtil.getJSONObject(subSetMeals, j);
                            HistoryOrderSubSetMealData historyOrderSubSetMealData = new HistoryOrderSubSetMealData();
                            historyOrderSubSetMealData.setMealTime(JsonUtil.getString(subSetMeal, "MealTime"));
                            // The details value is read back as a string and converted to a list
                            // using the TypeToken's generic List type.
                            List<HistoryOrderSubSetMealDetailsData> historyOrderSubSetMealDetailsDatas = JsonUtil.convertJsonToList(JsonUtil.getString(subSetMeal, "SubSetMealDetails"), new TypeToken<List<HistoryOrderSubSetMealDetailsData>>() {
                            }.getType());
                            historyOrderSubSetMealData.setHistoryOrderSubSetMealDetailsDatas(historyOrderSubSetMealDetailsDatas);
                            historyOrderSubSetMealDatas.add(historyOrderSubSetMealData);
                        }
                        historyOrderData.setHistoryOrderSubSetMealDatas(historyOrderSubSetMealDatas);
                    }
                    historyOrderDatas.add(historyOrderData);
                }
            }
            // Runs on every successful reply, including an empty one, so rows from an earlier load
            // never remain.
            adapter.notifyDataSetChanged();
        } else {
            ToastUtil.showToastError(JsonUtil.getString(result, "Message"));
        }
    }

    @Override
    public void dataError(int FunId) {

    }

    @Override
    public void dataSuccess(int FunId) {

    }

    @Override
    public void dataComplete(int FunId) {
        onRefreshComplete();
    }

    private void onRefreshComplete() {
        // Paging is never used, so load-more is switched off each time and both the refresh and
        // the load indicators are ended.
        mListView.setHasMoreData(false);
        mListView.setPullLoadEnabled(false);
        mListView.onRefreshComplete();
        mListView.onLoadComplete();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (refresh) {
            // The flag is cleared before the request, so one set of the flag triggers exactly one
            // reload.
            refresh = false;
            nutritiousMealGetOrder(true);
        }
    }

    private void nutritiousMealGetOrder(boolean isShowDialog) {
        
        // Card code stored under "Cardcode"; when it is absent, the default is passed instead.
        String codeTxt = MyShared.GetString(mActivity, "Cardcode", "");
        // The status filter is sent as a JSON-array string holding a single code.
        String status = "[3]";
        httpRequest.nutritiousMealGetOrder(codeTxt, status, isShowDialog, FUNID);
        
    }

    @Override
    public int getMainLayout() {
        return R.layout.fmpay_order;
    }
}
