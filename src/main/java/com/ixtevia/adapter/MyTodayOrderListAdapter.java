/*
 * Binds today's offline appointments to rows showing the date, the time with an AM/PM label, the
 * department and the project. Each row also has a confirm button that is shown only for
 * unconfirmed entries. Taps on that button pass the row's record to a listener registered through
 * setOnMyTodayOrderListListener. setContentList swaps the data and redraws.
 */
package com.ixtevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevia.entity.OrderListOfflineData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.utils.StringUtils;

import java.util.List;

public class MyTodayOrderListAdapter extends BaseAdapter {
    private List<OrderListOfflineData> orderListOfflineDatas;
    private Context context;
    private OnMyTodayOrderListListener listener;

    /**
     * Implemented by the host to carry out the confirmation; the adapter only reports which record
     * was tapped.
     */
    public interface OnMyTodayOrderListListener { // 我的预约列表
        void onMyTodayOrderConfirmation(OrderListOfflineData orderListOfflineData); // 订单确认
    }

    public MyTodayOrderListAdapter(Context context, List<OrderListOfflineData> orderListOfflineDatas) {
        this.context = context;
        this.orderListOfflineDatas = orderListOfflineDatas;
    }

    @Override
    public int getCount() {
        return orderListOfflineDatas == null ? 0 : orderListOfflineDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the layout parameters of the row root from XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.home_mytoday_order_llst_item, null);
            holder = new ViewHolder();
            holder.tv_date = convertView.findViewById(R.id.tv_date);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            holder.tv_am_pm = convertView.findViewById(R.id.tv_am_pm);
            holder.tv_2 = convertView.findViewById(R.id.tv_2);
            holder.tv_3 = convertView.findViewById(R.id.tv_3);
            holder.tv_confirm_booking = convertView.findViewById(R.id.tv_confirm_booking);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final OrderListOfflineData orderListOfflineData = orderListOfflineDatas.get(position);

        // The work date keeps only its day part. The time point is shown as stored and is also
        // passed to StringUtils.getAMPM with an HH:mm pattern for the label.
        holder.tv_date.setText(StringUtils.convertDate(orderListOfflineData.getWorkDate(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"));
        holder.tv_time.setText(orderListOfflineData.getTimePoint());
        holder.tv_am_pm.setText(StringUtils.getAMPM(orderListOfflineData.getTimePoint(), "HH:mm"));
        holder.tv_2.setText(orderListOfflineData.getDepartmentName());
        holder.tv_3.setText(orderListOfflineData.getProjectName());

        // Visibility is set on every bind because rows are recycled; without this, a confirmed row
        // could inherit a visible button from an earlier one.
        if (orderListOfflineData.isConfirmation()) { // true是隐藏“预约确认”，false是显示“预约确认”
            holder.tv_confirm_booking.setVisibility(View.GONE);
        } else {
            holder.tv_confirm_booking.setVisibility(View.VISIBLE);
        }

        // A new listener is attached on each bind so it captures this row's record, not the one
        // last drawn in a recycled view. The listener field is read at tap time, so a listener set
        // after binding still receives taps, and with none set a tap does nothing.
        holder.tv_confirm_booking.setOnClickListener(new View.OnClickListener() { // 订单确认
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMyTodayOrderConfirmation(orderListOfflineData);
                }
            }
        });

        return convertView;
    }

    /**
     * Replaces the list reference and redraws.
     */
    public void setContentList(List<OrderListOfflineData> orderListOfflineDatas) {
        this.orderListOfflineDatas = orderListOfflineDatas;
        notifyDataSetChanged();
    }

    public void setOnMyTodayOrderListListener(OnMyTodayOrderListListener listener) {
        this.listener = listener;
    }

    class ViewHolder {
        public TextView tv_date;
        public TextView tv_time;
        public TextView tv_am_pm;
        public TextView tv_2;
        public TextView tv_3;
        private TextView tv_confirm_booking;
    }
}
