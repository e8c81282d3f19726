/*
 * Lists, in a grid, the set meals the server returns for the type value "0", and opens a detail
 * screen for a tapped set meal. init finds the views, then initData builds the adapter over the
 * shared setMeals list, reads entityId, operationTime and MealTime from the host activity's intent
 * and sends the first request. Resule parses the reply into setMeals, and dataSuccess or dataError
 * then decide which of three panels is shown. A tapped cell passes its set meal, the same intent
 * values and the index 0 to the detail screen.
 */
package com.ixtevia.home.bookdinner;

import android.app.Activity;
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

public class FmBookDinnerSelect1 extends BaseFragment implements View.OnClickListener, HttpResult {
	
	/**
	 * Tag sent with every request; the callbacks receive it as FunId, but none of them branch on
	 * it, because this fragment sends only one kind of request.
	 */
	private static final int FUNID = 0;
	
	private LinearLayout ll_view_main;
	private LinearLayout ll_loading_error;
	private LinearLayout ll_no_data;
	private TextView tv_retry;
	
	private PullGridView mGridView;
	
	/**
	 * Backing list shared with the adapter: created once in initData, cleared and refilled in
	 * place by Resule, and read by dataSuccess and by item clicks, so a grid position indexes
	 * straight into it.
	 */
	private List<SetMeal> setMeals;
	private FmBookDinnerSelectAdapter adapter;
	
	// 就餐实体
	private String entityId;
	/**
	 * Taken from the host activity's intent, so null when that extra is absent, and passed
	 * unchanged to both the request and the detail screen.
	 */
	private String operationTime;
	// 营养餐就餐时间
	private String MealTime;
	
	private Activity mActivity;
	private HttpRequest httpRequest;
	
	@Override
	public int getMainLayout() {
		return R.layout.base_gridview;
	}

	@Override
	public void init() {
		this.mActivity = getActivity();
		
		// Order matters: the views must be found before initData sets the grid's adapter, and
		// initListener registers on the grid and retry view found here.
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

		// This fragment is its own HttpResult, so the reply comes back through Resule,
		// dataSuccess, dataError and dataComplete.
		httpRequest = new HttpRequest(mActivity, this);
		
		entityId = mActivity.getIntent().getStringExtra("entityId");
		operationTime = mActivity.getIntent().getStringExtra("operationTime");
		MealTime = mActivity.getIntent().getStringExtra("MealTime");
		
		// The first load shows a dialog (isDialog true), and the retry button repeats the same
		// call.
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
				// categoryCode is read from the intent at click time rather than cached; the final
				// 0 matches the "0" sent with the request in nutritiousMealGetSetMeal.
				BookDinnerSelectDpDetail2.startBookDinnerSelectDpDetail2(
						mActivity,
						setMeals.get(position),
						entityId,
						mActivity.getIntent().getStringExtra("categoryCode"),
						operationTime,
						MealTime,
						0);
			}
		});
	}
	
	private void mListView_OnPullListener() { }
	
	/**
	 * Each of the three update methods leaves exactly one of the main, error and empty panels
	 * visible.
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
		// Only a reply with IsSuccess true touches the list; otherwise the server's Message is
		// toasted and setMeals keeps its previous contents.
		boolean isSuccess = JsonUtil.getBoolean(json, "IsSuccess");
		if (isSuccess) {
			if (setMeals != null) 
				setMeals.clear();
			
			JSONObject jsonObject = JsonUtil.getJSONObject(json);
			JSONArray jsonArray = JsonUtil.getJSONArray(jsonObject, "SetMeals");
			// After the clear, a missing or empty SetMeals array leaves setMeals empty, which
			// dataSuccess maps to the no-data panel.
			if (jsonArray != null && jsonArray.length() != 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObject = JsonUtil.getJSONObject(jsonArray, i);
					
					SetMeal setMeal = new SetMeal();
					// The set meal's own fields are read first because jsonObject is reused for
					// the sub entries below and no longer points at this set meal afterwards.
					setMeal.setSetMealId(JsonUtil.getString(jsonObject, "SetMealId"));
					setMeal.setSetMealImage(JsonUtil.getString(jsonObject, "SetMealImage"));
					setMeal.setSetMealIntroduction(JsonUtil.getString(jsonObject, "SetMealIntroduction"));
					setMeal.setSetMealName(JsonUtil.getString(jsonObject, "SetMealName"));
					setMeal.setPrice(JsonUtil.getString(jsonObject, "Price"));
					
					JSONArray sunJsonArray = JsonUtil.getJSONArray(jsonObject, "SubSetMeals");
					// A set meal without sub entries never gets setSubSetMeals called, so it keeps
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

							String dishe = JsonUtil.getString(jsonObject, "Dishes");
							// Dishes arrives as a JSON string; the anonymous TypeToken subclass
							// keeps the generic List<Dishe> type that erasure would otherwise
							// drop.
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

			// The same list object the adapter was built with is handed back after refilling.
			adapter.setContentList(setMeals);
			
		} else {
			ToastUtil.showToastError(JsonUtil.getString(json, "Message"));
		}
	}

	@Override
	public void dataComplete(int FunId) { }
	
	@Override
	public void dataSuccess(int FunId) {
		// Chooses the panel from the list Resule filled, so it relies on Resule having run for
		// this reply: two parsed set meals show the grid, zero show the no-data panel.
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
		// The third argument "0" selects what this fragment lists; FmBookDinnerSelect2 and
		// FmBookDinnerSelect3 send "1" and "2", and all other values come from the intent.
		httpRequest.nutritiousMealGetSetMeal(entityId, MealTime, "0", operationTime, isDialog, FUNID);
	}
	
	
}
