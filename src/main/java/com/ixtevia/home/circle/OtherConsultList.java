/*
 * Lists consultations in a pull-to-refresh list, fetched with the argument "1" and twenty per
 * page, and opens ConsultDetail for a tapped entry. Paging works as in MyConsultList: initData
 * asks for page one, pull-refresh resets to page one, pull-load asks for pageNum, and Resule
 * replaces or appends entries and advances pageNum. Unlike that screen, it keeps no static
 * instance or refresh flag, so it reloads only when the user pulls.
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

public class OtherConsultList  extends BaseTitleActivity implements HttpResult{

    private static final int FUNID = 0;
    private PuToRefreshListView mListView;
    private QuanziAdapter adapter;
    private List<CommunicationsData> communicationsDatas;
    /**
     * Resule advances this only after a page with entries, so a failed reply leaves it unchanged
     * and the next load asks for the same page again.
     */
    private int pageNum=1;
    private HttpRequest httpRequest;
    private String dpcid;
    private String photoPath;

    @Override
    public int getMainLayout() {
        return R.layout.base_listview;
    }

    @Override
    public void initView() {
        setTitle("他们的咨询");
        updateSuccessView();
        mListView=getViewById(R.id.mListView);
    }

    @Override
    public void initData() {
        // Starts empty so the adapter has a list before the first reply arrives. mListView must
        // already have been set by initView.
        communicationsDatas=new ArrayList<CommunicationsData>();
        adapter=new QuanziAdapter(this,communicationsDatas);
        mListView.setAdapter(adapter);
        httpRequest=new HttpRequest(this, this);
        dpcid=getIntent().getStringExtra("dpcid");
        photoPath=getIntent().getStringExtra("photoPath");
        dPCQueryCommunications(true);
    }

    @Override
    public void setListener() {
        mListView_OnItemClickListener();
        mListView_OnPullListener();
    }


    @Override
    public void dataSuccess(int funId) {

    }

    @Override
    public void dataError(int funId) {

    }

    @Override
    public void dataComplete(int funId) {
        onRefreshComplete();
    }


    /**
     * mListView_OnItemClickListener 点击那条记录
     */
    private void mListView_OnItemClickListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position is reduced by one so position 1 reads the first entry, treating
                // position 0 as a row ahead of the data.
                CommunicationsData data = communicationsDatas.get(position - 1);
                Intent intent = new Intent(OtherConsultList.this, ConsultDetail.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", data);
                intent.putExtras(bundle);
                intent.putExtra("photoPath", photoPath);
                // Passes 1 as the intent flags, where MyConsultList passes 0.
                intent.setFlags(1);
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
                // Refresh restarts at page one and turns loading on again, since an empty page
                // switches it off.
                pageNum = 1;
                mListView.setHasMoreData(true);
                mListView.setPullLoadEnabled(true);
                dPCQueryCommunications(true);
            }

            @Override
            public void onLoad() {
                dPCQueryCommunications(false);
            }
        });
    }

    @Override
    public void Resule(String result, int funId) {
        if (JsonUtil.getBoolean(result, "IsSuccess")) {
            String s = JsonUtil.getString(result, "listCommunication");
            List<CommunicationsData> item = JsonUtil.convertJsonToList(s,
                    new TypeToken<List<CommunicationsData>>() {
                    }.getType());
            // An empty page stops further loads. An empty page one also clears the entries shown.
            if (StringUtils.isEmpty(item)) {
                mListView.setHasMoreData(false);
                mListView.setPullLoadEnabled(false);
                if (pageNum == 1) communicationsDatas.clear();
            } else {
                if (pageNum == 1) {
                    // Page one swaps in the new list object, which setContentList then gives to
                    // the adapter; later pages append to it. For example, 20 entries from page one
                    // plus 7 from page two show 27.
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

    private void onRefreshComplete() {
        // Closes both pull indicators once a request reaches dataComplete, whichever pull started
        // it.
        mListView.onRefreshComplete();
        mListView.onLoadComplete();
    }
    /**
     * dPCQueryCommunications 查看咨询列表
     * */
    private void dPCQueryCommunications(boolean isRefresh){
        // Same query as MyConsultList except for the "1" argument. isRefresh is only passed
        // through to HttpRequest, and the card code falls back to an empty string.
        httpRequest.dPCQueryCommunications(dpcid, MyShared.GetString(this, "Cardcode", ""), "1", pageNum, 20,isRefresh, FUNID);
    }

}
