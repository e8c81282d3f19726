/*
 * Adds a pull-down refresh header and a load-more footer to a ListView through the nested Pull
 * helper, which owns both rows, the gesture state and the scroll listener. dispatchTouchEvent asks
 * Pull about each touch event before the list sees it. A pull in progress swallows moves, and
 * releasing past the threshold calls onRefresh. When scrolling stops with the footer in view,
 * onLoad is called. The caller ends each phase with onRefreshComplete or onLoadComplete, which
 * allow the next pull or load.
 */
package com.ixtevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtevia.utils.Utils;

/**
 * 下拉刷新、滑到底部加载更多的 ListView。
 * 固定有一个头部行（下拉提示），所以条目的 position 比数据下标大 1；底部另有一个加载提示行。
 * 加载更多默认开启，可由 setPullLoadEnabled(false) 关闭。
 */
public class PuToRefreshListView extends ListView {

    public interface OnPullListener {
        /** 下拉松手后刷新 */
        void onRefresh();

        /** 滑到底部后加载更多 */
        void onLoad();
    }

    private final Pull pull;

    public PuToRefreshListView(Context context) {
        super(context);
        pull = new Pull(this);
    }

    public PuToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pull = new Pull(this);
    }

    public void setOnPullListener(OnPullListener listener) {
        pull.listener = listener;
    }

    public void setHasMoreData(boolean hasMoreData) {
        pull.hasMoreData = hasMoreData;
        // Changes only the footer text and whether a later load can start; a load already in
        // progress is not ended.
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
        // Clears the in-progress flag so the next stop at the bottom can load again.
        pull.loading = false;
        pull.updateFooter();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int r = pull.onTouch(ev);
        if (r == Pull.PASS)
            return super.dispatchTouchEvent(ev);
        if (r == Pull.CANCEL) {
            // 开始下拉时取消列表自己的按下、长按
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        }
        // CANCEL and CONSUME both keep the event from the list, so it neither scrolls nor clicks
        // during a pull.
        return true;
    }

    /**
     * 下拉头部与加载底部，PuToRefreshExpandableListView 也用它
     */
    static class Pull implements AbsListView.OnScrollListener {
        /**
         * Results of onTouch: PASS hands the event to the list, CONSUME swallows it, and CANCEL
         * swallows it after the list is sent a cancel.
         */
        static final int PASS = 0, CONSUME = 1, CANCEL = 2;

        private final ListView list;
        private final TextView header, footer;
        /**
         * refreshHeight is both the pull distance that triggers a refresh and the header's height
         * while refreshing; footerHeight is the footer's height while load-more is enabled.
         */
        private final int refreshHeight, footerHeight;
        OnPullListener listener;
        boolean hasMoreData = true;
        // 加载更多默认开启：MyConsultList、FmTaskCenter 首次加载后靠它翻页
        boolean loadEnabled = true;
        /**
         * Set when a load starts and cleared only by onLoadComplete; further loads are blocked
         * while it is set.
         */
        boolean loading;
        private boolean refreshing, pulling;
        /**
         * headerHeight accumulates half of each finger move during a pull and never drops below 0.
         */
        private float lastY, headerHeight;

        Pull(ListView list) {
            this.list = list;
            Context context = list.getContext();
            refreshHeight = Utils.Dp2Px(context, 56);
            footerHeight = Utils.Dp2Px(context, 48);
            header = new TextView(context);
            footer = new TextView(context);
            // Both rows are added as non-selectable, so taps on them do nothing; they go in before
            // any adapter is set.
            list.addHeaderView(wrap(header), null, false);
            list.addFooterView(wrap(footer), null, false);
            // Replacing this scroll listener elsewhere would stop load-more.
            list.setOnScrollListener(this);
            updateFooter();
        }

        /**
         * ListView 不按 0 高度量行，所以提示文字放在一层 LinearLayout 里，由它的高度收起
         */
        private static LinearLayout wrap(TextView text) {
            text.setGravity(Gravity.CENTER);
            LinearLayout row = new LinearLayout(text.getContext());
            // Height 0 starts the text collapsed; setHeaderHeight and updateFooter later change
            // this height through these layout params.
            row.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
            return row;
        }

        private void setHeaderHeight(float height) {
            headerHeight = Math.max(0, height);
            header.getLayoutParams().height = (int) headerHeight;
            header.requestLayout();
        }

        int onTouch(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = ev.getY();
                    pulling = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dy = ev.getY() - lastY;
                    // lastY is updated even while refreshing, so a later pull measures from the
                    // latest position.
                    lastY = ev.getY();
                    if (refreshing)
                        break;
                    // A pull starts on a downward move while the list cannot scroll up, that is,
                    // while it sits at its top. For example, dy = 40 grows the header by 20, so if
                    // refreshHeight is 168 px the finger must travel 336 px down.
                    if (pulling || (dy > 0 && !list.canScrollVertically(-1))) {
                        boolean start = !pulling;
                        setHeaderHeight(headerHeight + dy / 2);
                        // Moving back up until the header reaches 0 ends the pull, and later moves
                        // go to the list again.
                        pulling = headerHeight > 0;
                        header.setText(headerHeight >= refreshHeight ? "松开立即刷新" : "下拉刷新");
                        // Only the first move of a pull returns CANCEL, so the list drops its
                        // press and long-press once.
                        return start ? CANCEL : CONSUME;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (pulling) {
                        pulling = false;
                        // A release at or past the threshold snaps the header to refreshHeight and
                        // starts a refresh; a shorter pull collapses the header. The up event is
                        // consumed, so no click reaches the list.
                        if (headerHeight >= refreshHeight) {
                            refreshing = true;
                            setHeaderHeight(refreshHeight);
                            header.setText("正在刷新...");
                            if (listener != null)
                                listener.onRefresh();
                        } else {
                            setHeaderHeight(0);
                        }
                        return CONSUME;
                    }
                    break;
            }
            return PASS;
        }

        void refreshComplete() {
            refreshing = false;
            // If a pull is under way when the refresh ends, the header is left to that gesture.
            if (!pulling)
                setHeaderHeight(0);
        }

        void updateFooter() {
            // When load-more is disabled the footer collapses to 0. The text shows loading first,
            // then more data, then none left.
            footer.getLayoutParams().height = loadEnabled ? footerHeight : 0;
            footer.setText(loading ? "正在加载..." : hasMoreData ? "上拉加载更多" : "没有更多数据了");
            footer.requestLayout();
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 停在底部（加载行可见）时加载下一页
            if (scrollState == SCROLL_STATE_IDLE && loadEnabled && hasMoreData && !loading && !refreshing
                    && list.getCount() > 2 && list.getLastVisiblePosition() == list.getCount() - 1) {
                loading = true;
                updateFooter();
                if (listener != null)
                    listener.onLoad();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }
}
