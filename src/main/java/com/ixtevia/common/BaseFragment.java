package com.ixtevia.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment的基类
 */
public abstract class BaseFragment extends Fragment {
	
	/**
	 * 加载的布局
	 */
	protected View contentView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is inflated once, with no parent, in onCreate, so init can look up views before
		// onCreateView. Every later onCreateView returns this same view.
		contentView = getActivity().getLayoutInflater().inflate(getMainLayout(), null);
		init();
	}
	
	/**
	 * 获取顶层布局
	 */
	public abstract int getMainLayout();

	/**
	 * 实现初始化逻辑(onCreate中使用)
	 */
	public abstract void init();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return contentView;
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T getViewById(int id) {
		return (T) contentView.findViewById(id);
	}
	@SuppressWarnings("unchecked")
	protected <T extends View> T getViewById(View parent, int id){
		return (T)parent.findViewById(id);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// contentView outlives its view hierarchy. It alone is detached from its old parent here so
		// it can be attached again when the view is recreated.
		ViewGroup parent = (ViewGroup) contentView.getParent();
		if (parent != null) {
			parent.removeView(contentView);
		}
	}
	
}
