/*
 * Lists the lab sheets of the stored patient for a date range and opens one sheet's detail on tap.
 * Two Room reads run on an IO thread and deliver on the main thread. The patient read fills the
 * card number, name and gender and then fires the first request. The couple read only feeds the
 * search popup. The popup's callback and pull-to-refresh send the same request again. Its results
 * arrive in Resule, which rebuilds the shared list in place for the adapter. dataComplete and
 * dataSuccess then settle the refresh indicator and pick the empty or success view.
 */
package com.ixtevia.home.infoquery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.ixtevia.adapter.SheetListAdapter;
import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.db.RoomDaoHelper;
import com.ixtevia.entity.PatientCoupleInfoData;
import com.ixtevia.entity.PatientInfoData;
import com.ixtevia.entity.SheetLisInfo;
import com.ixtevia.entity.SheetListData;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class SheetList extends BaseTitleActivity implements HttpResult {
    private PuToRefreshListView mListView;

    private HttpRequest httpRequest;
    /**
     * The only request id this screen sends, so the HttpResult callbacks ignore the funId they are
     * given.
     */
    private static final int FUNID = 0;

    /**
     * The adapter holds this same list object, so results must be cleared and added in place
     * rather than assigned a new list.
     */
    private List<SheetListData> sheetListDatas;
    private SheetListAdapter adapter;

    private PatientInfoData patientInfoData;
    private PatientCoupleInfoData patientCoupleInfoData;
    /**
     * Handles for the two Room reads, kept so onDestroy can stop them.
     */
    private Disposable subscribe, subscribec;

    private String patientCardNo, patientName;
    private String startDate, endDate;
    private String gender;
    private ListSearchPb listSearchPb;

    /**
     * Needs nothing but the calling activity; the patient and the date range are read or defaulted
     * once the screen starts.
     */
    public static void startSheetList(Activity activity) {
        Intent intent = new Intent(activity, SheetList.class);
        activity.startActivity(intent);
    }

    @Override
    public void initView() {
        setTitle("化验单查询");

        updateSuccessView();

        setShowRight1(true);
        setResourceRight1(R.drawable.iv_search_date);
        setResourceRight1Size(20, 20);

        mListView = getViewById(R.id.mListView);
    }

    @Override
    public void initData() {
        // The popup gets this screen's request id and the default dates so its pickers open on the
        // range that was first queried.
        listSearchPb = new ListSearchPb(this);
        listSearchPb.setFlags(FUNID);

        sheetListDatas = new ArrayList<>();
        adapter = new SheetListAdapter(this, sheetListDatas);
        mListView.setAdapter(adapter);

        httpRequest = new HttpRequest(this, this);

        // The default window ends today and starts from a date 30 back, both as yyyy-MM-dd, the
        // format sent in the request.
        startDate = StringUtils.getDateBefore(30, "yyyy-MM-dd");
        endDate = StringUtils.getCurrentDate("yyyy-MM-dd");

        listSearchPb.setDate(startDate, endDate);

        // Empty placeholders until the Room reads deliver, so the search callback can read them
        // even if it fires first.
        patientInfoData = new PatientInfoData();
        patientCoupleInfoData = new PatientCoupleInfoData();
        getinfo();
    }

    @Override
    public void setListener() {
        mListView_OnPullListener();
        mListView_OnItemClickListener();
        setonListSearchPbPbListener();
    }

    @Override
    public void action_Right1(View view) {
        super.action_Right1(view);
        listSearchPb.showPopupWindow(getM_right1());
    }

    /**
     * Only the patient read triggers a query; the couple data is kept for when the popup picks the
     * other gender.
     */
    private void getinfo() {
        subscribe = RoomDaoHelper.getinInstance()
                .getAppDatabase()
                .patientInfoDao()
                .queryPatientInfoData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PatientInfoData>() {
                    @Override
                    public void accept(PatientInfoData _patientInfoData) throws Exception {
                        // A missing row becomes an empty object, so the request then goes out with
                        // null card, name and gender instead of never being sent.
                        if (_patientInfoData == null) {
                            _patientInfoData = new PatientInfoData();
                        }
                        patientInfoData = _patientInfoData;
                        gender = _patientInfoData.getGenderCode();
                        patientCardNo = _patientInfoData.getCardcode();
                        patientName = _patientInfoData.getPatientName();
                        listSearchPb.setData(_patientInfoData);

                        // The first list load waits for this read, because the request needs the
                        // card number and gender set just above.
                        mRGetLisResult(true);
                    }
                });

        subscribec = RoomDaoHelper.getinInstance()
                .getAppDatabase()
                .patientCoupleInfoDao()
                .queryPatientCoupleInfoData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PatientCoupleInfoData>() {
                    @Override
                    public void accept(PatientCoupleInfoData _patientCoupleInfoData) throws Exception {
                        if (_patientCoupleInfoData == null) {
                            _patientCoupleInfoData = new PatientCoupleInfoData();
                        }
                        patientCoupleInfoData = _patientCoupleInfoData;
                        listSearchPb.setCData(_patientCoupleInfoData);
                    }
                });
    }

    /**
     * The popup returns a gender, not a person. If it equals the patient's gender code, the
     * patient's card and name are used; any other value, null codes included, selects the couple
     * record. Then the list is queried again.
     */
    private void setonListSearchPbPbListener() {
        listSearchPb.setonListSearchPbPbListener(new ListSearchPb.onListSearchPbPbListener() {

            @Override
            public void ListSearchPbPbListener(String startDate, String endDate, String gender) {
                SheetList.this.startDate = startDate;
                SheetList.this.endDate = endDate;
                SheetList.this.gender=gender;
                if (gender.equals(patientInfoData.getGenderCode())) {
                    patientCardNo = patientInfoData.getCardcode();
                    patientName = patientInfoData.getPatientName();

                } else {
                    patientCardNo = patientCoupleInfoData.getCardcode();
                    patientName = patientCoupleInfoData.getPatientName();
                }

                mRGetLisResult(true);
            }
        });
    }

    private void mListView_OnItemClickListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions from the view are shifted down by one before indexing, and the size
                // check skips clicks beyond the last data row.
                position = position - 1;
                if (position < sheetListDatas.size()) {
                    Intent intent = new Intent(SheetList.this, SheetListDetail.class);
                    Bundle bundle = new Bundle();
                    // SheetListDetail reads the sheet back under "data" and the name under
                    // "patientName", so these keys must match there.
                    bundle.putSerializable("data", sheetListDatas.get(position));
                    intent.putExtras(bundle);
                    intent.putExtra("patientName", patientName);
                    startActivity(intent);
                }
            }
        });
    }

    private void mListView_OnPullListener() {
        mListView.setOnPullListener(new PuToRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                mRGetLisResult(true);
            }

            @Override
            public void onLoad() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops either Room read from delivering into a destroyed activity.
        if (subscribe != null)
            if (!subscribe.isDisposed()) {
                subscribe.dispose();
            }
        if (subscribec != null)
            if (!subscribec.isDisposed()) {
                subscribec.dispose();
            }
    }

    @Override
    public int getMainLayout() {
        return R.layout.base_listview;
    }


    @Override
    public void Resule(String Resule, int funId) {
        // On failure the list is left as it was and the server's Message is shown as an error
        // toast.
        if (JsonUtil.getBoolean(Resule, "IsSuccess")) {
            if (sheetListDatas != null)
                sheetListDatas.clear();

            JSONObject data = JsonUtil.getJSONObject(Resule);

            // A missing or empty LisInfo array leaves the list cleared, so dataSuccess shows the
            // no-data view.
            JSONArray LisInfo = JsonUtil.getJSONArray(data, "LisInfo");
            if (LisInfo != null && LisInfo.length() != 0) {
                for (int i = 0; i < LisInfo.length(); i++) {
                    JSONObject lisinfo = JsonUtil.getJSONObject(LisInfo, i);
                    SheetListData sheetListData = new SheetListData();
                    sheetListData.set检验单号(JsonUtil.getString(lisinfo, "检验单号"));

                    sheetListData.set检验类型(JsonUtil.getString(lisinfo, "检验类型"));

                    sheetListData.set检验时间(JsonUtil.getString(lisinfo, "检验时间"));

                    // The result field holds a JSON text that is parsed separately into the
                    // SheetLisInfo rows the detail tables show.
                    sheetListData.setSheetLisInfos(JsonUtil.convertJsonToList(JsonUtil.getString(lisinfo, "结果"), new TypeToken<List<SheetLisInfo>>() {
                    }.getType()));

                    sheetListDatas.add(sheetListData);
                }
            }
            // Called even when no rows were added, so rows from the previous query disappear.
            adapter.notifyDataSetChanged();
        } else {
            ToastUtil.showToastError(JsonUtil.getString(Resule, "Message"));
        }
    }

    @Override
    public void dataComplete(int funId) {
        onRefreshComplete();
    }

    @Override
    public void dataSuccess(int funId) {
        // The empty message names the queried range, for example the 30-day default from initData.
        if (StringUtils.isEmpty(sheetListDatas)) {
            updateNoDataView();
            setnNoDataAlert("抱歉，未查询到" + startDate + "至" + endDate + "的化验单");
        } else {
            updateSuccessView();
        }
    }

    @Override
    public void dataError(int funId) {

    }


    /**
     * Turns load-more off and ends both the refresh and the load indicators, because every request
     * returns the whole list at once.
     */
    private void onRefreshComplete() {
        mListView.setHasMoreData(false);
        mListView.setPullLoadEnabled(false);

        mListView.onRefreshComplete();
        mListView.onLoadComplete();
    }

    /**
     * The flag is passed straight to HttpRequest and is true at every call site here.
     */
    private void mRGetLisResult(boolean flag) {
        httpRequest.mRGetLisResult(patientCardNo, startDate, endDate, gender,flag, FUNID);
    }

}
