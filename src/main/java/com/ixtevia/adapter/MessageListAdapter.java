/*
 * Shows each message's text with a read or unread label, colored grey or in the unread color.
 * Every getter reads messageListDatas, and setContentList replaces that list and asks the view to
 * redraw.
 */
package com.ixtevia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevia.entity.MessageListData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.utils.StringUtils;

import java.util.List;

/**
 * 消息列表：内容 + 已读/未读
 */
public class MessageListAdapter extends BaseAdapter {
    private Context context;
    private List<MessageListData> messageListDatas;

    public MessageListAdapter(Context context, List<MessageListData> messageListDatas) {
        this.context = context;
        this.messageListDatas = messageListDatas;
    }

    @Override
    public int getCount() {
        return messageListDatas == null ? 0 : messageListDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return messageListDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.my_messagelist_item, null);
            holder = new ViewHolder();
            holder.tv_content = convertView.findViewById(R.id.tv_content); // 内容
            holder.tv_status = convertView.findViewById(R.id.tv_status); // 状态
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MessageListData messageListData = messageListDatas.get(position);
        // A null entry in the list leaves the row's views as they are.
        if (messageListData != null) {
            holder.tv_content.setText(StringUtils.getString(messageListData.getMessagecontent()));
            // Only the exact string "1" counts as read. Null, empty or any other status, such as
            // "0", is shown as unread.
            if ("1".equals(messageListData.getMessageStatus())) {
                holder.tv_status.setText("已读");
                // Text and color are both set in each branch, so a recycled row does not keep the
                // previous message's color.
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.grey));
            } else {
                holder.tv_status.setText("未读");
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.lm_unread));
            }
        }

        return convertView;
    }

    public void setContentList(List<MessageListData> messageListDatas) {
        this.messageListDatas = messageListDatas;
        // The new reference replaces the old one, and notifyDataSetChanged then makes getCount and
        // getView run again against it.
        notifyDataSetChanged();
    }

    /**
     * The holder is kept in the row's tag so that reused rows skip findViewById.
     */
    public class ViewHolder {
        public TextView tv_content;
        public TextView tv_status;
    }
}
