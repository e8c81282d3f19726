/*
 * Binds a list of TaskCenterData to rows inflated from taskcenter_item, filling the name, the type
 * and a "+"-prefixed reward, then passes each row's button to the subclass through setButton.
 * ListView recycles rows: a newly inflated view has its four child views looked up once into a
 * ViewHolder kept as the view's tag, and later binds reuse that holder. setContentList swaps in a
 * whole new list and redraws, and a null list shows as zero rows.
 */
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
 * 任务中心的任务行（TaskCenterAdapter、TaskCenterAdapter2、TaskCenterAdapter3 共用），行内按钮由子类设置
 */
public abstract class TaskCenterBaseAdapter extends BaseAdapter {
    /**
     * Used only as the context for inflating rows.
     */
    private Activity activity;
    private List<TaskCenterData> centerDatas;

    TaskCenterBaseAdapter(Activity activity, List<TaskCenterData> centerDatas) {
        this.activity = activity;
        this.centerDatas = centerDatas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView can be shown before any data is set.
        return centerDatas == null ? 0 : centerDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return centerDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the ID, so an ID names a different task after setContentList
        // changes the order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing parent with attachToRoot false applies the parent's layout params while
            // leaving it to ListView to add the row.
            convertView = LayoutInflater.from(activity).inflate(R.layout.taskcenter_item, parent, false);
            holder = new ViewHolder();
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_type = convertView.findViewById(R.id.tv_type);
            holder.tv_reward = convertView.findViewById(R.id.tv_reward);
            holder.btn_do = convertView.findViewById(R.id.btn_do);
            convertView.setTag(holder);
        } else {
            // Every view inflated above gets a holder as its tag, so a recycled view always has
            // one here.
            holder = (ViewHolder) convertView.getTag();
        }
        TaskCenterData data = centerDatas.get(position);
        holder.tv_name.setText(StringUtils.getString(data.getTaskName()));
        holder.tv_type.setText(StringUtils.getString(data.getTaskTypeDescription()));
        holder.tv_reward.setText("+" + StringUtils.getString(data.getTaskReward()));
        // Called on every bind, including recycled rows, so a subclass has to set every button
        // property it ever changes (text, enabled state, listener), or the values from an earlier
        // row stay on this one.
        setButton(holder.btn_do, position);
        return convertView;
    }

    /**
     * 设置第 position 行的任务按钮
     */
    abstract void setButton(Button btn_do, int position);

    public void setContentList(List<TaskCenterData> centerDatas) {
        // Keeps the caller's list by reference: later edits to it show only after another
        // notifyDataSetChanged.
        this.centerDatas = centerDatas;
        notifyDataSetChanged();
    }

    class ViewHolder {
        public TextView tv_name;   // 任务名称
        public TextView tv_type;   // 任务类型
        public TextView tv_reward; // 奖励
        public Button btn_do;      // 任务按钮
    }
}
