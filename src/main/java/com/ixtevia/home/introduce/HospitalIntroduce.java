/*
 * Shows the hospital introduction. initData and a retry both request the hospital info. Resule
 * fills the text and decodes the image string into a bitmap, or shows the server's message on
 * failure. dataSuccess and dataError switch the base view between its success and error states.
 * The button opens OrderRegistrationList titled for the department introduction.
 */
package com.ixtevia.home.introduce;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.hebei.main.R;
import com.ixtevia.home.order.OrderRegistrationList;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.utils.ImageUtil2;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.Manager;
import com.ixtevia.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 医院介绍界面
 */
public class HospitalIntroduce extends BaseTitleActivity implements View.OnClickListener,HttpResult {

	private HttpRequest httpRequest;
	
	private static final int FUNID = 0;
	
	
	private TextView tv_content;
	private ImageView iv_photo;
	private Button btn_look;
	
	@Override
	public int getMainLayout() {
		return R.layout.home_hospitalintroduce2;
	}

	@Override
	public void initView() {
		setTitle("医院介绍");
		updateSuccessView();
		iv_photo = getViewById(R.id.iv_photo);
		tv_content = getViewById(R.id.tv_content);
		btn_look = getViewById(R.id.btn_look);
		
		// The photo spans the full screen width, with a height of 161/384 of it. Multiplying
		// before dividing keeps precision: a width of 1080 gives 1080*161/384 = 452 after integer
		// division.
		int screenWidth = Manager.getScreenWidthPercent(this, 1);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, screenWidth*161/384);
		iv_photo.setLayoutParams(params);
		
	}

	@Override
	public void initData() {
		httpRequest=new HttpRequest(this,this);
		hospitalGetHospitalInfo();
	}

	@Override
	public void setListener() {
		btn_look.setOnClickListener(this);
	}

	@Override
	public void action_ReTryData() {
		// super runs first so the base class can reset its view before the request is sent again.
		super.action_ReTryData();
		hospitalGetHospitalInfo();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	    case R.id.btn_look:
	    	
	    	Intent intent=new Intent(HospitalIntroduce.this,OrderRegistrationList.class);
			intent.putExtra("title", "科室介绍");
			startActivity(intent);
	    	break;

		default:
			break;
		}
	}
	
	
	@Override
	public void Resule(String result, int funid) {
		   // The response is read once for IsSuccess and then parsed as an object to reach the
		   // nested "HospitalInfo".
		   if(JsonUtil.getBoolean(result, "IsSuccess"))
		   {
			   JSONObject jo= JsonUtil.getJSONObject(result);
			   JSONObject jo2=JsonUtil.getJSONObject(jo, "HospitalInfo");
			   tv_content.setText(JsonUtil.getString(jo2, "HospitalIntroduction"));
			   String strImg = JsonUtil.getString(jo2, "HospitalImage");
			   Bitmap bitmap = ImageUtil2.stringtoBitmap(strImg);
		       iv_photo.setImageBitmap(bitmap);
		   }
		   else
		   {
			  ToastUtil.showToastError(JsonUtil.getString(result, "Message")); 
		   }
	}

	@Override
	public void dataSuccess(int funid) {
		updateSuccessView();
	}

	@Override
	public void dataError(int funid) {
		updateErrorView();
	}

	@Override
	public void dataComplete(int funid) {
		
	}

	private void hospitalGetHospitalInfo()
	{
		httpRequest.hospitalGetHospitalInfo("37010001",FUNID);
	}
}
