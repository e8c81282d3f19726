/*
 * Shows a two-page screen: a swipeable pager with a women's page at index 0 and a men's page at
 * index 1, and two tab labels above it. onCreate runs initView, initData and setListener in that
 * order, because the adapter and the handlers need the looked-up views. Tapping a tab restyles
 * both tabs and moves the pager. Swiping fires onPageSelected, which restyles the tabs the same
 * way, so the highlighted tab follows the page either way. A back view closes the activity.
 */
package com.ixtevia.home.visithousekeeper;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ixtevia.common.BaseActivity;
import com.ixtevia.hebei.main.R;
import com.ixtevia.widget.BounceBackViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 陪访管家
 *
 */
public class VisitKeeper extends BaseActivity implements View.OnClickListener {
    /**
     * m_back closes the screen; tv_women and tv_men are the tab labels whose background and text
     * colour setPagerStatus swaps.
     */
    private TextView m_back, tv_women, tv_men;
    private BounceBackViewPager viewpager;
    /**
     * List order is page order: index 0 is the women's fragment and index 1 the men's, matching
     * the indices used in onClick and setPagerStatus.
     */
    private List<Fragment> listFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound first, since initData sets the adapter on viewpager and setListener
        // attaches handlers to the views; calling them earlier would hit null fields.
        initView();
        initData();
        setListener();
    }

    private void initView() {
        m_back = getViewById(R.id.m_back);
        tv_women = getViewById(R.id.tv_women);
        tv_men = getViewById(R.id.tv_men);
        viewpager = getViewById(R.id.viewpager);
    }

    private void initData() {
        listFragments = new ArrayList<Fragment>();
        FragmentVisitWomen fragmentWomen = new FragmentVisitWomen();
        FragmentVisitMen fragmentMen = new FragmentVisitMen();
        listFragments.add(fragmentWomen);
        listFragments.add(fragmentMen);
        // The adapter is built after both fragments are in the list, because getItem reads
        // listFragments by position.
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewpager.setAdapter(pagerAdapter);
    }

    private void setListener() {
        //返回键

        m_back.setOnClickListener(this);
        tv_women.setOnClickListener(this);
        tv_men.setOnClickListener(this);
        viewpager_onpagerListener();

    }

    /**
     * Inner class, so getItem reads the activity's listFragments directly instead of keeping its
     * own copy.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return listFragments.get(position);
        }

        @Override
        public int getCount() {
            // This fixed 2 must match the size of listFragments. A page added to the list without
            // raising it is never shown, and a shorter list would make getItem throw.
            return 2;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back:
                finish();
                break;
            case R.id.tv_women:
                // The tab is restyled here and the pager is moved; if the page changes,
                // onPageSelected then applies the same style again.
                setPagerStatus(0);
                viewpager.setCurrentItem(0);
                break;
            case R.id.tv_men:
                setPagerStatus(1);
                viewpager.setCurrentItem(1);
                break;

            default:
                break;
        }
    }

    @Override
    public int getMainLayout() {
        return R.layout.home_visitkeeper;
    }

    private void viewpager_onpagerListener() {
        // Only onPageSelected does work; it keeps the tab highlight in step when the user swipes
        // instead of tapping.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setPagerStatus(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * For 0 the women tab gets the selected drawable and topcolor text and the men tab goes back
     * to normal with white text; 1 does the reverse; any other value changes nothing. Example:
     * swiping to page 1 calls this with 1, which highlights tv_men.
     */
    private void setPagerStatus(int pager_status) {
        if (pager_status == 0) {
            tv_women.setBackgroundResource(R.drawable.accountlist_topleft_back_click);
            tv_women.setTextColor(getResources().getColor(R.color.topcolor));
            tv_men.setBackgroundResource(R.drawable.accountlist_topright_back_normal);
            tv_men.setTextColor(Color.WHITE);
        } else if (pager_status == 1) {
            tv_women.setBackgroundResource(R.drawable.accountlist_topleft_back_normal);
            tv_women.setTextColor(Color.WHITE);
            tv_men.setBackgroundResource(R.drawable.accountlist_topright_back_click);
            tv_men.setTextColor(getResources().getColor(R.color.topcolor));
        }
    }
}
