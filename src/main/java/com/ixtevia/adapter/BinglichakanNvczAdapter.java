package com.ixtevia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevia.entity.ListNvczData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.utils.StringUtils;

import java.util.List;

/**
 * 陪访管家：女方初诊记录
 */
public class BinglichakanNvczAdapter extends BaseAdapter {
    private Activity activity;
    private List<ListNvczData> list;

    public BinglichakanNvczAdapter(Activity activity, List<ListNvczData> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.binglichakan_item, parent, false);
            holder = new ViewHolder();
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_doctor = (TextView) convertView.findViewById(R.id.tv_doctor);
            holder.tv_diagnosis = (TextView) convertView.findViewById(R.id.tv_diagnosis);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ListNvczData data = list.get(position);
        holder.tv_date.setText(StringUtils.convertDate(data.getRq(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"));
        holder.tv_doctor.setText("医生：" + StringUtils.getString(data.getYs()));
        holder.tv_diagnosis.setText("诊断：" + StringUtils.getString(data.getCbzd()));
        return convertView;
    }

    public void setContentList(List<ListNvczData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    class ViewHolder {
        public TextView tv_date;      // 日期
        public TextView tv_doctor;    // 医生
        public TextView tv_diagnosis; // 诊断
    }
}
