/*
 * Backs an expandable list of an order's items. Each HistoryOrderSubSetMealData is a group headed
 * by its meal date, and its details list supplies the item rows. The refund views depend on the
 * orderStatus set by the caller and on each item's refundable quantity. A tap on the refund
 * control is passed back with the group and child positions through the optional onRefundListener.
 * Child rows are not selectable, so the refund control is the way an item is acted on.
 */
package com.ixtevia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ixtevia.entity.HistoryOrderSubSetMealData;
import com.ixtevia.entity.HistoryOrderSubSetMealDetailsData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.utils.StringUtils;

import java.util.List;

/**
 * 订单详情：按就餐日期分组的单品，已支付订单中可退数量大于 0 的单品可申请退款
 */
public class PayOrderDetailAdapter extends BaseExpandableListAdapter {
    private Activity context;
    private List<HistoryOrderSubSetMealData> historyOrderSubSetMealDatas;
    private String orderStatus;
    private onRefundListener refundListener;

    /**
     * 点击退款
     */
    public interface onRefundListener {
        void RefundListener(int groupPosition, int childPosition);
    }

    public PayOrderDetailAdapter(Activity context, List<HistoryOrderSubSetMealData> historyOrderSubSetMealDatas) {
        this.context = context;
        this.historyOrderSubSetMealDatas = historyOrderSubSetMealDatas;
    }

    @Override
    public int getGroupCount() {
        return historyOrderSubSetMealDatas == null ? 0 : historyOrderSubSetMealDatas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<HistoryOrderSubSetMealDetailsData> details = historyOrderSubSetMealDatas.get(groupPosition)
                .getHistoryOrderSubSetMealDetailsDatas();
        // A null details list leaves the group as a header with no rows.
        return details == null ? 0 : details.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return historyOrderSubSetMealDatas.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return historyOrderSubSetMealDatas.get(groupPosition).getHistoryOrderSubSetMealDetailsDatas().get(childPosition);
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
            holder.tv_mealtime = convertView.findViewById(R.id.tv_mealtime);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        String mealTime = historyOrderSubSetMealDatas.get(groupPosition).getMealTime();
        // The input and output patterns are both yyyy-MM-dd, so the meal time is parsed and
        // written back in the same shape after the meal-date label.
        holder.tv_mealtime.setText("就餐日期：" + StringUtils.convertDate(mealTime, "yyyy-MM-dd", "yyyy-MM-dd"));
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_bookdinner_payorder_detail_item, null);
            holder = new ChildHolder();
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_price = convertView.findViewById(R.id.tv_price);
            holder.tv_quantity = convertView.findViewById(R.id.tv_quantity);
            holder.tv_refundable = convertView.findViewById(R.id.tv_refundable);
            holder.tv_refund = convertView.findViewById(R.id.tv_refund);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        HistoryOrderSubSetMealDetailsData data = historyOrderSubSetMealDatas.get(groupPosition)
                .getHistoryOrderSubSetMealDetailsDatas().get(childPosition);
        String name = StringUtils.getString(data.getSubSetMealName());
        // Family meals get a bracketed family-meal tag appended, so a name X becomes "X（家属餐）".
        if (data.isIsFamily()) {
            name = name + "（家属餐）";
        }
        holder.tv_name.setText(name);
        holder.tv_price.setText("￥" + StringUtils.getString(data.getPrice()));
        // The quantity follows a multiplication sign, so 2 is shown as ×2.
        holder.tv_quantity.setText("×" + data.getSubSetMealQuantity());

        // 只有已支付的订单才能退款
        if ("1".equals(orderStatus)) {
            // Only status code "1" shows the refundable count. Any other value, including null
            // when setOrderStatus was never called, hides both refund views.
            holder.tv_refundable.setVisibility(View.VISIBLE);
            holder.tv_refundable.setText("可退：" + data.getRefundableQuantity());
            // The refund control is shown only while the refundable quantity is above zero. A
            // refundable quantity of 0 still shows the count but hides the button.
            holder.tv_refund.setVisibility(data.getRefundableQuantity() > 0 ? View.VISIBLE : View.GONE);
        } else {
            holder.tv_refundable.setVisibility(View.GONE);
            holder.tv_refund.setVisibility(View.GONE);
        }
        // The listener is set on every bind, even while the control is hidden, so a recycled row
        // reports the positions of the item it now shows.
        holder.tv_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refundListener != null) {
                    refundListener.RefundListener(groupPosition, childPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false means list-level child clicks do not fire, so taps reach the caller only
        // through the refund control.
        return false;
    }

    public void setOrderStatus(String orderStatus) {
        // This does not call notifyDataSetChanged. Set it before the list binds, or refresh
        // afterwards, for visible rows to change.
        this.orderStatus = orderStatus;
    }

    public void setonRefundListener(onRefundListener listener) {
        // With no listener set, refund taps do nothing.
        this.refundListener = listener;
    }

    class GroupHolder {
        TextView tv_mealtime;
    }

    class ChildHolder {
        TextView tv_name;
        TextView tv_price;
        TextView tv_quantity;
        TextView tv_refundable;
        TextView tv_refund;
    }
}
