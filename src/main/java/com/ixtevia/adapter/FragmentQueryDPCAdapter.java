/*
 * Feeds an ExpandableListView two levels of data from one list: each FragmentQueryDPCData is a
 * group whose title fills the header row, and its QueryDPCData list supplies the doctor rows under
 * it. Every getter indexes the same fragmentQueryDPCDatas field. setContentList swaps that field
 * and calls notifyDataSetChanged, so the widget re-reads counts and rebinds the visible rows.
 * Group and child rows each reuse their views through a holder stored in the view tag.
 */
package com.ixtevia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ixtevia.entity.FragmentQueryDPCData;
import com.ixtevia.entity.QueryDPCData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.utils.ImageLoaderConfig;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.widget.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 医患圈列表：组为"已关注/未关注"，子项为一个医生的医患圈
 */
public class FragmentQueryDPCAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<FragmentQueryDPCData> fragmentQueryDPCDatas;

    public FragmentQueryDPCAdapter(Context context, List<FragmentQueryDPCData> fragmentQueryDPCDatas) {
        this.context = context;
        this.fragmentQueryDPCDatas = fragmentQueryDPCDatas;
    }

    @Override
    public int getGroupCount() {
        // A null list gives zero groups, so the other methods, which index the list directly, are
        // not reached while it is null.
        return fragmentQueryDPCDatas == null ? 0 : fragmentQueryDPCDatas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<QueryDPCData> list = fragmentQueryDPCDatas.get(groupPosition).getQueryDPCDatas();
        // A group whose child list is null reports zero children, so getChild and getChildView are
        // never asked for its rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return fragmentQueryDPCDatas.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return fragmentQueryDPCDatas.get(groupPosition).getQueryDPCDatas().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions. Because hasStableIds returns false, the list does not treat
        // them as lasting across data changes.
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
            // Inflating against parent with attachToRoot false applies the parent's layout params
            // to the row root without adding it to the parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_querydpc_group, parent, false);
            holder = new GroupHolder();
            holder.tv_title = convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        holder.tv_title.setText(StringUtils.getString(fragmentQueryDPCDatas.get(groupPosition).getTitle()));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_querydpc_child, parent, false);
            holder = new ChildHolder();
            holder.iv_photo = convertView.findViewById(R.id.iv_photo);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_position = convertView.findViewById(R.id.tv_position);
            holder.tv_attention_person = convertView.findViewById(R.id.tv_attention_person);
            holder.tv_doctorinfo = convertView.findViewById(R.id.tv_doctorinfo);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        // The child is looked up the same way getChild does it, by group index and then child
        // index.
        QueryDPCData data = fragmentQueryDPCDatas.get(groupPosition).getQueryDPCDatas().get(childPosition);
        // Universal Image Loader loads the photo URL into the reused ImageView asynchronously,
        // using display options from ImageLoaderConfig with doctor_profile_default as their
        // drawable.
        ImageLoader.getInstance().displayImage(StringUtils.getString(data.getDoctorPhoto()), holder.iv_photo,
                ImageLoaderConfig.initDisplayOptions3(true, R.drawable.doctor_profile_default));
        holder.tv_name.setText(StringUtils.getString(data.getDoctorName()));
        holder.tv_position.setText(StringUtils.getString(data.getDoctorTitle()));
        // The member count is followed by a suffix meaning people following, so a count of 12 is
        // shown as "12人关注".
        holder.tv_attention_person.setText(StringUtils.getString(data.getMemberCount()) + "人关注");
        String doctorInfo = StringUtils.getString(data.getDoctorInfo());
        // TextUtils.isEmpty treats both null and "" as empty. In that case a placeholder meaning
        // no introduction yet is shown instead of a blank line.
        holder.tv_doctorinfo.setText(TextUtils.isEmpty(doctorInfo) ? "暂无简介" : doctorInfo);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must be selectable or the child click listener never fires.
        return true;
    }

    public void setContentList(List<FragmentQueryDPCData> fragmentQueryDPCDatas) {
        // Only the reference is stored. notifyDataSetChanged then makes the widget call
        // getGroupCount and getChildrenCount again on the new list.
        this.fragmentQueryDPCDatas = fragmentQueryDPCDatas;
        notifyDataSetChanged();
    }

    /**
     * Holders cache the looked-up views in the row's tag so that recycled rows skip findViewById.
     */
    class GroupHolder {
        public TextView tv_title; // 组标题
    }

    class ChildHolder {
        public RoundImageView iv_photo; // 医生头像
        public TextView tv_name; // 医生姓名
        public TextView tv_position; // 职称
        public TextView tv_attention_person; // 关注人数
        public TextView tv_doctorinfo; // 简介
    }
}
