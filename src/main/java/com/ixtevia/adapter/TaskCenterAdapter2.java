package com.ixtevia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ixtevia.entity.TaskCenterData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.utils.StringUtils;

import java.util.List;

/**
 * 任务中心：已完成的任务，按钮领取奖励
 */
public class TaskCenterAdapter2 extends BaseAdapter {
    private Activity activity;
    private List<TaskCenterData> centerDatas;
    private onTaskCenterAdapter2ButtonListener listener;

    /**
     * 点击行内按钮，position 为数据下标
     */
    public interface onTaskCenterAdapter2ButtonListener {
        void TaskCenterAdapter2ButtonListener(int position);
    }

    public TaskCenterAdapter2(Activity activity, List<TaskCenterData> centerDatas) {
        this.activity = activity;
        this.centerDatas = centerDatas;
    }

    @Override
    public int getCount() {
        return centerDatas == null ? 0 : centerDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return centerDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.taskcenter_item, parent, false);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_reward = (TextView) convertView.findViewById(R.id.tv_reward);
            holder.btn_do = (Button) convertView.findViewById(R.id.btn_do);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TaskCenterData data = centerDatas.get(position);
        holder.tv_name.setText(StringUtils.getString(data.getTaskName()));
        holder.tv_type.setText(StringUtils.getString(data.getTaskTypeDescription()));
        holder.tv_reward.setText("+" + StringUtils.getString(data.getTaskReward()));
        holder.btn_do.setText("领取奖励");
        holder.btn_do.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.TaskCenterAdapter2ButtonListener(position);
                }
            }
        });
        return convertView;
    }

    public void setContentList(List<TaskCenterData> centerDatas) {
        this.centerDatas = centerDatas;
        notifyDataSetChanged();
    }

    public void setonTaskCenterAdapter2ButtonListener(onTaskCenterAdapter2ButtonListener listener) {
        this.listener = listener;
    }

    class ViewHolder {
        public TextView tv_name;   // 任务名称
        public TextView tv_type;   // 任务类型
        public TextView tv_reward; // 奖励
        public Button btn_do;      // 任务按钮
    }
}
