/*
 * Settings screen that shows the app's version name and opens the pattern-lock, font-size and
 * password screens from their rows. A checkbox switches global do-not-disturb for JMessage chat.
 * Logging out goes through a confirm dialog. Its onOK logs out of JMessageClient, empties the two
 * local patient tables and clears the "islogin" flag on a worker thread, then signals the handler.
 * The handler, on the main thread, opens Login and finishes both MainActivity and this screen.
 */
package com.ixtevia.my;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;

import com.ixtevia.application.MyApplication;
import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.db.RoomDaoHelper;
import com.ixtevia.dialog.DialogOK;
import com.ixtevia.dialog.DialogOKListener;
import com.ixtevia.hebei.main.R;
import com.ixtevia.login.Login;
import com.ixtevia.login.ResettingPassword;
import com.ixtevia.login.UpdateShapeLocker;
import com.ixtevia.main.MainActivity;
import com.ixtevia.setting.SetFontSize;
import com.ixtevia.utils.MyShared;

public class Setting extends BaseTitleActivity implements DialogOKListener,View.OnClickListener{

	private RelativeLayout rl_updatepass;
	private RelativeLayout rl_loginout;
	private RelativeLayout rl_fontsize,rl_aboutmy;
	private RelativeLayout rl_locker;
	private DialogOK dialogok;
	private TextView tv_versoncode;
	private CheckBox cb_switch;

	@Override
	public void initView() {
		setTitle("设置");
		updateSuccessView();
		rl_loginout = getViewById(R.id.rl_loginout);
		rl_updatepass = getViewById(R.id.rl_updatepass);
		rl_locker = getViewById(R.id.rl_locker);
		rl_fontsize = getViewById(R.id.rl_fontsize);
		rl_aboutmy = getViewById(R.id.rl_aboutmy);
		rl_loginout = getViewById(R.id.rl_loginout);
		tv_versoncode = getViewById(R.id.tv_versoncode);
		cb_switch = getViewById(R.id.cb_switch);
	}

	@Override
	public int getMainLayout() {
		return R.layout.my_settings;
	}

	@Override
	public void initData() {
		dialogok = new DialogOK(this,this);
		PackageInfo packageInfo = MyApplication.getInstance().getPackageInfo();
		tv_versoncode.setText(packageInfo.versionName);
	}

	@Override
	public void setListener() {
		rl_updatepass.setOnClickListener(this);
		rl_locker.setOnClickListener(this);
		rl_fontsize.setOnClickListener(this);
		rl_aboutmy.setOnClickListener(this);
		rl_loginout.setOnClickListener(this);
		cb_switch_OnCheckedChangeListener();
	}

	//消息免打扰设置点击监听
	private void cb_switch_OnCheckedChangeListener(){
		cb_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if(b){
					// Checked sends 1 and unchecked sends 0; the null callback means the outcome
					// is not reported back.
					JMessageClient.setNoDisturbGlobal(1, null);
				}else {
					JMessageClient.setNoDisturbGlobal(0, null);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.rl_locker:
			startActivity(new Intent(this,UpdateShapeLocker.class));
			break;

		case R.id.rl_fontsize:
			SetFontSize.startSetFontSize(this);
			break;

		case R.id.rl_loginout:
			// Only shows the dialog; the logout itself waits for onOK.
			dialogok.setContent("确定退出吗？");
			dialogok.setButtonName("取消", "确定");
			dialogok.show();
			break;
		case R.id.rl_updatepass:
			startActivity(new Intent(this, ResettingPassword.class));
			break;
		}

	}

	@Override
	public void onOK() {

		// The logout call and the table deletes run off the main thread, while screen changes wait
		// for the handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				JMessageClient.logout();
				RoomDaoHelper.getinInstance().getAppDatabase().patientInfoDao().deleteAll();
				RoomDaoHelper.getinInstance().getAppDatabase().patientCoupleInfoDao().deleteAll();
				MyShared.SetBoolean(Setting.this, "islogin", false);

				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	@Override
	public void onCancel() {

	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may start activities.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Intent intent = new Intent(Setting.this, Login.class);
			startActivity(intent);
			// Finishing the main screen stops the back button on Login from returning to logged-in
			// pages.
			if (MainActivity.instance != null) {
				MainActivity.instance.finish();
			}
			Setting.this.finish();
			// Called after finish so that this screen's exit uses the bottom-to-top roll
			// animation.
			overridePendingTransition(R.anim.roll_btm_to_top,
					R.anim.roll_btm_to_top);
		};
	};
}
