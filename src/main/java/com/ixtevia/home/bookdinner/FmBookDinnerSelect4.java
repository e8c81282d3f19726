/*
 * Loads the set meals on offer for one entity, meal time and operation time, which are read from
 * the hosting BookDinnerSelect's intent, and shows them in a grid. init wires the views, creates
 * the adapter over setMeals and fires the first request with a progress dialog. The HttpResult
 * callbacks then rebuild setMeals from the JSON reply and switch between the content, empty and
 * error panels. Tapping a cell opens BookDinnerSelectDpDetail2 for that set meal.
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

public class FmBookDinnerSelect4 extends BaseFragment implements View.OnClickListener,
		HttpResult {

	/**
	 * Cast in init, so the fragment only works inside BookDinnerSelect; any other host activity
	 * makes that cast throw ClassCastException.
	 */
	private BookDinnerSelect mActivity;
	private LinearLayout ll_view_main;
	private LinearLayout ll_loading_error;
	private LinearLayout ll_no_data;
	private TextView tv_retry;

	private HttpRequest httpRequest;
	private PullGridView mGridView;
	private FmBookDinnerSelectAdapter adapter;
	/**
	 * Created once in initData and refilled in place by Resule. The same instance goes to the
	 * adapter and is read by dataSuccess and the click handler.
	 */
	private List<SetMeal> setMeals;
	private String MealTime;
	private String operationTime;

	private String entityId;
	/**
	 * Sent as funId with the request; none of the callbacks here branch on funId.
	 */
	private static final int FUNID = 0;

	@Override
	public void init() {
		mActivity = (BookDinnerSelect) getActivity();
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
		setMeals = new ArrayList<>();
		adapter = new FmBookDinnerSelectAdapter(mActivity, setMeals);
		adapter.setisSiRen(true);
		mGridView.setAdapter(adapter);

		httpRequest = new HttpRequest(mActivity, this);

		// 得到传过来的值
		entityId = mActivity.getIntent().getStringExtra("entityId");
		operationTime = mActivity.getIntent().getStringExtra("operationTime");
		MealTime = mActivity.getIntent().getStringExtra("MealTime");

		// Must come after httpRequest and the three intent values are set above, because the
		// request reads all of them.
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
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// position indexes setMeals directly. categoryCode is read from the intent at tap
				// time rather than stored, and the trailing 3 matches the "3" sent in the set-meal
				// request.
				BookDinnerSelectDpDetail2.startBookDinnerSelectDpDetail2(
						mActivity, setMeals.get(position), entityId,
						mActivity.getIntent().getStringExtra("categoryCode"),
						operationTime, MealTime, 3);
			}
		});
	}

	private void mListView_OnPullListener() {
	}

	/**
	 * Each of the three update methods leaves exactly one of the main, no-data and error panels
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
	public void Resule(String result, int funId) {
		// On failure setMeals keeps its previous contents and the server's Message is shown as a
		// toast.
		if (JsonUtil.getBoolean(result, "IsSuccess")) {

			if (setMeals != null) {
				// Cleared before parsing so a retry replaces the grid instead of appending to it.
				// A reply whose SetMeals array is missing or empty leaves the list empty.
				setMeals.clear();
			}

			JSONObject obj = JsonUtil.getJSONObject(result);
			JSONArray SetMeals = JsonUtil.getJSONArray(obj, "SetMeals");
			if (SetMeals != null && SetMeals.length() != 0) {
				for (int i = 0; i < SetMeals.length(); i++) {
					// obj is reused. Every SetMeal field is read from it before the inner loop
					// below overwrites it with sub-set-meal objects, and the next outer pass
					// reassigns it from SetMeals.
					obj = JsonUtil.getJSONObject(SetMeals, i);
					SetMeal setMeal = new SetMeal();
					setMeal.setSetMealId(JsonUtil.getString(obj, "SetMealId"));
					setMeal.setSetMealImage(JsonUtil.getString(obj,
							"SetMealImage"));
					setMeal.setSetMealIntroduction(JsonUtil.getString(obj,
							"SetMealIntroduction"));
					setMeal.setSetMealName(JsonUtil.getString(obj,
							"SetMealName"));
					setMeal.setPrice(JsonUtil.getString(obj, "Price"));

					JSONArray SubSetMeals = JsonUtil.getJSONArray(obj,
							"SubSetMeals");
					// A set meal whose SubSetMeals is missing or empty never has setSubSetMeals
					// called.
					if (SubSetMeals != null && SubSetMeals.length() != 0) {
						List<SubSetMeal> subSetMeals = new ArrayList<>();
						for (int j = 0; j < SubSetMeals.length(); j++) {
							obj = JsonUtil.getJSONObject(SubSetMeals, j);
							SubSetMeal subSetMeal = new SubSetMeal();
							subSetMeal.setSetMealId(JsonUtil.getString(obj,
									"SetMealId"));
							subSetMeal.setSubSetMealId(JsonUtil.getString(obj,
									"SubSetMealId"));
							subSetMeal.setSubSetMealName(JsonUtil.getString(obj,
									"SubSetMealName"));
							subSetMeal.setBlsFlag(JsonUtil.getString(obj,
									"BlsFlag"));
							subSetMeal.setCategory(JsonUtil.getString(obj,
									"Category"));
							subSetMeal.setSubSetMealImage(JsonUtil.getString(
									obj, "SubSetMealImage"));
							subSetMeal.setSubSetMealIntroduction(JsonUtil
									.getString(obj, "SubSetMealIntroduction"));
							subSetMeal.setPrice(JsonUtil.getString(obj,
									"Price"));

							// Dishes is read as a JSON string and mapped to a Dishe list through
							// Gson. The TypeToken is needed because a generic List type cannot be
							// passed as a plain class.
							List<Dishe> dishes = JsonUtil.convertJsonToList(
									JsonUtil.getString(obj, "Dishes"),
									new TypeToken<List<Dishe>>() {
									}.getType());
							subSetMeal.setDishes(dishes);

							subSetMeals.add(subSetMeal);
						}
						setMeal.setSubSetMeals(subSetMeals);
					}
					setMeals.add(setMeal);
				}
			}

			adapter.setContentList(setMeals);

		} else {
			ToastUtil.showToastError(JsonUtil.getString(result, "Message"));
		}
	}

	@Override
	public void dataComplete(int funId) {
		onRefreshComplete();
	}

	private void onRefreshComplete() {
	}

	@Override
	public void dataSuccess(int funId) {
		// Decides from setMeals as Resule left it. For example, a successful reply with
		// "SetMeals": [] gives an empty list and so the no-data panel.
		if (StringUtils.isEmpty(setMeals)) {
			updateNoDataView();
		} else {
			updateSuccessView();
		}
	}

	@Override
	public void dataError(int funId) {
		// The tv_retry text shown with this error panel calls nutritiousMealGetSetMeal(true) again
		// through onClick.
		updateErrorView();
	}

	private void nutritiousMealGetSetMeal(boolean isShowDialog) {
		// The literal "3" is sent as the third argument. isShowDialog is passed on to HttpRequest,
		// and both callers here pass true.
		httpRequest.nutritiousMealGetSetMeal(entityId, MealTime, "3",
				operationTime, isShowDialog, FUNID);
	}

	@Override
	public int getMainLayout() {
		return R.layout.base_gridview;
	}

}
