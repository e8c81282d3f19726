/*
 * Shows one bookable project or doctor profile with its morning and afternoon appointment slots,
 * either for one chosen day or for eight days starting today. initData reads the intent extras and
 * fills a list with placeholder slots whose count is -1. It then sends one schedule request, and
 * Resule merges the returned slots into those placeholders. dataComplete then checks community
 * membership when a community id exists, and the progress dialog stays open until that check ends.
 * Tapping a slot with remaining numbers opens DoctorHomepageOrder with that slot and the project
 * protocol.
 */
package com.ixtevia.home.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ixtevia.adapter.DoctorHomepageAdapter;
import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.dialog.MyProgressDialog;
import com.ixtevia.entity.ClinicDoctorListData;
import com.ixtevia.entity.CommunityData;
import com.ixtevia.entity.DoctorWorksData;
import com.ixtevia.entity.QueryDPCData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.home.circle.DoctorCircle;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.utils.ImageLoaderConfig;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.MyShared;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;
import com.ixtevia.widget.MoreTextView;
import com.ixtevia.widget.NoScrollGridView;
import com.ixtevia.widget.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DoctorHomepage extends BaseTitleActivity implements
		View.OnClickListener, HttpResult {

	/**
	 * Points at the live screen: set in initView and set back to null in onDestroy, so it is null
	 * whenever no instance exists.
	 */
	public static DoctorHomepage instance = null;
	private HttpRequest httpRequest;
	/**
	 * Function numbers tag each request so Resule and dataComplete can route its response: FUNID
	 * is the single-day schedule, FUNID1 the eight-day schedule, FUNID2 the membership check,
	 * FUNID3 follow and FUNID4 unfollow.
	 */
	private final static int FUNID = 0;// 预约挂号
	private final static int FUNID1 = 1;// 预约挂号
	private final static int FUNID2 = 2;// 是否关注
	private final static int FUNID3 = 3;// 关注
	private final static int FUNID4 = 4;// 取消关注

	private String projectId;
	private RoundImageView iv_photo;
	private TextView mtv1, mtv2, mtv3, mtv4, mtv5, mtv6, mtv7, mtv8;
	private TextView tv_name, tv_departname, tv_attention, tv_consult,
			tv_introduction_title, tv_work_date, tv_am, tv_pm;
	private MoreTextView mv_introduction;
	private LinearLayout layout_attention_person, layout_attention,
			layout_patient, layout_alldoctor, layout_selectdoctor;
	private NoScrollGridView mGridView;

	private CommunityData communityData;
	private ClinicDoctorListData clinicDoctorListData;
	/**
	 * doctorWorksDatas holds the placeholder slots shared by the grid adapter and the AM/PM
	 * buttons, while doctorWorksDatas2 holds only the latest parsed server list.
	 */
	private List<DoctorWorksData> doctorWorksDatas, doctorWorksDatas2;
	private DoctorHomepageAdapter adapter;
	private String beginDate, endDate;
	private String dateTime;
	/**
	 * Community id; when it is empty, dataComplete skips the membership check and closes the
	 * dialog at once.
	 */
	private String dpcid;
	private boolean dpc_isexist = false;
	private MyProgressDialog myProgressDialog;
	/**
	 * 0 means a single day was picked and 1 means the week view; initData overwrites this default
	 * from the intent.
	 */
	private int selectflags = 0;
	private TextView tv_attention_person;

	@Override
	public int getMainLayout() {
		return R.layout.home_doctorhomepage;
	}

	@Override
	public void initView() {
		instance = this;
		setTitle("医生主页");
		updateSuccessView();
		iv_photo = getViewById(R.id.iv_photo);
		mtv1 = getViewById(R.id.mtv1);
		mtv2 = getViewById(R.id.mtv2);
		mtv3 = getViewById(R.id.mtv3);
		mtv4 = getViewById(R.id.mtv4);
		mtv5 = getViewById(R.id.mtv5);
		mtv6 = getViewById(R.id.mtv6);
		mtv7 = getViewById(R.id.mtv7);
		mtv8 = getViewById(R.id.mtv8);
		tv_name = getViewById(R.id.tv_name);
		tv_departname = getViewById(R.id.tv_departname);
		tv_attention = getViewById(R.id.tv_attention);
		tv_consult = getViewById(R.id.tv_consult);
		tv_introduction_title = getViewById(R.id.tv_introduction_title);
		tv_work_date = getViewById(R.id.tv_work_date);
		tv_am = getViewById(R.id.tv_am);
		tv_pm = getViewById(R.id.tv_pm);
		mv_introduction = getViewById(R.id.mv_introduction);
		tv_attention_person = getViewById(R.id.tv_attention_person);
		layout_attention_person = getViewById(R.id.layout_attention_person);
		layout_attention = getViewById(R.id.layout_attention);
		layout_patient = getViewById(R.id.layout_patient);
		layout_alldoctor = getViewById(R.id.layout_alldoctor);
		layout_selectdoctor = getViewById(R.id.layout_selectdoctor);
		layout_patient.setVisibility(View.GONE);
		mGridView = getViewById(R.id.mGridView);
		// Hides the community rows until initData knows whether community data was passed in.
		showDoctorInfo(false);
	}

	@Override
	public void initData() {
		httpRequest = new HttpRequest(this, this);
		tv_departname.setText(getIntent().getStringExtra("dept"));
		clinicDoctorListData = (ClinicDoctorListData) getIntent().getExtras()
				.getSerializable("data");
		// A missing "data" extra is replaced by an empty object, so the getters below run on an
		// object instead of failing on null.
		if (clinicDoctorListData == null) {
			clinicDoctorListData = new ClinicDoctorListData();
		}
		projectId = clinicDoctorListData.getProjectId();
		tv_name.setText(clinicDoctorListData.getProjectName());
		mv_introduction.setText(clinicDoctorListData.getIntroduction());
		String url = StringUtils.getString(clinicDoctorListData.getProjectImg());
		ImageLoader.getInstance().displayImage(url, iv_photo, ImageLoaderConfig.initDisplayOptions(true));
		communityData = clinicDoctorListData.getCommunityData();
		if (communityData == null) {
			showDoctorInfo(false);
			tv_introduction_title.setText("项目简介");
		} else {
			showDoctorInfo(true);
			dpcid = communityData.getCommunityId();
			tv_attention_person.setText(communityData.getMemberCount());
			tv_introduction_title.setText("医生简介");
		}

		// Both lists must exist before setDoctorWorks appends to doctorWorksDatas and before the
		// adapter is built on it.
		doctorWorksDatas = new ArrayList<DoctorWorksData>();
		doctorWorksDatas2 = new ArrayList<DoctorWorksData>();
		setWheek();

		// A missing extra counts as week view; only the values 0 and 1 lead to a request below.
		selectflags = getIntent().getIntExtra("selectflags", 1);
		// selectflags 0,点击的时候选中的这周的某一天 1查看更多（显示的为一周的数据）
		myProgressDialog = new MyProgressDialog(this);

		if (selectflags == 0) {
			dateTime = getIntent().getStringExtra("dateTime");
			// Two placeholders dated dateTime: index 0 is AM and index 1 is PM, the positions
			// onClick reads for tv_am and tv_pm.
			setDoctorWorks(2);
			tv_work_date.setText(dateTime);
			layout_selectdoctor.setVisibility(View.VISIBLE);
			layout_alldoctor.setVisibility(View.GONE);
			beginDate = dateTime;
			endDate = dateTime;
			bookingGetDoctorWork(FUNID);
		} else if (selectflags == 1) {
			// Sixteen placeholders: indices 0-7 are AM for day offsets 0 to 7 and 8-15 are PM for
			// the same days, matching the eight labels set in setWheek.
			setDoctorWorks(16);
			layout_selectdoctor.setVisibility(View.GONE);
			layout_alldoctor.setVisibility(View.VISIBLE);
			// The range runs from today to seven days on, eight days in all, covering every
			// placeholder date.
			beginDate = StringUtils.getCurrentDate("yyyy-MM-dd");
			endDate = StringUtils.getDateAfter(7, "yyyy-MM-dd");
			bookingGetDoctorWork(FUNID1);
		}
		adapter = new DoctorHomepageAdapter(this, doctorWorksDatas);
		mGridView.setAdapter(adapter);
		// Shown after the request is sent; dataComplete dismisses it once the response, and any
		// chained membership check, are done.
		myProgressDialog.show();
	}

	@Override
	public void setListener() {
		tv_attention.setOnClickListener(this);
		tv_consult.setOnClickListener(this);
		tv_am.setOnClickListener(this);
		tv_pm.setOnClickListener(this);
		mGridView_onitemListener();
	}

	@Override
	public void dataError(int fFunctionNo) {
	}

	@Override
	public void dataSuccess(int fFunctionNo) {
	}

	@Override
	public void dataComplete(int fFunctionNo) {
		// After a schedule response, the membership check is chained when a community id exists,
		// so the dialog stays up until FUNID2 completes; all other function numbers end the
		// loading here.
		if (fFunctionNo == FUNID || fFunctionNo == FUNID1) {
			if (TextUtils.isEmpty(dpcid)) {
				myProgressDialog.dismiss();
			}else {
				dPCIsMember(false);
			}
		}else{
			myProgressDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_attention:
		case R.id.tv_consult:
			// Both buttons copy the community fields into a QueryDPCData and open the doctor
			// circle, which reads communityData.
			QueryDPCData queryDPCData = new QueryDPCData();
			queryDPCData.setDpcId(communityData.getCommunityId());
			queryDPCData.setDoctorName(communityData.getDoctorName());
			queryDPCData.setDoctorGender(communityData.getDoctorGender());
			queryDPCData.setDoctorInfo(communityData.getDoctorInfo());
			queryDPCData.setDoctorPhoto(communityData.getDoctorPhoto());
			queryDPCData.setMemberCount(communityData.getMemberCount());
			DoctorCircle.startDoctorCircle(this, queryDPCData);
			break;
		case R.id.tv_am:
			// Index 0 is the AM placeholder; its count rises above 0 only when a merged server
			// slot has numbers left, because unmatched placeholders keep -1.
			DoctorWorksData data = doctorWorksDatas.get(0);
			if (data.getNumberCount() > 0) {
				Intent intent = new Intent(this, DoctorHomepageOrder.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", data);
				intent.putExtras(bundle);
				intent.putExtra("Protocol", clinicDoctorListData.getProtocol());
				startActivity(intent);
			}
			break;
		case R.id.tv_pm:
			DoctorWorksData data1 = doctorWorksDatas.get(1);
			if (data1.getNumberCount() > 0) {
				Intent intent1 = new Intent(this, DoctorHomepageOrder.class);
				Bundle bundle1 = new Bundle();
				bundle1.putSerializable("data", data1);
				intent1.putExtras(bundle1);
				intent1.putExtra("Protocol",
						clinicDoctorListData.getProtocol());
				startActivity(intent1);
			}
			break;
		}
	}

	private void mGridView_onitemListener() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid position equals the list index, since the adapter was built on this
				// same list.
				DoctorWorksData data = doctorWorksDatas.get(position);
				if (data.getNumberCount() > 0) {
					Intent intent = new Intent(DoctorHomepage.this,
							DoctorHomepageOrder.class);
					Bundle bundle1 = new Bundle();
					bundle1.putSerializable("data", data);
					intent.putExtras(bundle1);
					intent.putExtra("Protocol",
							clinicDoctorListData.getProtocol());
					startActivity(intent);
				}
			}
		});
	}

	private void showDoctorInfo(boolean isdpc) {
		// Both community rows share one visibility, so they appear or hide together.
		layout_attention_person.setVisibility(isdpc ? View.VISIBLE : View.GONE);
		layout_attention.setVisibility(isdpc ? View.VISIBLE : View.GONE);
	}

	/**
	 * Labels the eight day cells: the first three use fixed words for today, tomorrow and the day
	 * after, offsets 3 to 7 use StringUtils.getWeek2, and each has the MM/dd date on a second
	 * line.
	 */
	private void setWheek() {
		mtv1.setText("今天" + "\n" + StringUtils.getCurrentDate("MM/dd"));
		mtv2.setText("明天" + "\n"
				+ StringUtils.getDateAfter(1, "MM/dd"));
		mtv3.setText("后天" + "\n"
				+ StringUtils.getDateAfter(2, "MM/dd"));
		mtv4.setText(
				StringUtils.getWeek2(StringUtils.getDateAfter(3, "yyyy-MM-dd"),
						"yyyy-MM-dd") + "\n"
						+ StringUtils.getDateAfter(3, "MM/dd"));
		mtv5.setText(
				StringUtils.getWeek2(StringUtils.getDateAfter(4, "yyyy-MM-dd"),
						"yyyy-MM-dd") + "\n"
						+ StringUtils.getDateAfter(4, "MM/dd"));
		mtv6.setText(
				StringUtils.getWeek2(StringUtils.getDateAfter(5, "yyyy-MM-dd"),
						"yyyy-MM-dd") + "\n"
						+ StringUtils.getDateAfter(5, "MM/dd"));
		mtv7.setText(
				StringUtils.getWeek2(StringUtils.getDateAfter(6, "yyyy-MM-dd"),
						"yyyy-MM-dd") + "\n"
						+ StringUtils.getDateAfter(6, "MM/dd"));
		mtv8.setText(
				StringUtils.getWeek2(StringUtils.getDateAfter(7, "yyyy-MM-dd"),
						"yyyy-MM-dd") + "\n"
						+ StringUtils.getDateAfter(7, "MM/dd"));
	}

	/**
	 * The first half of the n placeholders is AM and the second half PM; a count of -1 marks a
	 * slot the server has not filled.
	 */
	private void setDoctorWorks(int n) {
		for (int i = 0; i < n; i++) {
			DoctorWorksData d = new DoctorWorksData();
			if (i < (n / 2)) {
				d.setMeridiem("AM");
			} else {
				d.setMeridiem("PM");
			}
			if (n == 2) {
				d.setWorkDate(dateTime);
			} else if (n == 16) {
				// i % 8 gives each half the offsets 0 to 7; for example i = 10 is PM with day
				// offset 2.
				d.setWorkDate(StringUtils.getDateAfter(i % 8, "yyyy-MM-dd"));
			}
			d.setNumberCount(-1);
			doctorWorksDatas.add(d);
		}

	}

	private void bookingGetDoctorWork(int fFunctionNo) {
		httpRequest.bookingGetDoctorWork(projectId, beginDate, endDate,
				fFunctionNo);
	}

	/**
	 * The card code comes from shared preferences, with "" when none is stored.
	 */
	private void dPCIsMember(boolean isLoading) {
		httpRequest.dPCIsMember(dpcid, MyShared.GetString(this, "Cardcode", ""),
				isLoading, FUNID2);
	}

	@SuppressWarnings("unused")
	private void dPCSubmitNewMember() {
		httpRequest.dPCSubmitNewMember(dpcid,
				MyShared.GetString(this, "Cardcode", ""), FUNID3);
	}

	@SuppressWarnings("unused")
	private void dPCRemoveMember() {
		httpRequest.dPCRemoveMember(dpcid,
				MyShared.GetString(this, "Cardcode", ""), FUNID4);
	}

	@Override
	public void Resule(String result, int fFunctionNo) {
		if (fFunctionNo == FUNID) {
			// In single-day mode every placeholder has the same date, so slots are matched by
			// meridiem alone; if several server entries share a meridiem, the last one's values
			// remain.
			if (JsonUtil.getBoolean(result, "IsSuccess")) {
				doctorWorksDatas2 = JsonUtil.convertJsonToList(
						JsonUtil.getString(result, "DoctorWorks"),
						new TypeToken<List<DoctorWorksData>>() {
						}.getType());
				// An empty or missing list blanks and disables both buttons in grey, and
				// isNumberCount is not run.
				if (StringUtils.isEmpty(doctorWorksDatas2)) {
					tv_am.setText("");
					tv_am.setTextColor(Color.parseColor("#999999"));
					tv_am.setEnabled(false);
					tv_pm.setText("");
					tv_pm.setTextColor(Color.parseColor("#999999"));
					tv_pm.setEnabled(false);
				} else {
					for (DoctorWorksData d : doctorWorksDatas2) {
						for (DoctorWorksData dd : doctorWorksDatas) {
							if (dd.getMeridiem().equals(d.getMeridiem())) {
								dd.setWorkId(d.getWorkId());
								dd.setDepartmentName(d.getDepartmentName());
								dd.setNumberCount(d.getNumberCount());
								dd.setDoctorName(d.getDoctorName());
								dd.setProjectName(d.getProjectName());
								dd.setRoomName(d.getRoomName());
								dd.setWaitingArea(d.getWaitingArea());
								dd.setWorkState(d.getWorkState());
							}
						}
					}
					// Button states are drawn only in single-day mode, where tv_am and tv_pm stand
					// for the chosen day.
					if (selectflags == 0) {
						isNumberCount();
					}
				}
			} else {
				ToastUtil
						.showToastError(JsonUtil.getString(result, "Message"));
			}
		} else if (fFunctionNo == FUNID1) {
			if (JsonUtil.getBoolean(result, "IsSuccess")) {
				doctorWorksDatas2 = JsonUtil.convertJsonToList(
						JsonUtil.getString(result, "DoctorWorks"),
						new TypeToken<List<DoctorWorksData>>() {
						}.getType());
				if (!StringUtils.isEmpty(doctorWorksDatas2)) {
					for (DoctorWorksData d : doctorWorksDatas2) {
						for (DoctorWorksData dd : doctorWorksDatas) {
							// The server date comes with a time part, so it is cut to yyyy-MM-dd
							// to match the placeholder format; a slot is merged only when both
							// date and meridiem agree.
							String datestr = StringUtils.convertDate(d.getWorkDate(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd");
							if (datestr.equals(dd.getWorkDate())
									&& dd.getMeridiem()
											.equals(d.getMeridiem())) {
								dd.setWorkId(d.getWorkId());
								dd.setDepartmentName(d.getDepartmentName());
								dd.setNumberCount(d.getNumberCount());
								dd.setDoctorName(d.getDoctorName());
								dd.setProjectName(d.getProjectName());
								dd.setRoomName(d.getRoomName());
								dd.setWaitingArea(d.getWaitingArea());
								dd.setWorkState(d.getWorkState());
								dd.setWorkDate(datestr);
							}
						}
					}
					// The grid is refreshed only when the response has slots; otherwise the
					// placeholders with -1 stay as they were.
					adapter.setContentList(doctorWorksDatas);
				}
			} else {
				ToastUtil
						.showToastError(JsonUtil.getString(result, "Message"));
			}
		} else if (fFunctionNo == FUNID2) {
			if (JsonUtil.getBoolean(result, "IsSuccess")) {
				// The follow button text follows the membership flag returned by the server.
				dpc_isexist = JsonUtil.getBoolean(result, "dpc_isexist");
				if (dpc_isexist) {
					tv_attention.setText("取消关注");
				} else {
					tv_attention.setText("关注TA");
				}
			} else {
				ToastUtil
						.showToastError(JsonUtil.getString(result, "Message"));
			}
		} else if (fFunctionNo == FUNID3) {
			if (JsonUtil.getBoolean(result, "IsSuccess")) {
				ToastUtil.showToastSuccess("已关注！");
				// After a successful follow or unfollow, the flag and button text are changed
				// locally without asking the server again.
				dpc_isexist = true;
				tv_attention.setText("取消关注");
			} else {
				ToastUtil
						.showToastError(JsonUtil.getString(result, "Message"));
			}
		} else if (fFunctionNo == FUNID4) {
			if (JsonUtil.getBoolean(result, "IsSuccess")) {
				ToastUtil.showToastSuccess("已取消关注！");
				dpc_isexist = false;
				tv_attention.setText("关注TA");
			} else {
				ToastUtil
						.showToastError(JsonUtil.getString(result, "Message"));
			}
		}
	}

	/**
	 * Sets the state of each half-day button from its placeholder. A negative count gives blank
	 * disabled text and keeps the current colour. A zero count with workState "未放号" shows that
	 * state in grey, disabled. Any other zero count shows "约满" in grey, disabled. A positive count
	 * shows "预约" in dark text, enabled.
	 */
	private void isNumberCount() {
		for (DoctorWorksData d : doctorWorksDatas) {
			if ("AM".equals(d.getMeridiem())) {
				if (d.getNumberCount() < 0) {
					tv_am.setText("");
					tv_am.setEnabled(false);
				} else if ("未放号".equals(d.getWorkState())
						&& (d.getNumberCount() == 0)) {
					tv_am.setText("未放号");
					tv_am.setTextColor(Color.parseColor("#999999"));
					tv_am.setEnabled(false);
				} else if ((!"未放号".equals(d.getWorkState()))
						&& d.getNumberCount() == 0) {
					tv_am.setText("约满");
					tv_am.setTextColor(Color.parseColor("#999999"));
					tv_am.setEnabled(false);
				} else {
					tv_am.setText("预约");
					tv_am.setTextColor(Color.parseColor("#333333"));
					tv_am.setEnabled(true);
				}
			} else if ("PM".equals(d.getMeridiem())) {
				if (d.getNumberCount() < 0) {
					tv_pm.setText("");
					tv_pm.setEnabled(false);
				} else if ("未放号".equals(d.getWorkState())
						&& (d.getNumberCount() == 0)) {
					tv_pm.setText("未放号");
					tv_pm.setTextColor(Color.parseColor("#999999"));
					tv_pm.setEnabled(false);
				} else if ((!"未放号".equals(d.getWorkState()))
						&& d.getNumberCount() == 0) {
					tv_pm.setText("约满");
					tv_pm.setTextColor(Color.parseColor("#999999"));
					tv_pm.setEnabled(false);
				} else {
					tv_pm.setText("预约");
					tv_pm.setTextColor(Color.parseColor("#333333"));
					tv_pm.setEnabled(true);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference after the base class teardown.
		instance = null;
	}

}
