/*
 * Wraps its first child for pull-to-refresh. When that child cannot scroll further up and the
 * finger moves down past the touch slop, onInterceptTouchEvent takes the gesture from the child
 * and onTouchEvent moves the child down by half the pull, capped at two header heights, with a
 * spinner shown in the gap. On release, a child moved by at least one header height is held there,
 * the layout is marked refreshing and the listener is called; a shorter pull springs back. While
 * refreshing no new pull starts, until finishRefresh animates the child back up.
 */
package com.ixtevia.widget.materialrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 包住一个内容 View 的下拉刷新布局：内容到顶后继续下拉，露出转圈，拉够高度松手即刷新，
 * 直到 finishRefresh() 收回。
 */
public class MaterialRefreshLayout extends FrameLayout {

    private MaterialRefreshListener listener;
    private View content;
    private ProgressBar progress;
    /**
     * Header height, 64 dp converted to pixels: the distance a pull must reach to refresh and
     * where the content rests while refreshing.
     */
    private final int headerHeight;
    private final int touchSlop;
    private float downY;
    /**
     * dragging is true while this layout owns the current gesture; refreshing is true from a
     * refreshing release until finishRefresh.
     */
    private boolean dragging, refreshing;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerHeight = Util.dip2px(context, 64);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content must be the first child declared in the layout XML; the spinner is added
        // after it, so it sits above the content in the top band.
        content = getChildAt(0);
        int size = Util.dip2px(getContext(), 36);
        LayoutParams lp = new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // Centres the 36 dp spinner in the 64 dp header band: (64 − 36) / 2 = 14 dp from the top,
        // in pixels.
        lp.topMargin = (headerHeight - size) / 2;
        progress = new ProgressBar(getContext());
        progress.setVisibility(View.GONE);
        addView(progress, lp);
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * While the finger is still dragging, the content is left under the finger; the next release
     * decides where it goes.
     */
    public void finishRefresh() {
        refreshing = false;
        if (!dragging && content != null)
            moveContent(0, true);
    }

    private boolean canPull() {
        // canScrollVertically(-1) false means the content is already at its top, so a downward
        // pull can start.
        return content != null && !refreshing && !content.canScrollVertically(-1);
    }

    private void moveContent(float y, boolean animate) {
        if (animate)
            content.animate().translationY(y).setDuration(200).start();
        else
            content.setTranslationY(y);
        // The spinner's visibility changes at once, even when the content is animated.
        progress.setVisibility(y > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Both handlers reset the start point and the drag flag on a new touch, whichever
                // of them receives the down event.
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (canPull() && ev.getY() - downY > touchSlop) {
                    dragging = true;
                    // Returning true hands the rest of the gesture to onTouchEvent, and the child
                    // gets a cancel.
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                // Claiming the down event is what makes the following move events reach this
                // handler when no child took the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && canPull() && ev.getY() - downY > touchSlop)
                    dragging = true;
                if (dragging) {
                    // Example: headerHeight 128 px and slop 16 px, a 300 px pull gives (300 − 16)
                    // / 2 = 142, which the cap of 256 leaves unchanged; upward movement is clamped
                    // to 0.
                    float y = Math.max(0, Math.min((ev.getY() - downY - touchSlop) / 2, headerHeight * 2));
                    moveContent(y, false);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // With 142 ≥ 128 in that example, the release starts a refresh; 100 would
                    // spring back to 0.
                    if (content.getTranslationY() >= headerHeight) {
                        // Set before the listener runs, so canPull blocks a new pull even if the
                        // listener answers slowly.
                        refreshing = true;
                        moveContent(headerHeight, true);
                        if (listener != null)
                            listener.onRefresh(this);
                    } else {
                        moveContent(0, true);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
