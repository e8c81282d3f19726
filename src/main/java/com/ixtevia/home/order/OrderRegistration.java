/*
 * Menu screen with three ripple buttons: one opens OrderRegistrationList, one opens
 * ClinicDoctorList for a department fixed in code, and one opens MyOrderListOffline. initView
 * stores the running screen in a static field, and onDestroy clears it.
 */
package com.ixtevia.home.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.entity.RegistrationListData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.widget.RippleView;

public class OrderRegistration extends BaseTitleActivity implements RippleView.onRippleViewClickListener{
	
	private RippleView rv_order,rv_ordercenter,rv_orderlist;
	/**
	 * Non-null only between initView and onDestroy.
	 */
	public static OrderRegistration instance; 
	@Override
	public void initView() {
		instance = this;
		setTitle("预约挂号");
		updateSuccessView();
		rv_order = getViewById(R.id.rv_order);
		rv_ordercenter = getViewById(R.id.rv_ordercenter);
		rv_orderlist = getViewById(R.id.rv_orderlist);
		
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void setListener() {
		rv_order.setonRippleViewClickListener(this);
		rv_ordercenter.setonRippleViewClickListener(this);
		rv_orderlist.setonRippleViewClickListener(this);
	}

	@Override
	public int getMainLayout() {
		return R.layout.home_orderregistration;
	}

	@Override
	public void RippleViewClickListener(View view) {
		switch (view.getId()) {
		case R.id.rv_order:
			startActivity(new Intent(OrderRegistration.this, OrderRegistrationList.class));
			break;
		case R.id.rv_ordercenter:
			// Builds a fixed department entry in code and passes it to ClinicDoctorList as the
			// Serializable extra "data".
			RegistrationListData registrationListData = new RegistrationListData();
			registrationListData.setDepartmentId("8571255b-5604-4038-bb95-ca11fe7b036f");
			registrationListData.setFullName("生殖健康管理部");
			registrationListData.setShortName("生殖健康管理部");
			Intent intent = new Intent(OrderRegistration.this, ClinicDoctorList.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", registrationListData);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.rv_orderlist:
			startActivity(new Intent(OrderRegistration.this, MyOrderListOffline.class));
			break;
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared after the superclass call, so the static field does not keep a destroyed screen
		// reachable.
		instance = null;
	}
	
}
