/*
 * Shows the result screen after a recharge payment. The amount comes from the "total_fee" extra
 * that startActivity sets. The patient's name, card and phone are read from the local database on
 * an IO thread and written to the views on the main thread. The cancel button also finishes an
 * open RechargeInformation screen and raises the refresh flags of MyMoneyOffline and
 * HistoryOrderDetail when those screens exist. The subscription is disposed in onDestroy, so its
 * callback no longer reaches the views after the screen closes.
 */
package com.ixtevia.my;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.db.RoomDaoHelper;
import com.ixtevia.entity.PatientInfoData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.home.bookdinner.HistoryOrderDetail;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class PaySuccess extends BaseTitleActivity{
	private TextView tv_name,tv_cardcode,tv_cardno,tv_telephone,tv_money;
	private Disposable subscribe;

	public static void startActivity(Activity activity,String total_fee){
		Intent intent = new Intent(activity, PaySuccess.class);
		intent.putExtra("total_fee",total_fee);
		activity.startActivity(intent);
	}

	@Override
	public void initView() {
		setTitle("");
		updateSuccessView();
		tv_name = getViewById(R.id.tv_name);
		tv_cardcode = getViewById(R.id.tv_cardcode);
		tv_cardno = getViewById(R.id.tv_cardno);
		tv_telephone = getViewById(R.id.tv_telephone);
		tv_money = getViewById(R.id.tv_money);
	}

	@Override
	public void initData() {
		// Relies on initView having already bound tv_money.
		tv_money.setText(getIntent().getStringExtra("total_fee"));
		getinfo();
	}

	@Override
	public void setListener() {

	}

	private void getinfo() {
		subscribe = RoomDaoHelper.getinInstance().getAppDatabase().patientInfoDao().queryPatientInfoData()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<PatientInfoData>() {
					@Override
					public void accept(PatientInfoData data)
					{
						// An absent record is swapped for an empty one, so the four setText calls
						// still run on its getters.
						if(data == null)data =new PatientInfoData();
						tv_name.setText(data.getPatientName());
						tv_cardcode.setText(data.getCardcode());
						tv_cardno.setText(data.getCardNO());
						tv_telephone.setText(data.getTelephone());
					}
				});
	}

	@Override
	public void onBtnCancel() {
		super.onBtnCancel();
		// The static instance is set only while that screen is alive, so this closes the
		// confirmation page left beneath this one.
		if(RechargeInformation.instance!=null){
			RechargeInformation.instance.finish();
		}
		if(MyMoneyOffline.instance!=null){
			MyMoneyOffline.refresh=true;
		}
		if(HistoryOrderDetail.instance!=null){
			HistoryOrderDetail.refresh=true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(subscribe!=null&&!subscribe.isDisposed()){
			subscribe.dispose();
		}
	}

	@Override
	public int getMainLayout() {
		return R.layout.my_paysuccess;
	}

}
