/*
 * Builds the same selection layout as FmToday: a text tab indicator labelled from TagTitle, four
 * image tags, and a bounce-back pager whose adapter serves the fragments held in listFragments.
 * Image-tag clicks and indicator taps set the pager's current item. The pager's scroll and
 * selection callbacks feed back into the indicator and the highlighted icon. On init, the hosting
 * activity is cast to BookDinnerSelect.
 */
package com.ixtevia.home.bookdinner;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.ixtevia.common.BaseFragment;
import com.ixtevia.hebei.main.R;
import com.ixtevia.widget.BounceBackViewPager;
import com.ixtevia.widget.SimpleViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 订餐选餐页面
 * 
 */
public class FmTomorrow extends BaseFragment implements View.OnClickListener{
	private BookDinnerSelect mActivity;
	private SimpleViewPagerIndicator    mPagerIndicator;
	private String[] TagTitle = { "推荐","其他套餐","家属餐","私人订制"};
	private List<Fragment> listFragments; 
	private BounceBackViewPager viewpager;
	private ImageView mivtag1,mivtag2,mivtag3,mivtag4;
	
	public void init() {
		// The host must be a BookDinnerSelect; any other activity makes this cast throw
		// ClassCastException.
		mActivity = (BookDinnerSelect) getActivity();
		initView();
		initData();
		initListener();
	}

	private void initView() {
		mPagerIndicator  = getViewById(R.id.mPagerIndicator);
		mPagerIndicator.setTitles(TagTitle);
		viewpager = getViewById(R.id.viewpager);
		
		mivtag1 = getViewById(R.id.mivtag1);
		mivtag2 = getViewById(R.id.mivtag2);
		mivtag3 = getViewById(R.id.mivtag3);
		mivtag4 = getViewById(R.id.mivtag4);
	}
	private void initData() {
		// The adapter reads both its page count and its pages from this list.
		listFragments= new ArrayList<Fragment>();
		
		MyviewPager adapter = new MyviewPager(getChildFragmentManager());
		viewpager.setAdapter(adapter);
		// An offscreen limit of 4 keeps up to four pages on each side of the current one alive.
		viewpager.setOffscreenPageLimit(4);
	}

	private void initListener() {
		mivtag1.setOnClickListener(this);
		mivtag2.setOnClickListener(this);
		mivtag3.setOnClickListener(this);
		mivtag4.setOnClickListener(this);
		viewpager_onpageListener();
		setonTabOnclickListener();
	}
	
	@Override
	public void onClick(View v) {
		// Tag ids map to page indices 0 to 3; other ids are ignored.
		switch (v.getId()) {
		case R.id.mivtag1:
			viewpager.setCurrentItem(0);
			break;
		case R.id.mivtag2:
			viewpager.setCurrentItem(1);
			break;
		case R.id.mivtag3:
			viewpager.setCurrentItem(2);
			break;
		case R.id.mivtag4:
			viewpager.setCurrentItem(3);
			break;
		}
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
				// The position and scrolled fraction let the indicator move its marker in step
				// with the drag.
				mPagerIndicator.setTagScroll(arg0, arg1);
			}
            // 最终选择的position position 停止的位置，滑动结束后
			@Override
			public void onPageSelected(int arg0) {
				mPagerIndicator.setTagStatus(arg0);
				// Icon highlighting follows the selected page, so tag clicks update icons only
				// through this callback.
				settagImage(arg0);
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
	/**
	 * 动态设置tag 的图标
	 * @param position
	 */
	private void settagImage(int position){
		// One icon switches to its click drawable and the others to their normal ones; any other
		// position changes nothing.
		if(position==0){
			mivtag1.setImageResource(R.drawable.icon_tuijiancan_click);
			mivtag2.setImageResource(R.drawable.icon_dingzhican_normal);
			mivtag3.setImageResource(R.drawable.icon_other_can_normal); 
			mivtag4.setImageResource(R.drawable.icon_jiashucan_normal);
		}else if(position==1){
			mivtag1.setImageResource(R.drawable.icon_tuijiancan_normal);
			mivtag2.setImageResource(R.drawable.icon_dingzhican_click);
			mivtag3.setImageResource(R.drawable.icon_other_can_normal); 
			mivtag4.setImageResource(R.drawable.icon_jiashucan_normal);
		}else if(position==2){
			mivtag1.setImageResource(R.drawable.icon_tuijiancan_normal);
			mivtag2.setImageResource(R.drawable.icon_dingzhican_normal);
			mivtag3.setImageResource(R.drawable.icon_other_can_click); 
			mivtag4.setImageResource(R.drawable.icon_jiashucan_normal);
		}else if(position==3){
			mivtag1.setImageResource(R.drawable.icon_tuijiancan_normal);
			mivtag2.setImageResource(R.drawable.icon_dingzhican_normal);
			mivtag3.setImageResource(R.drawable.icon_other_can_normal); 
			mivtag4.setImageResource(R.drawable.icon_jiashucan_click);
		}
	}
	
	@Override
	public int getMainLayout() {
		return R.layout.home_bookdinnerselect;
	}
	
	private class MyviewPager extends FragmentPagerAdapter{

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
