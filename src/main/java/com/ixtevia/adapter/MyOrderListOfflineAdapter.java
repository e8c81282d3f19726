/*
 * Binds each offline appointment record to a row with its visit date, time point,
 * morning/afternoon label, department and project. Dates and times arrive as strings and are
 * reformatted through StringUtils helpers each time a row binds. setContentList swaps the whole
 * list and refreshes the view.
 */
package com.ixtevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevia.entity.OrderListOfflineData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.utils.StringUtils;

import java.util.List;

/**
 * 我的预约列表
 */
public class MyOrderListOfflineAdapter extends BaseAdapter {
    private Context context;
    private List<OrderListOfflineData> orderListOfflineDatas;

    public MyOrderListOfflineAdapter(Context context, List<OrderListOfflineData> orderListOfflineDatas) {
        this.context = context;
        this.orderListOfflineDatas = orderListOfflineDatas;
    }

    @Override
    public int getCount() {
        return orderListOfflineDatas == null ? 0 : orderListOfflineDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return orderListOfflineDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating against parent without attaching keeps the parent's layout params on the
            // row root.
            convertView = LayoutInflater.from(context).inflate(R.layout.home_myorderlistoffline_item, parent, false);
            holder = new ViewHolder();
            holder.tv_date = convertView.findViewById(R.id.tv_date);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            holder.tv_am_pm = convertView.findViewById(R.id.tv_am_pm);
            holder.tv_2 = convertView.findViewById(R.id.tv_2);
            holder.tv_3 = convertView.findViewById(R.id.tv_3);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderListOfflineData data = orderListOfflineDatas.get(position);
        // The work date is parsed with the pattern yyyy-MM-dd'T'HH:mm:ss and shown with only its
        // date part, as yyyy-MM-dd, so the time of day is dropped.
        holder.tv_date.setText(StringUtils.convertDate(StringUtils.getString(data.getWorkDate()), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"));
        holder.tv_time.setText(StringUtils.getString(data.getTimePoint()));
        // The same time point string goes to StringUtils.getAMPM with the pattern HH:mm, and the
        // result fills the morning/afternoon field.
        holder.tv_am_pm.setText(StringUtils.getAMPM(StringUtils.getString(data.getTimePoint()), "HH:mm"));
        holder.tv_2.setText(StringUtils.getString(data.getDepartmentName()));
        holder.tv_3.setText(StringUtils.getString(data.getProjectName()));
        return convertView;
    }

    /**
     * The new reference is assigned and the list refreshed. A null list shows as empty because
     * getCount returns zero for it.
     */
    public void setContentList(List<OrderListOfflineData> orderListOfflineDatas) {
        this.orderListOfflineDatas = orderListOfflineDatas;
        notifyDataSetChanged();
    }

    /**
     * The holder caches the five row fields in the view tag so rebinding a recycled row needs no
     * lookups.
     */
    class ViewHolder {
        public TextView tv_date; // 就诊日期
        public TextView tv_time; // 时间点
        public TextView tv_am_pm; // 上午/下午
        public TextView tv_2; // 科室
        public TextView tv_3; // 项目
    }
}
