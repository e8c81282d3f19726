/*
 * Binds the projects of a clinic department to rows showing a round photo, project name,
 * department name and introduction. The photo is loaded asynchronously by the shared Universal
 * Image Loader instance into the recycled RoundImageView, with display options built from a flag
 * and the doctor_profile_default drawable. Text fields pass through StringUtils.getString before
 * display. setContentList replaces the list reference and triggers a redraw.
 */
package com.ixtevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevia.entity.ClinicDoctorListData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.utils.ImageLoaderConfig;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.widget.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 科室下的项目（医生）列表
 */
public class ClinicDoctorListAdapter extends BaseAdapter {
    private Context context;
    private List<ClinicDoctorListData> clinicDoctorListDatas;

    public ClinicDoctorListAdapter(Context context, List<ClinicDoctorListData> clinicDoctorListDatas) {
        this.context = context;
        this.clinicDoctorListDatas = clinicDoctorListDatas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is requested before data arrives.
        return clinicDoctorListDatas == null ? 0 : clinicDoctorListDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return clinicDoctorListDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it is not stable across list replacements.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing parent with attachToRoot false keeps the row's layout params from the XML
            // without attaching it here.
            convertView = LayoutInflater.from(context).inflate(R.layout.home_clinicdoctorlist_item, parent, false);
            holder = new ViewHolder();
            holder.iv_photo = convertView.findViewById(R.id.iv_photo);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_dept = convertView.findViewById(R.id.tv_dept);
            holder.tv_introduction = convertView.findViewById(R.id.tv_introduction);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ClinicDoctorListData data = clinicDoctorListDatas.get(position);
        // The loader tracks requests by target view, so on a recycled row this request supersedes
        // the one made for the row's previous position.
        ImageLoader.getInstance().displayImage(StringUtils.getString(data.getProjectImg()), holder.iv_photo,
                ImageLoaderConfig.initDisplayOptions3(true, R.drawable.doctor_profile_default));
        holder.tv_name.setText(StringUtils.getString(data.getProjectName()));
        holder.tv_dept.setText(StringUtils.getString(data.getDepartmentName()));
        holder.tv_introduction.setText(StringUtils.getString(data.getIntroduction()));
        return convertView;
    }

    public void setContentList(List<ClinicDoctorListData> clinicDoctorListDatas) {
        // Replaces the list reference and makes the view rebind every visible row.
        this.clinicDoctorListDatas = clinicDoctorListDatas;
        notifyDataSetChanged();
    }

    class ViewHolder {
        public RoundImageView iv_photo; // 项目图片
        public TextView tv_name; // 项目名称
        public TextView tv_dept; // 科室
        public TextView tv_introduction; // 简介
    }
}
