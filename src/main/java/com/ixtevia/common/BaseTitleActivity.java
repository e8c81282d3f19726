/*
 * Base screen that wraps a subclass layout in a shared frame with a title bar and four content
 * states: loading, error, no data and main content. onCreate sets the frame layout, binds its
 * views and inserts the subclass layout. It then wires one click listener to the title and state
 * buttons, shows the loading state, and calls initView, initData and setListener in that order.
 * Subclasses react to clicks by overriding the empty action hooks and switch states with the
 * update methods. Font scale is pinned to 1.0, and the first back press calls onBtnCancel.
 */
package com.ixtevia.common;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtevia.hebei.main.R;
import com.ixtevia.utils.ActivityManager;
import com.ixtevia.utils.Utils;
import com.ixtevia.wheel.lib.WheelUtil;

public abstract class BaseTitleActivity extends AppCompatActivity {

	/**
	 * 设置主布局
	 */
	public abstract int getMainLayout();
	/**
	 * 初始化布局
	 */
	public abstract void initView();
	/**
	 * 初始化数据
	 */
	public abstract void initData();
	/**
	 * 设置监听事件
	 */
	public abstract void setListener();
	
	private LayoutInflater inflater;
	private View.OnClickListener mOnClick;
	
	private LinearLayout ll_view_main,ll_loading_error,ll_loading,ll_no_data;
	private View view_main;
	
