/*
 * Shows the task ID passed in the intent and, on submit, asks the server to mark that task
 * complete. On success it sets the unfinished-task list's refresh flag and closes the screen. On
 * failure it shows the server message and leaves the screen open so the user can try again.
 */
package com.ixtevia.home.taskcenter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;

/**
 * 任务中心 - 完成任务（宣教任务、随访任务），由未完成列表带 TaskId 打开
 */
public class TaskCenterAdd extends BaseTitleActivity implements View.OnClickListener, HttpResult {

    private static final int FUNID = 0;//完成任务
    private HttpRequest httpRequest;
    private TextView tv_taskid;
    private Button btn_submit;
    private String TaskId;

    @Override
    public int getMainLayout() {
        return R.layout.taskcenter_add;
    }

    @Override
    public void initView() {
        setTitle("完成任务");
        updateSuccessView();
        tv_taskid = getViewById(R.id.tv_taskid);
        btn_submit = getViewById(R.id.btn_submit);
    }

    @Override
    public void initData() {
        httpRequest = new HttpRequest(this, this);
        // The extra passes through StringUtils.getString before it is shown and before it is sent
        // with the request.
        TaskId = StringUtils.getString(getIntent().getStringExtra("TaskId"));
        tv_taskid.setText("任务编号：" + TaskId);
    }

    @Override
    public void setListener() {
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Each tap sends a request. Resule has no tag check because this is the only
                // request the screen sends.
                httpRequest.CompleteTask(TaskId, FUNID);
                break;
            default:
                break;
        }
    }

    @Override
    public void Resule(String result, int funId) {
        if (JsonUtil.getBoolean(result, "IsSuccess")) {
            ToastUtil.showToastSuccess("任务已完成");
            // 回到未完成列表时重新加载
            FmTaskCenter1.isRefresh = true;
            finish();
        } else {
            ToastUtil.showToastError(JsonUtil.getString(result, "Message"));
        }
    }

    /**
     * All handling happens in Resule, so these HttpResult lifecycle callbacks need no action here.
     */
    @Override
    public void dataSuccess(int funId) {

    }

    @Override
    public void dataError(int funId) {

    }

    @Override
    public void dataComplete(int funId) {

    }
}
