/*
 * Lets the grid be dragged past its top or bottom by up to the value Utils.Dp2Px returns for 60,
 * whatever vertical limit the framework asks for, while the horizontal limit is passed through
 * unchanged.
 */
package com.ixtevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.ixtevia.utils.Utils;

/**
 * 到顶或到底后还能再拉出一段、松手弹回的 GridView（无头部行，position 即数据下标）
 */
public class PullGridView extends GridView {

    /**
     * Vertical over-scroll limit, computed once in each constructor from the context, so it does
     * not follow later density changes.
     */
    private final int maxOverScroll;

    public PullGridView(Context context) {
        super(context);
        maxOverScroll = Utils.Dp2Px(context, 60);
    }

    public PullGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxOverScroll = Utils.Dp2Px(context, 60);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Only the vertical limit is swapped; the deltas, current scroll and ranges go to GridView
        // as received, so the framework still does the pulling and the spring-back.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScroll, isTouchEvent);
    }
}
