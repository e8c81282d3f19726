/*
 * Collects a question and one of three consult types, checks that both are present, and posts them
 * together with the batch id from the intent and the stored card code. The three image toggles act
 * as a radio group that writes typecode, and the submit button validates before calling
 * dPCNewQuestion. The server reply arrives in Resule. On success, Resule flags MyConsultList and
 * DoctorCircle to refresh if they are open, then closes this screen.
 */
package com.ixtevia.home.circle;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.MyShared;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;

/**
 * 我要咨询
 * 
 */
public class ConsultSubmit extends BaseTitleActivity implements View.OnClickListener, HttpResult {

	/**
	 * Request id sent with the post and handed back to Resule as funId.
	 */
	private static final int FUNID = 0;

	private EditText et_question;// 咨询的问题
	private ImageView iv_checked1;
	private ImageView iv_checked2;
	private ImageView iv_checked3;
	private TextView tv_xnbs;// 虚拟币数量
	private Button btn_submit;// 提交按钮

	private String dpcid;
	/**
	 * Stays null until a type icon is tapped, which is what the submit check relies on.
	 */
	private String typecode;// 1 2 3
	private HttpRequest httpRequest;

	@Override
	public void initView() {
		setTitle("我要咨询");
		updateSuccessView();
		et_question = getViewById(R.id.et_question);
		iv_checked1 = getViewById(R.id.iv_checked1);
		iv_checked2 = getViewById(R.id.iv_checked2);
		iv_checked3 = getViewById(R.id.iv_checked3);
		tv_xnbs = getViewById(R.id.tv_xnbs);
		btn_submit = getViewById(R.id.btn_submit);
	}

	@Override
	public void initData() {
		tv_xnbs.setText("");
		// This activity serves as both context and result callback, so server replies land in
		// Resule.
		httpRequest = new HttpRequest(ConsultSubmit.this, ConsultSubmit.this);
		dpcid = getIntent().getStringExtra("dpcid");
	}

	@Override
	public void setListener() {
		btn_submit.setOnClickListener(this);
		iv_checked1.setOnClickListener(this);
		iv_checked2.setOnClickListener(this);
		iv_checked3.setOnClickListener(this);
	}

	@Override
	public void dataComplete(int funId) {

	}

	@Override
	public void dataSuccess(int funId) {

	}

	@Override
	public int getMainLayout() {
		return R.layout.circle_consultsubmit;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_checked1:
			// Each type icon sets typecode and redraws all three icons, so exactly one shows as
			// selected.
			typecode = "1";
			iv_checked1.setImageResource(R.drawable.select);
			iv_checked2.setImageResource(R.drawable.deselect);
			iv_checked3.setImageResource(R.drawable.deselect);
			break;
		case R.id.iv_checked2:
			typecode = "2";
			iv_checked1.setImageResource(R.drawable.deselect);
			iv_checked2.setImageResource(R.drawable.select);
			iv_checked3.setImageResource(R.drawable.deselect);
			break;
		case R.id.iv_checked3:
			typecode = "3";
			iv_checked1.setImageResource(R.drawable.deselect);
			iv_checked2.setImageResource(R.drawable.deselect);
			iv_checked3.setImageResource(R.drawable.select);
			break;
		case R.id.btn_submit:
			String question = StringUtils.getEditText(et_question);
			// The question is checked before the type, so when both are missing only the question
			// error is shown.
			if (TextUtils.isEmpty(question)) {
				ToastUtil.showToastError("请输入咨询的问题！");
			} else if (TextUtils.isEmpty(typecode)) {
				ToastUtil.showToastError("请选择咨询方式！");
			} else {
				dPCNewQuestion(question);
			}
			break;
		}
	}

	@Override
	public void Resule(String result, int funId) {
		if (JsonUtil.getBoolean(result, "IsSuccess")) {
			ToastUtil.showToastError("提交成功");
			// A refresh flag is set only for a screen whose static instance is non-null, that is,
			// one still open.
			if(MyConsultList.intance != null){
				MyConsultList.isRefresh = true;
			}
			if(DoctorCircle.intance != null){
				DoctorCircle.isRefresh = true;
			}
			finish();
		} else {
			ToastUtil.showToastError(JsonUtil.getString(result, "Message"));
		}
	}

	@Override
	public void dataError(int funId) {
		
	}

	/**
	 * 提交新问题
	 * 
	 * @param question
	 */
	private void dPCNewQuestion(String question) {
		// The card code is read from shared preferences with an empty default and sent with the
		// batch id, question and chosen type.
		httpRequest.dPCNewQuestion(dpcid, MyShared.GetString(this, "Cardcode", ""), question, typecode, FUNID);
	}
}
