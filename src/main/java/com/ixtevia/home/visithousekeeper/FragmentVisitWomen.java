/*
 * Runs the same load, collapse and detail flow as FragmentVisitMen, but queries with "0" and reads
 * first-visit rows from "listNvcz". Its item clicks build the physical-exam text that Visitdetails
 * shows. A follow-up row adds height, weight, BMI and blood pressure only when its tgjc_v flag is
 * true. A first-visit row always adds height, weight, a BMI computed here and blood pressure, plus
 * a block of lab results when getNfmyw is non-zero.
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
import com.ixtevia.adapter.BinglichakanNvczAdapter;
import com.ixtevia.common.BaseFragment;
import com.ixtevia.entity.ListFZData;
import com.ixtevia.entity.ListNvczData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.MyShared;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;
import com.ixtevia.widget.NoScrollListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class FragmentVisitWomen extends BaseFragment implements View.OnClickListener, HttpResult {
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
	private BinglichakanNvczAdapter adapter2;
	/**
	 * Every follow-up record from the last response; only listFZDatas is bound to adapter1, so
	 * this one may be replaced.
	 */
	private List<ListFZData> listFZDatasAll; // 所有复诊记录
	/**
	 * The instance adapter1 holds; refill it in place, one record when collapsed and all of them
	 * when expanded.
	 */
	private List<ListFZData> listFZDatas; // 复诊记录
	/**
	 * Null until the first successful response, then shared with adapter2 through setContentList
	 * and indexed by item clicks.
	 */
	private List<ListNvczData> listNvczDatas; // 初诊
	private LinearLayout layout_fz;
	private LinearLayout layout_cz;
	private ImageView miv_image1;
	private boolean isExpandFz = false; // 复诊是否展开，默认为折叠状态
	@Override
	public void init() {
		// Set before initData, which builds the adapters and HttpRequest from this activity.
		this.mActivity = getActivity();
		initView();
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
		listFZDatasAll = new ArrayList<>();
		listFZDatas = new ArrayList<>();
		adapter1 = new BinglichakanFzAdapter(mActivity, listFZDatas);
		mListView1.setAdapter(adapter1);
		adapter2 = new BinglichakanNvczAdapter(mActivity, listNvczDatas);
		mListView2.setAdapter(adapter2);
		httpRequest = new HttpRequest(mActivity, this);
		// The first fetch happens during init; its results come back through this fragment's
		// HttpResult callbacks.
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
			// Same toggle as the men's screen: for three records, expanding shows 3 rows with the
			// arrow up and collapsing shows only record 0.
			isExpandFz = !isExpandFz;
			if(isExpandFz){ // 展开复诊，显示全部记录
				miv_image1.setImageResource(R.drawable.ic_btn_search_up);
				if(!StringUtils.isEmpty(listFZDatasAll)){
					listFZDatas.clear();
					listFZDatas.addAll(listFZDatasAll);
					adapter1.notifyDataSetChanged();
				}
			}else{
				miv_image1.setImageResource(R.drawable.ic_btn_search_down);
				if(!StringUtils.isEmpty(listFZDatasAll)){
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
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the visible list, so a collapsed list only ever yields record
				// 0.
				ListFZData fzData = listFZDatas.get(position);
				Intent intent = new Intent(mActivity, Visitdetails.class);
				intent.putExtra("rq", fzData.getRq()); // 日期
				intent.putExtra("ys", fzData.getYzys()); // 医生
				intent.putExtra("zs", fzData.getZs()); // 主诉
				intent.putExtra("xbs", fzData.getXbs()); // 现病史

				// Parsed with false as the default, so unless the flag reads as true the "tgjc"
				// extra is an empty string and no exam text reaches the detail screen.
				boolean tgjc_v = StringUtils.stringToBoolean(fzData.getTgjc_v(), false);
				String tgjc = "";
				if(tgjc_v){
					tgjc += "体格检查：\n";
					// Height and weight are concatenated raw, while BMI, blood pressure and the
					// free text go through StringUtils.getString.
					tgjc += "身高："+fzData.getSg()+"cm"+", ";
					tgjc += "体重："+fzData.getTz()+"kg"+", ";
					tgjc += "BMI："+StringUtils.getString(fzData.getBmi())+"kg/㎡"+", ";
					tgjc += "血压："+StringUtils.getString(fzData.getBp1())+"/"+StringUtils.getString(fzData.getBp2())+"mmHg"+", \n";
					tgjc += "体格检查："+StringUtils.getString(fzData.getTgjc())+"";
				}
				intent.putExtra("tgjc", tgjc); // 体格检查
				intent.putExtra("cbzd_title", "诊断");
				intent.putExtra("cbzd", fzData.getZd()); // 诊断
				intent.putExtra("yz", fzData.getYz()); // 医嘱
				intent.putExtra("tv_r_xm", fzData.getPatientname()); // 姓名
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
				// Fetched once and reused for every extra below.
				ListNvczData data = listNvczDatas.get(position);
				Intent intent = new Intent(mActivity, Visitdetails.class);
				intent.putExtra("rq", data.getRq());
				intent.putExtra("ys", data.getYs());
				intent.putExtra("zs", data.getZs());
				// For first-visit rows the "xbs" extra comes from getXbs_qt.
				intent.putExtra("xbs", data.getXbs_qt());
				intent.putExtra("cbzd", data.getCbzd());
				intent.putExtra("cbzd_title", "初步诊断");

				/*
				 * 有辅助检查时拼接辅助检查结果
				 */
				String fsmsj = ""; // 辅助检查时间
				String fsh_str = ""; // FSH
				String lh_str = ""; // LH
				String e2_str = ""; // E2
				String prl_str = ""; // PRL
				String t0_str = ""; // TO
				String tsh_str = ""; // TSH
				String p_str = ""; // P
				String BCJC = "";
				// A non-zero getNfmyw turns on the lab block; when it is 0, BCJC stays empty but
				// tgjcstr still places its blank line between the surrounding sections.
				if (data.getNfmyw() != 0) {
					BCJC = "辅助检查：\n";
					// Rewrites the timestamp from the pattern with a literal 'T' separator to the
					// space-separated pattern.
					fsmsj = StringUtils.convertDate(data.getNfmsj(),
							"yyyy-MM-dd'T'HH:mm:ss",
							"yyyy-MM-dd HH:mm:ss");
					fsh_str = StringUtils.getString(data.getFsh()) + "IU/L"; // FSH
					lh_str = StringUtils.getString(data.getLh()) + "IU/L"; // LH
					e2_str = StringUtils.getString(data.getE2()) + "pg/ml"; // E2
					prl_str = StringUtils.getString(data.getPrl()) + "ng/ml"; // PRL
					t0_str = StringUtils.getString(data.getT0()) + "ng/dl"; // T0
					tsh_str = StringUtils.getString(data.getTsh()) + "μIU/ml"; // TSH
					p_str = StringUtils.getString(data.getNfm_p()) + "ng/ml"; // P

					BCJC += "检查时间：" + fsmsj + ", ";
					BCJC += "FSH：" + fsh_str + ", ";
					BCJC += "LH：" + lh_str + ", ";
					BCJC += "E2：" + e2_str + ", ";
					BCJC += "PRL：" + prl_str + ", ";
					BCJC += "TO：" + t0_str + ", ";
					BCJC += "TSH：" + tsh_str + ", ";
					BCJC += "P：" + p_str + "";
				}

				/**
				 * 体格检查中的BMI
				 */
				BigDecimal bd = null;
				try {
					// BMI is weight divided by the square of height in metres; for example, 60 and
					// 160 give 60 / (1.6 × 1.6) = 23.4375, which the rounding below turns into
					// 23.44.
					float tgjc_bmi = (data.getYbjc_tz() / ((data.getYbjc_sg() / 100.0F) * (data.getYbjc_sg() / 100.0F)));
					bd = new BigDecimal(tgjc_bmi);
				} catch (NumberFormatException e) {}
				float tgjc_bmi = 0.0f;
				// Rounds half-up to two decimals only when a finite value was produced.
				if (bd != null)
					tgjc_bmi = bd.setScale(2, BigDecimal.ROUND_HALF_UP)
							.floatValue();

				/**
				 * 体格检查
				 */
				String sg = String.valueOf(data.getYbjc_sg()); // 身高
				String tz = String.valueOf(data.getYbjc_tz()); // 体重
				String ybjc_ssy = StringUtils.getString(data.getYbjc_ssy()); // 血压
				String ybjc_szy = StringUtils.getString(data.getYbjc_szy()); // 血压

				/**
				 * 拼接体格检查
				 */
				String tgjcstr = "体格检查：\n身高：" + sg + "cm, 体重：" + tz + "kg, BMI：" + tgjc_bmi + "kg/㎡, 血压：" + ybjc_ssy + "/" + ybjc_szy + "mmHg\n测试体格检查："
						+ StringUtils.getString(data.getTgjc()) + "\n"
						+ "" + BCJC + "\n" + "体格检查："
						+ StringUtils.getString(data.getTyjg()) + "\n"
						+ "其他："
						+ StringUtils.getString(data.getQtfzjc());
				intent.putExtra("tgjc", tgjcstr); // 体格检查
				// Unlike the follow-up listener, advice and name pass through
				// StringUtils.getString before being sent.
				intent.putExtra("yz", StringUtils.getString(data.getYz()));
				intent.putExtra("tv_r_xm", StringUtils.getString(data.getPatientname()));
				startActivity(intent);
			}
		});
	}

	// 更新成功视图
	private void updateSuccessView() {
		ll_loading_error.setVisibility(View.GONE);
		ll_view_main.setVisibility(View.VISIBLE);
		ll_no_data.setVisibility(View.GONE);
	}
	// 显示暂无数据
	private void updateNoDataView(){
		ll_loading_error.setVisibility(View.GONE);
		ll_view_main.setVisibility(View.GONE);
		ll_no_data.setVisibility(View.VISIBLE);
	}
	// 加载错误
	private void updateErrorView(){
		ll_loading_error.setVisibility(View.VISIBLE);
		ll_view_main.setVisibility(View.GONE);
		ll_no_data.setVisibility(View.GONE);
	}
	@Override
	public void Resule(String responseContent, int requestCode) {
		if (JsonUtil.getBoolean(responseContent, "IsSuccess")) {
			if (listFZDatas != null)
				listFZDatas.clear();
			// 复诊
			String listFZ = JsonUtil.getString(responseContent, "listFZ");
			listFZDatasAll = JsonUtil.convertJsonToList(listFZ,
					new TypeToken<List<ListFZData>>() {}.getType());
			// 处理默认显示复诊
			if (!StringUtils.isEmpty(listFZDatasAll))
				listFZDatas.add(listFZDatasAll.get(0));
			adapter1.notifyDataSetChanged();
			// 初诊
			String listNvcz = JsonUtil.getString(responseContent,
					"listNvcz");
			// Replaces the first-visit list with a new object, which is why adapter2 is handed it
			// again on the next line.
			listNvczDatas = JsonUtil.convertJsonToList(listNvcz,
					new TypeToken<List<ListNvczData>>() {}.getType());
			adapter2.setContentList(listNvczDatas);
			// 如果复诊记录是空的，就隐藏复诊布局
			if (StringUtils.isEmpty(listFZDatas)) {
				layout_fz.setVisibility(View.GONE);
			} else {
				layout_fz.setVisibility(View.VISIBLE);
			}
			// 如果初诊的记录是空的，就隐藏初诊的布局
			if (StringUtils.isEmpty(listNvczDatas)) {
				layout_cz.setVisibility(View.GONE);
			} else {
				layout_cz.setVisibility(View.VISIBLE);
			}
		} else {
			ToastUtil.showToastError(JsonUtil.getString(responseContent, "Message"));
		}
	}

	@Override
	public void dataSuccess(int requestCode) {
		// Shows the empty panel only when both lists are empty; otherwise it shows the main panel.
		if(StringUtils.isEmpty(listFZDatasAll) && StringUtils.isEmpty(listNvczDatas))
			updateNoDataView();// 显示暂无数据视图
		else
			updateSuccessView();// 显示成功视图
	}

	@Override
	public void dataError(int requestCode) {
		updateErrorView();// 显示加载错误视图
	}

	@Override
	public void dataComplete(int requestCode) {

	}
	@Override
	public int getMainLayout() {
		return R.layout.home_fragmentvisit;
	}
	/**
	 * 获取复诊和初诊记录，按卡号、起止时间和医生类型查询
	 */
	private void queryPatientMRResult() {
		// This is the same query as the men's screen, with the card code read from "Cardcode" in
		// shared preferences, but it passes "0" instead of "1" as the last argument.
		httpRequest.queryPatientMRResult(MyShared.GetString(mActivity, "Cardcode", ""), "", "", "0", FOUND);
	}
}