	private TextView m_back,m_right1,tv_retry,mtv_nodata_alert,mtv_do;
	private TextView header_title;
	private ImageView m_right1_image;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The frame must be set before initBaseView, because every lookup there searches this
		// hierarchy.
		setContentView(R.layout.base_activity);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		ActivityManager.getInstance().addActivity(this);
		initBaseView();
	}

	private void initBaseView() {
		inflater = getLayoutInflater();
		ll_view_main = getViewById(R.id.ll_view_main);
		ll_loading_error = getViewById(R.id.ll_loading_error);
		ll_loading = getViewById(R.id.ll_loading);
		ll_no_data = getViewById(R.id.ll_no_data);
		
		tv_retry = getViewById(R.id.tv_retry);
		
		//公共按钮Title部分
		m_back = getViewById(R.id.m_back);
		m_right1 = getViewById(R.id.m_right1);
		m_right1_image = getViewById(R.id.m_right1_image);
		
		header_title = getViewById(R.id.m_title);
		mtv_nodata_alert = getViewById(R.id.mtv_nodata_alert);
		
		mtv_do = getViewById(R.id.mtv_do);
		
		// The root of the subclass layout must be a LinearLayout, or this cast throws
		// ClassCastException. It is inflated with a null parent, so its size comes from
		// view_params, which fills the container both ways.
		view_main = (LinearLayout) inflater.inflate(getMainLayout(),null);
		RelativeLayout.LayoutParams view_params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		ll_view_main.addView(view_main,view_params);
		
		// One listener serves all five title and state buttons and dispatches by view id to
		// overridable hooks; an id not listed falls to default and does nothing.
		mOnClick=new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.m_back:
					back(view);
					break;
					
				case R.id.m_right1:
					action_Right1(view);
					break;
					
				case R.id.m_right1_image:
					action_Right1Image(view);
					break;
					
				case R.id.tv_retry:
					action_ReTryData();
					break;
				case R.id.mtv_do:
					action_NoDataDo();
					break;
				default:
					break;
				}
			}
		};
		m_back.setOnClickListener(mOnClick);
		m_right1.setOnClickListener(mOnClick);
		m_right1_image.setOnClickListener(mOnClick);
		tv_retry.setOnClickListener(mOnClick);
		mtv_do.setOnClickListener(mOnClick);
		
		// The page starts in the loading state, and the subclass hooks run only after every base
		// view is bound, so they may call setTitle, the update methods or the right-button
		// setters. Content stays hidden until updateSuccessView is called.
		updateLoadingView();
		initView();
		initData();
		setListener();
	}

	protected <T extends View> T getViewById(int id) {
		return (T) findViewById(id);
	}
	
	protected <T extends View> T getViewById(View parent, int id) {
		return (T) parent.findViewById(id);
	}
	
	public void onBtnCancel() {
		finish();
	}
	
	/**
	 * 返回按钮事件
	 */
	public void back(View view) {
		onBtnCancel();
	}
	
	/**
	 * 标题栏右边字设置是否显示
	 */
	public void setShowRight1(boolean flag){
		if (flag) {
			m_right1.setVisibility(View.VISIBLE);
		}else{
			m_right1.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 点击事件开始
	 */
	public void action_Right1(View view){
	}
	public void action_Right1Image(View view){
	}
	/**
	 * Empty by default, so a retry click does nothing unless a subclass overrides it.
	 */
	public void action_ReTryData(){
	}
	public void action_NoDataDo(){
	}
	/**
	 * 点击事件结束
	 */

	public void setTvRight1(String info){
		m_right1.setText(info);
	}
	
	public void setResourceRight1(int resource){
		// Turns the text button into a square icon: both sides come from Utils.Dp2Px(this, 20),
		// the text is cleared, and the drawable becomes the background.
		m_right1.setWidth(Utils.Dp2Px(this, 20));
		m_right1.setHeight(Utils.Dp2Px(this, 20));
		m_right1.setText("");
		m_right1.setBackgroundResource(resource);
	}
	
	public void setResourceRight1Size(int w,int h){
		// Replaces m_right1's layout params entirely, so earlier size rules are lost. The new
		// params pin it to the parent's right edge, centre it vertically and add a 10dp right
		// margin.
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(Utils.Dp2Px(this, w), Utils.Dp2Px(this, h));
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.rightMargin=Utils.Dp2Px(this, 10);
		m_right1.setLayoutParams(params);
	}
	
	public TextView getM_right1() {
		return m_right1;
	}
	
	public void setShowRight1Image(boolean flag){
		if (flag) {
			m_right1_image.setVisibility(View.VISIBLE);
		}else{
			m_right1_image.setVisibility(View.GONE);
		}
	}
	
	public void setResourceRight1Image(int resource){
		m_right1_image.setImageResource(resource);
	}
	
	/**
	 * 设置Title
	 */
	public void setTitle(String info){
		header_title.setText(info);
	}
	/**
	 * 设置加载Loading显示
	 */
	public void updateLoadingView(){
		// Each of the four update methods makes exactly one of ll_loading, ll_loading_error,
		// ll_view_main and ll_no_data visible and hides the other three with GONE.
		ll_loading.setVisibility(View.VISIBLE);
		ll_loading_error.setVisibility(View.GONE);
		ll_view_main.setVisibility(View.GONE);
		ll_no_data.setVisibility(View.GONE);
	}
	/**
	 * 设置加载成功显示
	 */
	public void updateSuccessView(){
		ll_loading.setVisibility(View.GONE);
		ll_loading_error.setVisibility(View.GONE);
		ll_view_main.setVisibility(View.VISIBLE);
		ll_no_data.setVisibility(View.GONE);
	}
	/**
	 * 设置加载错误显示
	 */
	public void updateErrorView(){
		ll_loading.setVisibility(View.GONE);
		ll_loading_error.setVisibility(View.VISIBLE);
		ll_view_main.setVisibility(View.GONE);
		ll_no_data.setVisibility(View.GONE);
	}
	/**
	 * 设置没有数据显示
	 */
	public void updateNoDataView(){
		ll_loading.setVisibility(View.GONE);
		ll_loading_error.setVisibility(View.GONE);
		ll_view_main.setVisibility(View.GONE);
		ll_no_data.setVisibility(View.VISIBLE);
	}
	
	public void setnNoDataAlert(CharSequence s){
		mtv_nodata_alert.setText(s);
	}
	
	public void setShowNoDataDoView(boolean flag){
		mtv_do.setVisibility(flag?View.VISIBLE:View.GONE);
	}
	
	public void setNoDataDoViewText(CharSequence s){
		mtv_do.setText(s);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Calling getResources here applies the font-scale reset before the superclass handles the
		// new configuration.
		if (newConfig.fontScale != 1.0F)
			getResources();
		super.onConfigurationChanged(newConfig);

	}

	/**
	 * 禁止系统字体缩放，始终使用默认配置
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		if (res.getConfiguration().fontScale != 1.0F) {
			Configuration newConfig = new Configuration();
			newConfig.setToDefaults();
			res.updateConfiguration(newConfig, res.getDisplayMetrics());
		}
		return res;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is consumed; repeats from a held key go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			onBtnCancel();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		//隐藏弹出菜单
		WheelUtil.cancelPickerView();
		
		ActivityManager.getInstance().removeActivity(this);
	}
	
}
