/*
 * A RelativeLayout that makes itself clickable, remembers where each touch went down, and on every
 * click starts a circle that grows from that point over 300 ms before calling the listener at
 * once. onTouchEvent stores the point, performClick starts ripple and calls the listener, and the
 * animator's updates store the radius that dispatchDraw paints over the children. The point,
 * radius and animator are fields shared across these steps, so only one ripple is drawn at a time.
 */
package com.ixtevia.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 点击时从手指处扩散一圈水波的容器。点击立即回调 onRippleViewClickListener，参数为本 View。
 */
public class RippleView extends RelativeLayout {

    /**
     * Called from performClick with this view, right after the ripple starts and without waiting
     * for it to finish.
     */
    public interface onRippleViewClickListener {
        void RippleViewClickListener(View v);
    }

    private onRippleViewClickListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * x and y hold the last touch-down point in view coordinates; radius is the current ripple
     * size, where 0 means nothing is drawn.
     */
    private float x, y, radius;
    private ValueAnimator animator;

    public RippleView(Context context) {
        super(context);
        init();
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setClickable(true);
        // Translucent black: alpha 0x33 over black, so the children stay visible under the circle.
        paint.setColor(0x33000000);
    }

    public void setonRippleViewClickListener(onRippleViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            x = event.getX();
            y = event.getY();
        }
        // The superclass still gets every event, which is what turns a press and release into
        // performClick.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        ripple();
        if (listener != null) {
            listener.RippleViewClickListener(this);
            // With a listener set the click counts as handled even if the superclass had no click
            // listener of its own.
            return true;
        }
        return handled;
    }

    private void ripple() {
        // Cancelling the previous animator stops two animations from writing radius at once when
        // clicks come fast.
        if (animator != null)
            animator.cancel();
        if (x == 0 && y == 0) {
            // 不是手指点的（如代码调用），从中心扩散
            x = getWidth() / 2f;
            y = getHeight() / 2f;
        }
        // The radius reaches the farthest corner; e.g. on a 200×100 view touched at (50, 30) the
        // far distances are 150 and 70, so max = hypot(150, 70) ≈ 165.5.
        float max = (float) Math.hypot(Math.max(x, getWidth() - x), Math.max(y, getHeight() - y));
        animator = ValueAnimator.ofFloat(0, max);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radius = (Float) animation.getAnimatedValue();
                // Resetting to 0 on the last frame makes dispatchDraw stop painting, so the circle
                // does not stay on screen.
                if (animation.getAnimatedFraction() >= 1f)
                    radius = 0;
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after super.dispatchDraw, so the circle lies over the children.
        if (radius > 0)
            canvas.drawCircle(x, y, radius, paint);
    }
}
