/*
 * Lists the current account's unfinished tasks (tag "1") in a pull-to-refresh list and opens
 * TaskCenterAdd for tasks of type 宣教任务 or 随访任务. init captures the host activity, builds an empty
 * adapter, sends the first request, then wires the listeners. Pull-down calls GetTask with true
 * and pull-up with false. Resule replaces the shown list or toasts the server message, and
 * dataComplete stops both list indicators. The static isRefresh flag lets other screens ask for
 * one reload the next time this fragment resumes.
 */
package com.ixtevia.home.taskcenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.ixtevia.adapter.TaskCenterAdapter;
import com.ixtevia.common.BaseFragment;
import com.ixtevia.entity.TaskCenterData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.MyShared;
import com.ixtevia.utils.ToastUtil;
import com.ixtevia.widget.PuToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务中心
 * 未完成
 */

public class FmTaskCenter1 extends BaseFragment implements HttpResult{

    private PuToRefreshListView mListView;
    private TaskCenterAdapter adapter;
    private Activity mActivity;
    private HttpRequest httpRequest;
    private List<TaskCenterData> centerDatas;
    private static final int FUNID = 0;//加载数据
    /**
     * Static, so it is shared by every instance. It is cleared before the reload, so each time it
     * is set it triggers one request.
     */
    public static boolean isRefresh=false;
    private String tag="1";//1未完成、2已完成

    @Override
    public int getMainLayout() {
        return R.layout.base_listview;
    }

    @Override
    public void init() {
        // Taken first because initData builds HttpRequest and the adapter with it.
        mActivity = getActivity();
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mListView = getViewById(R.id.mListView);
    }
    private void initData() {
        httpRequest=new HttpRequest(mActivity,this);
        centerDatas=new ArrayList<>();
        adapter=new TaskCenterAdapter(mActivity,centerDatas);
        mListView.setAdapter(adapter);
        GetTask(true);
    }

    private void initListener() {
        mListView_onitemListener();
        mListView_OnPullListener();
        setonTaskCenterAdapterButtonListener();
    }

    /**
     * 点击任务按钮进入任务
     */
    private void setonTaskCenterAdapterButtonListener() {
        adapter.setonTaskCenterAdapterButtonListener(new TaskCenterAdapter.onTaskCenterAdapterButtonListener() {
            @Override
            public void TaskCenterAdapterButtonListener(int position) {
                // The adapter reports its own row index, so no offset is applied here, unlike the
                // row click below.
                if (centerDatas.get(position).getTaskTypeDescription().equals("宣教任务")||
                        centerDatas.get(position).getTaskTypeDescription().equals("随访任务")){
                    Intent intent=new Intent(mActivity, TaskCenterAdd.class);
                    intent.putExtra("TaskId",centerDatas.get(position).getTaskId());
                    startActivity(intent);
                }
            }
        });
    }

    private void mListView_OnPullListener() {
        mListView.setOnPullListener(new PuToRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                GetTask(true);
            }

            @Override
            public void onLoad() {
                GetTask(false);
            }
        });
    }

    private void mListView_onitemListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is reduced by one before indexing, so list position 1 maps
                // to centerDatas entry 0.
                if (centerDatas.get(position-1).getTaskTypeDescription().equals("宣教任务")||
                        centerDatas.get(position-1).getTaskTypeDescription().equals("随访任务")){
                    Intent intent=new Intent(mActivity, TaskCenterAdd.class);
                    intent.putExtra("TaskId",centerDatas.get(position-1).getTaskId());
                    startActivity(intent);//startActivity方法开启页面
                }
            }
        });
    }

    @Override
    public void Resule(String json, int funId) {
        boolean isSuccess = JsonUtil.getBoolean(json, "IsSuccess");
        if (isSuccess){
            // Any successful response, refresh or load, replaces centerDatas with the parsed
            // "Tasks" array, and the adapter is given that new list.
            centerDatas=JsonUtil.convertJsonToList(JsonUtil.getString(json, "Tasks"), new TypeToken<List<TaskCenterData>>() {}.getType());
            adapter.setContentList(centerDatas);
        }else {
            ToastUtil.showToastError(JsonUtil.getString(json, "Message"));
        }
    }

    @Override
    public void dataSuccess(int funId) {

    }

    @Override
    public void dataError(int funId) {

    }

    @Override
    public void dataComplete(int funId) {
        // Both the refresh and the load indicator are stopped, since the callback does not say
        // which gesture started the request.
        onRefreshComplete();
    }
    private void onRefreshComplete() {
        mListView.onRefreshComplete();
        mListView.onLoadComplete();
    }

    /**
     * 获取任务
     */
    private void GetTask(boolean isLoad){
        // Sends an empty account ID when AccountID is not stored.
        httpRequest.GetTask(MyShared.GetString(mActivity, "AccountID", ""),tag,isLoad,FUNID);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, including the first, so a reload requested while another screen
        // was open happens on return.
        if (isRefresh){
            isRefresh=false;
            GetTask(true);
        }
    }

}
