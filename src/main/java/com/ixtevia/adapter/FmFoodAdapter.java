package com.ixtevia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ixtevia.entity.BalanceAccountData;
import com.ixtevia.entity.SetMeal;
import com.ixtevia.entity.SubSetMeal;
import com.ixtevia.hebei.main.R;
import com.ixtevia.home.bookdinner.BookDinnerSelect;
import com.ixtevia.utils.StringUtils;

/**
 * 已选餐品（只读）：按就餐日期分组，组内先列整份套餐，再列单品。
 * 数据直接取自 BookDinnerSelect.balanceAccountDatas
 */
public class FmFoodAdapter extends BaseExpandableListAdapter {
    private Activity context;

    public FmFoodAdapter(Activity context) {
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return BookDinnerSelect.balanceAccountDatas == null ? 0 : BookDinnerSelect.balanceAccountDatas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        BalanceAccountData data = BookDinnerSelect.balanceAccountDatas.get(groupPosition);
        return data.getSetMeals().size() + data.getSubSetMeals().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return BookDinnerSelect.balanceAccountDatas.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        BalanceAccountData data = BookDinnerSelect.balanceAccountDatas.get(groupPosition);
        int size = data.getSetMeals().size();
        if (childPosition < size) {
            return data.getSetMeals().get(childPosition);
        }
        return data.getSubSetMeals().get(childPosition - size);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_bookdinner_balanceaccounts_group, null);
            holder = new GroupHolder();
            holder.tv_mealtime = (TextView) convertView.findViewById(R.id.tv_mealtime);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        String mealTime = BookDinnerSelect.balanceAccountDatas.get(groupPosition).getMealTime();
        holder.tv_mealtime.setText("就餐日期：" + StringUtils.convertDate(mealTime, "yyyy-MM-dd", "yyyy-MM-dd"));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_bookdinner_fmfood_item, null);
            holder = new ChildHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        Object child = getChild(groupPosition, childPosition);
        if (child instanceof SetMeal) {
            SetMeal setMeal = (SetMeal) child;
            holder.tv_name.setText(StringUtils.getString(setMeal.getSetMealName()));
            holder.tv_price.setText("￥" + StringUtils.getString(setMeal.getPrice()));
            holder.tv_count.setText("×" + setMeal.getCount());
        } else {
            SubSetMeal subSetMeal = (SubSetMeal) child;
            holder.tv_name.setText(StringUtils.getString(subSetMeal.getSubSetMealName()));
            holder.tv_price.setText("￥" + StringUtils.getString(subSetMeal.getPrice()));
            holder.tv_count.setText("×" + subSetMeal.getCount());
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    class GroupHolder {
        TextView tv_mealtime;
    }

    class ChildHolder {
        TextView tv_name;
        TextView tv_price;
        TextView tv_count;
    }
}
