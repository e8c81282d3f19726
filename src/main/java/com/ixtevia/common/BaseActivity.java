/*
 * Base screen that hides the soft keyboard, turns on hardware acceleration where the API allows
 * it, inflates the subclass layout from getMainLayout and registers itself with the
 * ActivityManager singleton until it is destroyed. Its getResources override pins font scale to
 * 1.0. The first back-key press goes through onBtnCancel, so a subclass changes back behaviour by
 * overriding that one method.
 */
package com.ixtevia.common;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.ixtevia.utils.ActivityManager;
import com.ixtevia.wheel.lib.WheelUtil;

public abstract class BaseActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}

		// getMainLayout runs inside super.onCreate, so it cannot rely on fields that a subclass
		// sets after calling super.
		setContentView(getMainLayout());
		ActivityManager.getInstance().addActivity(this);

	}

	/**
	 * 设置主布局
	 */
	public abstract int getMainLayout();

	protected <T extends View> T getViewById(int id) {
		// The cast is unchecked: T comes from the caller's target type, so a mismatch shows up as
		// a ClassCastException at the call site.
		return (T) findViewById(id);
	}

	protected <T extends View> T getViewById(View parent, int id) {
		return (T) parent.findViewById(id);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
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
		// setToDefaults resets the whole Configuration, so fontScale becomes 1.0 and later calls
		// skip this update.
		if (res.getConfiguration().fontScale != 1.0F) {
			Configuration newConfig = new Configuration();
			newConfig.setToDefaults();
			res.updateConfiguration(newConfig, res.getDisplayMetrics());
		}
		return res;
	}

	public void onBtnCancel() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		//隐藏弹出菜单
		WheelUtil.cancelPickerView();
		
		ActivityManager.getInstance().removeActivity(this);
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
}
