/*
 * Shows the 自选商城 screen from a fixed layout and marks it loaded at once; it fetches no data and
 * sets no listeners.
 */
package com.ixtevia.home.shopmedicine;

import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.hebei.main.R;

/**
 * 自选商城首页
 */

public class ShopHome extends BaseTitleActivity {

    @Override
    public int getMainLayout() {
        return R.layout.home_shopmedicine_shophome;
    }

    @Override
    public void initView() {
        setTitle("自选商城");
        updateSuccessView();
    }

    @Override
    public void initData() {

    }

    @Override
    public void setListener() {

    }
}
