/*
 * Shows a patient's visit records in two lists, follow-up rows and first-visit rows, fetched by
 * card number in one request made at start-up and again on retry. Resule parses the response into
 * the lists and hides the header of any list that came back empty. dataSuccess and dataError then
 * choose between the main, empty and error panels. The follow-up list is collapsed to its first
 * record until its header is tapped, and tapping any row opens Visitdetails with that record's
 * fields as extras.
 */
package com.ixtevia.home.visithousekeeper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ixtevia.adapter.BinglichakanFzAdapter;
import com.ixtevia.adapter.BinglichakanNanczAdapter;
import com.ixtevia.common.BaseFragment;
import com.ixtevia.entity.ListFZData;
import com.ixtevia.entity.ListNanczData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.MyShared;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;
import com.ixtevia.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class FragmentVisitMen extends BaseFragment implements View.OnClickListener, HttpResult {
	/**
	 * Request code for the single query this fragment makes; none of the callbacks here look at
	 * requestCode.
	 */
	private static final int FOUND = 0;
	private Activity mActivity;
	private LinearLayout ll_view_main;
	private LinearLayout ll_loading_error;
	private LinearLayout ll_no_data;
	private TextView tv_retry;
	private HttpRequest httpRequest;
	private NoScrollListView mListView1;
	private NoScrollListView mListView2;
	private BinglichakanFzAdapter adapter1;
	private BinglichakanNanczAdapter adapter2;
	/**
	 * Every follow-up record from the last successful response; Resule replaces this object
	 * outright, which is allowed because no adapter holds it.
	 */
	private List<ListFZData> listFZDatasAll; // 所有复诊记录
	/**
	 * The same instance handed to adapter1, so it must be cleared and refilled, never reassigned,
	 * or the list view keeps drawing the old object; it holds one record when collapsed and all
	 * records when expanded.
	 */
	private List<ListFZData> listFZDatas; // 复诊记录
	/**
	 * Null until the first successful response; item clicks index into this field while adapter2
	 * receives the same object through setContentList, so the rows shown and the rows read stay
	 * aligned.
	 */
	private List<ListNanczData> listNanczDatas; // 初诊
	private LinearLayout layout_fz;
	private LinearLayout layout_cz;
	private ImageView miv_image1;
	/**
	 * Decides whether listFZDatas mirrors all of listFZDatasAll or only element 0; only header
	 * taps change it.
	 */
	private boolean isExpandFz = false; // 复诊是否展开，默认为折叠状态

	@Override
	public void init() {
		// Stored first because initData builds both adapters and HttpRequest from this activity.
		this.mActivity = getActivity();
		initView();
		// Must follow initView, since it binds adapters to the list views found there, and it
		// starts the first request at once.
		initData();
		initListener();
	}

	private void initView() {
		this.ll_view_main = getViewById(R.id.ll_view_main);
		this.ll_loading_error = getViewById(R.id.ll_loading_error);
		this.ll_no_data = getViewById(R.id.ll_no_data);
		this.tv_retry = getViewById(R.id.tv_retry);
		mListView1 = getViewById(R.id.mListView1);
		mListView2 = getViewById(R.id.mListView2);
		layout_fz = getViewById(R.id.layout_fz);
		layout_cz = getViewById(R.id.layout_cz);
		miv_image1 = getViewById(R.id.miv_image1);
	}

	private void initData() {
		listFZDatasAll = new ArrayList<ListFZData>();
		listFZDatas = new ArrayList<ListFZData>();
		adapter1 = new BinglichakanFzAdapter(mActivity, listFZDatas);
		mListView1.setAdapter(adapter1);
		adapter2 = new BinglichakanNanczAdapter(mActivity, listNanczDatas);
		mListView2.setAdapter(adapter2);
		httpRequest = new HttpRequest(mActivity, this);
		queryPatientMRResult();
	}

	private void initListener() {
		mListView1_OnItemClickListener();
		mListView2_OnItemClickListener();
		layout_fz.setOnClickListener(this);
		layout_cz.setOnClickListener(this);
		tv_retry.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_retry: // 再次尝试
			queryPatientMRResult();// 重新获取复诊和初诊记录
			break;
		case R.id.layout_fz:
			// With three follow-up records, the first tap expands the list from 1 row to 3 and
			// turns the arrow up, and the next tap cuts it back to record 0; with no records only
			// the arrow icon changes.
			isExpandFz = !isExpandFz;
			if (isExpandFz) { // 展开复诊，显示全部记录
				miv_image1.setImageResource(R.drawable.ic_btn_search_up);
				if (!StringUtils.isEmpty(listFZDatasAll)) {
					listFZDatas.clear();
					listFZDatas.addAll(listFZDatasAll);
					adapter1.notifyDataSetChanged();
				}
			} else {
				miv_image1.setImageResource(R.drawable.ic_btn_search_down);
				if (!StringUtils.isEmpty(listFZDatasAll)) {
					listFZDatas.clear();
					listFZDatas.add(listFZDatasAll.get(0));
					adapter1.notifyDataSetChanged();
				}
			}
		default:
			break;
		}
	}

	/**
	 * 复诊选项点击的事件
	 */
	private void mListView1_OnItemClickListener() {
		mListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// position indexes listFZDatas, the list actually shown, so in the collapsed state
				// only position 0 can be tapped.
				Intent intent = new Intent(mActivity, Visitdetails.class);
				intent.putExtra("cbzd_title", "诊断");
				intent.putExtra("rq", listFZDatas.get(position).getRq()); // 日期
				// The doctor for a follow-up row comes from getYzys, while first-visit rows use
				// getYs under the same "ys" key.
				intent.putExtra("ys", listFZDatas.get(position).getYzys()); // 医生
				intent.putExtra("zs", listFZDatas.get(position).getZs()); // 主诉
				intent.putExtra("xbs", listFZDatas.get(position).getXbs()); // 现病史
				intent.putExtra("tgjc", listFZDatas.get(position).getTgjc()); // 体格检查
				intent.putExtra("cbzd", listFZDatas.get(position).getZd()); // 诊断
				intent.putExtra("yz", listFZDatas.get(position).getYz()); // 医嘱
				intent.putExtra("tv_r_xm", listFZDatas.get(position).getPatientname()); // 姓名
				startActivity(intent);
			}
		});
	}

	/**
	 * 初诊选项点击事件
	 */
	private void mListView2_OnItemClickListener() {
		mListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Uses the same extra keys as the follow-up listener so Visitdetails reads both
				// alike; only the "cbzd_title" label differs.
				Intent intent = new Intent(mActivity, Visitdetails.class);
				intent.putExtra("rq", listNanczDatas.get(position).getRq());
				intent.putExtra("ys", listNanczDatas.get(position).getYs());
				intent.putExtra("zs", listNanczDatas.get(position).getZs());
				intent.putExtra("xbs", listNanczDatas.get(position).getXbs());
				intent.putExtra("tgjc", listNanczDatas.get(position).getTgjc());
				intent.putExtra("cbzd_title", "初步诊断");
				intent.putExtra("cbzd", listNanczDatas.get(position).getCbzd());
				intent.putExtra("yz", listNanczDatas.get(position).getYz());
				intent.putExtra("tv_r_xm", listNanczDatas.get(position).getPatientname());
				startActivity(intent);
			}
		});
	}

	// 更新成功视图
	private void updateSuccessView() {
		// Each of these three helpers leaves exactly one of the three panels visible.
		ll_loading_error.setVisibility(View.GONE);
		ll_view_main.setVisibility(View.VISIBLE);
		ll_no_data.setVisibility(View.GONE);
	}

	// 显示暂无数据
	private void updateNoDataView() {
		ll_loading_error.setVisibility(View.GONE);
		ll_view_main.setVisibility(View.GONE);
		ll_no_data.setVisibility(View.VISIBLE);
	}

	// 加载错误
	private void updateErrorView() {
		ll_loading_error.setVisibility(View.VISIBLE);
		ll_view_main.setVisibility(View.GONE);
		ll_no_data.setVisibility(View.GONE);
	}

	@Override
	public void Resule(String responseContent, int requestCode) {
		// On a failed response the lists and headers keep their previous contents and only the
		// server's Message is shown.
		if (JsonUtil.getBoolean(responseContent, "IsSuccess")) {
			// Cleared before reparsing so that the collapsed list ends up with at most the first
			// record of the new response.
			if (listFZDatas != null)
				listFZDatas.clear();
			// 复诊
			String listFZ = JsonUtil.getString(responseContent, "listFZ");
			listFZDatasAll = JsonUtil.convertJsonToList(listFZ, new TypeToken<List<ListFZData>>() {}.getType());
			// 处理默认显示复诊
			if (!StringUtils.isEmpty(listFZDatasAll))
				listFZDatas.add(listFZDatasAll.get(0));
			adapter1.notifyDataSetChanged();
			// 初诊
			String listNfcz = JsonUtil.getString(responseContent, "listNfcz");
			listNanczDatas = JsonUtil.convertJsonToList(listNfcz, new TypeToken<List<ListNanczData>>() {}.getType());
			adapter2.setContentList(listNanczDatas);
			// 如果复诊记录是空的，就隐藏复诊布局
			if (StringUtils.isEmpty(listFZDatas)) {
				layout_fz.setVisibility(View.GONE);
			} else {
				layout_fz.setVisibility(View.VISIBLE);
			}
			// 如果初诊的记录是空的，就隐藏初诊的布局
			if (StringUtils.isEmpty(listNanczDatas)) {
				layout_cz.setVisibility(View.GONE);
			} else {
				layout_cz.setVisibility(View.VISIBLE);
			}
		} else {
			ToastUtil.showToastError(JsonUtil.getString(responseContent, "Message"));
		}
	}

	@Override
	public void dataComplete(int requestCode) {

	}

	@Override
	public void dataSuccess(int requestCode) {
		// The empty panel is shown only when both lists from Resule are empty; one record in
		// either list is enough for the main panel.
		if (StringUtils.isEmpty(listFZDatasAll) && StringUtils.isEmpty(listNanczDatas))
			updateNoDataView();// 显示暂无数据视图
		else
			updateSuccessView();// 显示成功视图
	}

	@Override
	public void dataError(int requestCode) {
		updateErrorView();// 显示加载错误视图
	}

	@Override
	public int getMainLayout() {
		return R.layout.home_fragmentvisit;
	}

	/**
	 * 获取复诊和初诊记录，按卡号、起止时间和医生类型查询
	 */
	private void queryPatientMRResult() {
		// The card code comes from shared preferences under "Cardcode", defaulting to an empty
		// string; this fragment passes "1" as the last query argument.
		httpRequest.queryPatientMRResult(MyShared.GetString(mActivity, "Cardcode", ""), "", "", "1", FOUND);
	}
}
