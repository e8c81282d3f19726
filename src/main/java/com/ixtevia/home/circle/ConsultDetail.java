/*
 * Shows one consultation's question and reply from a serialized CommunicationsData passed in the
 * launching intent, turns its numeric evaluation into a read-only star rating, and offers buttons
 * to rate the reply or ask a follow-up. onCreate runs initView, initData and setListener in that
 * order, because initData writes into the views initView looks up. The dpcid and cid read from the
 * entity are forwarded to GiveAMark and ConsultSubmit. A new score returned from GiveAMark arrives
 * in onActivityResult and is mapped onto the stars again through getEvaluate. The static intance
 * points at the live screen from initView until onDestroy.
 */
package com.ixtevia.home.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixtevia.common.BaseActivity;
import com.ixtevia.entity.CommunicationsData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpResult;
import com.ixtevia.utils.ImageLoaderConfig;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;
import com.ixtevia.widget.RippleView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 咨询详情
 * 
 */
public class ConsultDetail extends BaseActivity implements View.OnClickListener,
		View.OnLongClickListener, RippleView.onRippleViewClickListener, HttpResult {

	/**
	 * Set in initView and cleared in onDestroy, so other screens can test it for null to see
	 * whether this one is open.
	 */
	public static ConsultDetail intance;
	/**
	 * Static flag that other screens can set; onResume clears it.
	 */
	public static boolean isRefresh;
	/**
	 * Request code passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static final int EVALUATE = 0;// 点击评价的标志

	private ImageView imageview;
	private ImageView iv_photo;// 此条演讲的头像
	private ImageView ic_user1;// 左侧的回复图像
	private ImageView ic_user2;// 右侧的提问图像
	private TextView tv_question;// 提问的问题
	private TextView tv_reply;
	private RatingBar mRatingBar;// 评价得星星
	private RippleView btn_evalue;// 评价按钮
	private RippleView btn_consult;// 继续咨询按钮
	private LinearLayout layout_buttom;// 继续咨询授权

	private String dpcid;
	private String cid;// 返回的cid做评价
	private String photoPath;// 头像地址
	private int flags = 0;// 0 显示继续咨询，1 隐藏继续咨询

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		setListener();
	}

	private void initView() {
		intance = this;
		imageview = getViewById(R.id.imageview);
		iv_photo = getViewById(R.id.iv_photo);
		ic_user1 = getViewById(R.id.ic_user1);
		ic_user2 = getViewById(R.id.ic_user2);
		tv_question = getViewById(R.id.tv_question);
		tv_reply = getViewById(R.id.tv_reply);
		btn_evalue = getViewById(R.id.btn_evalue);
		btn_consult = getViewById(R.id.btn_consult);
		mRatingBar = getViewById(R.id.mRatingBar);
		// Indicator mode makes the stars display-only, so a rating can only be given through the
		// evaluate button.
		mRatingBar.setIsIndicator(true);
		layout_buttom = getViewById(R.id.layout_buttom);
	}

	private void initData() {
		// The launching intent must carry extras, and the entity is read from the key "data".
		CommunicationsData entity = (CommunicationsData) getIntent().getExtras().getSerializable("data");
		if (entity != null) {
			dpcid = entity.getDpcid();// 批次ID（继续咨询用）
			cid = entity.getCid();// 咨询ID（查看评价用）

			tv_question.setText(entity.getPatientquestion());
			tv_reply.setText(entity.getDoctorreply());
			// With no reply yet there is nothing to rate, so the evaluate button is hidden.
			btn_evalue.setVisibility(TextUtils.isEmpty(entity.getDoctorreply())?View.GONE:View.VISIBLE);
			getEvaluate(entity.getEvaluate());
		}
		photoPath = getIntent().getStringExtra("photoPath");
		// The same photo fills the header and the right-hand question avatar, with the default
		// doctor image as placeholder.
		ImageLoader.getInstance().displayImage(photoPath, iv_photo, ImageLoaderConfig.initDisplayOptions3(true, R.drawable.doctor_profile_default));
		ImageLoader.getInstance().displayImage(photoPath, ic_user2, ImageLoaderConfig.initDisplayOptions3(true, R.drawable.doctor_profile_default));
		// Flag 0 shows the follow-up area and 1 hides it; any other value leaves the layout as
		// inflated.
		flags = getIntent().getFlags();
		if (flags == 0) {
			layout_buttom.setVisibility(View.VISIBLE);
		} else if (flags == 1) {
			layout_buttom.setVisibility(View.GONE);
		}
	}

	private void setListener() {
		imageview.setOnClickListener(this);
		tv_question.setOnLongClickListener(this);
		tv_reply.setOnLongClickListener(this);
		btn_evalue.setonRippleViewClickListener(this);
		btn_consult.setonRippleViewClickListener(this);
	}
	
	@Override
	public int getMainLayout() {
		return R.layout.liaotianshi;
	}

	@Override
	public void dataComplete(int funId) {

	}

	@Override
	public void dataSuccess(int funId) {

	}


	@Override
	public void dataError(int funId) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview:
			finish();
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.tv_question:
			break;
		}
		return true;
	}

	@Override
	public void RippleViewClickListener(View v) {
		switch (v.getId()) {
		case R.id.btn_evalue:
			// Opened for a result so the new score comes back to onActivityResult under EVALUATE.
			Intent intent = new Intent(this, GiveAMark.class);
			intent.putExtra("dpcid", dpcid);
			intent.putExtra("cid", cid);
			startActivityForResult(intent, EVALUATE);
			break;
		case R.id.btn_consult:
			// A follow-up only needs the batch id, which ConsultSubmit sends with the new
			// question.
			Intent intent1 = new Intent(this, ConsultSubmit.class);
			intent1.putExtra("dpcid", dpcid);
			startActivity(intent1);
			break;
		}
	}

	/**
	 * 获取评价
	 * 
	 * @param scoreStr
	 */
	private void getEvaluate(String scoreStr) {
		// The score is parsed with 0 as the fallback. Each band of 20 is one star: 55 falls in
		// 41–60 and gives 3 stars, 95 gives 5. A score of 0 or below matches no branch and leaves
		// the stars unchanged.
		int score = StringUtils.stringToInt(scoreStr, 0);
		if (score > 0 && score <= 20) {
			mRatingBar.setRating(1.0f);
		} else if (score > 20 && score <= 40) {
			mRatingBar.setRating(2.0f);
		} else if (score > 40 && score <= 60) {
			mRatingBar.setRating(3.0f);
		} else if (score > 60 && score <= 80) {
			mRatingBar.setRating(4.0f);
		} else if (score > 80) {
			mRatingBar.setRating(5.0f);
		}
	}
	@Override
	public void Resule(String result, int funId) {
		if (JsonUtil.getBoolean(result, "IsSuccess")) {
		}else {
			ToastUtil.showToastError(JsonUtil.getString(result, "Message"));
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		if(isRefresh){
			
			// Resetting the flag means each request for a refresh is consumed once.
			isRefresh = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		intance = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the rating request is handled; when data is null, such as after backing out, the
		// stars stay as they were.
		if(requestCode == EVALUATE){
			if(data != null){
				String evaluate = data.getStringExtra("evaluate");
				getEvaluate(evaluate);
			}
		}
	}

}
