/*
 * Renders each child row of the inherited grouped list as a read-only line with name, price and
 * quantity. Grouping, getChild and the context field come from BalanceAccountsAdapter, and only
 * the child view is replaced here. A holder kept in the row's tag lets a recycled row skip the
 * findViewById lookups.
 */
package com.ixtevia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtevia.entity.SetMeal;
import com.ixtevia.entity.SubSetMeal;
import com.ixtevia.hebei.main.R;
import com.ixtevia.utils.StringUtils;

/**
 * 已选餐品（只读）：与购物车相同的分组，行内只显示名称、价格和数量
 */
public class FmFoodAdapter extends BalanceAccountsAdapter {

    public FmFoodAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_bookdinner_fmfood_item, null);
            holder = new ChildHolder();
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_price = convertView.findViewById(R.id.tv_price);
            holder.tv_count = convertView.findViewById(R.id.tv_count);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        // getChild yields either a SetMeal or, in every other case, an object that must be a
        // SubSetMeal, or the cast in the else branch throws ClassCastException.
        Object child = getChild(groupPosition, childPosition);
        if (child instanceof SetMeal) {
            SetMeal setMeal = (SetMeal) child;
            holder.tv_name.setText(StringUtils.getString(setMeal.getSetMealName()));
            holder.tv_price.setText("￥" + StringUtils.getString(setMeal.getPrice()));
            // The count follows a multiplication sign, so a count of 3 is shown as ×3.
            holder.tv_count.setText("×" + setMeal.getCount());
        } else {
            SubSetMeal subSetMeal = (SubSetMeal) child;
            holder.tv_name.setText(StringUtils.getString(subSetMeal.getSubSetMealName()));
            holder.tv_price.setText("￥" + StringUtils.getString(subSetMeal.getPrice()));
            holder.tv_count.setText("×" + subSetMeal.getCount());
        }
        return convertView;
    }
}
