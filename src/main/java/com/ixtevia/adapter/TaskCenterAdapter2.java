/*
 * Configures the row button of TaskCenterBaseAdapter for finished tasks: it is labelled 领取奖励, and
 * a click passes the row's position to an optional listener. Everything else about the rows and
 * their data comes from the base class.
 */
package com.ixtevia.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.ixtevia.entity.TaskCenterData;

import java.util.List;

/**
 * 任务中心：已完成的任务，按钮领取奖励
 */
public class TaskCenterAdapter2 extends TaskCenterBaseAdapter {
    /**
     * Null until set; clicks on 领取奖励 are ignored while it is null.
     */
    private onTaskCenterAdapter2ButtonListener listener;

    /**
     * 点击行内按钮，position 为数据下标
     */
    public interface onTaskCenterAdapter2ButtonListener {
        void TaskCenterAdapter2ButtonListener(int position);
    }

    public TaskCenterAdapter2(Activity activity, List<TaskCenterData> centerDatas) {
        super(activity, centerDatas);
    }

    /**
     * A fresh listener is attached on each call, so the captured final position matches the row
     * the button currently shows.
     */
    @Override
    void setButton(Button btn_do, final int position) {
        btn_do.setText("领取奖励");
        btn_do.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.TaskCenterAdapter2ButtonListener(position);
                }
            }
        });
    }

    /**
     * Can be set or replaced at any time; the next click uses the current value.
     */
    public void setonTaskCenterAdapter2ButtonListener(onTaskCenterAdapter2ButtonListener listener) {
        this.listener = listener;
    }
}
