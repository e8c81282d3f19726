/*
 * Fills the right-hand, horizontally scrolling columns of a lab report's detail table. Each row
 * shows an item's result, unit, reference range and hint, read from SheetLisInfo by position. Its
 * rows pair by index with SheetListDetailLeftAdapter, so both must be given lists in the same
 * order. A result is drawn in red whenever its hint is non-empty. Rows are recycled through a
 * ViewHolder, and there is no setter for the list.
 */
package com.ixtevia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevia.entity.SheetLisInfo;
import com.ixtevia.hebei.main.R;
import com.ixtevia.utils.StringUtils;

import java.util.List;

/**
 * 化验单详情右侧可横向滚动的列：结果、单位、参考范围、提示
 */
public class SheetListDetailRightAdapter extends BaseAdapter {
    private Context context;
    private List<SheetLisInfo> sheetLisInfos;

    public SheetListDetailRightAdapter(Context context, List<SheetLisInfo> sheetLisInfos) {
        this.context = context;
        this.sheetLisInfos = sheetLisInfos;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, matching the left-hand column.
        return sheetLisInfos == null ? 0 : sheetLisInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return sheetLisInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating against parent with attachToRoot false keeps the row's XML height, so the
            // rows can match those of the left column.
            convertView = LayoutInflater.from(context).inflate(R.layout.sheetlistdetail_right_item, parent, false);
            holder = new ViewHolder();
            holder.tv_result = convertView.findViewById(R.id.tv_result);
            holder.tv_unit = convertView.findViewById(R.id.tv_unit);
            holder.tv_range = convertView.findViewById(R.id.tv_range);
            holder.tv_hint = convertView.findViewById(R.id.tv_hint);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SheetLisInfo data = sheetLisInfos.get(position);
        holder.tv_result.setText(StringUtils.getString(data.get检验结果()));
        holder.tv_unit.setText(StringUtils.getString(data.get单位()));
        holder.tv_range.setText(StringUtils.getString(data.get参考值()));
        // The hint text is shown as received.
        holder.tv_hint.setText(StringUtils.getString(data.get结果提示()));
        // 有提示（偏高、偏低）的结果标红
        holder.tv_result.setTextColor(TextUtils.isEmpty(data.get结果提示()) ? Color.parseColor("#333333") : Color.RED);
        return convertView;
    }

    class ViewHolder {
        public TextView tv_result; // 检验结果
        public TextView tv_unit;   // 单位
        public TextView tv_range;  // 参考范围
        public TextView tv_hint;   // 提示
    }
}
