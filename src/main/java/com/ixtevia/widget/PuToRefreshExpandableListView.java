/*
 * Gives an expandable list the same pull-to-refresh header and load-more footer as
 * PuToRefreshListView by delegating to a Pull helper. Pull is built in each constructor, so the
 * extra rows are added before any adapter is set. The public methods mirror that class and only
 * update the shared Pull state.
 */
package com.ixtevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/**
 * 下拉刷新、滑到底部加载更多的 ExpandableListView，做法同 PuToRefreshListView
 */
public class PuToRefreshExpandableListView extends ExpandableListView {

    /**
     * Same callbacks, under this class's name.
     */
    public interface OnPullListener extends PuToRefreshListView.OnPullListener {
    }

    /**
     * Pull registers itself as the scroll listener; setting another scroll listener replaces it
     * and stops load-more.
     */
    private final PuToRefreshListView.Pull pull;

    public PuToRefreshExpandableListView(Context context) {
        super(context);
        pull = new PuToRefreshListView.Pull(this);
    }

    public PuToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pull = new PuToRefreshListView.Pull(this);
    }

    public void setOnPullListener(OnPullListener listener) {
        pull.listener = listener;
    }

    public void setHasMoreData(boolean hasMoreData) {
        pull.hasMoreData = hasMoreData;
        pull.updateFooter();
    }

    public void setPullLoadEnabled(boolean enabled) {
        pull.loadEnabled = enabled;
        pull.updateFooter();
    }

    public void onRefreshComplete() {
        pull.refreshComplete();
    }

    public void onLoadComplete() {
        pull.loading = false;
        pull.updateFooter();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Pull decides for each event: PASS goes to the list; CANCEL sends the list a cancel copy,
        // then consumes the event; CONSUME just swallows it.
        int r = pull.onTouch(ev);
        if (r == PuToRefreshListView.Pull.PASS)
            return super.dispatchTouchEvent(ev);
        if (r == PuToRefreshListView.Pull.CANCEL) {
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        }
        return true;
    }
}
