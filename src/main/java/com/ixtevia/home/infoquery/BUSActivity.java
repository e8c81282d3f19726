/*
 * Hosts three ultrasound record tabs, each a FragmentBUS for one record type, plus a date-range
 * popup that applies to all of them. initData seeds the popup with the last 30 days and builds the
 * fragment list before attaching the pager adapter, because the adapter reads that list for its
 * pages and count. When the user picks a range in the popup, the listener hands it to every
 * fragment, and each one refetches its own records. The toolbar's right-hand icon opens the popup.
 */
package com.ixtevia.home.infoquery;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.hebei.main.R;
import com.ixtevia.popuwindow.PbSelectDate;
import com.ixtevia.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * B超查询
 */
public class BUSActivity extends BaseTitleActivity {

    private ViewPager viewpager;
    private TabLayout mTabLayout;
    private List<FragmentBUS> fragmentBUSES;
    private PbSelectDate pbSelectDate;
    /**
     * Tab labels; their count sets how many fragments addTab creates, and their order matches the
     * type string each new fragment gets ("0", "1", "2").
     */
    private String[] titles = new String[]{"监测B超", "妊娠B超", "初诊B超"};

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, BUSActivity.class));
    }

    @Override
    public int getMainLayout() {
        return R.layout.home_b_us;
    }

    @Override
    public void initView() {
        setTitle("B超查询");
        updateSuccessView();

        setShowRight1(true);
        setResourceRight1(R.drawable.iv_search_date);
        setResourceRight1Size(20, 20);

        mTabLayout = findViewById(R.id.mTabLayout);
        viewpager = findViewById(R.id.viewpager);
        // With three pages, a limit of 3 keeps every page's fragment created at once instead of
        // only the neighbours of the current page.
        viewpager.setOffscreenPageLimit(3);

    }

    @Override
    public void initData() {
        pbSelectDate = new PbSelectDate(this);
        // Same 30-day window that FragmentBUS uses for its first request, so the popup opens on
        // the range the lists were loaded with.
        pbSelectDate.setDay(30);
        String beginTime = StringUtils.getDateBefore(30, "yyyy-MM-dd");
        String endTime = StringUtils.getCurrentDate();
        pbSelectDate.setDate(beginTime, endTime);

        fragmentBUSES = new ArrayList<>();
        addTab();

        MyViewPager adapter = new MyViewPager(getSupportFragmentManager());
        viewpager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(viewpager);
        // setupWithViewPager rebuilds the tab strip from the adapter, which supplies no page
        // titles, so the labels are set after it rather than in addTab.
        setTab();
    }

    /**
     * The right-hand toolbar icon set up in initView opens the date popup anchored to that icon.
     */
    @Override
    public void action_Right1(View v) {
        super.action_Right1(v);
        pbSelectDate.showPopupWindow(v);
    }

    /**
     * Pages come straight from fragmentBUSES by index, so the list must be complete before this
     * adapter is attached.
     */
    private class MyViewPager extends FragmentPagerAdapter {

        public MyViewPager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentBUSES.get(position);
        }

        @Override
        public int getCount() {
            return fragmentBUSES.size();
        }

    }

    // 添加tab
    private void addTab() {
        for (int i = 0; i < titles.length; i++) {
            mTabLayout.addTab(mTabLayout.newTab());
            // After a restore the pager keeps the fragments the system brought back (under its own
            // tag); the list must hold those.
            Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
            FragmentBUS fragmentBUS = restored != null ? (FragmentBUS) restored : FragmentBUS.newInstance(String.valueOf(i));
            fragmentBUSES.add(fragmentBUS);
        }
    }

    // 设置tab
    private void setTab() {
        for (int i = 0; i < titles.length; i++) {
            mTabLayout.getTabAt(i).setText(titles[i]);
        }
    }

    @Override
    public void setListener() {
        setonPbSelectDateListener();
    }

    private void setonPbSelectDateListener() {
        pbSelectDate.setonPbSelectDateListener(new PbSelectDate.onPbSelectDateListener() {
            @Override
            public void pbSelectDateListener(String startDate, String endDate) {
                // Each fragment stores the new range and sends its own request, so one selection
                // triggers one request per tab.
                for (int i = 0; i < fragmentBUSES.size(); i++) {
                    fragmentBUSES.get(i).setDate(startDate, endDate);
                }
            }
        });
    }

}
