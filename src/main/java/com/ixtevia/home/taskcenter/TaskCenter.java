/*
 * Hosts the unfinished and completed task fragments in a swipeable pager with a tab indicator, and
 * keeps the two in step in both directions. TagTitle and listFragments are matched by index, so
 * their orders must agree: tab 0 is FmTaskCenter1 and tab 1 is FmTaskCenter2. Tab taps move the
 * pager, and pager scroll and selection events move the indicator. The HttpResult callbacks are
 * empty.
 */
package com.ixtevia.home.taskcenter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpResult;
import com.ixtevia.widget.BounceBackViewPager;
import com.ixtevia.widget.SimpleViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务中心
 */

public class TaskCenter extends BaseTitleActivity implements HttpResult{

    private BounceBackViewPager viewpager;
    private SimpleViewPagerIndicator mPagerIndicator;
    private String TagTitle[] = {"未完成", "已完成"};

    private FmTaskCenter1 fmTaskCenter1;
    private FmTaskCenter2 fmTaskCenter2;
    private List<Fragment> listFragments;

    @Override
    public int getMainLayout() {
        return R.layout.home_taskcenter;
    }

    @Override
    public void initView() {
        setTitle("任务中心");
        updateSuccessView();
        mPagerIndicator = getViewById(R.id.mPagerIndicator);
        mPagerIndicator.setTabTextColor(0xff999999,0xff333333);
        mPagerIndicator.setIndicatorColor(0xfff76248);
        mPagerIndicator.setTitles(TagTitle);
        viewpager = getViewById(R.id.viewpager);
    }
    @Override
    public void initData() {
        // The fragments are created once here and handed out by MyviewPager, so each page keeps
        // the same instance.
        listFragments = new ArrayList<>();
        fmTaskCenter1=new FmTaskCenter1();
        listFragments.add(fmTaskCenter1);
        fmTaskCenter2=new FmTaskCenter2();
        listFragments.add(fmTaskCenter2);
        MyviewPager myviewPager = new MyviewPager(getSupportFragmentManager());
        viewpager.setAdapter(myviewPager);
        // A limit of one keeps the page next to the visible one alive. With two pages, both
        // fragments stay created while switching tabs.
        viewpager.setOffscreenPageLimit(1);
    }
    @Override
    public void setListener() {
        viewpager_onpageListener();
        setonTabOnclickListener();
    }

    private void setonTabOnclickListener() {
        mPagerIndicator.setonTabOnclickListener(new SimpleViewPagerIndicator.onTabOnclickListener() {
            @Override
            public void TabOnclickListener(int tab) {
                // The indicator passes its tab index, which is used directly as the page index.
                viewpager.setCurrentItem(tab);
            }
        });
    }

    private void viewpager_onpageListener() {
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Passing the fractional offset lets the indicator follow a swipe in progress, not
                // only the final page.
                mPagerIndicator.setTagScroll(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Marks the tab of the page that the pager settles on, whether the change came
                // from a swipe or a tab tap.
                mPagerIndicator.setTagStatus(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void Resule(String json, int funId) {

    }

    @Override
    public void dataSuccess(int funId) {

    }

    @Override
    public void dataError(int funId) {

    }

    @Override
    public void dataComplete(int funId) {

    }

    /**
     * viewpager适配器
     */
    private class MyviewPager extends FragmentPagerAdapter {

        public MyviewPager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only for a page whose fragment is not already in the
            // FragmentManager; the stored instance is returned rather than a new one.
            return listFragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count comes from the fragment list, so adding a fragment there also needs a
            // matching title in TagTitle.
            return listFragments.size();
        }
    }
}
