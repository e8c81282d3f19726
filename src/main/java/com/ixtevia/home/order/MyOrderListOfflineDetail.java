/*
 * Shows one booking passed in as the Serializable extra "data", fills the detail fields from it,
 * and then asks the server for queue information. The cancel button opens a DialogOK, and its onOK
 * callback sends the cancel request. Replies arrive in Resule keyed by request id: here FUNID is
 * the cancel and FUNID1 is the queue query, the reverse of how MyOrderListOffline numbers them. A
 * successful cancel sets RESULT_OK and finishes, which makes the calling list reload.
 */
package com.ixtevia.home.order;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.dialog.DialogOK;
import com.ixtevia.dialog.DialogOKListener;
import com.ixtevia.entity.OrderListOfflineData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;

public class MyOrderListOfflineDetail extends BaseTitleActivity implements View.OnClickListener,DialogOKListener,HttpResult{
	
	
	private TextView tv_no;
	private TextView tv_dept;
	private TextView tv_doctor;
	private TextView tv_jzdate;
	private TextView tv_timepoint;
	private TextView tv_patient;
	
	private TextView tv_alert_title;
	private TextView tv_alert_info;
	private TextView tv_callingn;
	private Button btn_cancel_order;
	private LinearLayout layout_callingno;
	
	private DialogOK dialogOK;
	
	private OrderListOfflineData orderListOfflineData;

	/**
	 * Copied from the booking in initData and reused by both the cancel and queue requests; they
	 * stay null when no booking was passed.
	 */
	private String BookingId,PatientIdCard, PatientCardNo; 
	private HttpRequest httpRequest;
	/**
	 * FUNID tags the cancel request and FUNID1 the queue request.
	 */
	private final int FUNID=0,FUNID1=1;
	@Override
	public void initView() {
		setTitle("");
		updateSuccessView();
		tv_no = findViewById(R.id.tv_no);
		tv_dept = findViewById(R.id.tv_dept);
		tv_doctor = findViewById(R.id.tv_doctor);
		tv_jzdate = findViewById(R.id.tv_jzdate);
		tv_timepoint = findViewById(R.id.tv_timepoint);
		tv_patient = findViewById(R.id.tv_patient);
		
//		限号排队时间
		tv_alert_title  = findViewById(R.id.tv_alert_title);
		tv_alert_info  = findViewById(R.id.tv_alert_info);
		tv_callingn  = findViewById(R.id.tv_callingn);
		layout_callingno = findViewById(R.id.layout_callingno);
		// Hidden until a successful queue reply arrives.
		layout_callingno.setVisibility(View.GONE);
		
		
		btn_cancel_order = getViewById(R.id.btn_cancel_order);
		
	}

	@Override
	public void initData() {
		dialogOK = new DialogOK(this, this);
		dialogOK.setContent("确定取消预约吗？");
		httpRequest=new HttpRequest(this, this);
		// Both list screens in this package put the booking in a Bundle under "data"; the fields
		// below are filled only when it is present.
		orderListOfflineData = (OrderListOfflineData) getIntent().getExtras().getSerializable("data");
		if (orderListOfflineData!=null) {
			BookingId = orderListOfflineData.getBookingId();
			PatientIdCard = orderListOfflineData.getPatientIdCard();
			PatientCardNo = orderListOfflineData.getPatientCardNo();
			tv_no.setText(orderListOfflineData.getBookingNo());
			tv_dept.setText(orderListOfflineData.getDepartmentName());
			tv_doctor.setText(orderListOfflineData.getProjectName());
			// WorkDate arrives as yyyy-MM-dd'T'HH:mm:ss and is shown with its time part dropped,
			// as yyyy-MM-dd.
			tv_jzdate.setText(StringUtils.convertDate(orderListOfflineData.getWorkDate(), 
					"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"));
			tv_timepoint.setText(orderListOfflineData.getTimePoint());
			tv_patient.setText(orderListOfflineData.getPatientName());
			
			tv_alert_title.setText(orderListOfflineData.getWaitingText());
			tv_alert_info.setText(orderListOfflineData.getTips());	
			// The queue query is sent only when a booking was passed, since it needs that
			// booking's card number and id.
			getQueueInfo(true);
		}
	}


	@Override
	public void setListener() {

		btn_cancel_order.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel_order:
			dialogOK.show();
			break;
		}
		
	}

	
	
	@Override
	public int getMainLayout() {
		return R.layout.home_myorderlistofflinedetail;
	}

	@Override
	public void dataSuccess(int funId) {
		
	}

	@Override
	public void dataError(int funId) {
		
	}

	@Override
	public void dataComplete(int funId) {
		
	}


	@Override
	public void Resule(String json, int funId) {
		if (funId==FUNID) {
			if (JsonUtil.getBoolean(json, "IsSuccess")) {
				// The result is set before finish so that the list screen's onActivityResult sees
				// RESULT_OK and reloads.
				ToastUtil.showToastSuccess("取消预约成功");
				setResult(RESULT_OK);
				finish();
			}else {
				ToastUtil.showToastError(JsonUtil.getString(json, "Message"));
			}
		}else if (funId==FUNID1) {
			// A failed queue reply shows nothing, and the queue layout stays hidden.
			if (JsonUtil.getBoolean(json, "IsSuccess")) {
				layout_callingno.setVisibility(View.VISIBLE);
				if (JsonUtil.getBoolean(json, "IsCalled")) {
					tv_callingn.setText("已呼叫");
				}else {
					// Builds the queue line from CurrentCallingNo and RemainingCount exactly as
					// returned, with no parsing.
					tv_callingn.setText("当前叫号" + JsonUtil.getString(json, "CurrentCallingNo") + "，前面还有" + JsonUtil.getString(json, "RemainingCount") + "人");
				}
			}
		}
	}

	@Override
	public void onOK() {
		// The cancel is sent only from the dialog's confirm; onCancel does nothing.
		bookingCancelBooking();
		
	}

	@Override
	public void onCancel() {
		
	}
	
	private void bookingCancelBooking() {
		httpRequest.bookingCancelBooking(BookingId, PatientIdCard, PatientCardNo, FUNID);
	}
	
	private void getQueueInfo(boolean showDialog) {
		httpRequest.getQueueInfo(PatientCardNo, BookingId, showDialog, FUNID1);
	}
}
