/*
 * Lists a patient's consumption records for a date range, with the range and the total fee shown
 * above the list. On start, two local database queries run on the io scheduler. The patient's own
 * record sets PatientID and triggers the first request for the last 30 days, while the spouse
 * record only fills the search popup. The popup lets the user pick a new range and a person; its
 * listener updates the shared StartTime, EndTime and PatientID fields that every request and
 * result label read. Replies reach Resule, which swaps the list and updates labels and total, and
 * dataSuccess picks between the list and the no-data view.
 */
package com.ixtevia.home.infoquery;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ixtevia.adapter.ConsumptionListAdapter;
import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.db.RoomDaoHelper;
import com.ixtevia.entity.ConsumptionListData;
import com.ixtevia.entity.PatientCoupleInfoData;
import com.ixtevia.entity.PatientInfoData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.popuwindow.ListSearchPb;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;
import com.ixtevia.widget.PuToRefreshListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 消费明细
 */
public class ConsumptionList extends BaseTitleActivity implements HttpResult {

    /**
     * Request id passed along with each call; the callbacks here ignore it.
     */
    private final static int FUNID = 0;

    private HttpRequest httpRequest;

    private TextView tv_startandenddate;
    private TextView tv_money;

    private PuToRefreshListView mListView;
    private List<ConsumptionListData> consumptionListDatas;
    private ConsumptionListAdapter adapter;

    private ListSearchPb listSearchPb;

    /**
     * Patient whose records are requested: set from the own record at start, then switched by the
     * popup listener.
     */
    private String PatientID;
    private String StartTime;//起始时间
    private String EndTime;  //终止时间

    /**
     * Both start as empty objects in initData, so the popup listener has records to read even
     * before the database queries answer.
     */
    private PatientInfoData patientInfoData;
    private PatientCoupleInfoData patientCoupleInfoData;
    /**
     * Held so onDestroy can cancel the database queries if they are still running.
     */
    private Disposable subscribe;
    private Disposable subscribe2;

    public static void startConsumptionList(Activity activity) {
        activity.startActivity(new Intent(activity, ConsumptionList.class));
    }

    @Override
    public int getMainLayout() {
        return R.layout.home_infoquery_consumptionlist;
    }

    @Override
    public void initView() {
        setTitle("消费明细");
        updateSuccessView();

        setShowRight1(true);
        setResourceRight1(R.drawable.iv_search_date);
        setResourceRight1Size(20, 20);

        tv_startandenddate = getViewById(R.id.tv_startandenddate);
        tv_money = getViewById(R.id.tv_money);
        mListView = getViewById(R.id.mListView);
    }

    @Override
    public void initData() {
        listSearchPb = new ListSearchPb(this);
        listSearchPb.setFlags(1);
        listSearchPb.setShowOr(true);

        consumptionListDatas = new ArrayList<>();
        adapter = new ConsumptionListAdapter(this, consumptionListDatas);
        mListView.setAdapter(adapter);
        httpRequest = new HttpRequest(this, this);

        StartTime = StringUtils.getDateBefore(30, "yyyy-MM-dd");
        EndTime = StringUtils.getCurrentDate("yyyy-MM-dd");
        // The popup and the header label start on the same 30-day range that the first request
        // uses.
        listSearchPb.setDate(StartTime, EndTime);

        tv_startandenddate.setText(StartTime + "至" + EndTime);

        patientInfoData = new PatientInfoData();
        patientCoupleInfoData = new PatientCoupleInfoData();

        //查询用户信息
        getinfo();
    }

    @Override
    public void setListener() {
        mListView_OnPullListener();
        setonListSearchPbPbListener();
    }

    @Override
    public void action_Right1(View v) {
        super.action_Right1(v);
        listSearchPb.showPopupWindow(getM_right1());
    }

    /**
     * 查询用户信息
     */
    private void getinfo() {
        //查询本人信息，设置后获取消费明细
        subscribe = RoomDaoHelper.getinInstance().getAppDatabase()
                .patientInfoDao()
                .queryPatientInfoData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PatientInfoData>() {
                    @Override
                    public void accept(PatientInfoData patientInfoData) throws Exception {
                        // A missing record is replaced by an empty one, so the first request still
                        // goes out, using whatever patient id an empty record returns.
                        if (patientInfoData == null) {
                            patientInfoData = new PatientInfoData();
                        }

                        ConsumptionList.this.patientInfoData = patientInfoData;
                        PatientID = patientInfoData.getPatientID();

                        //已获取到，设置数据
                        listSearchPb.setData(patientInfoData);

                        //获取消费明细
                        getConsumptionDetail(true);
                    }
                });

