/*
 * Entry screen for the health card. One choice opens BingCard to bind an existing card; the other
 * opens MyInfoActivity to fill in details for a new card. The static instance is set in initView
 * and cleared in onDestroy, so outside code must check it for null before using it.
 */
package com.ixtevia.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.hebei.main.R;
import com.ixtevia.widget.RippleView;

/**
 * 办理医卡通：有卡的去绑定，没卡的先完善本人信息再在线开卡
 */
public class HaveMyCardOr extends BaseTitleActivity implements RippleView.onRippleViewClickListener {

    /**
     * 当前实例，开卡/绑卡成功后用于关闭本界面
     */
    public static HaveMyCardOr instance;

    private RippleView rv_have, rv_no;

    /**
     * Lets callers open this screen without building the Intent themselves.
     */
    public static void startHaveMyCardOr(Activity activity) {
        activity.startActivity(new Intent(activity, HaveMyCardOr.class));
    }

    @Override
    public int getMainLayout() {
        return R.layout.home_havemycardor;
    }

    @Override
    public void initView() {
        instance = this;
        setTitle("医卡通");
        updateSuccessView();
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
            case R.id.rv_have://有医卡通，绑定
                startActivity(new Intent(this, BingCard.class));
                break;
            case R.id.rv_no://没有医卡通，在线开卡
                startActivity(new Intent(this, MyInfoActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }
}
