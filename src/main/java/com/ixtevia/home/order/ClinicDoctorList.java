/*
 * Hosts FragmentAllDoctor for one clinic. The title is the clinic's full name from the intent's
 * data extra, or a fixed title when that extra is missing. The static instance is set in initView
 * and cleared in onDestroy so other screens can close this one.
 */
package com.ixtevia.home.order;

import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.entity.RegistrationListData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.utils.StringUtils;

/**
 * 科室的项目（医生）列表。列表本身在 FragmentAllDoctor 中，它读取本页 intent 的 "data"（RegistrationListData）。
 */
public class ClinicDoctorList extends BaseTitleActivity {

	/**
	 * Points at the live screen; DoctorHomepageOrder finishes it after a booking. Cleared in
	 * onDestroy.
	 */
	public static ClinicDoctorList instance = null;

	@Override
	public int getMainLayout() {
		return R.layout.home_clinicdoctorlist;
	}

	@Override
	public void initView() {
		instance = this;
		RegistrationListData registrationListData = (RegistrationListData) getIntent().getSerializableExtra("data");
		// 标题为科室名称
		if (registrationListData == null) {
			setTitle("选择医生");
		} else {
			setTitle(StringUtils.getString(registrationListData.getFullName()));
		}
		updateSuccessView();
	}

	@Override
	public void initData() {
		// replace rather than add keeps only one fragment in the container.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_content, new FragmentAllDoctor()).commit();
	}

	@Override
	public void setListener() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}
}
