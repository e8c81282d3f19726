/*
 * Shows a searchable list of circles, fetched with getGroupedDpcList using the current keyword and
 * the stored card code. Resule splits the response into up to two expandable groups: followed and
 * not followed. dataSuccess then switches between the list and the empty view, and dataComplete
 * resets the pull-to-refresh state. Typing updates the keyword. Clearing the field refetches
 * without a loading dialog, while the search key, the search button and pull-to-refresh refetch
 * with one. Tapping a circle needs a stored card code. The public static isrefresh flag makes
 * onStart reload the list once.
 */
package com.ixtevia.main;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ixtevia.adapter.FragmentQueryDPCAdapter;
import com.ixtevia.common.BaseFragment;
import com.ixtevia.dialog.DialogOK;
import com.ixtevia.dialog.DialogOKListener;
import com.ixtevia.entity.FragmentQueryDPCData;
import com.ixtevia.entity.QueryDPCData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.home.HaveMyCardOr;
import com.ixtevia.home.circle.DoctorCircle;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.MyShared;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;
import com.ixtevia.widget.PuToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FragmentQueryDPC extends BaseFragment implements View.OnClickListener,
		HttpResult {
	
	private static final int FUNID = 0;
	/**
	 * Holds the live fragment from init until onDestroy; it is null otherwise.
	 */
	public static FragmentQueryDPC instance;
	
	private EditText et_key; // 关键字
	private Button btn_search; // 搜索

	private PuToRefreshExpandableListView mListView;
	private LinearLayout ll_view_main;//有数据
	private LinearLayout ll_no_data;//没数据
	private Activity mActivity;
	private FragmentQueryDPCAdapter adapter;
	/**
	 * The same list object is handed to the adapter; Resule clears and refills it in place on
	 * every successful response.
	 */
	private List<FragmentQueryDPCData> fragmentQueryDPCDatas;

	/**
	 * Search text sent with every request, including pull-to-refresh and the onStart reload, so
	 * those repeat whatever is currently typed.
	 */
	private String keyword="";

	private DialogOK dialogok;
	private HttpRequest httpRequest;
	
	private DialogOKListener mDialogOKListener = new DialogOKListener()
	{

		@Override
		public void onOK() {
			// Confirm does anything only when the stored patient id converts to a non-zero int; an
			// empty id falls back to the default 0 passed here and confirm does nothing.
			if (StringUtils.stringToInt(MyShared.GetString(mActivity, "pPatientID", ""), 0) != 0) {
				HaveMyCardOr.startHaveMyCardOr(mActivity);
			}
		}

		@Override
		public void onCancel() {

		}
	};
	
	/**
	 * When true at onStart it is reset to false and the list is fetched again with a loading
	 * dialog.
	 */
	public static boolean isrefresh = false;
	@Override
	public int getMainLayout() {
		return R.layout.fragment_querydpc;
	}

	@Override
	public void init() {
		mActivity = getActivity();
		instance = this;
		initView();
		initData();
		initListener();
	}

	private void initView() {
		et_key = getViewById(R.id.et_key);
		btn_search = getViewById(R.id.btn_search);
		// Hidden until the user types; the text watcher toggles it.
		btn_search.setVisibility(View.GONE);
		
		mListView = getViewById(R.id.mExpandableListView);
		ll_view_main = getViewById(R.id.ll_view_main);
		ll_no_data = getViewById(R.id.ll_no_data);
		// The list view starts visible until the first response decides between data and empty
		// views.
		updateSuccessView();
	}

	private void initData() {
		dialogok = new DialogOK(mActivity, mDialogOKListener);
		dialogok.setContent("尊敬的用户您好，为了方便您的就诊，请完善您的信息。");
		dialogok.setButtonName("稍后再说", "立即完善");
		
		fragmentQueryDPCDatas = new ArrayList<>();
		adapter = new FragmentQueryDPCAdapter(mActivity, fragmentQueryDPCDatas);
		mListView.setAdapter(adapter);

		httpRequest = new HttpRequest(mActivity, this);
		// First load, sent with an empty keyword.
		getGroupedDpcList(true);
	}

	private void initListener() {
		btn_search.setOnClickListener(this);
		mListView_onpuListener();
		mListView_onitemListener();
		et_key_addTextChangedListener();
		setOnGroupClickListener();
		setOnEditorActionListener();
	}

	/**
	 * 软键盘搜索监听
	 */
	private void setOnEditorActionListener() {
		et_key.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Searches only with a non-empty keyword, yet returns true in both cases, so a
				// search key press on an empty field is consumed and does nothing.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) 
				{
					keyword = StringUtils.getEditText(et_key);
					if(!TextUtils.isEmpty(keyword))
					{
						refreshData(true);
					}
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * 搜索关键字的监听
	 */
	private void et_key_addTextChangedListener() {
		et_key.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Clearing the field refetches quietly to restore the unfiltered list; non-empty
				// text only reveals the button, and no request is sent until the user searches.
				keyword = String.valueOf(s);
				if (TextUtils.isEmpty(keyword)) {
					if (btn_search.getVisibility() == View.VISIBLE) {
						btn_search.setVisibility(View.GONE);
						Log.e("btn_search", "VISIBLE");
					}
					refreshData(false);
				} else {
					if (btn_search.getVisibility() == View.GONE) {
						btn_search.setVisibility(View.VISIBLE);
						Log.e("btn_search", "GONE");
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}
	
	
	/**
	 * 列表元素的触摸事件
	 */
	private void mListView_onitemListener() {
		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
										int groupPosition, int childPosition, long id) {
				// Without a card code the dialog appears instead; the click is consumed either
				// way.
				if (TextUtils.isEmpty(MyShared.GetString(mActivity, "Cardcode", "")))
				{
					dialogok.show();
				} 
				else
				{
					// Group positions follow the order Resule builds: when nothing is followed,
					// group 0 is the not-followed group.
					QueryDPCData queryDPCData = fragmentQueryDPCDatas.get(groupPosition)
																	 .getQueryDPCDatas()
																	 .get(childPosition);
					DoctorCircle.startDoctorCircle(mActivity, queryDPCData);
				}
				return true;
			}
		});
	}

	/**
	 * 上拉下拉监听
	 */
	private void mListView_onpuListener() {
		mListView.setOnPullListener(new PuToRefreshExpandableListView.OnPullListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh reuses the current keyword and shows a loading dialog; onLoad
				// does nothing because the list is not paged.
				refreshData(true);
			}

			@Override
			public void onLoad() {
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			refreshData(true);
			break;
		}
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		if(isrefresh)
		{
			isrefresh = false;
			getGroupedDpcList(true);
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		instance = null;
	}

	/**
	 * 禁止闭合
	 */
	private void setOnGroupClickListener() {
		mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
										int groupPosition, long id) {
				// Consuming every group click stops taps from collapsing or expanding groups, so
				// they stay as expandGroup leaves them.
				return true;
			}
		});
	}

	/**
	 * 展开全部
	 */
	private void expandGroup() {
		// Collapses and then expands each group, so all groups end up expanded after their data is
		// replaced.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			mListView.collapseGroup(i);
		}
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			mListView.expandGroup(i);
		}
	}

	/**
	 * 请求数据成功
	 */
	public void updateSuccessView()
	{
		ll_view_main.setVisibility(View.VISIBLE);
		ll_no_data.setVisibility(View.GONE);
	}
	
	/**
	 * 请求数据为空
	 */
	public void updateNoDataView()
	{
		ll_view_main.setVisibility(View.GONE);
		ll_no_data.setVisibility(View.VISIBLE);
	}

	@Override
	public void Resule(String result, int funid) {

		JSONObject jsonObject = JsonUtil.getJSONObject(result);
		if (funid == FUNID) 
		{
			if (JsonUtil.getBoolean(jsonObject, "IsSuccess")) 
			{
				//清空Title数组重新添加
				if(fragmentQueryDPCDatas != null)
				{
					// The old groups are dropped before the new ones are built, so a successful
					// response with both lists empty leaves zero groups.
					fragmentQueryDPCDatas.clear();
				}
				
				//关注
				String memberDpcList = JsonUtil.getString(jsonObject, "MemberDpcList");
				List<QueryDPCData> concerned = JsonUtil.convertJsonToList(memberDpcList, new TypeToken<List<QueryDPCData>>(){}.getType());
				
				//未关注
				String othersStr = JsonUtil.getString(jsonObject, "Others");
				List<QueryDPCData> notConcern = JsonUtil.convertJsonToList(othersStr, new TypeToken<List<QueryDPCData>>(){}.getType());
				
				FragmentQueryDPCData groupContent = null;
				// Each non-empty list becomes one titled group, giving 0 to 2 groups; e.g. no
				// followed circles and 3 others yield one group, "未关注的医患圈", holding 3 items.
				if(!StringUtils.isEmpty(concerned))
				{
					groupContent = new FragmentQueryDPCData();
					groupContent.setTitle("已关注的医患圈");
					groupContent.setQueryDPCDatas(concerned);
					fragmentQueryDPCDatas.add(groupContent);
				}
				
				if(!StringUtils.isEmpty(notConcern))
				{
					groupContent = new FragmentQueryDPCData();
					groupContent.setTitle("未关注的医患圈");
					groupContent.setQueryDPCDatas(notConcern);
					fragmentQueryDPCDatas.add(groupContent);
				}
				
				// The adapter receives the refilled list, then all groups are expanded.
				adapter.setContentList(fragmentQueryDPCDatas);
				expandGroup();
			} 
			else 
			{
				ToastUtil.showToastError(JsonUtil.getString(jsonObject, "Message"));
			}
		}
	}

	@Override
	public void dataSuccess(int funid) {
		// Chooses the view from the current group list: no groups shows the empty view, otherwise
		// the list is shown.
		if(StringUtils.isEmpty(fragmentQueryDPCDatas))
		{
			updateNoDataView();
		}
		else
		{
			updateSuccessView();
		}
	}

	@Override
	public void dataComplete(int funid) {
		onRefreshComplete();
	}
	
	@Override
	public void dataError(int funid) {

	}
	
	/**
	 * 刷新完成后更改上拉下拉的状态
	 */
	private void onRefreshComplete() {
		// Stops both pull animations and switches off load-more; refreshData switches it back on
		// before each request, and this turns it off again when the request completes.
		mListView.onRefreshComplete();
		mListView.onLoadComplete();
		mListView.setHasMoreData(false);
		mListView.setPullLoadEnabled(false);
	}
	
	/**
	 * 刷新数据
	 */
	private void refreshData(boolean isDialog) {
		getGroupedDpcList(isDialog);
		mListView.setHasMoreData(true);
		mListView.setPullLoadEnabled(true);
	}
	
	/**
	 * 根据关键字搜索
	 *
	 * @param isDialog 加载动画的标识
	 */
	private void getGroupedDpcList(boolean isDialog) {
		// The card code is read from preferences for each request and defaults to empty.
		String cardCode = MyShared.GetString(mActivity, "Cardcode", "");// 卡通号

		httpRequest.getGroupedDpcList(keyword, cardCode, isDialog, FUNID);
	}
}
