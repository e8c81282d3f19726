/*
 * Shows the user's orders split across five status tabs, each tab a separate order-list fragment
 * in a pager. initView titles the screen and labels the indicator, initData creates the five
 * fragments in tab order and attaches them, and setListener links indicator taps and pager swipes
 * both ways. initView has to run before initData, which uses the pager that initView looks up.
 */
package com.ixtevia.home.bookdinner;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.hebei.main.R;
import com.ixtevia.widget.BounceBackViewPager;
import com.ixtevia.widget.SimpleViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 *
 */
public class HistoryOrder extends BaseTitleActivity {
    private SimpleViewPagerIndicator mPagerIndicator;
    /**
     * Tab titles; title i labels the fragment added i-th in initData, so FmPayOrder1 through
     * FmPayOrder5 line up with these five in order.
     */
    private String[] TagTitle = { "待支付", "已支付","待退费", "已退费","已取消"};
    private List<Fragment> listFragments;
    private BounceBackViewPager viewpager;
    private FmPayOrder1 fmPayOrder1;
    private FmPayOrder2 fmPayOrder2;
    private FmPayOrder3 fmPayOrder3;
    private FmPayOrder4 fmPayOrder4;
    private FmPayOrder5 fmPayOrder5;

    @Override
    public void initView() {

        setTitle("我的订单");
        updateSuccessView();

        mPagerIndicator = getViewById(R.id.mPagerIndicator);
        mPagerIndicator.setTitles(TagTitle);
        viewpager = getViewById(R.id.viewpager);

    }

    @Override
    public void initData() {
        listFragments = new ArrayList<Fragment>();
        fmPayOrder1 = new FmPayOrder1();
        listFragments.add(fmPayOrder1);
        fmPayOrder2 = new FmPayOrder2();
        listFragments.add(fmPayOrder2);
        fmPayOrder3 = new FmPayOrder3();
        listFragments.add(fmPayOrder3);
        fmPayOrder4 = new FmPayOrder4();
        listFragments.add(fmPayOrder4);
        fmPayOrder5 = new FmPayOrder5();
        listFragments.add(fmPayOrder5);

        // The activity's support fragment manager owns these pages directly, since they sit in an
        // activity rather than inside another fragment.
        MyviewPager adapter = new MyviewPager(getSupportFragmentManager());
        viewpager.setAdapter(adapter);
        // A limit of 5 exceeds the four neighbours any page can have, so every order list stays
        // alive and keeps its loaded rows when switching tabs.
        viewpager.setOffscreenPageLimit(5);
        
    }

    @Override
    public void setListener() {
        setonTabOnclickListener();
        viewpager_onpageListener();

    }

    /**
     * viewpager滑动监听
     */
    private void viewpager_onpageListener() {
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // state 1 开始滑动  2滑动中
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            // 滑动的当前position pageOffset = 0.1,0.2,0.3...1.0 滑动的比例，最大1.0
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // Passes the left page index and scroll fraction so the indicator's marker tracks
                // the swipe.
                mPagerIndicator.setTagScroll(arg0, arg1);
            }

            // 最终选择的position position 停止的位置，滑动结束后
            @Override
            public void onPageSelected(int position) {
                // Only the indicator is updated on selection; this screen has no image tags to
                // highlight.
                mPagerIndicator.setTagStatus(position);
            }
        });
    }

    /**
     * tag点击监听
     */
    private void setonTabOnclickListener() {
        mPagerIndicator.setonTabOnclickListener(new SimpleViewPagerIndicator.onTabOnclickListener() {
            @Override
            public void TabOnclickListener(int position) {
                viewpager.setCurrentItem(position);
            }
        });
    }

    @Override
    public int getMainLayout() {
        return R.layout.home_bookdinner_historyorder;
    }

    private class MyviewPager extends FragmentPagerAdapter {

        public MyviewPager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return listFragments.get(position);
        }

        @Override
        public int getCount() {
            return listFragments.size();
        }
    }
}
