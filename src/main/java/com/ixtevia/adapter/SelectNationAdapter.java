/*
 * Shows dictionary entries from a list of SysConfigData, one name per row, using the shared
 * select_list_item layout. Each row's TextView is cached in a ViewHolder kept in the view tag, so
 * reused rows skip findViewById. The same adapter can serve any of these dictionaries, because
 * setContentList swaps the list and redraws.
 */
package com.ixtevia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevia.entity.SysConfigData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.utils.StringUtils;

import java.util.List;

/**
 * 字典列表（民族、职业、文化程度、婚姻状况），每行显示名称
 */
public class SelectNationAdapter extends BaseAdapter {
    private Context context;
    private List<SysConfigData> list;
    /**
     * 列表所属类别
     */
    private int ID;

    public SelectNationAdapter(Context context, List<SysConfigData> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows.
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
            // With a null root, the row's XML width and height are not applied, and the ListView
            // gives it default layout parameters.
            convertView = View.inflate(context, R.layout.select_list_item, null);
            holder = new ViewHolder();
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each row shows the entry's getSubNm value and nothing else.
        holder.tv_name.setText(StringUtils.getString(list.get(position).getSubNm()));
        return convertView;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    /**
     * Switching to another dictionary's list goes through here; notifyDataSetChanged rebinds the
     * visible rows from it.
     */
    public void setContentList(List<SysConfigData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    class ViewHolder {
        public TextView tv_name;
    }
}
