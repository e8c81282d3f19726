/*
 * Lists room search results and colors the first case-insensitive match of the current keyword in
 * each room name. The room list and the keyword are stored together and replaced together by
 * setConentList, which triggers a redraw. getView builds a new SpannableString for each bound row,
 * so a recycled row never keeps the highlight of the room it showed before.
 */
package com.ixtevia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevia.entity.AllRoomsData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.utils.StringUtils;

import java.util.List;
import java.util.Locale;

/**
 * 导航房间搜索结果，关键字高亮
 */
public class GuideViewSearchAdapter extends BaseAdapter {
    private Context context;
    private List<AllRoomsData> allRoomsDatas;
    private String keyword;

    public GuideViewSearchAdapter(Context context, List<AllRoomsData> allRoomsDatas, String keyword) {
        this.context = context;
        this.allRoomsDatas = allRoomsDatas;
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        return allRoomsDatas == null ? 0 : allRoomsDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return allRoomsDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.guideviewsearch_item, parent, false);
            holder = new ViewHolder();
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String roomName = StringUtils.getString(allRoomsDatas.get(position).getRoomName());
        // A fresh span is built on every bind because setText replaces whatever styled text the
        // recycled TextView held.
        SpannableString span = new SpannableString(roomName);
        if (!TextUtils.isEmpty(keyword)) {
            // 与搜索一样忽略大小写
            int start = roomName.toLowerCase(Locale.getDefault()).indexOf(keyword.toLowerCase(Locale.getDefault()));
            // indexOf returns -1 when the keyword is absent, and the name is then left uncolored.
            // For example, a name "B超室" with the keyword "b超" gives start 0, so the first two
            // characters are colored.
            if (start >= 0) {
                // The span ends at start plus the keyword length. The exclusive flags keep text
                // inserted at either edge from taking the color.
                span.setSpan(new ForegroundColorSpan(Color.parseColor("#1E88E5")), start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        holder.tv_name.setText(span);
        return convertView;
    }

    public void setConentList(List<AllRoomsData> allRoomsDatas, String keyword) {
        this.allRoomsDatas = allRoomsDatas;
        // A null or empty keyword turns highlighting off for every row on the next redraw.
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    class ViewHolder {
        public TextView tv_name; // 房间名称
    }
}
