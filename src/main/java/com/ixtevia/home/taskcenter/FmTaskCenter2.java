/*
 * Lists the current account's completed tasks in a pull-to-refresh list and lets the user claim
 * each task's reward. Two requests share the HttpRequest callback and are told apart by funId in
 * Resule. FUNID loads tasks, replacing the list or toasting the message; FUNID1 claims a reward.
 * The row button sends the claim and stores the task's reward text; a successful claim shows that
 * text in DialogTaskScore and reloads the list.
 */
package com.ixtevia.home.taskcenter;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.ixtevia.adapter.TaskCenterAdapter2;
import com.ixtevia.common.BaseFragment;
import com.ixtevia.dialog.DialogTaskScore;
import com.ixtevia.entity.TaskCenterData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.MyShared;
import com.ixtevia.utils.ToastUtil;
import com.ixtevia.widget.PuToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务中心
 * 已完成
 */

public class FmTaskCenter2 extends BaseFragment implements HttpResult{

    private PuToRefreshListView mListView;
    private TaskCenterAdapter2 adapter;
    private Activity mActivity;
    private HttpRequest httpRequest;
    private List<TaskCenterData> centerDatas;
    private static final int FUNID = 0;//加载数据
    private static final int FUNID1 = 1;//得到奖励
    /**
     * Holds one value only, so it is the reward of the most recently tapped button.
     */
    private String TaskReward;//要打开score 的分数
    private DialogTaskScore dialogTaskScore;
    private String tag="2";//1未完成、2已完成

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
        // Built once here and reused for every successful claim.
        dialogTaskScore=new DialogTaskScore(mActivity);
        httpRequest=new HttpRequest(mActivity,this);
        centerDatas=new ArrayList<>();
        adapter=new TaskCenterAdapter2(mActivity,centerDatas);
        mListView.setAdapter(adapter);
        GetTask(true);
    }

    private void initListener() {
        mListView_onitemListener();
        mListView_OnPullListener();
        setonTaskCenterAdapter2ButtonListener();
    }

    /**
     * 点击领取奖励
     */
    private void setonTaskCenterAdapter2ButtonListener() {
        adapter.setonTaskCenterAdapter2ButtonListener(new TaskCenterAdapter2.onTaskCenterAdapter2ButtonListener() {

            @Override
            public void TaskCenterAdapter2ButtonListener(int position) {
                TaskCenterData data=centerDatas.get(position);
                // The claim is sent before TaskReward is assigned; Resule reads the field only
                // when the FUNID1 response arrives.
                GetReward(data.getTaskId());
                TaskReward= StringUtils.getString(data.getTaskReward());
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


            }
        });
    }

    @Override
    public void Resule(String json, int funId) {
        boolean isSuccess = JsonUtil.getBoolean(json, "IsSuccess");
        // Responses with any other funId are ignored.
        if (funId==FUNID) {
            if (isSuccess){
                centerDatas=JsonUtil.convertJsonToList(JsonUtil.getString(json, "Tasks"), new TypeToken<List<TaskCenterData>>() {}.getType());
                adapter.setContentList(centerDatas);
            }else {
                ToastUtil.showToastError(JsonUtil.getString(json, "Message"));
            }
        }else if (funId==FUNID1){
            if (isSuccess){
                // Example: a task whose reward text is 10 shows +10.
                dialogTaskScore.setContent("+"+TaskReward);
                dialogTaskScore.show();
                // Requests the list again the same way a pull-down refresh does, so the claimed
                // task is shown as the server now reports it.
                GetTask(true);
            }else{
                ToastUtil.showToastError(JsonUtil.getString(json, "Message"));
            }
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
        // Runs after either request, so a reward claim also stops any refresh or load indicator.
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
        // Account ID as in FmTaskCenter1. Tag "2" selects completed tasks.
        httpRequest.GetTask(MyShared.GetString(mActivity, "AccountID", ""),tag,isLoad,FUNID);
    }
    private void GetReward(String RewardId){
        // The task's ID is sent as the reward ID.
        httpRequest.GetReward(RewardId,FUNID1);
    }

}
