/*
 * Shows FmFoodAdapter's groups in an ExpandableListView with a footer below them. Every group is
 * expanded once the adapter is set, and group clicks are consumed so no group can be collapsed.
 */
package com.ixtevia.home.bookdinner;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.ixtevia.adapter.FmFoodAdapter;
import com.ixtevia.common.BaseFragment;
import com.ixtevia.hebei.main.R;

public class FmFood1 extends BaseFragment {

	private Activity mActivity;
	private ExpandableListView mListView;
	private FmFoodAdapter adapter;

	@Override
	public void init() {
		mActivity = getActivity();
		initView();
		initData();
		initListener();
	}

	private void initView() {
		mListView = getViewById(R.id.mListView);
		View footerView = LayoutInflater.from(mActivity).inflate(
				R.layout.home_bookdinner_balanceaccounts_footer, null);
		// Added before setAdapter runs in initData; older Android releases throw if a footer is
		// added after the adapter is set.
		mListView.addFooterView(footerView);
	}

	private void initData() {
		adapter = new FmFoodAdapter(mActivity);
		mListView.setAdapter(adapter);
		// Must run after setAdapter, because expandGroupAll takes the group count from the
		// adapter.
		expandGroupAll();
	}

	private void initListener() {
		mListView_OnGroupClickListener();
	}

	private void mListView_OnGroupClickListener() {
		mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true marks the click as handled, so the list skips its own
				// expand/collapse toggle.
				return true;
			}
		});
	}

	/**
	 * 展开所有分组
	 */
	private void expandGroupAll() {
		int groupCount = adapter.getGroupCount();
		for (int i = 0; i < groupCount; i++) {
			mListView.expandGroup(i);
		}
	}

	@Override
	public int getMainLayout() {
		return R.layout.home_bookdinner_fmfood;
	}

}
