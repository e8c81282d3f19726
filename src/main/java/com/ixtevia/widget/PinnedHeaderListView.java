/*
 * Draws a copy of the current section's header row over the top of the list after the rows are
 * drawn, and slides it up as the next header row reaches it. A section's header is found by
 * walking back from the first visible row to the nearest disabled position. The header view is
 * fetched from the adapter and laid out only when that position changes, or after layoutChildren
 * resets headerPosition. It is only drawn and never added as a child, so touches reach the rows
 * beneath it.
 */
package com.ixtevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组列表，当前分组的标题行固定在顶部，被下一组的标题行顶上去。
 * 标题行即适配器中不可点击（isEnabled 为 false）的行。
 */
public class PinnedHeaderListView extends ListView {

    private View header;
    /**
     * Adapter position the cached header was bound for; -1 forces a refetch.
     */
    private int headerPosition = -1;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // 数据可能变了，标题重新取
        headerPosition = -1;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        // Nothing is pinned when there is no adapter, no disabled rows or no children.
        if (adapter == null || adapter.areAllItemsEnabled() || getChildCount() == 0)
            return;
        int first = getFirstVisiblePosition();
        // A header row at the top that is fully in place needs no copy drawn over it.
        if (!adapter.isEnabled(first) && getChildAt(0).getTop() >= 0)
            return;

        // 第一可见行所在组的标题行
        int position = first;
        while (position >= 0 && adapter.isEnabled(position)) {
            position--;
        }
        // Rows above the first header row belong to no section.
        if (position < 0)
            return;
        if (header == null || position != headerPosition) {
            // The cached header is passed as the convert view so the adapter can reuse it.
            header = adapter.getView(position, header, this);
            headerPosition = position;
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            ViewGroup.LayoutParams lp = header.getLayoutParams();
            // Uses the row's fixed height when its layout params give one, and its natural height
            // otherwise.
            int heightSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }

        // 下一组的标题行把固定标题往上顶
        int offset = 0;
        if (getChildCount() > 1 && first + 1 < adapter.getCount() && !adapter.isEnabled(first + 1)) {
            int nextTop = getChildAt(1).getTop();
            // Child 1 is position first + 1. With an 80 px header and the next header row at top
            // 50, offset is -30, which pushes the pinned header up 30 px.
            if (nextTop < header.getHeight())
                offset = nextTop - header.getHeight();
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), offset);
        header.draw(canvas);
        canvas.restore();
    }
}