        //查询配偶信息
        subscribe2 = RoomDaoHelper.getinInstance().getAppDatabase()
                .patientCoupleInfoDao()
                .queryPatientCoupleInfoData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PatientCoupleInfoData>() {
                    @Override
                    public void accept(PatientCoupleInfoData patientCoupleInfoData) throws Exception {
                        if (patientCoupleInfoData == null) {
                            patientCoupleInfoData = new PatientCoupleInfoData();
                        }

                        // Unlike the own record, the spouse record starts no request; it only
                        // becomes selectable in the popup and is read by the popup listener.
                        ConsumptionList.this.patientCoupleInfoData = patientCoupleInfoData;

                        //配偶，设置
                        listSearchPb.setCData(patientCoupleInfoData);
                    }
                });
    }

    private void setonListSearchPbPbListener() {
        listSearchPb.setonListSearchPbPbListener(new ListSearchPb.onListSearchPbPbListener() {
            @Override
            public void ListSearchPbPbListener(String beginTime, String endTime, String flages) {
                //判断更新查询的用户信息
                StartTime = beginTime;
                EndTime = endTime;
                // Any flag other than the patient's own gender code selects the spouse, including
                // while the spouse record is still the empty default.
                if (flages.equals(patientInfoData.getGenderCode())) {
                    PatientID = patientInfoData.getPatientID();
                } else {
                    PatientID = patientCoupleInfoData.getPatientID();
                }

                //获取消费明细
                getConsumptionDetail(true);
            }
        });
    }

    private void mListView_OnPullListener() {
        mListView.setOnPullListener(new PuToRefreshListView.OnPullListener() {

            @Override
            public void onRefresh() {
                // Pulling down re-requests with the current range and person, with the progress
                // indicator shown.
                getConsumptionDetail(true);
            }

            @Override
            public void onLoad() {

            }
        });
    }

    /**
     * Sums getFee over the current list as a float; an empty list gives 0, and fees of 12.5 and
     * 7.5 give 20.0.
     */
    private float countMoney() {
        float money = 0;
        if (!StringUtils.isEmpty(consumptionListDatas)) {
            for (ConsumptionListData data : consumptionListDatas) {
                money += data.getFee();
            }
        }
        return money;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any database query still running, so its callback cannot update views or start a
        // request after the activity is gone.
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }

        if (subscribe2 != null && !subscribe2.isDisposed()) {
            subscribe2.dispose();
        }
    }

    @Override
    public void Resule(String json, int funid) {
        // Here JsonUtil reads fields directly from the raw string instead of from a parsed
        // JSONObject.
        if (JsonUtil.getBoolean(json, "IsSuccess")) {
            consumptionListDatas = JsonUtil.convertJsonToList(
                    JsonUtil.getString(json, "Consumption_GetDetail"),
                    new TypeToken<List<ConsumptionListData>>() {
                    }.getType());
            adapter.setContentList(consumptionListDatas);

            // The header shows the range just queried only after a success; a failed reply leaves
            // the previous range text in place.
            tv_startandenddate.setText(StartTime + "至" + EndTime);
            tv_money.setText(StringUtils.NumberFormat(countMoney(), 2));
            return;
        }
        // A failed reply shows the no-data view, while the list field and the adapter keep their
        // previous contents.
        updateNoDataView();
        ToastUtil.showToastError(JsonUtil.getString(json, "Message"));
    }

    @Override
    public void dataError(int funid) {

    }

    @Override
    public void dataSuccess(int funid) {
        // Checks the list Resule last stored; the alert names the queried start and end dates as
        // picked.
        if (StringUtils.isEmpty(consumptionListDatas)) {
            updateNoDataView();
            setnNoDataAlert("抱歉，未查询到" + StartTime + "至" + EndTime + "的消费明细");
            return;
        }
        updateSuccessView();
    }

    @Override
    public void dataComplete(int funid) {
        onRefreshComplete();
    }

    /**
     * Ends both pull states and turns off load-more, since onLoad does nothing and each reply
     * carries the whole range.
     */
    private void onRefreshComplete() {
        mListView.onRefreshComplete();
        mListView.onLoadComplete();
        mListView.setHasMoreData(false);
        mListView.setPullLoadEnabled(false);
    }

    /**
     * 获取消费明细，终止日期顺延一天后请求
     */
    private void getConsumptionDetail(boolean isShowProgress) {
        // Only the request gets EndTime moved one day later; StartTime and the header text keep
        // the dates as picked.
        httpRequest.getConsumptionDetail(PatientID, StartTime, StringUtils.getDateAfter(EndTime, 1, "yyyy-MM-dd"), isShowProgress, FUNID);
    }

}
