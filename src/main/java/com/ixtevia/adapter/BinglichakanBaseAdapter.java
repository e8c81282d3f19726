/*
 * Generic row adapter for visit records of any type T. getView inflates one shared layout and
 * fills date, doctor and diagnosis from three abstract getters, and each subclass maps those
 * getters onto its own record fields. getCount treats a null list as empty. Dates arrive with a
 * literal T between date and time and are shown as the date part only.
 */
package com.ixtevia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevia.hebei.main.R;
import com.ixtevia.utils.StringUtils;

import java.util.List;

/**
 * 陪访管家的就诊记录行（复诊、男方初诊、女方初诊共用）：日期、医生、诊断
 */
public abstract class BinglichakanBaseAdapter<T> extends BaseAdapter {
    private Activity activity;
    /**
     * Package-visible so subclasses in this package can replace it before calling
     * notifyDataSetChanged.
     */
    List<T> list;

    /**
     * Package-private, so only classes in this package can construct or extend the adapter.
     */
    BinglichakanBaseAdapter(Activity activity, List<T> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.binglichakan_item, parent, false);
            holder = new ViewHolder();
            holder.tv_date = convertView.findViewById(R.id.tv_date);
            holder.tv_doctor = convertView.findViewById(R.id.tv_doctor);
            holder.tv_diagnosis = convertView.findViewById(R.id.tv_diagnosis);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        T data = list.get(position);
        // Each getter supplies the bare value for one text view. The 医生： and 诊断： prefixes are
        // added here, so getters should not include them.
        holder.tv_date.setText(StringUtils.convertDate(getDate(data), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"));
        holder.tv_doctor.setText("医生：" + StringUtils.getString(getDoctor(data)));
        holder.tv_diagnosis.setText("诊断：" + StringUtils.getString(getDiagnosis(data)));
        return convertView;
    }

    /** 就诊日期 */
    abstract String getDate(T data);

    /** 医生 */
    abstract String getDoctor(T data);

    /** 诊断 */
    abstract String getDiagnosis(T data);

    class ViewHolder {
        public TextView tv_date;      // 日期
        public TextView tv_doctor;    // 医生
        public TextView tv_diagnosis; // 诊断
    }
}
