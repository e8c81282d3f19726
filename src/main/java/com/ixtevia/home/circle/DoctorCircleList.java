/*
 * Lists the doctor circles the patient has joined and opens a DoctorCircle for a tapped row.
 * onStart and pull-to-refresh both fetch the list with the card code from shared preferences.
 * Resule swaps in the parsed list, dataSuccess picks the data or no-data view, and dataComplete
 * ends the refresh and closes the dialog. The no-data action and the right title button both open
 * the QR scanner. A returned consultation result updates the row last clicked through index.
 */
package com.ixtevia.home.circle;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.google.zxing.lib.DefaultCaptureActivity;
import com.ixtevia.adapter.ConsultationListAdapter;
import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.dialog.MyProgressDialog;
import com.ixtevia.entity.ConsultationListData;
import com.ixtevia.entity.QueryDPCData;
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

/**
 * 我的医患圈
 */
public class DoctorCircleList extends BaseTitleActivity implements HttpResult {
    /**
     * Id of the only request made here, the consultation list.
     */
    private static final int FUNID = 0;
    public static DoctorCircleList instance;
    private PuToRefreshListView mListView;
    private ConsultationListAdapter adapter;
    private List<ConsultationListData> consultationListDatas;
    private HttpRequest httpRequest;
    private MyProgressDialog myProgressDialog;
    protected static final int RequestCode = 0;
    /**
     * Data index of the last tapped row, kept so onActivityResult can find the same entry.
     */
    private int index = 0;

    @Override
    public int getMainLayout() {
        return R.layout.base_listview;
    }

    @Override
    public void initView() {
        instance = this;
        setTitle("我的医患圈");
        updateSuccessView();
        // 关联ID
        setShowRight1(true);
        setResourceRight1(R.drawable.icon_scan);
        setResourceRight1Size(20, 20);
        mListView = getViewById(R.id.mListView);
        // Shown when the list is empty. Its action button goes to the scanner through
        // action_NoDataDo.
        setnNoDataAlert("您还未加入医患圈，请扫描医生的二维码加入！");
        setShowNoDataDoView(true);
        setNoDataDoViewText("点击扫描");
    }

    @Override
    public void initData() {
        consultationListDatas = new ArrayList<>();
        // The adapter starts with this empty list. Resule later hands it a new list through
        // setContentList.
        adapter = new ConsultationListAdapter(this, consultationListDatas);
        mListView.setAdapter(adapter);
        httpRequest = new HttpRequest(this, this);
        myProgressDialog = new MyProgressDialog(this);
        // Closed in dataComplete once the first fetch ends.
        myProgressDialog.show();
    }

    @Override
    public void setListener() {
        mListView_onpuListener(); // 下拉刷新
        mListView_onitemListener(); // 点击
    }

    @Override
    public void action_NoDataDo() {
        super.action_NoDataDo();
        goToScan();
    }

    @Override
    public void action_Right1(View view) {
        super.action_Right1(view);
        goToScan();
    }

    /**
     * 跳转到扫描
     */
    public void goToScan() {
        Intent intent = new Intent(this, DefaultCaptureActivity.class); // 二维码扫描
        startActivity(intent);
    }

    private void mListView_onitemListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The clicked position is one more than the data index, so position 1 maps to
                // entry 0 of consultationListDatas.
                index = position - 1;
                ConsultationListData listData = consultationListDatas.get(index);
                QueryDPCData queryDPCData = new QueryDPCData();
                queryDPCData.setDpcId(listData.getCommunityId());
                queryDPCData.setDoctorName(listData.getDoctorName());
                queryDPCData.setDoctorCode(listData.getDoctorCode());
                // The list row has no title, gender or member count, so these are sent empty.
                // DoctorCircle refetches the circle in onStart anyway.
                queryDPCData.setDoctorTitle("");
                queryDPCData.setDoctorGender("");
                queryDPCData.setDoctorInfo(listData.getDoctorInfo());
                queryDPCData.setDoctorPhoto(listData.getDoctorPhoto());
                queryDPCData.setMemberCount("");
                queryDPCData.setLastConsultationTime(listData.getLastUpdateTime());
                queryDPCData.setLastConsultationMessageContent(listData.getLastMessageContent());
                queryDPCData.setLastConsultationMessageType(listData.getLastMessageType());
                queryDPCData.setLastConsultationMessageImage(listData.getLastMessageImage());
                queryDPCData.setNoteMessage(listData.getNoteMessage());
                DoctorCircle.startDoctorCircle(DoctorCircleList.this, queryDPCData);
            }
        });
    }

    /**
     * 下拉刷新
     */
    private void mListView_onpuListener() {
        mListView.setOnPullListener(new PuToRefreshListView.OnPullListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh passes true, while onStart passes false.
                getConsultationList(true);
            }

            @Override
            public void onLoad() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads the list each time the screen becomes visible, so membership changed in
        // DoctorCircle shows here.
        getConsultationList(false);
    }

    @Override
    public void Resule(String ResultStr, int method) {
        if (JsonUtil.getBoolean(ResultStr, "IsSuccess")) {
            String consultationList = JsonUtil.getString(ResultStr, "ConsultationList");
            // Replaces the field, so index and onActivityResult refer to the newly parsed list.
            consultationListDatas = JsonUtil.convertJsonToList(consultationList, new TypeToken<List<ConsultationListData>>() {
            }.getType());
            adapter.setContentList(consultationListDatas);
        } else {
            ToastUtil.showToastError(JsonUtil.getString(ResultStr, "Message"));
        }
    }

    /**
     * Runs whether the request succeeded or failed. It ends the pull state and closes the dialog
     * if it is still open.
     */
    public void dataComplete(int method) {
        onRefreshComplete();
        if (myProgressDialog.isShowing()) {
            myProgressDialog.dismiss();
        }
    }

    public void dataSuccess(int method) {
        // Decides between the no-data view and the list after a successful fetch.
        if (StringUtils.isEmpty(consultationListDatas)) {
            updateNoDataView();
        } else {
            updateSuccessView();
        }
    }

    public void dataError(int method) {
    }

    /**
     * 停止刷新
     */
    private void onRefreshComplete() {
        // Turns off load-more, so the list only refreshes from the top.
        mListView.setHasMoreData(false);
        mListView.setPullLoadEnabled(false);
        mListView.onRefreshComplete();
        mListView.onLoadComplete();
    }

    /**
     * 获取我的医患圈
     */
    public void getConsultationList(boolean isShowProgressDialog) {
        httpRequest.getConsultationList(MyShared.GetString(this, "Cardcode", ""), isShowProgressDialog, FUNID);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCode) {
            ConsultationListData listData = consultationListDatas.get(index);
            listData.setStatus("4");
            adapter.notifyDataSetChanged();
            if (resultCode == RESULT_OK) {
                String messageContent = data.getStringExtra("MessageContent");
                String lastUpdateTime = data.getStringExtra("CreateTime");
                listData.setLastMessageContent(messageContent);
                // Converts back to the server form. For example, "yyyy-MM-dd HH:mm" becomes
                // "yyyy-MM-dd'T'HH:mm:ss", the stored format used elsewhere.
                lastUpdateTime = StringUtils.convertDate(lastUpdateTime, "yyyy-MM-dd HH:mm", "yyyy-MM-dd'T'HH:mm:ss");
                listData.setLastUpdateTime(lastUpdateTime);
                listData.setStatus("1");
                adapter.notifyDataSetChanged();
            }
        }
    }

}
