/*
 * Binds a list of ultrasound examination records to list rows, each row showing check time, item,
 * findings, conclusion and doctor. The adapter holds the caller's list by reference. setContent
 * swaps that list and asks the attached view to redraw, after which getCount and getView read the
 * new list. Rows are recycled through a ViewHolder stored in the row's tag, so findViewById runs
 * once per inflated row and not on every bind.
 */
package com.ixtevia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevia.entity.BUSData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.utils.StringUtils;

import java.util.List;

/**
 * B超检查记录
 */
public class BUSAdapter extends BaseAdapter {
    private Activity activity;
    private List<BUSData.BUltrasoundRecordsBean> list;

    public BUSAdapter(Activity activity, List<BUSData.BUltrasoundRecordsBean> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view can be attached before any records are
        // supplied.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position and is not tied to the record, so it changes when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing parent with attachToRoot false applies the parent's layout params while
            // leaving attachment to the list view.
            convertView = LayoutInflater.from(activity).inflate(R.layout.bus_item, parent, false);
            holder = new ViewHolder();
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            holder.tv_item = convertView.findViewById(R.id.tv_item);
            holder.tv_description = convertView.findViewById(R.id.tv_description);
            holder.tv_conclusion = convertView.findViewById(R.id.tv_conclusion);
            holder.tv_doctor = convertView.findViewById(R.id.tv_doctor);
            // The holder travels with the view, so a recycled convertView is rebound without new
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BUSData.BUltrasoundRecordsBean data = list.get(position);
        // The server time has a literal T between date and time; it is re-formatted to date plus
        // hours and minutes, dropping the seconds.
        holder.tv_time.setText(StringUtils.convertDate(data.getCheckTime(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm"));
        holder.tv_item.setText(StringUtils.getString(data.getCheckItem()));
        holder.tv_description.setText("超声所见：" + StringUtils.getString(data.getDescription()));
        holder.tv_conclusion.setText("超声提示：" + StringUtils.getString(data.getConclusion()));
        holder.tv_doctor.setText("检查医生：" + StringUtils.getString(data.getDoctorName()));
        return convertView;
    }

    public void setContent(List<BUSData.BUltrasoundRecordsBean> list) {
        this.list = list;
        // notifyDataSetChanged makes the view call getCount and getView again against the new
        // list.
        notifyDataSetChanged();
    }

    class ViewHolder {
        public TextView tv_time;        // 检查时间
        public TextView tv_item;        // 检查项目
        public TextView tv_description; // 超声所见
        public TextView tv_conclusion;  // 超声提示
        public TextView tv_doctor;      // 检查医生
    }
}
