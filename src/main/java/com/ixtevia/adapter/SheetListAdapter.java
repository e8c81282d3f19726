/*
 * Lists lab reports, one row per SheetListData entry, with the report type, its number and its
 * time, the last two with fixed prefixes. Rows are recycled through a ViewHolder kept in the view
 * tag. The adapter has no setter, so it shows the list given to the constructor; whoever holds
 * that list can change it and then call notifyDataSetChanged.
 */
package com.ixtevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevia.entity.SheetListData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.utils.StringUtils;

import java.util.List;

/**
 * 化验单列表，一行一张化验单
 */
public class SheetListAdapter extends BaseAdapter {
    private Context context;
    private List<SheetListData> sheetListDatas;

    public SheetListAdapter(Context context, List<SheetListData> sheetListDatas) {
        this.context = context;
        this.sheetListDatas = sheetListDatas;
    }

    @Override
    public int getCount() {
        // A null list means zero rows.
        return sheetListDatas == null ? 0 : sheetListDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return sheetListDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with parent and attachToRoot false keeps the row's XML layout size while
            // the ListView adds the view.
            convertView = LayoutInflater.from(context).inflate(R.layout.sheetlist_item, parent, false);
            holder = new ViewHolder();
            holder.tv_type = convertView.findViewById(R.id.tv_type);
            holder.tv_no = convertView.findViewById(R.id.tv_no);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SheetListData data = sheetListDatas.get(position);
        // The type is shown without a prefix, unlike the number and the time below.
        holder.tv_type.setText(StringUtils.getString(data.get检验类型()));
        holder.tv_no.setText("检验单号：" + StringUtils.getString(data.get检验单号()));
        // The time is shown after the 检验时间： prefix exactly as received, with no date conversion.
        holder.tv_time.setText("检验时间：" + StringUtils.getString(data.get检验时间()));
        return convertView;
    }

    class ViewHolder {
        public TextView tv_type; // 检验类型
        public TextView tv_no;   // 检验单号
        public TextView tv_time; // 检验时间
    }
}
