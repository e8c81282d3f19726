/*
 * Configures TaskCenterBaseAdapter rows for the full task list with no action button.
 */
package com.ixtevia.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.ixtevia.entity.TaskCenterData;

import java.util.List;

/**
 * 任务中心：全部任务
 */
public class TaskCenterAdapter3 extends TaskCenterBaseAdapter {

    public TaskCenterAdapter3(Activity activity, List<TaskCenterData> centerDatas) {
        super(activity, centerDatas);
    }

    @Override
    void setButton(Button btn_do, int position) {
        // The button is hidden and no click listener is attached, so rows in this list offer no
        // action.
        btn_do.setVisibility(View.GONE);
    }
}
