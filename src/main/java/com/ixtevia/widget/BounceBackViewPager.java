/*
 * Lets the pager be dragged past its first or last page by shifting the whole view with a
 * translation that follows a third of the finger's movement, then animates it back on release.
 * lastX is shared between interception and touch handling, so the first move delta is measured
 * from the last event the pager saw.
 */
package com.ixtevia.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 在第一页再往右拉、最后一页再往左拉时跟手移动一段，松手弹回的 ViewPager
 */
public class BounceBackViewPager extends ViewPager {

    private float lastX;

    public BounceBackViewPager(Context context) {
        super(context);
    }

    public BounceBackViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 子 View 先收到按下时，onTouchEvent 从拦截后的移动开始
        lastX = ev.getRawX();
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        PagerAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() == 0)
            return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                // 本 View 会被平移，所以用屏幕坐标
                float dx = ev.getRawX() - lastX;
                lastX = ev.getRawX();
                float t = getTranslationX();
                // first holds only when the pager is on page 0 and cannot scroll further left;
                // with a single page, first and last both hold.
                boolean first = getCurrentItem() == 0 && !canScrollHorizontally(-1);
                boolean last = getCurrentItem() == adapter.getCount() - 1 && !canScrollHorizontally(1);
                if ((first && (t > 0 || dx > 0)) || (last && (t < 0 || dx < 0))) {
                    // Damped to a third: a 30 px finger move shifts the view 10 px. A move that
                    // would carry the view past its rest position stops it at 0 instead; for
                    // example, t = 10 and dx = -45 give nt = -5, which becomes 0.
                    float nt = t + dx / 3;
                    if (t != 0 && Math.signum(nt) != Math.signum(t))
                        nt = 0;
                    setTranslationX(nt);
                    // Consumed without passing it to ViewPager, so the pages do not scroll while
                    // the view is shifted.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getTranslationX() != 0)
                    animate().translationX(0).setDuration(200).start();
                break;
        }
        return super.onTouchEvent(ev);
    }
}
