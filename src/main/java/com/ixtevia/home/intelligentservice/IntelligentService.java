/*
 * Shows the smart-services menu. Three rows are bound in initView and get this activity as their
 * click listener in setListener, but only rl1 leads anywhere, opening GuideViewSearch. The
 * activity makes no HTTP request, so its HttpResult callbacks are left empty.
 */
package com.ixtevia.home.intelligentservice;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpResult;

/**
 * 智能服务
 */
public class IntelligentService extends BaseTitleActivity implements View.OnClickListener,HttpResult{

	private RelativeLayout rl1,rl2,rl3;
	
	
	@Override
	public int getMainLayout() {
		return R.layout.home_intelligentservice;
	}

	@Override
	public void initView() {
		setTitle("智能服务");
		updateSuccessView();
		rl1=getViewById(R.id.rl1);
		rl2=getViewById(R.id.rl2);
		rl3=getViewById(R.id.rl3);
	}

	@Override
	public void initData() {

	}

	@Override
	public void setListener() {
		rl1.setOnClickListener(this);
		rl2.setOnClickListener(this);
		rl3.setOnClickListener(this);
	}

	@Override
	public void Resule(String result, int funid) {

	}

	@Override
	public void dataSuccess(int funid) {

	}

	@Override
	public void dataError(int funid) {

	}

	@Override
	public void dataComplete(int funid) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl1: //导航服务
			startActivity(new Intent(IntelligentService.this,GuideViewSearch.class));
			break;

		default:
			break;
		}
		
	}

}
