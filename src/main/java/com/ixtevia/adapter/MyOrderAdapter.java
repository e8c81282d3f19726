/*
 * Binds appointment records to rows showing four texts: doctor, department, appointment date with
 * time, and status name. Recycled views are reused through a holder stored as the view's tag.
 * setContentList swaps the list and redraws.
 */
package com.ixtevia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevia.entity.MyOrderData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.utils.StringUtils;

import java.util.List;

public class MyOrderAdapter extends BaseAdapter {
    private Context context;
    private List<MyOrderData> myOrderDatas;

    public MyOrderAdapter(Context context, List<MyOrderData> myOrderDatas) {
        this.context = context;
        this.myOrderDatas = myOrderDatas;
    }

    @Override
    public int getCount() {
        return myOrderDatas == null ? 0 : myOrderDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the entry itself, and getItemId uses the position as the id.
        return myOrderDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated with no parent, so the layout parameters of the row root from XML are not
            // applied.
            convertView = View.inflate(context, R.layout.my_myorder_item, null);
            holder = new ViewHolder();
            holder.tv_1 = convertView.findViewById(R.id.tv_1); // 医生
            holder.tv_2 = convertView.findViewById(R.id.tv_2); // 科室
            holder.tv_3 = convertView.findViewById(R.id.tv_3); // 预约时间
            holder.tv_4 = convertView.findViewById(R.id.tv_4); // 状态
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MyOrderData myOrderData = myOrderDatas.get(position);
        // A null entry skips binding, so a recycled view keeps the texts it showed before.
        if (myOrderData != null) {
            holder.tv_1.setText(StringUtils.getString(myOrderData.getDoctorname()));
            holder.tv_2.setText(StringUtils.getString(myOrderData.getAgreeoffice()));
            // Only the day part of the stored timestamp is kept; the separate time field is
            // appended after one space.
            String agreedate = StringUtils.convertDate(StringUtils.getString(myOrderData.getAgreedate()), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd");
            holder.tv_3.setText(agreedate + " " + StringUtils.getString(myOrderData.getAgreetime()));
            holder.tv_4.setText(StringUtils.getString(myOrderData.getSatusname()));
        }

        return convertView;
    }

    /**
     * Replaces the list reference and redraws.
     */
    public void setContentList(List<MyOrderData> myOrderDatas) {
        this.myOrderDatas = myOrderDatas;
        notifyDataSetChanged();
    }

    public class ViewHolder {
        public TextView tv_1;
        public TextView tv_2;
        public TextView tv_3;
        public TextView tv_4;
    }
}
