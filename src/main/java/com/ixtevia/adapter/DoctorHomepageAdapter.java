/*
 * Fills the cells of a doctor's schedule grid, one DoctorWorksData per cell, with a booking label
 * chosen from the entry's number count and work state. List position maps straight to cell
 * position, so the order of the list decides where each entry appears. Each label case sets its
 * own text and background on the single TextView the holder keeps for the recycled cell.
 */
package com.ixtevia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevia.entity.DoctorWorksData;
import com.ixtevia.hebei.main.R;

import java.util.List;

/**
 * 医生主页的排班格子：8 列，第一行上午，第二行下午
 */
public class DoctorHomepageAdapter extends BaseAdapter {
    private Context context;
    private List<DoctorWorksData> doctorWorksDatas;

    public DoctorHomepageAdapter(Context context, List<DoctorWorksData> doctorWorksDatas) {
        this.context = context;
        this.doctorWorksDatas = doctorWorksDatas;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid.
        return doctorWorksDatas == null ? 0 : doctorWorksDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return doctorWorksDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_doctorhomepage_item, parent, false);
            holder = new ViewHolder();
            holder.tv_content = convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DoctorWorksData data = doctorWorksDatas.get(position);
        // Same rule as DoctorHomepage.isNumberCount: below 0 blank, 0 with 未放号 shows 未放号,
        // other 0 shows 约满, above 0 shows 预约.
        if (data.getNumberCount() < 0) {
            // A negative count yields an empty cell on a white background.
            holder.tv_content.setText("");
            holder.tv_content.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else if ("未放号".equals(data.getWorkState()) && data.getNumberCount() == 0) {
            holder.tv_content.setText("未放号");
            holder.tv_content.setTextColor(Color.parseColor("#999999"));
            holder.tv_content.setBackgroundColor(Color.parseColor("#F2F2F2"));
        } else if (data.getNumberCount() == 0) {
            // This branch is reached only after the 未放号 test above, so that test must stay first;
            // placed below, it would label unreleased cells 约满.
            holder.tv_content.setText("约满");
            // The full and unreleased states share grey text on light grey and differ only in
            // their label.
            holder.tv_content.setTextColor(Color.parseColor("#999999"));
            holder.tv_content.setBackgroundColor(Color.parseColor("#F2F2F2"));
        } else {
            // Any positive count, even 1, counts as bookable, and the number itself is not shown.
            holder.tv_content.setText("预约");
            holder.tv_content.setTextColor(Color.parseColor("#FFFFFF"));
            holder.tv_content.setBackgroundColor(Color.parseColor("#1887F4"));
        }
        return convertView;
    }

    public void setContentList(List<DoctorWorksData> doctorWorksDatas) {
        this.doctorWorksDatas = doctorWorksDatas;
        // Replaces the cell list and requests a redraw of the grid.
        notifyDataSetChanged();
    }

    class ViewHolder {
        public TextView tv_content;
    }
}
