/*
 * Lists the advance deposit recharge records of the account stored under "AccountID", for a date
 * range that starts as the last 30 days through today. The title's right icon opens a PbSelectDate
 * popup. Picking a range, like pulling to refresh, reissues the query with the current StartTime
 * and EndTime. The answer arrives through the HttpResult callbacks: Resule swaps the whole list
 * into the adapter and picks the success or no-data view, and dataComplete ends the pull state.
 * Paging is switched off, since one response carries the whole range.
 */
package com.ixtevia.my;

import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.ixtevia.adapter.RechargeDetailListAdapter;
import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.entity.RechargeDetailListData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.popuwindow.PbSelectDate;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.MyShared;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;
import com.ixtevia.widget.PuToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值明细列表
 */

public class RechargeDetailList extends BaseTitleActivity implements HttpResult {
    /**
     * Tag of the only request this screen sends; Resule does not check it.
     */
    private static final int FUNID = 0;
    private PuToRefreshListView mListView;
    private List<RechargeDetailListData> rechargeDetailListDatas;
    private RechargeDetailListAdapter adapter;

    private HttpRequest httpRequest;
    private PbSelectDate pbSelectDate;

    private String StartTime;
    private String EndTime;

    @Override
    public void initView() {
        setTitle("充值明细");
        updateSuccessView();
        setShowRight1(true);
        setResourceRight1(R.drawable.iv_search_date);
        setResourceRight1Size(20,20);
        mListView = getViewById(R.id.mListView);
    }

    @Override
    public void initData() {
        pbSelectDate = new PbSelectDate(this);
        rechargeDetailListDatas = new ArrayList<>();
        adapter = new RechargeDetailListAdapter(this,rechargeDetailListDatas);
        mListView.setAdapter(adapter);

        httpRequest = new HttpRequest(this, this);
        StartTime = StringUtils.getDateBefore(30,"yyyy-MM-dd");
        EndTime = StringUtils.getCurrentDate("yyyy-MM-dd");
        // Seeds the popup with the same default range that the first query uses.
        pbSelectDate.setDate(StartTime,EndTime);
        getFeeAdcanceDepositDetail(true);
    }

    @Override
    public int getMainLayout() {
        return R.layout.base_listview;
    }

    @Override
    public void setListener() {
        mListView_OnPullListener();
        setonPbSelectDateListener();
    }

    @Override
    public void action_Right1(View v) {
        super.action_Right1(v);
        pbSelectDate.showPopupWindow(getM_right1());
    }

    private void setonPbSelectDateListener(){
        pbSelectDate.setonPbSelectDateListener(new PbSelectDate.onPbSelectDateListener() {
            @Override
            public void pbSelectDateListener(String startDate, String endDate) {
                StartTime = startDate;
                EndTime = endDate;
                getFeeAdcanceDepositDetail(true);
            }
        });
    }

    private void mListView_OnPullListener(){
        mListView.setOnPullListener(new PuToRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                // A refresh keeps the range last picked in the popup, because it reads the current
                // StartTime and EndTime.
                getFeeAdcanceDepositDetail(true);
            }

            @Override
            public void onLoad() {

            }
        });
    }

    @Override
    public void dataSuccess(int funId) {

    }

    @Override
    public void dataError(int funId) {

    }

    @Override
    public void Resule(String strResult, int funId) {
        if(JsonUtil.getBoolean(strResult,"IsSuccess")){
            // The parsed list replaces the old one rather than being appended, so each refresh or
            // new range shows only its own records.
            rechargeDetailListDatas = JsonUtil.convertJsonToList(JsonUtil.getString(strResult,"feeAdcanceDepositDetailList"),new TypeToken<List<RechargeDetailListData>>(){}.getType());
            adapter.setContentList(rechargeDetailListDatas);
            if(StringUtils.isEmpty(rechargeDetailListDatas)){
                updateNoDataView();
            }else {
                updateSuccessView();
            }
        }else {
            // On failure the server's Message is toasted and the list keeps its previous rows.
            ToastUtil.showToastError(JsonUtil.getString(strResult,"Message"));
        }
    }

    @Override
    public void dataComplete(int funId) {
        onRefreshComplete();
    }

    private void onRefreshComplete(){
        mListView.onRefreshComplete();
        mListView.onLoadComplete();
        // onLoad is empty, so load-more is closed after every request to stop the footer from
        // asking for more pages.
        mListView.setHasMoreData(false);
        mListView.setPullLoadEnabled(false);
    }

    private void getFeeAdcanceDepositDetail(boolean isShowProgressDialog){
        // the query end is exclusive, so ask for the day after the selected end date
        String queryEndTime = StringUtils.getDateAfter(EndTime,1,"yyyy-MM-dd");
        // An account id missing from shared storage is sent as an empty string.
        httpRequest.getFeeAdcanceDepositDetail(MyShared.GetString(this,"AccountID",""),StartTime,queryEndTime,isShowProgressDialog,FUNID);
    }
}
