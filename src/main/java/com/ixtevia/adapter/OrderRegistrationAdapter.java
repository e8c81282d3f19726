/*
 * Lists department names for appointment registration, one row per RegistrationListData showing
 * its full name. getCount treats a null list as empty, getView reuses rows through a holder stored
 * in the view tag, and setContentList replaces the list and redraws.
 */
package com.ixtevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevia.entity.RegistrationListData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.utils.StringUtils;

import java.util.List;

/**
 * 预约挂号 - 科室列表
 */
public class OrderRegistrationAdapter extends BaseAdapter {
    private Context context;
    private List<RegistrationListData> registrationListDatas;

    public OrderRegistrationAdapter(Context context, List<RegistrationListData> registrationListDatas) {
        this.context = context;
        this.registrationListDatas = registrationListDatas;
    }

    @Override
    public int getCount() {
        return registrationListDatas == null ? 0 : registrationListDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the stored data object itself, so a click handler can read the chosen department
        // from the position.
        return registrationListDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so they only identify a row within the current list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_orderregistration_item, parent, false);
            holder = new ViewHolder();
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RegistrationListData data = registrationListDatas.get(position);
        holder.tv_name.setText(StringUtils.getString(data.getFullName()));
        return convertView;
    }

    public void setContentList(List<RegistrationListData> registrationListDatas) {
        this.registrationListDatas = registrationListDatas;
        // notifyDataSetChanged is what makes the new list appear, since assigning the field alone
        // does not rebind rows already on screen.
        notifyDataSetChanged();
    }

    class ViewHolder {
        public TextView tv_name; // 科室名称
    }
}
