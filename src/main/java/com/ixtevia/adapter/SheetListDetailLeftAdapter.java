/*
 * Fills the fixed left column of a lab report's detail table with each item's name, one row per
 * SheetLisInfo entry. SheetListDetailRightAdapter reads the other columns from the same type by
 * the same position. The two columns therefore line up only when both adapters get lists in the
 * same order and of the same length. There is no setter, so the constructor's list is used.
 */
package com.ixtevia.adapter;

import android.content.Context;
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
 * 化验单详情左列：项目名称
 */
public class SheetListDetailLeftAdapter extends BaseAdapter {
    private Context context;
    private List<SheetLisInfo> sheetLisInfos;

    public SheetListDetailLeftAdapter(Context context, List<SheetLisInfo> sheetLisInfos) {
        this.context = context;
        this.sheetLisInfos = sheetLisInfos;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, matching the right-hand adapter.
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
            // Passing parent with attachToRoot false keeps the row's XML height, so the rows can
            // keep in step with those of the right column.
            convertView = LayoutInflater.from(context).inflate(R.layout.sheetlistdetail_left_item, parent, false);
            holder = new ViewHolder();
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the item name is shown here; the result, unit, range and hint belong to the
        // right-hand column.
        holder.tv_name.setText(StringUtils.getString(sheetLisInfos.get(position).get检验项目()));
        return convertView;
    }

    class ViewHolder {
        public TextView tv_name; // 项目名称
    }
}
