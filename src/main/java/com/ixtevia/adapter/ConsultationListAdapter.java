/*
 * Builds each row of the doctor-patient conversation list from one ConsultationListData: doctor
 * photo and name, last update time, a preview of the last message and a pending marker. The
 * preview is built in two steps. First it chooses between an image placeholder and the text
 * content, then it adds the doctor prefix according to the message type. The marker's visibility
 * follows the status field. Rows are recycled through the holder in the view tag, so every bind
 * sets text and visibility explicitly.
 */
package com.ixtevia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevia.entity.ConsultationListData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.utils.ImageLoaderConfig;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.widget.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的医患圈列表：医生头像、姓名、最后一条消息与时间
 */
public class ConsultationListAdapter extends BaseAdapter {
    private Context context;
    private List<ConsultationListData> consultationListDatas;

    public ConsultationListAdapter(Context context, List<ConsultationListData> consultationListDatas) {
        this.context = context;
        this.consultationListDatas = consultationListDatas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return consultationListDatas == null ? 0 : consultationListDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return consultationListDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated against parent without attaching, so the XML layout params apply.
            convertView = LayoutInflater.from(context).inflate(R.layout.circle_consultationlist_item, parent, false);
            holder = new ViewHolder();
            holder.iv_photo = convertView.findViewById(R.id.iv_photo);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            holder.tv_message = convertView.findViewById(R.id.tv_message);
            holder.tv_status = convertView.findViewById(R.id.tv_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ConsultationListData data = consultationListDatas.get(position);
        // The avatar request is tied to this row's RoundImageView, replacing any load started for
        // the row's previous position.
        ImageLoader.getInstance().displayImage(StringUtils.getString(data.getDoctorPhoto()), holder.iv_photo,
                ImageLoaderConfig.initDisplayOptions3(true, R.drawable.doctor_profile_default));
        holder.tv_name.setText(StringUtils.getString(data.getDoctorName()));
        // The time is wrapped in getString before conversion, and the shown value keeps date,
        // hours and minutes.
        holder.tv_time.setText(StringUtils.convertDate(StringUtils.getString(data.getLastUpdateTime()),
                "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm"));
        // An image message has no text, so it is shown as [图片]; the doctor's lines get a "医生：" prefix.
        String message;
        // An image takes priority: when both an image and text are present, only the placeholder
        // is shown.
        if (!TextUtils.isEmpty(data.getLastMessageImage())) {
            message = "[图片]";
        } else {
            message = StringUtils.getString(data.getLastMessageContent());
        }
        // An empty type or type "0" gets no prefix; any other value, for example "1", does. An
        // empty preview is never prefixed, so a row with neither image nor text stays blank.
        if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(data.getLastMessageType())
                && !"0".equals(data.getLastMessageType())) {
            message = "医生：" + message;
        }
        holder.tv_message.setText(message);
        // "1": the patient spoke last and waits for the doctor.
        if ("1".equals(data.getStatus())) {
            // Both branches set visibility because a recycled row may still carry the previous
            // row's state. Any status other than "1", including null, hides the marker.
            holder.tv_status.setVisibility(View.VISIBLE);
        } else {
            holder.tv_status.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setContentList(List<ConsultationListData> consultationListDatas) {
        // Swaps the list reference and asks the view to rebind.
        this.consultationListDatas = consultationListDatas;
        notifyDataSetChanged();
    }

    class ViewHolder {
        public RoundImageView iv_photo; // 医生头像
        public TextView tv_name; // 医生姓名
        public TextView tv_time; // 最后消息时间
        public TextView tv_message; // 最后一条消息
        public TextView tv_status; // 待回复
    }
}
