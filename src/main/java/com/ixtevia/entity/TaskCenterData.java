/*
 * Holds one task-center entry: id, name, type text and reward, as read-only strings. The reward is
 * text, so callers parse it before adding points.
 */
package com.ixtevia.entity;

/**
 * 任务中心的任务
 */
public class TaskCenterData {
    private String TaskId;
    private String TaskName; // 任务名称
    private String TaskTypeDescription; // 任务类型，如 宣教任务、随访任务
    private String TaskReward; // 奖励积分

    public String getTaskId() {
        return TaskId;
    }

    public String getTaskName() {
        return TaskName;
    }

    public String getTaskTypeDescription() {
        return TaskTypeDescription;
    }

    public String getTaskReward() {
        return TaskReward;
    }
}
