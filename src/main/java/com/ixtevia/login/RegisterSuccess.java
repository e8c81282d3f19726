/*
 * Plain confirmation screen shown after registration: it sets the title and a single OK button
 * closes it, with no data loaded and no requests made.
 */
package com.ixtevia.login;

import android.view.View;
import android.widget.Button;

import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.hebei.main.R;

public class RegisterSuccess extends BaseTitleActivity implements View.OnClickListener {

	private Button btn_ok;
	
	@Override
	public void initView() {
		setTitle("注册");
		updateSuccessView();
		
		btn_ok = getViewById(R.id.btn_ok);
	}

	@Override
	public void initData() {

	}

	@Override
	public void setListener() {
		btn_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			finish();
			break;
		default:
			break;
		}
	}


	@Override
	public int getMainLayout() {
		return R.layout.register_success;
	}

}
