/*
 * Shows one lab sheet passed in by SheetList: four header fields and the result rows. The rows are
 * drawn as two list views, left and right, fed the same list, so each row index lines up across
 * both. Two horizontal scroll views are kept at the same offset through allScroll. Pull-to-refresh
 * follows the main scroll view's vertical position and only clears its spinner, because all data
 * comes from the intent.
 */
package com.ixtevia.home.infoquery;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;

import com.ixtevia.adapter.SheetListDetailLeftAdapter;
import com.ixtevia.adapter.SheetListDetailRightAdapter;
import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.entity.SheetLisInfo;
import com.ixtevia.entity.SheetListData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.widget.MyHorizontalScrollView;
import com.ixtevia.widget.NoScrollListView;
import com.ixtevia.widget.ObservableScrollView;

import java.util.ArrayList;
import java.util.List;

public class SheetListDetail extends BaseTitleActivity {

    private NoScrollListView mLeftListView;
    private NoScrollListView mRightListView;
    private MyHorizontalScrollView mHorizontalScrollView;
    private MyHorizontalScrollView mPinnedHorizontalScrollView;
    private ObservableScrollView main_scrollview;
    private ObservableScrollView root_scrollview;
    private SwipeRefreshLayout swiperefresh;

    private SheetListDetailLeftAdapter leftadapter;
    private SheetListDetailRightAdapter rightadapter;

    private SheetListData sheetListData;
    /**
     * Shared by both adapters; its order sets the row order on both sides.
     */
    private List<SheetLisInfo> sheetLisInfos;

    private TextView mtv_1, mtv_2, mtv_3, mtv_4;

    @Override
    public void initView() {
        setTitle("详情");

        updateSuccessView();

        mtv_1 = getViewById(R.id.mtv_1);
        mtv_2 = getViewById(R.id.mtv_2);
        mtv_3= getViewById(R.id.mtv_3);
        mtv_4 = getViewById(R.id.mtv_4);

        mLeftListView = getViewById(R.id.left_lv);
        mRightListView = getViewById(R.id.right_lv);

        mHorizontalScrollView = getViewById(R.id.hscrollview);
        mPinnedHorizontalScrollView = getViewById(R.id.pinnedhscrollview);

        main_scrollview = getViewById(R.id.main_scrollview);
        root_scrollview = getViewById(R.id.root_scrollview);

        swiperefresh = getViewById(R.id.swiperefresh);
        swiperefresh.setColorSchemeResources(
                android.R.color.holo_green_light,
                android.R.color.holo_red_light,
                android.R.color.holo_blue_light);

        // Pull-to-refresh starts off. The scroll listener enables it only while the content is
        // scrolled to the top, and the refresh handler only ends the refresh.
        swiperefresh.setEnabled(false);
    }

    @Override
    public void initData() {
        // Reads the Serializable under "data" that SheetList puts in the intent.
        sheetListData = (SheetListData) getIntent().getExtras().getSerializable("data");
        if (sheetListData == null) {
            // With no sheet both adapters still get a non-null, empty list and the header text
            // views keep their layout text.
            sheetLisInfos = new ArrayList<>();
        } else {
            sheetLisInfos = sheetListData.getSheetLisInfos();

            // The name comes from a separate extra, because SheetListData carries only the sheet
            // number, type, time and results.
            mtv_1.setText(getIntent().getStringExtra("patientName"));
            mtv_2.setText(sheetListData.get检验类型());
            mtv_3.setText(sheetListData.get检验单号());
            mtv_4.setText(sheetListData.get检验时间());
        }

        leftadapter = new SheetListDetailLeftAdapter(this, sheetLisInfos);
        rightadapter = new SheetListDetailRightAdapter(this, sheetLisInfos);

        mLeftListView.setAdapter(leftadapter);
        mRightListView.setAdapter(rightadapter);
    }

    @Override
    public void setListener() {
        setScrollListener();
    }

    private void setScrollListener() {
        // Each horizontal scroll view forwards its offset so the other one follows.
        mHorizontalScrollView.setOnScrollChangedCallback(new MyHorizontalScrollView.OnScrollChangedCallback() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                allScroll(l, t);
            }
        });

        mPinnedHorizontalScrollView.setOnScrollChangedCallback(new MyHorizontalScrollView.OnScrollChangedCallback() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                allScroll(l, t);
            }
        });

        main_scrollview.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                // Only the vertical offset counts; any horizontal movement keeps the current state
                // once y is settled.
                if (y == 0) {
                    swiperefresh.setEnabled(true);
                } else {
                    swiperefresh.setEnabled(false);
                }
            }
        });

        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The sheet came with the intent; there is nothing to load again.
                swiperefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Both callbacks end here. Scrolling a view to the position it already has fires no
     * onScrollChanged, so the echo from the second view stops after one step.
     */
    private synchronized void allScroll(int l, int t) {
        mPinnedHorizontalScrollView.scrollTo(l, t);
        mHorizontalScrollView.scrollTo(l, t);
    }

    @Override
    public int getMainLayout() {
        return R.layout.queryservice_sheetlistdetail;
    }
}
