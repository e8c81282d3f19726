/*
 * Shows the current card holder's payment records in a pull-to-refresh list. initData builds the
 * adapter over an empty list and sends one charge-info request keyed by the card code saved in
 * shared preferences. HttpRequest answers through Resule with the JSON and through dataComplete
 * when the request ends. A successful reply replaces the adapter's content with the parsed
 * "Details" array, while a failed one only shows the reply's "Message" as an error toast. Pulling
 * down repeats the same request without the progress indicator.
 */
package com.ixtevia.home.embryon;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.ixtevia.adapter.PaymentListAdapter;
import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.entity.PaymentListData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.MyShared;
import com.ixtevia.utils.ToastUtil;
import com.ixtevia.widget.PuToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 缴费信息
 */
public class PaymentList extends BaseTitleActivity implements HttpResult {

    /**
     * Request id passed with every call; with a single request kind, none of the callbacks here
     * read it.
     */
    private final static int FUNID = 0;

    private PuToRefreshListView mListView;
    private List<PaymentListData> paymentListDatas;
    private PaymentListAdapter adapter;
    private HttpRequest httpRequest;

    public static void startPaymentList(Activity activity) {
        activity.startActivity(new Intent(activity, PaymentList.class));
    }

    @Override
    public int getMainLayout() {
        return R.layout.base_listview;
    }

    @Override
    public void initView() {
        setTitle("缴费信息");
        updateSuccessView();

        mListView = getViewById(R.id.mListView);

    }

    @Override
    public void initData() {
        paymentListDatas = new ArrayList<>();
        adapter = new PaymentListAdapter(this, paymentListDatas);
        mListView.setAdapter(adapter);
        // Both arguments are this activity: it is the context and also the HttpResult that
        // receives Resule, dataSuccess, dataError and dataComplete.
        httpRequest = new HttpRequest(this, this);

        //请求缴费信息
        getChargeInfo(true);
    }

    @Override
    public void setListener() {
        mListView_OnPullListener();
    }

    private void mListView_OnPullListener() {
        mListView.setOnPullListener(new PuToRefreshListView.OnPullListener() {

            @Override
            public void onRefresh() {
                getChargeInfo(false);
            }

            @Override
            public void onLoad() {

            }
        });
    }

    @Override
    public void Resule(String json, int funid) {
        JSONObject jsonObject = JsonUtil.getJSONObject(json);
        if (JsonUtil.getBoolean(jsonObject, "IsSuccess")) {
            // The field is reassigned to the parsed list rather than filled in place, so the new
            // list has to be handed to the adapter on the next line.
            paymentListDatas = JsonUtil.convertJsonToList(JsonUtil.getString(jsonObject, "Details"), new TypeToken<List<PaymentListData>>() {
            }.getType());
            adapter.setContentList(paymentListDatas);
            return;
        }
        ToastUtil.showToastError(JsonUtil.getString(jsonObject, "Message"));
    }

    @Override
    public void dataError(int funid) {

    }

    @Override
    public void dataSuccess(int funid) {

    }

    @Override
    public void dataComplete(int funid) {
        onRefreshComplete();
    }

    /**
     * Called from dataComplete to end the refresh animation; load-more is switched off because
     * onLoad does nothing and each reply holds the whole list.
     */
    private void onRefreshComplete() {
        mListView.setHasMoreData(false);
        mListView.setPullLoadEnabled(false);
        mListView.onRefreshComplete();
        mListView.onLoadComplete();
    }

    /**
     * 请求缴费信息
     *
     * @param isShowProgress
     */
    private void getChargeInfo(boolean isShowProgress) {
        // An empty string is sent when no card code has been saved.
        httpRequest.getChargeInfo(MyShared.GetString(this, "Cardcode", ""), isShowProgress, FUNID);
    }
}
