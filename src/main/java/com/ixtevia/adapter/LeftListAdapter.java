/*
 * Supplies the left category column of the set-meal detail screen, one row per SubSetMeal,
 * labelled with the set-meal name followed by the item's category. The highlight comes from each
 * item's isFlagArray value, and the adapter keeps no selection state of its own. A row's selection
 * therefore changes by changing that flag on the list items, and the change shows on the next
 * rebind.
 */
package com.ixtevia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevia.entity.SubSetMeal;
import com.ixtevia.hebei.main.R;
import com.ixtevia.utils.StringUtils;

import java.util.List;

/**
 * 套餐详情左侧分类列表：每个分类（BlsFlag）一行，flagArray 为 true 的一行高亮
 */
public class LeftListAdapter extends BaseAdapter {
    private Activity context;
    private List<SubSetMeal> subSetMeals;
    private String setMealName;

    public LeftListAdapter(Activity context, List<SubSetMeal> subSetMeals, String setMealName) {
        this.context = context;
        this.subSetMeals = subSetMeals;
        this.setMealName = setMealName;
    }

    @Override
    public int getCount() {
        // A null list shows no rows, so getItem and getView are only called once the list exists.
        return subSetMeals == null ? 0 : subSetMeals.size();
    }

    @Override
    public Object getItem(int position) {
        return subSetMeals.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_bookdinner_left_item, null);
            holder = new ViewHolder();
            holder.tv_left = convertView.findViewById(R.id.tv_left);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SubSetMeal subSetMeal = subSetMeals.get(position);
        // 与右侧分节标题相同：套餐名+分类
        holder.tv_left.setText(StringUtils.getString(setMealName) + StringUtils.getString(subSetMeal.getBlsFlag()));
        // Both branches set background and text color, so a recycled row cannot carry over the
        // highlight of the row it last showed.
        if (subSetMeal.isFlagArray()) {
            holder.tv_left.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.tv_left.setTextColor(context.getResources().getColor(R.color.title_bar));
        } else {
            holder.tv_left.setBackgroundColor(context.getResources().getColor(R.color.bg));
            holder.tv_left.setTextColor(context.getResources().getColor(R.color.text));
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_left;
    }
}
