/*
 * Drives the home tab: it shows the signed-in patient's balances and counters, and it blocks every
 * shortcut until a card code is stored. It also keeps the local patient record in step with the
 * server. Data moves one way: startLoad subscribes to the Room patient query and setData draws
 * every emission, while profile replies arriving in Resule go to the database or shared
 * preferences, not to the views. Requests are told apart by the FUNID constants, and dataComplete
 * afterwards either ends the pull refresh or opens the QR screen. The first emission starts login
 * or a profile fetch, and onStart sends requests only after that emission has cleared isfirst.
 */
package com.ixtevia.main;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.lib.DefaultCaptureActivity;
import com.ixtevia.common.BaseFragment;
import com.ixtevia.db.PatientCoupleInfoDao;
import com.ixtevia.db.PatientInfoDao;
import com.ixtevia.db.RoomDaoHelper;
import com.ixtevia.dialog.DialogHtml;
import com.ixtevia.dialog.DialogOK;
import com.ixtevia.dialog.DialogOKListener;
import com.ixtevia.entity.PatientCoupleInfoData;
import com.ixtevia.entity.PatientInfoData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.home.HaveMyCardOr;
import com.ixtevia.home.bookdinner.BookDinnerBaseInfo;
import com.ixtevia.home.circle.DoctorCircleList;
import com.ixtevia.home.embryon.MyEmbryon;
import com.ixtevia.home.infoquery.QueryService;
import com.ixtevia.home.introduce.HospitalIntroduce;
import com.ixtevia.home.mycode.MyCode;
import com.ixtevia.home.order.MyTodayOrderList;
import com.ixtevia.home.order.OrderRegistration;
import com.ixtevia.home.recipe.RecipeList;
import com.ixtevia.home.visithousekeeper.VisitKeeper;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.login.Login;
import com.ixtevia.my.MyMoneyOffline;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.MD5Utils;
import com.ixtevia.utils.Manager;
import com.ixtevia.utils.MyShared;
import com.ixtevia.utils.Params;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;
import com.ixtevia.widget.materialrefreshlayout.MaterialRefreshLayout;
import com.ixtevia.widget.materialrefreshlayout.MaterialRefreshListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentHome extends BaseFragment implements View.OnClickListener,HttpResult{
	
	/**
	 * Pull-to-refresh container; a pull sends a FUNID request, and dataComplete for FUNID stops
	 * its animation.
	 */
	private MaterialRefreshLayout mMaterialRefreshLayout;
	/** 预约挂号 */
	private RelativeLayout rl_order_num;
	/** 我的二维码*/
	private RelativeLayout rl_my_code;
	/** 就诊记录*/
	private RelativeLayout rl_visiting_records;
	/** 订餐*/
	private RelativeLayout rl_book_dinner;
	/** 资讯查询*/
	private LinearLayout ll_info_query;
	/** 医院介绍*/
	private LinearLayout ll_hospital_introduction;
	/** 医生圈*/
	private RelativeLayout rl_doctor_circle;
	
	/** 扫一扫*/
	private ImageView iv_scan;
	
	/**
	 * Host activity captured in init; used as the context for every intent, dialog and preference
	 * read here.
	 */
	private Activity mActivity;
	
	private TextView tv_recharge;
	
	/**
	 * This and the text views below, down to tv_patientname, are filled only by setData from the
	 * current PatientInfoData.
	 */
	private TextView tv_fee;
	
	private TextView tv_hospital_fee;
	
	private TextView tv_operation_fee;

	private TextView xnbs;

	private TextView tv_yhqs;

	private TextView rws;
	
	/** 任务中心*/
	private LinearLayout ll_taskcenter;
	
	/** 处方单*/
	private LinearLayout ll_recipe;
	
	/**
	 * Unread-message marker, shown when a FUNID5 reply reports a count above zero and hidden when
	 * the count is zero or less.
	 */
	private ImageView iv_info_pointer;
	
	private TextView tv_onlinedays;
	
	private TextView tv_patientname;
	
	/**
	 * Room DAOs obtained in initData; the patient DAO both feeds the views through startLoad and
	 * receives server results in Resule.
	 */
	private PatientInfoDao patientInfoDao;
	
	private PatientCoupleInfoDao patientCoupleInfoDao;
	/**
	 * Last patient record drawn or parsed; setData and the FUNID, FUNID2, FUNID3 and FUNID4
	 * replies replace it, and a parse that yields null becomes an empty object.
	 */
	public PatientInfoData patientInfoData;

	private HttpRequest httpRequest;
	
	/**
	 * Request ids routed through Resule and dataComplete: FUNID profile refresh, FUNID1 refresh
	 * then QR screen, FUNID2 refresh then HaveMyCardOr, FUNID3 login, FUNID4 patient info, FUNID5
	 * unread count.
	 */
	private final int FUNID = 0;
	
	/**
	 * Subscription to the patient query; disposed in onDestroy so emissions stop reaching this
	 * fragment.
	 */
	private Disposable subscribe;

	/** 医生陪胎*/
	private RelativeLayout rl_doctor_peitai;
	
	/**
	 * Prompt asking the user to complete their details; shown wherever a card code is missing, and
	 * its buttons are handled by mDialogOKListener.
	 */
	private DialogOK dialogok;
	
	private final int FUNID1 = 1;
	
	private final int FUNID2 = 2;
	
	private final int FUNID3 = 3;
	
	private final int FUNID4 = 4;
	
	private final int FUNID5 = 5;
	/**
	 * Set in init and cleared in onDestroy, so other code sees null once this fragment is
	 * destroyed.
	 */
	public static FragmentHome instance;
	/**
	 * True until the first database emission is handled; it gates the one-off login in startLoad
	 * and keeps onStart from sending requests before then.
	 */
	private boolean isfirst = true;
	
	/**
	 * Hidden in initView and not shown again anywhere here.
	 */
	private LinearLayout layout_gyb;
	private TextView tvConfirmBooking;

	/**
	 * When onStart finds it true, it is cleared and a full profile refresh with dialog is sent
	 * instead of the quiet patient-info query.
	 */
	public static boolean refresh=false;

	@Override
	public void init() {
		mActivity = getActivity();
		instance = this;
		initView();
		// initData must run before initListener's users and creates dialogok and httpRequest
		// before startLoad, because the first emission may use both.
		initData();
		initListener();
	}
	private void initView() {
		mMaterialRefreshLayout = getViewById(R.id.mMaterialRefreshLayout);
		rl_order_num = getViewById(R.id.rl_order_num);
		rl_my_code = getViewById(R.id.rl_my_code);
		rl_visiting_records = getViewById(R.id.rl_visiting_records);
		rl_book_dinner = getViewById(R.id.rl_book_dinner);
		ll_info_query = getViewById(R.id.ll_info_query);
		ll_hospital_introduction = getViewById(R.id.ll_hospital_introduction);
		rl_doctor_circle = getViewById(R.id.rl_doctor_circle);
		rl_doctor_peitai = getViewById(R.id.rl_doctor_peitai);
		ll_taskcenter = getViewById(R.id.ll_taskcenter);
		ll_recipe = getViewById(R.id.ll_recipe);
		layout_gyb = getViewById(R.id.layout_gyb);
		tvConfirmBooking = getViewById(R.id.tv_confirm_booking);
		
		tv_recharge = getViewById(R.id.tv_recharge);
		iv_scan = getViewById(R.id.iv_scan);
		iv_info_pointer = getViewById(R.id.iv_info_pointer);
		tv_fee = getViewById(R.id.tv_fee);
		tv_hospital_fee = getViewById(R.id.tv_hospital_fee);
		tv_operation_fee = getViewById(R.id.tv_operation_fee);
		xnbs = getViewById(R.id.xnbs);
		tv_yhqs = getViewById(R.id.tv_yhqs);
		rws = getViewById(R.id.rws);
		tv_onlinedays = getViewById(R.id.tv_onlinedays);
		tv_patientname = getViewById(R.id.tv_patientname);

		layout_gyb.setVisibility(View.GONE);
	}
	
	private void initData() {
		dialogok = new DialogOK(mActivity,mDialogOKListener);
		dialogok.setContent("尊敬的用户您好，为了方便您的就诊，请完善您的信息。");
		dialogok.setButtonName("稍后再说", "立即完善");
		httpRequest = new HttpRequest(mActivity, this);
		
		patientInfoDao = RoomDaoHelper.getinInstance().getAppDatabase().patientInfoDao();
		
		patientCoupleInfoDao = RoomDaoHelper.getinInstance().getAppDatabase().patientCoupleInfoDao();
		
		patientInfoData = new PatientInfoData();
		
		// Started last because its callback relies on dialogok, httpRequest and the DAO set up
		// above.
		startLoad();
	}

	private void initListener() {
		rl_order_num.setOnClickListener(this);
		rl_my_code.setOnClickListener(this);
		rl_visiting_records.setOnClickListener(this);
		rl_doctor_circle.setOnClickListener(this);
		rl_doctor_peitai.setOnClickListener(this);
		rl_book_dinner.setOnClickListener(this);
		ll_info_query.setOnClickListener(this);
		ll_hospital_introduction.setOnClickListener(this);
		ll_taskcenter.setOnClickListener(this);
		ll_recipe.setOnClickListener(this);
		tvConfirmBooking.setOnClickListener(this);
		
		tv_recharge.setOnClickListener(this);
		iv_scan.setOnClickListener(this);
		setMaterialRefreshListener();
		
	}

	@Override
	public int getMainLayout() {
		return R.layout.fragment_home2;
	}

	@Override
	public void onClick(View v) {
		// Card code cached by a successful profile reply in Resule; every branch below shows the
		// completion prompt instead of acting when it is empty.
		String cardcode = MyShared.GetString(mActivity, "Cardcode", "");
		switch (v.getId()) {
		case R.id.rl_order_num:// 预约挂号
			if (TextUtils.isEmpty(cardcode)) {
				dialogok.show();
			} else {
				Intent intent = new Intent(mActivity, OrderRegistration.class);
				startActivity(intent);
			}
			break;

		case R.id.rl_my_code:// 我的二维码
			if (TextUtils.isEmpty(cardcode)) {
				dialogok.show();
			} else {
				// The QR screen opens from dataComplete once this FUNID1 request finishes, so the
				// stored profile is refreshed first.
				getPatientCoupleInfo(true, FUNID1);
			}
			break;
			
		case R.id.rl_visiting_records:// 就诊记录
			if (TextUtils.isEmpty(cardcode)) {
				dialogok.show();
			} else {
				Intent intent1 = new Intent(mActivity, VisitKeeper.class);
				startActivity(intent1);
			}
			break;
			
		case R.id.rl_doctor_circle:// 医生圈
			if (TextUtils.isEmpty(cardcode)) {
				dialogok.show();
			} else {
				Intent intent3 = new Intent(mActivity, DoctorCircleList.class);
				startActivity(intent3);
			}
			break;

		case R.id.rl_doctor_peitai:// 医生陪胎
			if (TextUtils.isEmpty(cardcode)) {
				dialogok.show();
			} else {
				MyEmbryon.startMyEmbryon(mActivity);
			}
			break;

		case R.id.rl_book_dinner:// 订餐
			if (TextUtils.isEmpty(cardcode)) {
				dialogok.show();
			} else {
				Intent intent2 = new Intent(mActivity, BookDinnerBaseInfo.class);
				startActivity(intent2);
			}
			break;
			
		case R.id.ll_info_query:// 资讯查询
			if (TextUtils.isEmpty(cardcode)) {
				dialogok.show();
			} else {
				Intent intent3 = new Intent(mActivity, QueryService.class);
				startActivity(intent3);
			}
			break;
			
		case R.id.ll_hospital_introduction:// 医院介绍
			if (TextUtils.isEmpty(cardcode)) {
				dialogok.show();
			} else {
				Intent intent4 = new Intent(mActivity, HospitalIntroduce.class);
				startActivity(intent4);
			}
			break;
			
		case R.id.ll_taskcenter:// 任务中心
			if (TextUtils.isEmpty(cardcode)) {
				dialogok.show();
			} else {
				// With a card code this only shows a notice that the feature is not open yet.
				ToastUtil.showToastError("功能暂未开放！");
			}
			break;
			
		case R.id.ll_recipe:// 处方单
			if (TextUtils.isEmpty(cardcode)) {
				dialogok.show();
			} else {
				RecipeList.startRecipeList(mActivity);
			}
			break;
		
		case R.id.tv_confirm_booking:// 确认预约
			if (TextUtils.isEmpty(cardcode)) {
				dialogok.show();
			} else {
				// When location is turned off the tap does nothing.
				if (Manager.isOpenLocation(mActivity)) {
					Location gpsLocation = Manager.getGpsLocation(mActivity);
					if (gpsLocation == null) {
						ToastUtil.showToastError("GPS信号弱，请到视野开阔的地方！");
					}else {
						double distance = Manager.distance(Params.HEIBEI_LNG, Params.HEIBEI_LAT, gpsLocation.getLongitude(), gpsLocation.getLatitude());
						// Within 0.1, as measured by Manager.distance from the reference point,
						// today's order list opens; anywhere farther shows the
						// booking-confirmation page in a dialog.
						if (distance <= 0.1) {
							Intent intent5 = new Intent(mActivity, MyTodayOrderList.class);
							startActivity(intent5);
						}else {
							DialogHtml dialogHtml = new DialogHtml(mActivity, null);
							dialogHtml.setLoadUrl("http://pay.hospital.example:6065/protocol/bookingconfirmation");
							dialogHtml.show();
						}
					}
				}
			}
			break;
		
		case R.id.tv_recharge:// 充值
			if (TextUtils.isEmpty(cardcode)) {
				dialogok.show();
			} else {
				Intent intent5 = new Intent(mActivity, MyMoneyOffline.class);
				startActivity(intent5);
			}
			break;
		
		case R.id.iv_scan:// 扫一扫
			if (TextUtils.isEmpty(cardcode)) {
				dialogok.show();
			} else {
				goToScan();
			}
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 打开二维码扫描 （封装Google自带类库）
	 */
	public void goToScan() {
		// Plain startActivity, so no scan result comes back to this fragment.
		startActivity(new Intent(mActivity, DefaultCaptureActivity.class));
	}
	
	private void setMaterialRefreshListener() {
		mMaterialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
			@Override
			public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
				// A pull sends FUNID with a progress dialog; dataComplete ends the refresh
				// animation.
				getPatientCoupleInfo(true,FUNID);
			}
		});
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Skipped until startLoad has handled its first emission, which already sends these
		// requests itself.
		if (!isfirst) {
			getUnreadMessageCount(false);
			if (refresh) {
				refresh = false;
				getPatientCoupleInfo(true, FUNID);
			}else {
				// Quiet FUNID4 reload; its reply is written to the database, not to the views.
				getPatientInfoList(false);
				String cardcode = MyShared.GetString(mActivity, "Cardcode", "");
				if (TextUtils.isEmpty(cardcode)) {
					dialogok.show();
				}
			}
		}
	}
	
	/**
	 * Numbers are shown with String.valueOf, and an empty name falls back to the new-user label;
	 * FragmentMy is asked to redraw too, but only while it is attached.
	 */
	private void setData(PatientInfoData patientInfoData) {
		this.patientInfoData = patientInfoData;
		tv_fee.setText(String.valueOf(patientInfoData.getFee()));
		tv_hospital_fee.setText(String.valueOf(patientInfoData.getDepositHospitalization()));
		tv_operation_fee.setText(String.valueOf(patientInfoData.getDepositOperation()));
		xnbs.setText(patientInfoData.getXnbs());
		tv_yhqs.setText(patientInfoData.getYhqs());
		rws.setText("已完成"+patientInfoData.getRws()+"个任务");
		String patientName = patientInfoData.getPatientName();
		tv_onlinedays.setText(""+patientInfoData.getOnlineDays());
		tv_patientname.setText(TextUtils.isEmpty(patientName) ? "新用户" : patientName);
		
		if (FragmentMy.intance != null && FragmentMy.intance.isAdded()) {
			FragmentMy.intance.setViewData();
		}
	}

	private void startLoad() {
		// Query runs on the IO scheduler and results are handled on the main thread, since setData
		// touches views; every emission redraws, but only the first starts login or a profile
		// fetch.
		subscribe = patientInfoDao.queryPatientInfoData().subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<PatientInfoData>() {
					@Override
					public void accept(PatientInfoData data) throws Exception {
						// 处理数据
						if (data == null) {
							// A missing row is drawn as an empty record rather than skipped.
							data = new PatientInfoData();
						}
						setData(data);
						if (isfirst) {
							isfirst = false;
							String password = MyShared.GetString(mActivity, "password", "");
							// With no saved password only the profile is fetched; otherwise login
							// runs as FUNID3, and a failed login sends the user back to Login.
							if (TextUtils.isEmpty(password)) {
								getPatientCoupleInfo(true, FUNID);
							} else {
								patientLogin(password);
							}
							getUnreadMessageCount(false);
							
							// This check reads the card code from the database row, while onClick
							// reads it from preferences.
							if (TextUtils.isEmpty(StringUtils.getString(data.getCardcode()))) {
								dialogok.show();
							}
						}						
					}
				});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Resetting isfirst lets a recreated view run the startup sequence in startLoad again.
		isfirst = true;
		instance = null;
		if (subscribe != null && !subscribe.isDisposed()) {
			subscribe.dispose();
		}
	}
	
	private DialogOKListener mDialogOKListener = new DialogOKListener() {
		
		@Override
		public void onOK() {
			// A pPatientID that yields 0, the fallback, means no patient yet: the profile is
			// fetched as FUNID2 and Resule opens HaveMyCardOr on success; otherwise it opens at
			// once.
			if (StringUtils.stringToInt(patientInfoData.getpPatientID(), 0) == 0) {
				// 打开完善信息页面
				getPatientCoupleInfo(true, FUNID2);				
			} else {
				HaveMyCardOr.startHaveMyCardOr(mActivity);
			}
		}
		
		@Override
		public void onCancel() {
			
		}
	};

	@Override
	public void dataError(int funid) {
	}

	@Override
	public void dataSuccess(int funid) {
		
	}

	@Override
	public void Resule(String result, int funid) {
		// Parsed once for the branches below; IsSuccess in the first branch is read from the raw
		// string instead.
		JSONObject json = JsonUtil.getJSONObject(result);
		// The login reply (FUNID3) is parsed in the same way as the three profile replies.
		if (funid == FUNID || funid == FUNID1 || funid == FUNID2 || funid == FUNID3) {
			if (JsonUtil.getBoolean(result, "IsSuccess")) {// 成功
				// Element 0 is the patient record and element 1 the couple record; a one-element
				// list updates only the patient.
				JSONArray coupleInfoList = JsonUtil.getJSONArray(json, "PatientCoupleInfoList");
				if (!JsonUtil.isEmpty(coupleInfoList)) {
				if (coupleInfoList.length() >= 1) {
					// 更新数据库
					patientInfoData = JsonUtil.convertJsonToObject(JsonUtil.getString(coupleInfoList, 0), PatientInfoData.class);
					if (patientInfoData == null) {
						patientInfoData = new PatientInfoData();
					}
					// Stored in the database, not drawn directly; the three cached values are read
					// back by onClick, patientLogin and getUnreadMessageCount.
					patientInfoDao.update(patientInfoData);
					// 保存病用户AccountID和cardCode等信息
					MyShared.SetString(mActivity, "AccountID", patientInfoData.getAccountID()); 
					MyShared.SetString(mActivity, "Cardcode", patientInfoData.getCardcode());
					MyShared.SetString(mActivity, "Telephone", patientInfoData.getTelephone()); 
				}
				
				if (coupleInfoList.length() >= 2) {
					// 更新数据库
					PatientCoupleInfoData coupleInfoData = JsonUtil.convertJsonToObject(JsonUtil.getString(coupleInfoList, 1), PatientCoupleInfoData.class);
					if (coupleInfoData == null) {
						coupleInfoData = new PatientCoupleInfoData();
					}
					patientCoupleInfoDao.insert(coupleInfoData);
				}
				
				// Reached only when IsSuccess held and the list was non-empty, so a failed or
				// empty FUNID2 reply opens nothing.
				if (funid == FUNID2) {
					HaveMyCardOr.startHaveMyCardOr(mActivity);
				}
			}
			} else {// 不成功
				ToastUtil.showToastError(JsonUtil.getString(result, "Message"));
				// A failed login clears the login flag, opens Login with the roll animation and
				// finishes the host activity.
				if (funid == FUNID3) {
					MyShared.SetBoolean(mActivity, "islogin", false);
					startActivity(new Intent(mActivity,Login.class));
					mActivity.overridePendingTransition(R.anim.roll_btm_to_top, R.anim.roll_btm_to_top);
					mActivity.finish();
				}
			}
		}else if (funid == FUNID4) {
			// The result object is parsed directly into the patient record and stored, without
			// reading IsSuccess.
			patientInfoData = JsonUtil.convertJsonToObject(JsonUtil.getString(json, "GetPatientInfo_Result"), PatientInfoData.class);
			if (patientInfoData == null) {
				patientInfoData = new PatientInfoData();
			}
			patientInfoDao.update(patientInfoData);
		}else if (funid == FUNID5) {
			if (JsonUtil.getBoolean(json, "IsSuccess")) {
				if (JsonUtil.getInt(json, "UnreadMessageCount") > 0) {
					iv_info_pointer.setVisibility(View.VISIBLE);
				}else {
					iv_info_pointer.setVisibility(View.GONE);
				}
			}
			
		}
	}

	@Override
	public void dataComplete(int funid) {
		// FUNID1 opens the QR screen once the request completes, whatever Resule did with the
		// reply.
		if (funid == FUNID) {
			mMaterialRefreshLayout.finishRefresh();
		}else if (funid == FUNID1) {
			// 打开我的二维码
			Intent intent = new Intent(mActivity, MyCode.class);
			startActivity(intent);
		}
	}
	
	/**
	 * 根据pPatientID获取病人对应的user信息和病人对应的 patient 信息
	 * 
	 * @param isdialog
	 */
	private void getPatientCoupleInfo(boolean isdialog, int funid) {
		// Sends the stored pPatientID with the other filters empty; the reply comes back under the
		// funid given.
		httpRequest.getPatientCoupleInfo("", "", MyShared.GetString(mActivity, "pPatientID", ""), "", "", "", "3", isdialog, funid);
	} 
	
	/**
	 * 病人登录
	 * 
	 * @param password
	 */
	private void patientLogin(String password) {
		// Sends the cached telephone and the MD5 of the saved password; the reply comes back as
		// FUNID3.
		httpRequest.patientLogin(MyShared.GetString(mActivity, "Telephone", ""), MD5Utils.MD5Encrypt(password), "", "1",
                true, FUNID3);
	}
	
	private void getPatientInfoList(boolean isdialog) {
		// Same filters as getPatientCoupleInfo, but the reply comes back as FUNID4.
		httpRequest.getPatientInfoList("", "", MyShared.GetString(mActivity, "pPatientID", ""), "", "", "", "3",isdialog, FUNID4);
	}
	
	/**
	 * 获取未读消息数
	 */
	public void getUnreadMessageCount(boolean isdialog) {
		String cardcode = MyShared.GetString(mActivity, "Cardcode", "");
		// Skipped without a card code, so the marker keeps whatever state it last had.
		if (!TextUtils.isEmpty(cardcode)) {
			httpRequest.getUnreadMessageCount(cardcode, isdialog , FUNID5);
		}
	}
}
