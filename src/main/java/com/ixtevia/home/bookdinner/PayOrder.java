/*
 * Sets up the order payment screen: its title, a pull-to-refresh list bound to the adapter field,
 * and a pay button whose clicks go to onClick.
 */
package com.ixtevia.home.bookdinner;

import android.view.View;
import android.widget.TextView;

import com.ixtevia.adapter.PayOrderAdapter;
import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.hebei.main.R;
import com.ixtevia.widget.PuToRefreshListView;

public class PayOrder extends BaseTitleActivity implements View.OnClickListener {
	private PuToRefreshListView mListView;
	private PayOrderAdapter adapter;
	private TextView mtv_pay;
	@Override
	public int getMainLayout() {
		return R.layout.home_bookdinner_payorder;
	}

	@Override
	public void initView() {
		setTitle("支付订单");
		updateSuccessView();
		mListView = getViewById(R.id.mListView);
		mtv_pay = getViewById(R.id.mtv_pay);
	}

	@Override
	public void initData() {
		mListView.setAdapter(adapter);
	}

	@Override
	public void setListener() {
		// The activity itself receives the pay button's clicks.
		mtv_pay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

}
