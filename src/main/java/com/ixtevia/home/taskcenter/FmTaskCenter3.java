/*
 * Loads a task list once at start, sending an empty account ID and an empty tag. Resule replaces
 * the list with the parsed "Tasks" array or toasts the server message. No pull listener is set and
 * dataComplete does nothing, so the list indicators are not stopped from here. A row tap opens
 * TaskCenterAdd without a TaskId extra.
 */
package com.ixtevia.home.taskcenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.ixtevia.adapter.TaskCenterAdapter3;
import com.ixtevia.common.BaseFragment;
import com.ixtevia.entity.TaskCenterData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.ToastUtil;
import com.ixtevia.widget.PuToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务中心
 */

public class FmTaskCenter3 extends BaseFragment implements HttpResult{

    private PuToRefreshListView mListView;
    private TaskCenterAdapter3 adapter;
    private Activity mActivity;
    private HttpRequest httpRequest;
    private List<TaskCenterData> centerDatas;
    private static final int FUNID = 0;//加载数据

    /**
     * Empty tag, unlike the "1" and "2" used for unfinished and completed tasks.
     */
    private String tag="";

    @Override
    public int getMainLayout() {
        return R.layout.base_listview;
    }

    @Override
    public void init() {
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
        adapter=new TaskCenterAdapter3(mActivity,centerDatas);
        mListView.setAdapter(adapter);
        // The only request this fragment sends.
        GetTask(true);
    }

    private void initListener() {
        mListView_onitemListener();
    }

    private void mListView_onitemListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same screen opens for every row, whatever task was tapped.
                Intent intent=new Intent(mActivity, TaskCenterAdd.class);
                startActivity(intent);//startActivity方法开启页面
            }
        });
    }

    @Override
    public void Resule(String json, int funId) {
        boolean isSuccess = JsonUtil.getBoolean(json, "IsSuccess");
        // funId is not checked, since GetTask with FUNID is the only request.
        if (isSuccess){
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

    }

    /**
     * 获取任务
     */
    private void GetTask(boolean isLoad){
        httpRequest.GetTask("",tag,isLoad,FUNID);
    }

}
