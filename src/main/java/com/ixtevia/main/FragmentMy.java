/*
 * Shows the "My" tab: the patient's name and card number, read from FragmentHome.instance's
 * patientInfoData, and a set of rows that open other screens. Most rows check the stored
 * "Cardcode" preference first. When it is empty they show a two-button dialog, and its confirm
 * button opens HaveMyCardOr. The QR-code row first requests patient info over HTTP with FUNID.
 * Resule writes the parsed record to the Room patient table, and dataComplete then starts MyCode.
 * init must build the views before initData and setListener, because both of them use the view
 * fields.
 */
package com.ixtevia.main;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtevia.common.BaseFragment;
import com.ixtevia.db.RoomDaoHelper;
import com.ixtevia.dialog.DialogOK;
import com.ixtevia.dialog.DialogOKListener;
import com.ixtevia.entity.PatientInfoData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.home.HaveMyCardOr;
import com.ixtevia.home.MyAndCoupleInfo;
import com.ixtevia.home.UpdateCardNo;
import com.ixtevia.home.infoquery.ConsumptionList;
import com.ixtevia.home.infoquery.SheetList;
import com.ixtevia.home.mycode.MyCode;
import com.ixtevia.home.order.MyOrderListOffline;
import com.ixtevia.home.visithousekeeper.VisitKeeper;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.my.FeedBack;
import com.ixtevia.my.MyMoneyOffline;
import com.ixtevia.my.Setting;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.MyShared;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;

/**
 * 主Tab 我的
 * 
 */
