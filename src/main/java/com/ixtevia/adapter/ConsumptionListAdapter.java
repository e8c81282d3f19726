/*
 * Lists consumption records, each row showing the item name, the consume time with seconds kept,
 * and the fee as returned by StringUtils.NumberFormat called with 2 as its second argument. The
 * list reference is held directly. setContentList replaces it and requests a redraw, and a null
 * list shows no rows.
 */
package com.ixtevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevia.entity.ConsumptionListData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.utils.StringUtils;

import java.util.List;

/**
 * 消费明细
 */
public class ConsumptionListAdapter extends BaseAdapter {
    private Context context;
    private List<ConsumptionListData> consumptionListDatas;

    public ConsumptionListAdapter(Context context, List<ConsumptionListData> consumptionListDatas) {
        this.context = context;
        this.consumptionListDatas = consumptionListDatas;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return consumptionListDatas == null ? 0 : consumptionListDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return consumptionListDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position and is not tied to the record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with parent and attachToRoot false so the row keeps its XML layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.consumptionlist_item, parent, false);
            holder = new ViewHolder();
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            holder.tv_fee = convertView.findViewById(R.id.tv_fee);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ConsumptionListData data = consumptionListDatas.get(position);
        holder.tv_name.setText(StringUtils.getString(data.getItemName()));
        // The input pattern has a literal T. The output keeps seconds, unlike the other lists in
        // this package, which stop at minutes or at the date.
        holder.tv_time.setText(StringUtils.convertDate(data.getConsumeTime(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss"));
        // The fee goes straight to NumberFormat, and no currency sign is added, unlike the ¥
        // prefix used in the payment and meal rows.
        holder.tv_fee.setText(StringUtils.NumberFormat(data.getFee(), 2));
        return convertView;
    }

    public void setContentList(List<ConsumptionListData> consumptionListDatas) {
        // Replaces the list and triggers getCount and getView again.
        this.consumptionListDatas = consumptionListDatas;
        notifyDataSetChanged();
    }

    class ViewHolder {
        public TextView tv_name; // 消费项目
        public TextView tv_time; // 消费时间
        public TextView tv_fee;  // 金额
    }
}
