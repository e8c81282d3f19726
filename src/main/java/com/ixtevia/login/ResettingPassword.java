/*
 * Changes the logged-in user's password. The phone number is read from shared preferences under
 * "Telephone", and the old and new passwords are checked locally and sent MD5-hashed in a single
 * request. The screen closes when the reply reports success and shows the server's message
 * otherwise.
 */
package com.ixtevia.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.MD5Utils;
import com.ixtevia.utils.MyShared;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;
import com.ixtevia.widget.CleanableEditText;

public class ResettingPassword extends BaseTitleActivity implements
		View.OnClickListener, HttpResult {

	private static final int FUNID = 0;
	private Button btn_ok;
	private CleanableEditText et_password, et_passwordok,
	et_passwordok1;

	private String code = "";
	private String TelePhone;

	private HttpRequest httpRequest;

	@Override
	public int getMainLayout() {
		return R.layout.login_resettingpassword;
	}

	@Override
	public void initView() {
		setTitle("修改密码");
		updateSuccessView();

		btn_ok = getViewById(R.id.btn_ok);

		et_password = getViewById(R.id.et_password);
		et_passwordok = getViewById(R.id.et_passwordok);
		et_passwordok1 = getViewById(R.id.et_passwordok1);

	}

	@Override
	public void initData() {
		// Falls back to an empty string when no phone is stored; the value is sent without any
		// check.
		TelePhone = MyShared.GetString(this, "Telephone", "");

		httpRequest = new HttpRequest(this, this);
	}

	@Override
	public void setListener() {
		btn_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok: {
			final String oldpwd = StringUtils.getEditText(et_password);
			final String newpwd = StringUtils.getEditText(et_passwordok);
			final String newpwd1 = StringUtils.getEditText(et_passwordok1);

			// Checks stop at the first failure, and unlike registration there is no minimum
			// length: "1" is accepted as a new password if both new fields match.
			if (TextUtils.isEmpty(oldpwd)) {
				ToastUtil.showToastError("请输入原密码");
			} else if (TextUtils.isEmpty(newpwd)) {
				ToastUtil.showToastError("请输入新密码");
			} else if (TextUtils.isEmpty(newpwd1)) {
				ToastUtil.showToastError("请再次输入新密码");
			} else if (!newpwd.equals(newpwd1)) {
				ToastUtil.showToastError("两次密码不一致");
			} else {
				editPatientPassWord(TelePhone, MD5Utils.MD5Encrypt(oldpwd), MD5Utils.MD5Encrypt(newpwd), code);

			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void Resule(String response, int FunID) {
		// Only one request is ever sent, so the FunID is not checked; on success the activity
		// closes with no toast.
		if (JsonUtil.getBoolean(response, "IsSuccess")) {
			finish();
		} else {
			ToastUtil.showToastError(JsonUtil.getString(response, "Message"));
		}
	}

	@Override
	public void dataError(int funId) {

	}

	@Override
	public void dataComplete(int funId) {

	}

	@Override
	public void dataSuccess(int funId) {

	}

	private void editPatientPassWord(String phone, String oldPasswrod, String newPassword,
									 String code) {
		// The fixed "1" is sent with every call, along with the code field, which nothing in this
		// class ever changes from its initial value.
		httpRequest.editPatientPassWord(phone, oldPasswrod, newPassword, code, "1", FUNID);
	}
}
