/*
 * Registration entry screen offering two paths, with a card or without one, each launched from its
 * own ripple view. While it is alive it publishes itself in a static field so that RegisterNoCard
 * can close it after a successful registration.
 */
package com.ixtevia.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.hebei.main.R;
import com.ixtevia.widget.RippleView;

public class RegisterSelect extends BaseTitleActivity implements RippleView.onRippleViewClickListener {

    /**
     * 当前实例，注册成功后用于关闭本界面
     */
    public static RegisterSelect instance;

    private RippleView rv_have, rv_no;

    public static void startRegisterSelect(Activity activity) {
        activity.startActivity(new Intent(activity, RegisterSelect.class));
    }

    @Override
    public void initView() {
        setTitle("注册");
        updateSuccessView();
        // Set during view setup so that it exists before either registration screen can be opened
        // from here.
        instance = this;
        rv_have = getViewById(R.id.rv_have);
        rv_no = getViewById(R.id.rv_no);
    }

    @Override
    public void initData() {

    }

    @Override
    public void setListener() {
        rv_have.setonRippleViewClickListener(this);
        rv_no.setonRippleViewClickListener(this);
    }

    @Override
    public void RippleViewClickListener(View v) {
        switch (v.getId()) {
            case R.id.rv_have : {
                RegisterHaveCard.startRegisterHaveCard(this);
            } break;
            case R.id.rv_no : {
                RegisterNoCard.startRegisterNoCard(this);
            } break;
            default : break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared on destroy so RegisterNoCard's null check skips an activity that is already gone
        // and the static field does not keep it in memory.
        instance = null;
    }

    @Override
    public int getMainLayout() {
        return R.layout.login_registerselect;
    }

}
