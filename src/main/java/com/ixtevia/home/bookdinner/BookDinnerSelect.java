/*
 * Lets the user pick dishes for one meal period across three pages (recommended, other set meals,
 * à la carte) in a swipeable pager. A tab strip and a row of icons are kept in step with the
 * pager. The cart is held in the static fields OrderAmount, Count and balanceAccountDatas, so it
 * persists when this page closes and reopens; BookDinnerBaseInfo resets it when the booking flow
 * closes. The bottom bar re-reads these statics on resume and when the cart popup confirms. The
 * pay button closes the page once Count is non-zero.
 */
package com.ixtevia.home.bookdinner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtevia.common.BaseActivity;
import com.ixtevia.entity.BalanceAccountData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.popuwindow.MyCarsPb;
import com.ixtevia.utils.ToastUtil;
import com.ixtevia.widget.BounceBackViewPager;
import com.ixtevia.widget.SimpleViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 就餐时段菜品选择
 *
 */
public class BookDinnerSelect extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Set in onCreate and cleared in onDestroy, so it is non-null only while a page is alive.
	 */
	public static BookDinnerSelect instance;
	
	private SimpleViewPagerIndicator mPagerIndicator;
	
	private BounceBackViewPager viewpager;

	private String[] TagTitle = { "推荐", "其他套餐", "零点区" };

	private TextView m_back, tv_msg_sum,tv_totalprice, mtv_pay;

	private List<Fragment> listFragments;

	private FmBookDinnerSelect1 fragment1;
	private FmBookDinnerSelect2 fragment2;
	private FmBookDinnerSelect4 fragment4;
	
	private RelativeLayout layout_car;

	// 分类标签图标
	private ImageView mivtag1, mivtag2, mivtag3, mivtag4;

	private MyCarsPb myCarsPb;//购物车
	
	/** 订单总金额 */
	public static float OrderAmount = 0;
	
	/**
	 * Holds the item count in the cart; at 0 both the cart popup and payment are refused.
	 * BookDinnerBaseInfo.onDestroy resets it together with OrderAmount.
	 */
	public static int Count = 0;
	
	/**餐品列表*/
	public static List<BalanceAccountData> balanceAccountDatas;
	
	/**
	 * Passes the booking keys as extras: entityId, operationTime, categoryCode, and the meal
	 * period under "MealTime".
	 */
	public static void startBookDinnerSelectActivity(Activity activity, String entityId, String operationTime, String categoryCode, String mealTime) {
		Intent intent = new Intent(activity, BookDinnerSelect.class);
		intent.putExtra("entityId", entityId);
		intent.putExtra("operationTime", operationTime);
		intent.putExtra("categoryCode", categoryCode);
		intent.putExtra("MealTime", mealTime);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// instance is published before the views are set up.
		instance = this;
		initView();
		initData();
		setListener();
	}

	private void initView() {
		m_back = getViewById(R.id.m_back);
		tv_msg_sum = getViewById(R.id.tv_msg_sum);
		tv_totalprice = getViewById(R.id.tv_totalprice);
		mtv_pay = getViewById(R.id.mtv_pay);// 结算按钮
		layout_car = getViewById(R.id.layout_car);

		mPagerIndicator = getViewById(R.id.mPagerIndicator);
		mPagerIndicator.setTitles(TagTitle);

		viewpager = getViewById(R.id.viewpager);

		mivtag1 = getViewById(R.id.mivtag1);
		mivtag2 = getViewById(R.id.mivtag2);
		mivtag3 = getViewById(R.id.mivtag3);
		mivtag4 = getViewById(R.id.mivtag4);
	}

	private void initData() {
		listFragments = new ArrayList<Fragment>();
		fragment1 = new FmBookDinnerSelect1();// 推荐
		listFragments.add(fragment1);
		fragment2 = new FmBookDinnerSelect2();// 其他套餐
		listFragments.add(fragment2);
		fragment4 = new FmBookDinnerSelect4();// 零点
		listFragments.add(fragment4);

		MyviewPager viewpager_adapter = new MyviewPager(getSupportFragmentManager());
		viewpager.setAdapter(viewpager_adapter);
		// A limit of 4 exceeds the three pages, so every fragment stays alive off screen and keeps
		// its state while swiping.
		viewpager.setOffscreenPageLimit(4);

		// Created only when absent, so items already picked in this booking are kept until
		// BookDinnerBaseInfo clears and nulls the list.
		if (balanceAccountDatas==null) {
			balanceAccountDatas = new ArrayList<BalanceAccountData>();
		}
		
		// 购物车弹出
		myCarsPb = new MyCarsPb(this);

	}

	private void setListener() {
		m_back.setOnClickListener(this);
		layout_car.setOnClickListener(this);
		mtv_pay.setOnClickListener(this);
		setonMyCarsPbOkListener();

		mivtag1.setOnClickListener(this);
		mivtag2.setOnClickListener(this);
		mivtag3.setOnClickListener(this);
		mivtag4.setOnClickListener(this);

		viewpager_onpageListener();
		
		setonTabOnclickListener();
		
	}

	private void setonMyCarsPbOkListener() {
		myCarsPb.setonMyCarsPbOkListener(new MyCarsPb.onMyCarsPbOkListener() {

			@Override
			public void MyCarsPbOkListener() {
				// Float concatenation shows 12.5 as "12.5" and 12 as "12.0".
				tv_totalprice.setText(OrderAmount + ""); // 改变menu的价格
				tv_msg_sum.setText(Count + "");
			}
		});

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.m_back: // 返回
			finish();
			break;

		case R.id.mivtag1:
			viewpager.setCurrentItem(0);
			break;
		case R.id.mivtag2:
			viewpager.setCurrentItem(1);
			break;
		// mivtag4, not mivtag3, selects page 2, the same mapping that settagImage highlights.
		case R.id.mivtag4:
			viewpager.setCurrentItem(2);
			break;

		case R.id.mtv_pay:
		
			// Payment only closes this page; an empty cart is refused.
			if (Count==0) {
				ToastUtil.showToastError("购物车空空如也！");
			} else {
				finish();
			}
			
			break;

		case R.id.layout_car:// 购物车
			
			if (Count == 0) {
				ToastUtil.showToastError("购物车空空如也！");
			} else {
				
				myCarsPb.show();
			}
			
			break;

		default:
			break;
		}

	}

	/**
	 * 设置Tab点击监听
	 */
	private void setonTabOnclickListener() {
		mPagerIndicator.setonTabOnclickListener(new SimpleViewPagerIndicator.onTabOnclickListener() {
			
			@Override
			public void TabOnclickListener(int position) {
				viewpager.setCurrentItem(position);
			}
		});
		
	}

	private void viewpager_onpageListener() {
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Passing the fractional offset lets the tab indicator slide with the swipe rather
				// than jump.
				mPagerIndicator.setTagScroll(position, positionOffset);
			}

			@Override
			public void onPageSelected(int position) {
				mPagerIndicator.setTagStatus(position);
				settagImage(position);

			}
		});

	}
	
	private void settagImage(int position) {
		// Every icon is reset before the selected one is highlighted, so only one icon shows as
		// clicked.
		mivtag1.setImageResource(R.drawable.icon_tuijiancan_normal);
		mivtag2.setImageResource(R.drawable.icon_dingzhican_normal);
		mivtag3.setImageResource(R.drawable.icon_other_can_normal);
		mivtag4.setImageResource(R.drawable.icon_jiashucan_normal);

		if (position == 0) {
			mivtag1.setImageResource(R.drawable.icon_tuijiancan_click);
		} else if (position == 1) {
			mivtag2.setImageResource(R.drawable.icon_dingzhican_click);
		} else if (position == 2) {
			mivtag4.setImageResource(R.drawable.icon_jiashucan_click);
		}
	}

	private class MyviewPager extends FragmentPagerAdapter {
		public MyviewPager(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int pos) {
			return listFragments.get(pos);
		}

		@Override
		public int getCount() {
			return listFragments.size();
		}
	}
	
	/**
	 * Scans the list and returns the first cart entry whose meal period equals MealTime, or null
	 * if none matches. The list must exist, so this must be called between this page's initData
	 * and BookDinnerBaseInfo's reset.
	 */
	public static BalanceAccountData getBalanceAccountData(String MealTime) {
		for (BalanceAccountData data : balanceAccountDatas) {
			if (MealTime.equals(data.getMealTime())) {
				return data;
			}
		}
		return null;
	}
	
	@Override
	protected void onResume() {
		// Refreshes the bar because the static totals can change while this page is in the
		// background.
		super.onResume();
		tv_totalprice.setText(OrderAmount + ""); // 改变menu的价格
		tv_msg_sum.setText(Count + "");
	}

	@Override
	public int getMainLayout() {
		return R.layout.home_bookdinnerselect_home;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the instance pointer is dropped; the cart statics survive, so a reopened page shows
		// the same selection.
		instance = null;
	}

}
