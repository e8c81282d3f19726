/*
 * Horizontal scroll view that reports each change of scroll position to one optional callback, so
 * another view can follow it.
 */
package com.ixtevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 滚动位置变化时通知 OnScrollChangedCallback 的 HorizontalScrollView（用于两个表格横向联动）
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

    public interface OnScrollChangedCallback {
        void onScroll(int l, int t, int oldl, int oldt);
    }

    private OnScrollChangedCallback callback;

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs after super on every change, including changes made by scrollTo. Scrolling to the
        // current position triggers nothing, so two views that sync each other settle.
        if (callback != null)
            callback.onScroll(l, t, oldl, oldt);
    }
}
