/*
 * Shows recharge records, one row per RechargeDetailListData entry, with its channel, a
 * date-and-minute timestamp and the amount with a plus sign. Row views are recycled through a
 * ViewHolder in the view tag. setContentList replaces the whole list, null included, and redraws.
 */
package com.ixtevia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevia.entity.RechargeDetailListData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.utils.StringUtils;

import java.util.List;

/**
 * 充值明细列表
 */
public class RechargeDetailListAdapter extends BaseAdapter {
    private Context context;
    private List<RechargeDetailListData> rechargeDetailListDatas;

    public RechargeDetailListAdapter(Context context, List<RechargeDetailListData> rechargeDetailListDatas) {
        this.context = context;
        this.rechargeDetailListDatas = rechargeDetailListDatas;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so a null passed to setContentList empties the view.
        return rechargeDetailListDatas == null ? 0 : rechargeDetailListDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return rechargeDetailListDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // View.inflate with a null root ignores the row root's layout width and height. The
            // ListView then gives the row its default layout parameters in place of the XML ones.
            convertView = View.inflate(context, R.layout.my_rechargedetaillist_item, null);
            holder = new ViewHolder();
            holder.tv_channel = convertView.findViewById(R.id.tv_channel); // 充值渠道
            holder.tv_time = convertView.findViewById(R.id.tv_time); // 充值时间
            holder.tv_fee = convertView.findViewById(R.id.tv_fee); // 金额
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RechargeDetailListData data = rechargeDetailListDatas.get(position);
        // Null entries are allowed in the list; all three fields are filled only when the entry is
        // non-null.
        if (data != null) {
            holder.tv_channel.setText(StringUtils.getString(data.getChannel()));
            // The incoming pattern includes seconds and a literal T, and the shown pattern keeps
            // the minutes, so 2021-07-01T09:05:30 is expected to display as 2021-07-01 09:05.
            holder.tv_time.setText(StringUtils.convertDate(StringUtils.getString(data.getRechargeTime()),
                    "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm"));
            // The fee is wrapped with a leading + and a trailing 元, so 50 shows as +50元.
            holder.tv_fee.setText("+" + StringUtils.getString(data.getFee()) + "元");
        }
        return convertView;
    }

    /**
     * 整个替换列表，可以是 null
     */
    public void setContentList(List<RechargeDetailListData> rechargeDetailListDatas) {
        this.rechargeDetailListDatas = rechargeDetailListDatas;
        notifyDataSetChanged();
    }

    public class ViewHolder {
        public TextView tv_channel;
        public TextView tv_time;
        public TextView tv_fee;
    }
}
