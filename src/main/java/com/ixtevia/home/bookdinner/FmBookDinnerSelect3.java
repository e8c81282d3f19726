/*
 * Loads the set meals for the type value "2" into a grid and opens the detail screen, with the
 * index 2, for a tapped one. Unlike the other two grids here, every sub entry it parses is marked
 * with setIsFamily(true). init needs a BookDinnerSelect host, finds the views, then initData
 * creates the shared setMeals list and adapter, reads entityId, operationTime and MealTime from
 * the intent and fires the request. Resule rebuilds the list from the reply; dataSuccess and
 * dataError choose among the grid, empty and error panels, and dataComplete forwards to
 * onRefreshComplete.
 */
package com.ixtevia.home.bookdinner;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ixtevia.adapter.FmBookDinnerSelectAdapter;
import com.ixtevia.common.BaseFragment;
import com.ixtevia.entity.Dishe;
import com.ixtevia.entity.SetMeal;
import com.ixtevia.entity.SubSetMeal;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;
import com.ixtevia.widget.PullGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FmBookDinnerSelect3 extends BaseFragment implements View.OnClickListener, HttpResult {
	
	/**
	 * Request tag; the callbacks receive it back as FunId but never branch on it, as this fragment
	 * issues one request kind.
	 */
	private static final int FUNID = 0;
	
	private LinearLayout ll_view_main;
	private LinearLayout ll_loading_error;
	private LinearLayout ll_no_data;
	private TextView tv_retry;
	
	private PullGridView mGridView;
	
	/**
	 * Single list shared with the adapter: Resule clears and refills it in place, dataSuccess
	 * checks whether it is empty, and clicks index it by grid position.
	 */
	private List<SetMeal> setMeals;
	private FmBookDinnerSelectAdapter adapter;
	
	// 就餐实体
	private String entityId;
	/**
	 * From the host intent, so null when the extra is missing; forwarded unchanged to both the
	 * request and the detail screen.
	 */
	private String operationTime;
	// 营养餐就餐时间
	private String MealTime;
	
	private BookDinnerSelect mActivity;
	private HttpRequest httpRequest;
	
	@Override
	public int getMainLayout() {
		return R.layout.base_gridview;
	}

	@Override
	public void init() {
		// Host must be a BookDinnerSelect or this cast fails.
		this.mActivity = (BookDinnerSelect) getActivity();
		
		// Order matters: initData and initListener both use views that initView looks up.
		initView();
		initData();
		initListener();
	}
	
	private void initView() {
		ll_view_main = getViewById(R.id.ll_view_main);
		ll_loading_error = getViewById(R.id.ll_loading_error);
		ll_no_data = getViewById(R.id.ll_no_data);
		tv_retry = getViewById(R.id.tv_retry);
		mGridView = getViewById(R.id.mGridView);
	}

	private void initData() {
		setMeals = new ArrayList<SetMeal>();
		adapter = new FmBookDinnerSelectAdapter(mActivity, setMeals);
		mGridView.setAdapter(adapter);

		// With this fragment as the HttpResult, replies come back to Resule and the data
		// callbacks.
		httpRequest = new HttpRequest(mActivity, this);
		
		entityId = mActivity.getIntent().getStringExtra("entityId");
		operationTime = mActivity.getIntent().getStringExtra("operationTime");
		MealTime = mActivity.getIntent().getStringExtra("MealTime");
		
		// First load shows a dialog; retry repeats this exact call.
		nutritiousMealGetSetMeal(true);
	}
	
	private void initListener() {
		mListView_OnItemClickListener();
		mListView_OnPullListener();
		
		tv_retry.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_retry:
			nutritiousMealGetSetMeal(true);
			break;
		default:
			break;
		}
	}
	
	private void mListView_OnItemClickListener() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				// categoryCode is fetched from the intent at click time; the trailing 2 matches
				// the "2" sent in nutritiousMealGetSetMeal.
				BookDinnerSelectDpDetail2.startBookDinnerSelectDpDetail2(
						mActivity,
						setMeals.get(position),
						entityId,
						mActivity.getIntent().getStringExtra("categoryCode"),
						operationTime,
						MealTime,
						2);
			}
		});
	}
	
	private void mListView_OnPullListener() {
	}
	
	private void onRefreshComplete() {
	}

	/**
	 * Each update method keeps exactly one of the main, error and empty panels visible.
	 */
	private void updateSuccessView() {
		ll_loading_error.setVisibility(View.GONE);
		ll_view_main.setVisibility(View.VISIBLE);
		ll_no_data.setVisibility(View.GONE);
	}
	
	private void updateNoDataView() {
		ll_loading_error.setVisibility(View.GONE);
		ll_view_main.setVisibility(View.GONE);
		ll_no_data.setVisibility(View.VISIBLE);
	}
	
	private void updateErrorView() {
		ll_loading_error.setVisibility(View.VISIBLE);
		ll_view_main.setVisibility(View.GONE);
		ll_no_data.setVisibility(View.GONE);
	}
	
	@Override
	public void Resule(String json, int FunId) {
		// Only IsSuccess true rebuilds the list; a failed reply toasts its Message and keeps the
		// old items.
		boolean isSuccess = JsonUtil.getBoolean(json, "IsSuccess");
		if (isSuccess) {
			if (setMeals != null) 
				setMeals.clear();
			
			JSONObject jsonObject = JsonUtil.getJSONObject(json);
			JSONArray jsonArray = JsonUtil.getJSONArray(jsonObject, "SetMeals");
			// With the list already cleared, an absent or empty SetMeals array leaves zero items,
			// shown by dataSuccess as the no-data panel.
			if (jsonArray != null && jsonArray.length() != 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObject = JsonUtil.getJSONObject(jsonArray, i);
					
					SetMeal setMeal = new SetMeal();
					// The parent fields are read before the sub loop, since jsonObject is
					// reassigned to each sub entry inside it.
					setMeal.setSetMealId(JsonUtil.getString(jsonObject, "SetMealId"));
					setMeal.setSetMealImage(JsonUtil.getString(jsonObject, "SetMealImage"));
					setMeal.setSetMealIntroduction(JsonUtil.getString(jsonObject, "SetMealIntroduction"));
					setMeal.setSetMealName(JsonUtil.getString(jsonObject, "SetMealName"));
					setMeal.setPrice(JsonUtil.getString(jsonObject, "Price"));
					
					JSONArray sunJsonArray = JsonUtil.getJSONArray(jsonObject, "SubSetMeals");
					// A set meal with no sub entries never gets setSubSetMeals called and keeps
					// SetMeal's own default.
					if (sunJsonArray != null && sunJsonArray.length() != 0) {
						List<SubSetMeal> subSetMeals = new ArrayList<SubSetMeal>();
						
						for (int j = 0; j < sunJsonArray.length(); j++) {
							jsonObject = JsonUtil.getJSONObject(sunJsonArray, j);
							
							SubSetMeal subSetMeal = new SubSetMeal();
							subSetMeal.setSetMealId(JsonUtil.getString(jsonObject, "SetMealId"));
							subSetMeal.setSubSetMealId(JsonUtil.getString(jsonObject, "SubSetMealId"));
							subSetMeal.setSubSetMealName(JsonUtil.getString(jsonObject, "SubSetMealName"));
							subSetMeal.setBlsFlag(JsonUtil.getString(jsonObject, "BlsFlag"));
							subSetMeal.setCategory(JsonUtil.getString(jsonObject, "Category"));
							subSetMeal.setSubSetMealImage(JsonUtil.getString(jsonObject, "SubSetMealImage"));
							subSetMeal.setSubSetMealIntroduction(JsonUtil.getString(jsonObject, "SubSetMealIntroduction"));
							subSetMeal.setPrice(JsonUtil.getString(jsonObject, "Price"));
							
							// Every sub entry parsed by this fragment is flagged, whatever the
							// reply holds.
							subSetMeal.setIsFamily(true);

							String dishe = JsonUtil.getString(jsonObject, "Dishes");
							// Dishes comes as a JSON string; the anonymous TypeToken subclass
							// carries the List<Dishe> type through erasure to the converter.
							List<Dishe> dishes = JsonUtil.convertJsonToList(dishe, 
									new TypeToken<List<Dishe>>() { }.getType());
							subSetMeal.setDishes(dishes);
							
							subSetMeals.add(subSetMeal);
						}
						
						setMeal.setSubSetMeals(subSetMeals);
					}
					
					setMeals.add(setMeal);
				}
			}

			// The adapter receives the same list object it was built with, now refilled.
			adapter.setContentList(setMeals);
			
		} else {
			ToastUtil.showToastError(JsonUtil.getString(json, "Message"));
		}
	}

	@Override
	public void dataComplete(int FunId) {
		onRefreshComplete();
	}
	
	@Override
	public void dataSuccess(int FunId) {
		// Reads what Resule stored for this reply: three parsed set meals show the grid, zero show
		// the no-data panel.
		if (StringUtils.isEmpty(setMeals)) {
			updateNoDataView();
		} else {
			updateSuccessView();
		}
	}

	@Override
	public void dataError(int FunId) {
		updateErrorView();
	}

	private void nutritiousMealGetSetMeal(boolean isDialog) {
		// "2" picks this fragment's list, where FmBookDinnerSelect1 and FmBookDinnerSelect2 send
		// "0" and "1"; everything else comes from the intent.
		httpRequest.nutritiousMealGetSetMeal(entityId, MealTime, "2", operationTime, isDialog, FUNID);
	}
	
	
}
