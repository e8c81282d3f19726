/*
 * A horizontal row of equal-width TextView tabs with a bar drawn along their bottom edge.
 * setTitles rebuilds the tabs and selects the first one, setTagStatus colours the selected tab and
 * moves the bar onto it, and setTagScroll moves only the bar to a fractional tab position while
 * pages are dragged. All of them share the scroll field, which dispatchDraw turns into the bar's
 * pixel position. Clicks on a tab report its index to the listener but do not select it
 * themselves.
 */
package com.ixtevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtevia.utils.Utils;

/**
 * ViewPager 上方的一排等宽标签，底部指示条跟随翻页移动；点标签回调 onTabOnclickListener。
 */
public class SimpleViewPagerIndicator extends LinearLayout {

    public interface onTabOnclickListener {
        void TabOnclickListener(int position);
    }

    private onTabOnclickListener listener;
    private final Paint paint = new Paint();
    private int textColor = 0xFF999999;
    private int selectedTextColor = 0xFF1E88E5;
    /**
     * Bar thickness: the value Utils.Dp2Px returns for 2, computed once.
     */
    private final int indicatorHeight;
    /**
     * Set only by setTitles; dispatchDraw divides the width by it, so it must match the number of
     * tabs.
     */
    private int tabCount;
    private float scroll; // 指示条所在位置（以标签为单位）

    public SimpleViewPagerIndicator(Context context) {
        this(context, null);
    }

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        paint.setColor(0xFF1E88E5);
        indicatorHeight = Utils.Dp2Px(context, 2);
    }

    /**
     * Old tabs are removed first, so calling this again replaces the row instead of adding to it;
     * an empty array leaves no tabs and no bar.
     */
    public void setTitles(String[] titles) {
        removeAllViews();
        tabCount = titles.length;
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            // Copied to a final local so each listener reports its own index, not the loop's last
            // value.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.TabOnclickListener(position);
                }
            });
            // Width 0 with weight 1 shares the width evenly among the tabs, matching the tabWidth
            // that dispatchDraw computes.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setTagStatus(0);
    }

    public void setTabTextColor(int color, int selectedColor) {
        textColor = color;
        selectedTextColor = selectedColor;
        // Recolours around the nearest whole tab, e.g. a bar at 1.6 marks tab 2 as selected.
        setTagStatus(Math.round(scroll));
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setonTabOnclickListener(onTabOnclickListener listener) {
        this.listener = listener;
    }

    /**
     * 翻页过程中移动指示条
     */
    public void setTagScroll(int position, float offset) {
        // position is the page on the left and offset how far the next page has come in, so page 1
        // a quarter of the way to page 2 gives 1.25.
        scroll = position + offset;
        invalidate();
    }

    /**
     * 选中第 position 个标签
     */
    public void setTagStatus(int position) {
        // Every child is cast to TextView, so nothing other than the tabs made by setTitles may be
        // added to this layout.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? selectedTextColor : textColor);
        }
        // Snaps the bar onto the selected tab even if a drag left it between two tabs.
        scroll = position;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // With no tabs there is no width to divide, so nothing is drawn.
        if (tabCount == 0)
            return;
        float tabWidth = getWidth() / (float) tabCount;
        // Example: a 600 px wide view with 3 tabs gives tabWidth 200, so scroll 1.25 puts the bar
        // from 250 to 450.
        float left = scroll * tabWidth;
        canvas.drawRect(left, getHeight() - indicatorHeight, left + tabWidth, getHeight(), paint);
    }
}
