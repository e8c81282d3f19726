/*
 * Lists the orders for the card code saved under "Cardcode", requested with the status filter
 * "[0]", in a pull-to-refresh list. init creates the adapter over historyOrderDatas and requests
 * at once. Resule rebuilds that list from the reply and shows the server's Hint, and dataComplete
 * resets the list's refresh state. A pull, or a resume while the static refresh flag is set,
 * fetches again, and tapping a row opens HistoryOrderDetail with that order.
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

public class FmPayOrder1 extends BaseFragment implements HttpResult {

	private Activity mActivity;

	private PuToRefreshListView mListView;
	private PayOrderAdapter adapter;
	private List<HistoryOrderData> historyOrderDatas;
	private HttpRequest httpRequest;
	private static final int FUNID = 0;
	private TextView tv_hint;

	/**
	 * Public and static, so any code can ask for a reload, and the flag is shared by every
	 * instance. onResume clears it before fetching, so one setting gives one reload.
	 */
	public static boolean refresh = false;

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
		historyOrderDatas = new ArrayList<>();
		adapter = new PayOrderAdapter(mActivity, historyOrderDatas);
		adapter.setOrderStatus("0");
		mListView.setAdapter(adapter);

		httpRequest = new HttpRequest(mActivity, this);
		nutritiousMealGetOrder(true);
	}

	private void InitListener() {
		mListView_OnPullListener();
		mListView_OnItemClickListener();
	}

	private void mListView_OnItemClickListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mActivity, HistoryOrderDetail.class);
				Bundle bundle = new Bundle();
				// The position is shifted down by one before indexing, so position 0 would give
				// index -1. HistoryOrderData must be Serializable to go into the Bundle.
				bundle.putSerializable("data",
						historyOrderDatas.get(position - 1));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	private void mListView_OnPullListener() {
		mListView.setOnPullListener(new PuToRefreshListView.OnPullListener() {

			@Override
			public void onRefresh() {
				// A pull repeats the full request with the progress dialog. onLoad does nothing,
				// and load-more is switched off again in onRefreshComplete.
				nutritiousMealGetOrder(true);
			}

			@Override
			public void onLoad() {

			}

		});
	}

	@Override
	public void Resule(String result, int funId) {
		// On failure the previous orders and hint stay on screen, and the server's Message is
		// shown as a toast.
		if (JsonUtil.getBoolean(result, "IsSuccess")) {

			if (historyOrderDatas != null) {
				// Cleared in place rather than replaced, so the instance handed to the adapter in
				// intitData is the one refilled before notifyDataSetChanged.
				historyOrderDatas.clear();
			}

			JSONObject obj = JsonUtil.getJSONObject(result);
			String Hint = JsonUtil.getString(obj, "Hint");
			tv_hint.setText(Hint);
			// An absent or empty Hint hides the banner; any text makes it visible.
			if (TextUtils.isEmpty(Hint)) {
				tv_hint.setVisibility(View.GONE);
			} else {
				tv_hint.setVisibility(View.VISIBLE);
			}

			JSONArray order = JsonUtil.getJSONArray(obj, "Orders");
			if (!JsonUtil.isEmpty(order)) {
				for (int i = 0; i < order.length(); i++) {
					// obj is reused. All order fields are read from it before the inner loop
					// overwrites it with sub-set-meal objects, and the next outer pass reassigns
					// it from Orders.
					obj = JsonUtil.getJSONObject(order, i);
					HistoryOrderData data = new HistoryOrderData();
					data.setOrderId(JsonUtil.getString(obj, "OrderId"));
					data.setOrderAmount(JsonUtil.getString(obj, "OrderAmount"));
					data.setOrderStatus(JsonUtil.getString(obj, "OrderStatus"));
					data.setAvoidCertainFood(JsonUtil.getString(obj,
							"AvoidCertainFood"));
					data.setAllergicHistory(JsonUtil.getString(obj,
							"AllergicHistory"));
					data.setRemark(JsonUtil.getString(obj, "Remark"));
					data.setEntityName(JsonUtil.getString(obj, "EntityName"));
					data.setDoctorAdvice(JsonUtil.getString(obj, "DoctorAdvice"));
					data.setOrderCreateTime(JsonUtil.getString(obj,
							"OrderCreateTime"));
					data.setOrderPaymentTime(JsonUtil.getString(obj,
							"OrderPaymentTime"));
					data.setOrderCancellationTime(JsonUtil.getString(obj,
							"OrderCancellationTime"));
					data.setOrderVoidTime(JsonUtil.getString(obj,
							"OrderVoidTime"));

					JSONArray SubSetMeals = JsonUtil
							.getJSONArray(obj, "SubSetMeals");
					// For an order with a missing or empty SubSetMeals array,
					// setHistoryOrderSubSetMealDatas is never called.
					if (SubSetMeals != null && SubSetMeals.length() > 0) {
						List<HistoryOrderSubSetMealData> historyOrderSubSetMealDatas = new ArrayList<>();
						for (int j = 0; j < SubSetMeals.length(); j++) {
							obj = JsonUtil.getJSONObject(SubSetMeals, j);
							HistoryOrderSubSetMealData historyOrderSubSetMealData = new HistoryOrderSubSetMealData();
							historyOrderSubSetMealData
									.setMealTime(JsonUtil.getString(obj,
											"MealTime"));

							// SubSetMealDetails is read as a JSON string and mapped to detail
							// objects through Gson. The TypeToken carries the generic list type.
							List<HistoryOrderSubSetMealDetailsData> historyOrderSubSetMealDetailsDatas = JsonUtil
									.convertJsonToList(
											JsonUtil.getString(obj,
													"SubSetMealDetails"),
											new TypeToken<List<HistoryOrderSubSetMealDetailsData>>() {
											}.getType());
							historyOrderSubSetMealData
									.setHistoryOrderSubSetMealDetailsDatas(historyOrderSubSetMealDetailsDatas);

							historyOrderSubSetMealDatas
									.add(historyOrderSubSetMealData);
						}
						data.setHistoryOrderSubSetMealDatas(historyOrderSubSetMealDatas);
					}
					historyOrderDatas.add(data);
				}
			}

			adapter.notifyDataSetChanged();
		} else {
			ToastUtil.showToastError(JsonUtil.getString(result, "Message"));
		}
	}

	@Override
	public void dataComplete(int funId) {
		onRefreshComplete();
	}

	@Override
	public void dataSuccess(int funId) {

	}

	@Override
	public void dataError(int funId) {

	}

	private void onRefreshComplete() {
		// Called from dataComplete, so after each response load-more is disabled and both the
		// refresh and load indicators are cleared, whichever gesture started it.
		mListView.setHasMoreData(false);
		mListView.setPullLoadEnabled(false); // 设置能否加载
		mListView.onRefreshComplete();
		mListView.onLoadComplete();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Checked on every resume. For example, after the flag is set and this screen resumes, one
		// request is made and the flag is false again.
		if (refresh) {
			refresh = false;
			nutritiousMealGetOrder(true);
		}
	}

	private void nutritiousMealGetOrder(boolean isShowDialog) {
		// Uses an empty card code when none is saved; "[0]" is sent unchanged as the filter
		// argument.
		httpRequest.nutritiousMealGetOrder(
				MyShared.GetString(mActivity, "Cardcode", ""), "[0]",
				isShowDialog, FUNID);
	}

	@Override
	public int getMainLayout() {
		return R.layout.fmpay_order;
	}

}
