/*
 * Shows area names from a list of AreaData, one TextView per row, using the select_list_item
 * layout that SelectAreaAdapter and SelectNationAdapter also use. Rows are recycled through a
 * ViewHolder kept in the view tag. setContentList swaps the list and redraws.
 */
package com.ixtevia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevia.entity.AreaData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.utils.StringUtils;

import java.util.List;

/**
 * 地区列表（按 ParentId 取出），每行显示地区名称
 */
public class SelectAddressAdapter extends BaseAdapter {
    private Context context;
    private List<AreaData> list;

    public SelectAddressAdapter(Context context, List<AreaData> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as no rows.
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
            // With a null root, the row's layout width and height from the XML are not applied,
            // and the ListView uses its default row layout parameters.
            convertView = View.inflate(context, R.layout.select_list_item, null);
            holder = new ViewHolder();
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the name is read from each entry; any other AreaData fields are not shown.
        holder.tv_name.setText(StringUtils.getString(list.get(position).getName()));
        return convertView;
    }

    /**
     * Replaces the reference and redraws; null empties the list.
     */
    public void setContentList(List<AreaData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    class ViewHolder {
        public TextView tv_name;
    }
}
