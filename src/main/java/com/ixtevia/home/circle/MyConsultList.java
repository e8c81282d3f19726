/*
 * Shows consultations in a pull-to-refresh list, fetched twenty per page, and opens ConsultDetail
 * for a tapped entry. initData builds the adapter over communicationsDatas and asks for page one.
 * Pull-refresh, pull-load and onResume all call dPCQueryCommunications, and Resule merges each
 * reply into the list and advances pageNum. The static intance and isRefresh fields let GiveAMark
 * ask for a reload, which runs the next time this screen resumes.
 */
package com.ixtevia.home.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.ixtevia.adapter.QuanziAdapter;
import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.entity.CommunicationsData;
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

public class MyConsultList extends BaseTitleActivity implements HttpResult {

    /**
     * Set in initView and cleared in onDestroy, so a non-null value means this screen is alive.
     * GiveAMark checks it before setting isRefresh.
     */
    public static MyConsultList intance;
    private static final int FUNID = 0;
    private PuToRefreshListView mListView;
    private QuanziAdapter adapter;
    private List<CommunicationsData> communicationsDatas;
    /**
     * Next page to request. It starts at 1 and grows only after a reply that returned entries.
     */
    private int pageNum = 1;
    private HttpRequest httpRequest;
    private String dpcid;
    private String photoPath;
    public static boolean isRefresh;

    @Override
    public int getMainLayout() {
        return R.layout.base_listview;
    }

    @Override
    public void initView() {
        intance = this;
        setTitle("我的咨询");
        updateSuccessView();
        mListView = getViewById(R.id.mListView);
    }

    @Override
    public void initData() {
        communicationsDatas = new ArrayList<CommunicationsData>();
        adapter = new QuanziAdapter(this, communicationsDatas);
        mListView.setAdapter(adapter);
        httpRequest = new HttpRequest(this, this);
        dpcid = getIntent().getStringExtra("dpcid");
        photoPath = getIntent().getStringExtra("photoPath");
        dPCQueryCommunications(true);
    }

    @Override
    public void setListener() {
        mListView_OnItemClickListener();
        mListView_OnPullListener();
    }

    /**
     * mListView_OnItemClickListener 点击那条记录
     */
    private void mListView_OnItemClickListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Subtracts one so list position 1 reads the first entry, treating position 0 as a
                // row ahead of the data.
                CommunicationsData data = communicationsDatas.get(position - 1);
                Intent intent = new Intent(MyConsultList.this, ConsultDetail.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", data);
                intent.putExtras(bundle);
                intent.putExtra("photoPath", photoPath);
                // Passes 0 as the intent flags, where OtherConsultList passes 1.
                intent.setFlags(0);
                startActivity(intent);
            }
        });
    }

    /**
     * mListView_OnPullListener 列表刷新事件
     */
    private void mListView_OnPullListener() {
        mListView.setOnPullListener(new PuToRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page one and turns loading back on, since an earlier
                // empty page may have switched it off.
                pageNum = 1;
                mListView.setHasMoreData(true);
                mListView.setPullLoadEnabled(true);
                dPCQueryCommunications(true);
            }

            @Override
            public void onLoad() {
                // Loading more keeps pageNum, which Resule has already moved past the last filled
                // page. For example, after pages 1 and 2 have loaded, it asks for page 3.
                dPCQueryCommunications(false);
            }
        });
    }

    @Override
    public void dataSuccess(int funId) {

    }

    @Override
    public void Resule(String result, int funId) {
        if (JsonUtil.getBoolean(result, "IsSuccess")) {
            String s = JsonUtil.getString(result, "listCommunication");
            List<CommunicationsData> item = JsonUtil.convertJsonToList(s,
                    new TypeToken<List<CommunicationsData>>() {
                    }.getType());
            // An empty page ends paging. An empty page one also clears the shown entries.
            if (StringUtils.isEmpty(item)) {
                mListView.setHasMoreData(false);
                mListView.setPullLoadEnabled(false);
                if (pageNum == 1) communicationsDatas.clear();
            } else {
                if (pageNum == 1) {
                    // Page one replaces the list object. setContentList below hands the new list
                    // to the adapter, and later pages append to it.
                    communicationsDatas = item;
                } else {
                    communicationsDatas.addAll(item);
                }
                pageNum++;
            }
            adapter.setContentList(communicationsDatas);
        } else {
            ToastUtil.showToastError(JsonUtil.getString(result, "Message"));
        }
    }

    @Override
    public void dataError(int funId) {

    }

    @Override
    public void dataComplete(int funId) {
        // Ends both the refresh and the load indicators, whichever pull started the request.
        onRefreshComplete();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isRefresh) {
            isRefresh = false;
            pageNum = 1;
            // Loading more is on again, as in onRefresh, since an empty page may have switched it
            // off.
            mListView.setHasMoreData(true);
            mListView.setPullLoadEnabled(true);
            dPCQueryCommunications(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        intance = null;
    }

    private void onRefreshComplete() {
        mListView.onRefreshComplete();
        mListView.onLoadComplete();
    }
    /**
     * dPCQueryCommunications 查看咨询列表
     */
    private void dPCQueryCommunications(boolean isRefresh) {
        // The isRefresh parameter shadows the static field and is only passed through. "0" is the
        // value this list sends where OtherConsultList sends "1". The card code comes from
        // MyShared and falls back to an empty string, and each page holds twenty entries.
        httpRequest.dPCQueryCommunications(
                dpcid,
                MyShared.GetString(this, "Cardcode", ""), "0", pageNum, 20,
                isRefresh, FUNID);
    }

}
