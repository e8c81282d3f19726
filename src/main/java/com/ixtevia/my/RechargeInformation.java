/*
 * Confirms a recharge before payment. The patient record, amount and payType arrive as intent
 * extras and are shown read-only. The pay button fills a GeneratePaymentSerialNumberEntity from
 * that record and sends it to one of two server endpoints, chosen by payType and tagged FUNID or
 * FUNID1. Resule branches on that tag. On success the first launches PayDemoActivity with the
 * returned PaymentSerialNumber, and the second parses WeixinParams and launches PayWXActivity; on
 * failure the server's Message is toasted. The static instance lets PaySuccess finish this screen
 * later.
 */
package com.ixtevia.my;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.entity.GeneratePaymentSerialNumberEntity;
import com.ixtevia.entity.PatientInfoData;
import com.ixtevia.entity.WeixinParamsData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.hebei.main.wx.PayWXActivity;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.pay.alipay.PayDemoActivity;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;

public class RechargeInformation extends BaseTitleActivity implements View.OnClickListener,HttpResult{
	private static final int FUNID = 0;
	private static final int FUNID1 = 1;

	/**
	 * Set in initView and cleared in onDestroy, so it points at this screen only while the screen
	 * is alive.
	 */
	public static RechargeInformation instance ;
	
	private TextView tv_name,tv_cardno,tv_cardcode,tv_telephone,tv_money;
	
	private Button btn_pay;
	private HttpRequest httpRequest;
	/**
	 * The value 0, which is also the default when the extra is missing, selects the serial-number
	 * endpoint; any other value selects the Weixin one.
	 */
	private int payType = 0;
	private PatientInfoData patientInfoData;

	@Override
	public int getMainLayout() {
		return R.layout.my_rechargeinformation;
	}

	@Override
	public void initView() {
		instance = this;
		setTitle("充值信息确认");
		updateSuccessView();
		tv_name = getViewById(R.id.tv_name);
		tv_cardno = getViewById(R.id.tv_cardno);
		tv_cardcode = getViewById(R.id.tv_cardcode);
		tv_telephone = getViewById(R.id.tv_telephone);
		tv_money = getViewById(R.id.tv_money);
		btn_pay = getViewById(R.id.btn_pay);
	}

	@Override
	public void initData() {
		patientInfoData = (PatientInfoData) getIntent().getExtras().getSerializable("patientInfoData");
		// A missing record becomes an empty one, so the getters below and in onClick don't hit
		// null.
		if(patientInfoData == null)patientInfoData =new PatientInfoData();
		payType = getIntent().getIntExtra("payType",0);
		tv_name.setText(patientInfoData.getPatientName());
		tv_cardno.setText(patientInfoData.getCardNO());
		tv_cardcode.setText(patientInfoData.getCardcode());
		tv_telephone.setText(patientInfoData.getTelephone());
		tv_money.setText(getIntent().getStringExtra("total_fee"));
		httpRequest = new HttpRequest(this,this);
	}

	@Override
	public void setListener() {
		btn_pay.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.btn_pay:
				GeneratePaymentSerialNumberEntity entity = new GeneratePaymentSerialNumberEntity();
				entity.setPatientId(patientInfoData.getPatientID());
				entity.setPatientName(patientInfoData.getPatientName());
				entity.setPatientIdCard(patientInfoData.getCardNO());
				entity.setTelephone(patientInfoData.getTelephone());
				entity.setPatientCardNo(patientInfoData.getCardcode());
				entity.setAccountId(patientInfoData.getAccountID());
				// The fee is read back from tv_money, which holds the "total_fee" extra exactly as
				// it was passed in.
				entity.setFee(StringUtils.getText(tv_money));
				entity.setPaymentType("3");
				entity.setChannelsMark("4");
				// The telephone number serves as both the recharging and the receiving user name.
				entity.setRechargeUserName(patientInfoData.getTelephone());
				entity.setReceiveUserName(patientInfoData.getTelephone());
				if(payType==0){
					paymentGeneratePaymentSerialNumber(entity);
				}else{
					weixinPaymentGeneratePayment(entity);
				}
				break;
		}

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
	public void Resule(String strResult, int funId) {
		switch (funId){
			case FUNID:
				if(JsonUtil.getBoolean(strResult,"IsSuccess")){
					// The amount text, two fixed subject strings and the server-issued serial
					// number go to the payment screen.
					PayDemoActivity.startActivity(this, StringUtils.getText(tv_money),"医卡通充值","医卡通充值",JsonUtil.getString(strResult,"PaymentSerialNumber"));
				}else{
					ToastUtil.showToastError(JsonUtil.getString(strResult,"Message"));
				}
				break;
			case FUNID1:
				if(JsonUtil.getBoolean(strResult,"IsSuccess")){
					// WeixinParams is a JSON string nested in the reply, so it is parsed
					// separately into WeixinParamsData.
					WeixinParamsData weixinParamsData = JsonUtil.convertJsonToObject(JsonUtil.getString(strResult,"WeixinParams"),
							WeixinParamsData.class);
					PayWXActivity.startActivity(this, StringUtils.getText(tv_money),weixinParamsData);
				}else{
					ToastUtil.showToastError(JsonUtil.getString(strResult,"Message"));
				}
				break;
		}
	}

	private void paymentGeneratePaymentSerialNumber(GeneratePaymentSerialNumberEntity entity){
		httpRequest.paymentGeneratePaymentSerialNumber(entity,FUNID);
	}

	private void weixinPaymentGeneratePayment(GeneratePaymentSerialNumberEntity entity){
		httpRequest.weixinPaymentGeneratePayment(entity,FUNID1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}
}
