/*
 * Renders nutrition-meal orders as rows with order number, status, entity name, creation time and
 * amount. The status text is not read from each order but from the single orderStatus value the
 * caller sets for the whole adapter, so every row shows the same status label. setOrderStatus does
 * not refresh the list, so it takes effect on rows bound after it is called.
 */
package com.ixtevia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevia.entity.HistoryOrderData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.utils.StringUtils;

import java.util.List;

/**
 * 营养餐订单列表：订单号、状态、病种类型、下单时间、金额
 */
public class PayOrderAdapter extends BaseAdapter {
    private Activity context;
    private List<HistoryOrderData> historyOrderDatas;
    // 列表所属的订单状态：0 待支付，1 已支付，4 待退费，5 已退费，3 已取消
    private String orderStatus;

    public PayOrderAdapter(Activity context, List<HistoryOrderData> historyOrderDatas) {
        this.context = context;
        this.historyOrderDatas = historyOrderDatas;
    }

    @Override
    public int getCount() {
        return historyOrderDatas == null ? 0 : historyOrderDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return historyOrderDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_bookdinner_payorder_item, null);
            holder = new ViewHolder();
            holder.tv_orderid = convertView.findViewById(R.id.tv_orderid);
            holder.tv_status = convertView.findViewById(R.id.tv_status);
            holder.tv_entityname = convertView.findViewById(R.id.tv_entityname);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            holder.tv_amount = convertView.findViewById(R.id.tv_amount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HistoryOrderData data = historyOrderDatas.get(position);
        holder.tv_orderid.setText("订单号：" + StringUtils.getString(data.getOrderId()));
        // Every row gets the same label, derived from the adapter-wide status code.
        holder.tv_status.setText(getStatusName());
        holder.tv_entityname.setText(StringUtils.getString(data.getEntityName()));
        // The creation time is parsed with the pattern yyyy-MM-dd'T'HH:mm:ss and shown to the
        // minute as yyyy-MM-dd HH:mm.
        holder.tv_time.setText("下单时间：" + StringUtils.convertDate(data.getOrderCreateTime(),
                "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm"));
        holder.tv_amount.setText("￥" + StringUtils.getString(data.getOrderAmount()));
        return convertView;
    }

    private String getStatusName() {
        // Codes are compared as strings, so "2", or any other unlisted or null value, gives an
        // empty label.
        if ("0".equals(orderStatus)) {
            return "待支付";
        } else if ("1".equals(orderStatus)) {
            return "已支付";
        } else if ("4".equals(orderStatus)) {
            return "待退费";
        } else if ("5".equals(orderStatus)) {
            return "已退费";
        } else if ("3".equals(orderStatus)) {
            return "已取消";
        }
        return "";
    }

    public void setOrderStatus(String orderStatus) {
        // No notifyDataSetChanged is called here, so rows already drawn keep their old label until
        // they are next bound.
        this.orderStatus = orderStatus;
    }

    class ViewHolder {
        TextView tv_orderid;
        TextView tv_status;
        TextView tv_entityname;
        TextView tv_time;
        TextView tv_amount;
    }
}
