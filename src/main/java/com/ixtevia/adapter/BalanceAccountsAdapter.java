/*
 * Shows the meal-booking cart as an expandable list. The adapter keeps no copy of the data: every
 * count, group and child is read at call time from the shared static
 * BookDinnerSelect.balanceAccountDatas. Whoever changes that list must call notifyDataSetChanged
 * before the view reflects it. Within a group, children form one flat index, with set meals first
 * and single items after them. The row buttons change nothing themselves; they report group and
 * child positions to listeners registered by the owning screen, which performs the change.
 */
package com.ixtevia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevia.entity.BalanceAccountData;
import com.ixtevia.entity.SetMeal;
import com.ixtevia.entity.SubSetMeal;
import com.ixtevia.hebei.main.R;
import com.ixtevia.home.bookdinner.BookDinnerSelect;
import com.ixtevia.utils.StringUtils;

/**
 * 购物车：按就餐日期分组，组内先列整份套餐，再列单品。
 * 数据直接取自 BookDinnerSelect.balanceAccountDatas
 */
public class BalanceAccountsAdapter extends BaseExpandableListAdapter {
    /**
     * Used only to get a LayoutInflater for group and child rows.
     */
    protected Context context;
    /**
     * Receives minus and plus clicks; while null, those clicks do nothing.
     */
    private OnSubBookAddORSubtractListener addORSubtractListener;
    /**
     * Receives delete clicks; while null, delete clicks do nothing.
     */
    private OnDeleteSubBookDeleteListener deleteListener;

    /**
     * 数量加减，type：0 减少，1 增加
     */
    public interface OnSubBookAddORSubtractListener {
        /**
         * groupPosition and childPosition follow the flat child order of getChild. An
         * implementation must split them the same way to tell a set meal from a single item.
         */
        void SubBookAddORSubtractListener(int groupPosition, int childPosition, int type);
    }

    /**
     * 删除一行
     */
    public interface OnDeleteSubBookDeleteListener {
        /**
         * Positions use the same flat order; the adapter only reports the click and removes
         * nothing itself.
         */
        void DeleteSubBookDeleteListener(int groupPosition, int childPosition);
    }

    public BalanceAccountsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        // A null shared list counts as no groups.
        return BookDinnerSelect.balanceAccountDatas == null ? 0 : BookDinnerSelect.balanceAccountDatas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        BalanceAccountData data = BookDinnerSelect.balanceAccountDatas.get(groupPosition);
        // The count is the sum of both lists and must match the split used in getChild.
        return data.getSetMeals().size() + data.getSubSetMeals().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return BookDinnerSelect.balanceAccountDatas.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        BalanceAccountData data = BookDinnerSelect.balanceAccountDatas.get(groupPosition);
        // Example with 2 set meals and 3 single items: childPosition 1 returns the second set
        // meal, and childPosition 3 returns single item 3 - 2 = 1, which is the second one.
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
        // Child ids only repeat childPosition and therefore recur across groups, and hasStableIds
        // reports false.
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
            // Inflating with a null parent means the root layout params in the XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.home_bookdinner_balanceaccounts_group, null);
            holder = new GroupHolder();
            holder.tv_mealtime = convertView.findViewById(R.id.tv_mealtime);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        String mealTime = BookDinnerSelect.balanceAccountDatas.get(groupPosition).getMealTime();
        // The meal date goes through convertDate with yyyy-MM-dd as both the input and the output
        // pattern.
        holder.tv_mealtime.setText("就餐日期：" + StringUtils.convertDate(mealTime, "yyyy-MM-dd", "yyyy-MM-dd"));
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_bookdinner_balanceaccounts_item, null);
            holder = new ChildHolder();
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_price = convertView.findViewById(R.id.tv_price);
            holder.tv_count = convertView.findViewById(R.id.tv_count);
            holder.iv_subtract = convertView.findViewById(R.id.iv_subtract);
            holder.iv_add = convertView.findViewById(R.id.iv_add);
            holder.iv_delete = convertView.findViewById(R.id.iv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        Object child = getChild(groupPosition, childPosition);
        // The source list is decided by the child's runtime type. Both branches set name, price
        // and count, so nothing from a recycled row's previous item remains.
        if (child instanceof SetMeal) {
            SetMeal setMeal = (SetMeal) child;
            holder.tv_name.setText(StringUtils.getString(setMeal.getSetMealName()));
            holder.tv_price.setText("￥" + StringUtils.getString(setMeal.getPrice()));
            holder.tv_count.setText(String.valueOf(setMeal.getCount()));
        } else {
            SubSetMeal subSetMeal = (SubSetMeal) child;
            String name = StringUtils.getString(subSetMeal.getSubSetMealName());
            // A non-empty blsFlag is appended in full-width parentheses after the name; a null or
            // empty one leaves the name unchanged.
            if (!TextUtils.isEmpty(subSetMeal.getBlsFlag())) {
                name = name + "（" + subSetMeal.getBlsFlag() + "）";
            }
            holder.tv_name.setText(name);
            holder.tv_price.setText("￥" + StringUtils.getString(subSetMeal.getPrice()));
            holder.tv_count.setText(String.valueOf(subSetMeal.getCount()));
        }

        // Listeners are set again on every bind because a recycled row changes position. The final
        // positions captured here belong to the current bind.
        holder.iv_subtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addORSubtractListener != null) {
                    addORSubtractListener.SubBookAddORSubtractListener(groupPosition, childPosition, 0);
                }
            }
        });
        holder.iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addORSubtractListener != null) {
                    addORSubtractListener.SubBookAddORSubtractListener(groupPosition, childPosition, 1);
                }
            }
        });
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.DeleteSubBookDeleteListener(groupPosition, childPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not treated as selectable, so interaction goes through the three buttons
        // inside them.
        return false;
    }

    /**
     * Can be set before or after rows are bound, because each click reads the field at click time.
     */
    public void setOnSubBookAddORSubtractListener(OnSubBookAddORSubtractListener listener) {
        this.addORSubtractListener = listener;
    }

    public void setOnDeleteSubBookDeleteListener(OnDeleteSubBookDeleteListener listener) {
        this.deleteListener = listener;
    }

    class GroupHolder {
        TextView tv_mealtime;
    }

    class ChildHolder {
        TextView tv_name;
        TextView tv_price;
        TextView tv_count;
        ImageView iv_subtract;
        ImageView iv_add;
        ImageView iv_delete;
    }
}
