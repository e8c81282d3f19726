/*
 * Feeds a ListView with one row per PaymentListData record, showing its charge date, month count
 * and fee. The list reference is kept as given and is replaced by setContentList, which then calls
 * notifyDataSetChanged so the list asks getCount and getView again. Each row view is inflated once
 * and then reused, with its three TextViews cached in a ViewHolder stored in the view's tag.
 */
package com.ixtevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevia.entity.PaymentListData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.utils.StringUtils;

import java.util.List;

/**
 * 冻胚缴费信息
 */
public class PaymentListAdapter extends BaseAdapter {
    private Context context;
    private List<PaymentListData> paymentListDatas;

    public PaymentListAdapter(Context context, List<PaymentListData> paymentListDatas) {
        this.context = context;
        this.paymentListDatas = paymentListDatas;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be created or reset with null before
        // any data arrives.
        return paymentListDatas == null ? 0 : paymentListDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return paymentListDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating against parent with attachToRoot false keeps the row layout's own width
            // and height attributes, and leaves it to the ListView to add the view.
            convertView = LayoutInflater.from(context).inflate(R.layout.paymentlist_item, parent, false);
            holder = new ViewHolder();
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            holder.tv_monthcount = convertView.findViewById(R.id.tv_monthcount);
            holder.tv_amount = convertView.findViewById(R.id.tv_amount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PaymentListData data = paymentListDatas.get(position);
        // The two patterns passed are the incoming and the shown form, so a charge time such as
        // 2020-03-05T14:30:00 is expected to display as 2020-03-05.
        holder.tv_time.setText(StringUtils.convertDate(data.getChargeTime(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"));
        // The month count gets 个月 appended, so 3 shows as 3个月.
        holder.tv_monthcount.setText(StringUtils.getString(data.getMonthCount()) + "个月");
        holder.tv_amount.setText("¥" + StringUtils.getString(data.getFee()));
        return convertView;
    }

    /**
     * Only the reference is replaced; no copy is made here, so the caller's list object is the one
     * the rows are read from.
     */
    public void setContentList(List<PaymentListData> paymentListDatas) {
        this.paymentListDatas = paymentListDatas;
        notifyDataSetChanged();
    }

    class ViewHolder {
        public TextView tv_time;       // 缴费时间
        public TextView tv_monthcount; // 月数
        public TextView tv_amount;     // 金额
    }
}
