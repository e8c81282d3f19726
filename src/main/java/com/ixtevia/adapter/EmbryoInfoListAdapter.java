/*
 * Drives an expandable list in which each EmbryoInfoListData is a group showing its title. The
 * group's PaymentListData entries are its children, each showing charge date, month count and fee.
 * Group and child rows come from two layouts with separate holder classes, each recycled through
 * the view tag. Counts and children are read from the held list on every call, so the view sees
 * whatever list the constructor or setContentList last supplied. setContentList requests a redraw
 * after the swap.
 */
package com.ixtevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ixtevia.entity.EmbryoInfoListData;
import com.ixtevia.entity.PaymentListData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.utils.StringUtils;

import java.util.List;

/**
 * 我的胚胎：分组为"历史欠费信息"/"缴费信息"，子项为缴费记录
 */
public class EmbryoInfoListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<EmbryoInfoListData> embryoInfoListDatas;

    public EmbryoInfoListAdapter(Context context, List<EmbryoInfoListData> embryoInfoListDatas) {
        this.context = context;
        this.embryoInfoListDatas = embryoInfoListDatas;
    }

    @Override
    public int getGroupCount() {
        // A null list means no groups.
        return embryoInfoListDatas == null ? 0 : embryoInfoListDatas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<PaymentListData> list = embryoInfoListDatas.get(groupPosition).getPaymentListDatas();
        // A group whose payment list is null reports zero children, so it appears as a header with
        // nothing under it.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return embryoInfoListDatas.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The group is looked up first, then the payment at childPosition, which is expected to be
        // below getChildrenCount for that group.
        return embryoInfoListDatas.get(groupPosition).getPaymentListDatas().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id only repeats childPosition, so ids recur across groups, and hasStableIds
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
            // Inflated against parent without attaching, keeping the XML layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.embryoinfolist_group, parent, false);
            holder = new GroupHolder();
            holder.tv_title = convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        // The title comes from the data, so the group labels are whatever the server sends.
        holder.tv_title.setText(StringUtils.getString(embryoInfoListDatas.get(groupPosition).getTitle()));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.paymentlist_item, parent, false);
            holder = new ChildHolder();
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            holder.tv_monthcount = convertView.findViewById(R.id.tv_monthcount);
            holder.tv_amount = convertView.findViewById(R.id.tv_amount);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        PaymentListData data = embryoInfoListDatas.get(groupPosition).getPaymentListDatas().get(childPosition);
        // The charge time is shown as the date part only.
        holder.tv_time.setText(StringUtils.convertDate(data.getChargeTime(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"));
        // The month count is shown followed by 个月.
        holder.tv_monthcount.setText(StringUtils.getString(data.getMonthCount()) + "个月");
        // The fee is shown after a ¥ sign exactly as getString returns it, with no number
        // formatting here.
        holder.tv_amount.setText("¥" + StringUtils.getString(data.getFee()));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Payment rows are not selectable, so tapping them does nothing in the list.
        return false;
    }

    public void setContentList(List<EmbryoInfoListData> embryoInfoListDatas) {
        this.embryoInfoListDatas = embryoInfoListDatas;
        // Swaps the group list and makes the view recount groups and children.
        notifyDataSetChanged();
    }

    class GroupHolder {
        public TextView tv_title; // 分组标题
    }

    class ChildHolder {
        public TextView tv_time;       // 缴费时间
        public TextView tv_monthcount; // 月数
        public TextView tv_amount;     // 金额
    }
}