public class FragmentMy extends BaseFragment implements View.OnClickListener,
		DialogOKListener, HttpResult
{
	/**
	 * Holds the live fragment from init until onDestroy; it is null before init and after
	 * destruction.
	 */
	public static FragmentMy intance;
	
	/**
	 * Request id passed with the patient-info request and matched in Resule and dataComplete to
	 * pick out that request's callbacks.
	 */
	private static final int FUNID = 0;
	private Activity mActivity;

	private TextView tv_name;// 姓名
	private TextView tv_cardcode;// 就诊卡号
	private LinearLayout layout_info;
	private RelativeLayout rl_update_cardno;// 修改信息或更换手机号
	private RelativeLayout rl_mycode;// 就诊二维码
	private RelativeLayout rl_mymoney;// 我的账户
	private RelativeLayout rl_money_record;// 消费记录查询
	private RelativeLayout rl_myorder;// 预约记录查询
	private RelativeLayout rl_myrecord;// 我的就诊记录查询
	private RelativeLayout rl_myup;// 上传检验检查图片
	private RelativeLayout rl_feedback;// 意见反馈
	private RelativeLayout rl_settings;// 系统设置

	private DialogOK dialogok;
	private HttpRequest httpRequest;

	@Override
	public int getMainLayout()
	{
		return R.layout.fragment_my_offline;
	}

	@Override
	public void init()
	{
		this.intance = this;
		mActivity = getActivity();
		// Must run first: setViewData inside initData and every setListener call dereference the
		// fields this fills.
		initView();
		initData();
		setListener();
	}

	private void initView()
	{
		layout_info = getViewById(R.id.layout_info);
		rl_update_cardno = getViewById(R.id.rl_update_cardno);
		rl_mycode = getViewById(R.id.rl_mycode);
		rl_mymoney = getViewById(R.id.rl_mymoney);
		rl_money_record = getViewById(R.id.rl_money_record);
		rl_myorder = getViewById(R.id.rl_myorder);
		rl_myrecord = getViewById(R.id.rl_myrecord);
		rl_myup = getViewById(R.id.rl_myup);
		rl_feedback = getViewById(R.id.rl_feedback);
		rl_settings = getViewById(R.id.rl_settings);

		tv_name = getViewById(R.id.tv_name);
		tv_cardcode = getViewById(R.id.tv_cardcode);
	}

	private void initData()
	{
		setViewData();
		// One dialog shared by every card-gated row; this fragment is its listener, so the confirm
		// button lands in onOK.
		dialogok = new DialogOK(mActivity, this);
		dialogok.setContent("尊敬的用户你好，为了方便您的就诊，请完善您的信息。");
		dialogok.setButtonName("稍后再说", "立即完善");
		
		// Request results come back through this fragment's HttpResult methods: Resule,
		// dataSuccess, dataComplete and dataError.
		httpRequest = new HttpRequest(mActivity, this);
	}

	private void setListener()
	{
		layout_info.setOnClickListener(this);
		rl_update_cardno.setOnClickListener(this);
		rl_mycode.setOnClickListener(this);
		rl_mymoney.setOnClickListener(this);
		rl_money_record.setOnClickListener(this);
		rl_myorder.setOnClickListener(this);
		rl_myrecord.setOnClickListener(this);
		rl_myup.setOnClickListener(this);
		rl_feedback.setOnClickListener(this);
		rl_settings.setOnClickListener(this);
	}

	/**
	 * 填充界面数据
	 */
	public void setViewData()
	{
		// Reads data only while FragmentHome exists and is attached; otherwise both text views
		// keep whatever they already hold.
		if(FragmentHome.instance != null && FragmentHome.instance.isAdded())
		{
			String name = StringUtils.getString(FragmentHome.instance.patientInfoData.getPatientName());
			// An empty name shows the new-user label instead of a blank.
			tv_name.setText(TextUtils.isEmpty(name) ? "新用户" : name);
			
			String cardcode = FragmentHome.instance.patientInfoData.getCardcode();
			// With no card number a placeholder is shown; otherwise the number follows a label
			// prefix, e.g. "医卡通号：" plus the stored card code.
			tv_cardcode.setText(StringUtils.isEmptyStr(cardcode) ? "暂无医卡通号" : ("医卡通号："
					+ cardcode));
		}
	}

	@Override
	public void onClick(View v)
	{
		// Read afresh on every click, so a card registered on another screen takes effect without
		// rebuilding this fragment.
		String cardCode = MyShared.GetString(mActivity, "Cardcode", "");
		
		switch (v.getId())
		{
			case R.id.layout_info:// 个人信息
				if(TextUtils.isEmpty(cardCode))
				{
					dialogok.show();
				}
				else
				{
					startActivity(new Intent(mActivity,
							MyAndCoupleInfo.class));
				}
				break;
			case R.id.rl_update_cardno:// 更换手机号
				// The reverse of the other rows: editing is allowed only while no card is stored,
				// and with a card the user gets an error toast instead.
				if (TextUtils.isEmpty(cardCode))
				{
					UpdateCardNo.startUpdateCardNo(mActivity);
				} else
				{
					ToastUtil.showToastError("您已经办理了医卡通，如需修改请到医院收费处修改！");
				}
				break;
			case R.id.rl_mycode:// 就诊二维码
				if(TextUtils.isEmpty(cardCode))
				{
					dialogok.show();
				}
				else
				{
					// The QR screen is not opened here; it is started from dataComplete once the
					// patient-info request finishes.
					getPatientInfoList(true);
				}
				break;
			case R.id.rl_mymoney:// 我的账户
				if(TextUtils.isEmpty(cardCode))
				{
					dialogok.show();
				}
				else
				{
					startActivity(new Intent(mActivity,
							MyMoneyOffline.class));
				}
				break;
			case R.id.rl_money_record:// 消费记录查询
				if(TextUtils.isEmpty(cardCode))
				{
					dialogok.show();
				}
				else
				{
					startActivity(new Intent(mActivity,
 ConsumptionList.class));
				}
				break;
			case R.id.rl_myorder:// 预约记录查询
				if(TextUtils.isEmpty(cardCode))
				{
					dialogok.show();
				}
				else
				{
					startActivity(new Intent(mActivity,
 MyOrderListOffline.class));
				}
				break;
			case R.id.rl_myrecord:// 我的就诊记录查询
				if(TextUtils.isEmpty(cardCode))
				{
					dialogok.show();
				}
				else
				{
					if(TextUtils.isEmpty(cardCode))
					{
						dialogok.show();
					}
					else
					{
						startActivity(new Intent(mActivity,
								VisitKeeper.class));
					}
				}
				break;
			case R.id.rl_myup:// 上传检验检查图片
				if(TextUtils.isEmpty(cardCode))
				{
					dialogok.show();
				}
				else
				{
					startActivity(new Intent(mActivity,
							SheetList.class));
				}
				break;
			case R.id.rl_feedback:// 意见反馈
				// Feedback and settings do not depend on the card code.
				FeedBack.startFeedBack(mActivity);
				break;
			case R.id.rl_settings:// 系统设置
				startActivity(new Intent(mActivity, Setting.class));
				break;

		}
	}

	@Override
	public void onOK()
	{
		// Confirm button of the card dialog: leads the user to the card registration screen.
		HaveMyCardOr.startHaveMyCardOr(mActivity);
	}

	@Override
	public void onCancel()
	{
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Clears the static reference so it no longer points at a destroyed fragment.
		this.intance = null;
	}

	// 接收http请求结果
	@Override
	public void Resule(String Result, int funid)
	{
		// A failed response shows the server's Message text for any funid and writes nothing to
		// the database.
		if (JsonUtil.getBoolean(Result, "IsSuccess"))
		{
			switch (funid)
			{
				case FUNID:
					String patientInfoStr = JsonUtil.getString(Result, "GetPatientInfo_Result");
					PatientInfoData patientInfoData = JsonUtil.convertJsonToObject(patientInfoStr, PatientInfoData.class);
					
					// A null parse result is replaced with an empty PatientInfoData so the update
					// call always receives an object.
					if(patientInfoData == null)
					{
						patientInfoData = new PatientInfoData();
					}
					RoomDaoHelper.getinInstance().getAppDatabase().patientInfoDao().update(patientInfoData);
					break;
			}
		} else
		{
			ToastUtil.showToastError(JsonUtil.getString(Result, "Message"));
		}
	}

	@Override
	public void dataSuccess(int funid)
	{
	}

	@Override
	public void dataComplete(int funid)
	{
		// Only the patient-info request leads here; MyCode opens after that request reports
		// completion.
		if(funid == FUNID)
		{
			Intent intent = new Intent(mActivity, MyCode.class);
			startActivity(intent);
		}
	}

	@Override
	public void dataError(int funid)
	{
	}
	
	/**
	 * 获取个人详细信息
	 * 
	 * @param isLoadingDialog 加载Dialog
	 */
	private void getPatientInfoList(boolean isLoadingDialog)
	{
		// The patient id comes from preferences and defaults to empty; the row index and count are
		// sent empty and the type is fixed at "3".
		String pPatientID = MyShared.GetString(mActivity, "pPatientID", "");// pPatientID
		String startRowIndex="";
		String getRows="";
		String getType="3";

		httpRequest.getPatientInfoList(startRowIndex, getRows, pPatientID, "", "", "", getType, isLoadingDialog, FUNID);
	}
}
