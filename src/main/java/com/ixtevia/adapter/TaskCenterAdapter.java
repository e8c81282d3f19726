/*
 * Configures the row button of TaskCenterBaseAdapter for unfinished tasks: it is labelled 去完成, and
 * a click passes the row's position to an optional listener. Rows and data come from the base
 * class, which is given the activity and the list in the constructor.
 */
package com.ixtevia.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.ixtevia.entity.TaskCenterData;

import java.util.List;

/**
 * 任务中心：未完成的任务，按钮进入任务
 */
public class TaskCenterAdapter extends TaskCenterBaseAdapter {
    /**
     * Null until set; button clicks do nothing while it is null.
     */
    private onTaskCenterAdapterButtonListener listener;

    /**
     * 点击行内按钮，position 为数据下标
     */
    public interface onTaskCenterAdapterButtonListener {
        void TaskCenterAdapterButtonListener(int position);
    }

    public TaskCenterAdapter(Activity activity, List<TaskCenterData> centerDatas) {
        super(activity, centerDatas);
    }

    /**
     * The click listener is replaced on every call, so the captured position follows whichever row
     * the button now belongs to.
     */
    @Override
    void setButton(Button btn_do, final int position) {
        btn_do.setText("去完成");
        btn_do.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.TaskCenterAdapterButtonListener(position);
                }
            }
        });
    }

    /**
     * Can be set or replaced at any time; the next click uses the current value.
     */
    public void setonTaskCenterAdapterButtonListener(onTaskCenterAdapterButtonListener listener) {
        this.listener = listener;
    }
}
