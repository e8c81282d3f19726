/*
 * Fragment that lists the projects of a department and opens a doctor homepage for the chosen one.
 * initData reads the department from the host activity's extras and requests the list; Resule
 * rebuilds the shared list from the "Projects" array, and pull to refresh repeats the request. A
 * tapped item with empty protocol text opens DoctorHomepage at once; otherwise the protocol dialog
 * is shown, and its OK handler opens the page for the index saved at tap time.
 */
package com.ixtevia.home.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.ixtevia.adapter.ClinicDoctorListAdapter;
import com.ixtevia.common.BaseFragment;
import com.ixtevia.dialog.DialogOKListener;
import com.ixtevia.dialog.DialogProtocol;
import com.ixtevia.entity.ClinicDoctorListData;
import com.ixtevia.entity.CommunityData;
import com.ixtevia.entity.RegistrationListData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;
import com.ixtevia.widget.PuToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择科室 - 选择门诊 - 选择科室 - 医生列表 根据科室id查询项目
 */
public class FragmentAllDoctor extends BaseFragment implements HttpResult {

    /**
     * The only request tag used; Resule does not check funId.
     */
    private static final int FUNID = 0;
    private PuToRefreshListView mListView;
    private ClinicDoctorListAdapter adapter;
    private RegistrationListData registrationListData;
    private String departmentId;
    private HttpRequest httpRequest;
    private Activity mActivity;
    private List<ClinicDoctorListData> clinicDoctorListDatas;
    private DialogProtocol dialogProtocol;
    /**
     * Index of the item whose protocol dialog is open, read by the OK handler.
     */
    private int index = 0;

    @Override
    public int getMainLayout() {
        return R.layout.base_listview;
    }

    @Override
    public void init() {
        // mActivity is cached first because initData uses it for the extras, adapter, dialog and
        // request.
        mActivity = getActivity();
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mListView = getViewById(R.id.mListView);
    }

    private void initData() {
        dialogProtocol = new DialogProtocol(mActivity);
        Bundle bundle = mActivity.getIntent().getExtras();
        // departmentId stays null when the extras have no "data" entry.
        registrationListData = (RegistrationListData) bundle
                .getSerializable("data");
        if (registrationListData != null) {
            departmentId = registrationListData.getDepartmentId();
        }
        clinicDoctorListDatas = new ArrayList<>();
        // The adapter is built with the same list that Resule clears and refills.
        adapter = new ClinicDoctorListAdapter(mActivity, clinicDoctorListDatas);
        mListView.setAdapter(adapter);
        httpRequest = new HttpRequest(mActivity, this);
        // First load on creation, with the progress indicator requested.
        bookingGetProject(true);
    }

    private void initListener() {
        mListView_setOnPullListener();
        mListView_onitemListener();
        dialogProtocol_DialogOKListener();
    }


    private void mListView_setOnPullListener() {
        // 上拉下拉事件
        mListView.setOnPullListener(new PuToRefreshListView.OnPullListener() {

            public void onRefresh() {
                bookingGetProject(true);
            }

            // Load more does nothing, and onRefreshComplete disables it after each reply.
            public void onLoad() {

            }
        });
    }


    private void mListView_onitemListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                ClinicDoctorListData clinicDoctorListData;
                // The list position is shifted down by one to index the data: position 1 maps to
                // entry 0.
                clinicDoctorListData = clinicDoctorListDatas.get(position - 1);
                String strProtocol = StringUtils.getString(clinicDoctorListData
                        .getProtocol());
                if (TextUtils.isEmpty(strProtocol)) {
                    Intent intent = new Intent(mActivity,
                            DoctorHomepage.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("data", clinicDoctorListData);
                    intent.putExtras(mBundle);
                    intent.putExtra("dept",
                            registrationListData.getShortName());
                    // Both ways of opening DoctorHomepage pass the same extras: the item, the
                    // department short name and selectflags 1.
                    intent.putExtra("selectflags", 1);
                    startActivity(intent);
                } else {
                    // The dialog callback gets no position, so the index is saved here for onOK.
                    index = position - 1;
                    dialogProtocol.setTitle("协议");
                    dialogProtocol.setContent(strProtocol);
                    dialogProtocol.show();
                }
            }
        });
    }


    private void dialogProtocol_DialogOKListener() {

        dialogProtocol.setDialogOKListener(new DialogOKListener() {
            public void onOK() {
                Intent intent = new Intent(mActivity,
                        DoctorHomepage.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("data",
                        clinicDoctorListDatas.get(index));
                intent.putExtras(mBundle);
                intent.putExtra("dept", registrationListData.getShortName());
                intent.putExtra("selectflags", 1);
                startActivity(intent);
            }

            public void onCancel() {

            }
        });

    }

    public void Resule(String result, int funId) {
        String msg;
        // A failed reply only shows the server message and leaves the current list as it is.
        if (JsonUtil.getBoolean(result, "IsSuccess")) {// 成功
            JSONObject jsonObject = JsonUtil.getJSONObject(result);
            if (jsonObject != null) {
                if (clinicDoctorListDatas != null) {
                    // Clearing first makes a refresh replace the entries rather than append; a
                    // missing or empty array leaves the list empty.
                    clinicDoctorListDatas.clear();
                }
                JSONArray array = JsonUtil
                        .getJSONArray(jsonObject, "Projects");
                if (array != null) {
                    if (array.length() != 0) {
                        for (int i = 0; i < array.length(); i++) {
                            jsonObject = JsonUtil.getJSONObject(array, i);
                            ClinicDoctorListData data = new ClinicDoctorListData();
                            data.setProjectId(JsonUtil.getString(jsonObject, "ProjectId"));
                            data.setProjectName(JsonUtil.getString(jsonObject, "ProjectName"));
                            data.setIntroduction(JsonUtil.getString(jsonObject, "Introduction"));
                            data.setDepartmentName(JsonUtil.getString(jsonObject, "DepartmentName"));
                            data.setProjectImg(JsonUtil.getString(jsonObject, "ProjectImg"));
                            data.setProtocol(JsonUtil.getString(jsonObject, "Protocol"));
                            // The nested community object is read as a JSON string and converted
                            // separately.
                            String json = JsonUtil.getString(jsonObject, "Community");
                            CommunityData communityData = JsonUtil.convertJsonToObject(json, CommunityData.class);
                            data.setCommunityData(communityData);
                            clinicDoctorListDatas.add(data);
                        }
                    }
                }
                // Passes the refilled list back so the adapter redraws.
                adapter.setContentList(clinicDoctorListDatas);
            }
        } else {
            msg = JsonUtil.getString(result, "Message");
            ToastUtil.showToastError(msg);
        }
    }

    public void dataComplete(int funId) {
        // Ends the refresh state when a request completes.
        onRefreshComplete();
    }

    public void dataSuccess(int funId) {

    }

    private void onRefreshComplete() {
        // The list is single page, so each reply turns off load more.
        mListView.setHasMoreData(false);
        mListView.setPullLoadEnabled(false);
        mListView.onRefreshComplete();
        mListView.onLoadComplete();
    }

    /**
     * 选择科室 - 选择门诊 - 选择科室 - 医生列表 根据科室id查询项目
     */
    private void bookingGetProject(boolean isShowPro) {
        // Requests the projects for departmentId; isShowPro is true for both the first load and
        // pull to refresh.
        httpRequest.bookingGetProject(departmentId, "", false, isShowPro, FUNID);
    }


    public void dataError(int funId) {
    }

}
