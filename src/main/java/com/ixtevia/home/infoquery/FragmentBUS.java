/*
 * Loads and lists ultrasound records of one type for the saved card code and a date range, serving
 * as one page of BUSActivity. The type string comes from the arguments set in newInstance; the
 * range starts as the last 30 days and is replaced through setDate. Each request goes through
 * HttpRequest, whose callbacks parse the reply into BUSData in Resule and switch between the list
 * with its disclaimer hint and the no-data layout in dataSuccess. dataComplete ends the pull
 * state.
 */
package com.ixtevia.home.infoquery;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtevia.adapter.BUSAdapter;
import com.ixtevia.common.BaseFragment;
import com.ixtevia.entity.BUSData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.MyShared;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;
import com.ixtevia.widget.PuToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class FragmentBUS extends BaseFragment implements HttpResult {

    private final static int FUNID = 0;

    private Activity activity;
    private HttpRequest httpRequest;

    private PuToRefreshListView mListView;

    /**
     * Reassigned to the record list of each successful reply; dataSuccess checks it to choose the
     * no-data view.
     */
    private List<BUSData.BUltrasoundRecordsBean> list;
    private BUSAdapter adapter;

    private TextView tv_hint;
    private LinearLayout layout_nodata;

    private String bUltrasoundType;

    private String startDate;
    private String endDate;

    /**
     * The type goes into the arguments rather than a field, so a fragment the system recreates
     * still has it when initData reads it.
     */
    public static FragmentBUS newInstance(String bUltrasoundType) {
        FragmentBUS fragmentBUS = new FragmentBUS();
        Bundle bundle = new Bundle();
        bundle.putString("bUltrasoundType", bUltrasoundType);
        fragmentBUS.setArguments(bundle);
        return fragmentBUS;
    }

    @Override
    public int getMainLayout() {
        return R.layout.fragment_bus;
    }

    @Override
    public void init() {
        // Order matters: initData uses the views that initView looks up and starts the first
        // request, and the pull listener needs mListView already set.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        activity = getActivity();
        mListView = getViewById(R.id.mListView);
        tv_hint = getViewById(R.id.tv_hint);
        // The disclaimer hint stays hidden until a reply with records arrives.
        tv_hint.setVisibility(View.GONE);
        layout_nodata = getViewById(R.id.layout_nodata);
    }

    private void initData() {
        tv_hint.setText("此检查内容仅为本次超声影像学下所见，不作为法律依据，如有内容显示异常，请联系本科室。");
        list = new ArrayList<>();
        adapter = new BUSAdapter(activity, list);
        mListView.setAdapter(adapter);
        httpRequest = new HttpRequest(activity, this);

        startDate = StringUtils.getDateBefore(30, "yyyy-MM-dd");
        // Same default window as BUSActivity's date popup, so list and popup agree before any date
        // is picked.
        endDate = StringUtils.getCurrentDate();

        Bundle bundle = getArguments();
        // Falls back to an empty type when the argument is absent.
        bUltrasoundType = bundle.getString("bUltrasoundType", "");

        // The first load runs without a progress indicator; pull-to-refresh and date changes show
        // one.
        getBUltrasoundRecord(false);
    }

    private void initListener() {
        mListView_OnPullListener();
    }

    private void mListView_OnPullListener() {
        mListView.setOnPullListener(new PuToRefreshListView.OnPullListener() {

            @Override
            public void onRefresh() {
                getBUltrasoundRecord(true);
            }

            @Override
            public void onLoad() {

            }
        });
    }

    @Override
    public void Resule(String json, int funid) {
        BUSData busData = JsonUtil.convertJsonToObject(json, BUSData.class);
        // On failure the list is left as it was and only the reply's message is toasted.
        if (busData.isIsSuccess()) {
            list = busData.getBUltrasoundRecords();
            adapter.setContent(list);
            return;
        }
        ToastUtil.showToastError(busData.getMessage());
    }

    @Override
    public void dataError(int funid) {

    }

    @Override
    public void dataSuccess(int funid) {
        // Empty result: no-data layout shown and disclaimer hidden; otherwise the reverse.
        if (StringUtils.isEmpty(list)) {
            layout_nodata.setVisibility(View.VISIBLE);
            tv_hint.setVisibility(View.GONE);
            return;
        }
        layout_nodata.setVisibility(View.GONE);
        tv_hint.setVisibility(View.VISIBLE);
    }

    @Override
    public void dataComplete(int funid) {
        onRefreshComplete();
    }

    /**
     * Called from dataComplete; load-more is disabled because onLoad does nothing.
     */
    private void onRefreshComplete() {
        mListView.setHasMoreData(false);
        mListView.setPullLoadEnabled(false);
        mListView.onRefreshComplete();
        mListView.onLoadComplete();
    }

    /**
     * 获取检查记录
     *
     * @param isShowProgress
     */
    private void getBUltrasoundRecord(boolean isShowProgress) {
        // The card code is read on each request, so a newly saved code is used on the next
        // refresh; an empty string is sent if none is saved.
        String cardCode = MyShared.GetString(activity, "Cardcode", "");
        httpRequest.getBUltrasoundRecord(cardCode, bUltrasoundType, startDate, endDate, isShowProgress, FUNID);
    }

    /**
     * Called by BUSActivity's date listener on every tab; the new range also stays in use for
     * later pull-to-refresh requests.
     */
    public void setDate(String startDate, String endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        getBUltrasoundRecord(true);
    }

}
