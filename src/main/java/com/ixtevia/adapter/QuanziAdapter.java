/*
 * Lists patient questions, each with the doctor's reply and a score, one row per
 * CommunicationsData entry. getView fills a recycled row through the ViewHolder kept in its tag. A
 * missing reply and a score of zero or less each get their own placeholder text. setContentList
 * swaps in a new list and triggers a redraw.
 */
package com.ixtevia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevia.entity.CommunicationsData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.utils.StringUtils;

import java.util.List;

/**
 * 医患圈问答列表：问题、医生回复、评分
 */
public class QuanziAdapter extends BaseAdapter {
    private Context context;
    private List<CommunicationsData> communicationsDatas;

    public QuanziAdapter(Context context, List<CommunicationsData> communicationsDatas) {
        this.context = context;
        this.communicationsDatas = communicationsDatas;
    }

    @Override
    public int getCount() {
        // A null list means zero rows, so null is allowed in both the constructor and
        // setContentList.
        return communicationsDatas == null ? 0 : communicationsDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return communicationsDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // attachToRoot is false because the ListView adds the row itself; passing parent still
            // applies the layout's own size attributes.
            convertView = LayoutInflater.from(context).inflate(R.layout.circle_quanzi_item, parent, false);
            holder = new ViewHolder();
            holder.tv_question = convertView.findViewById(R.id.tv_question);
            holder.tv_reply = convertView.findViewById(R.id.tv_reply);
            holder.tv_evaluate = convertView.findViewById(R.id.tv_evaluate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommunicationsData data = communicationsDatas.get(position);
        // Every question gets the 问： prefix, even when its text is empty.
        holder.tv_question.setText("问：" + StringUtils.getString(data.getPatientquestion()));
        String reply = StringUtils.getString(data.getDoctorreply());
        // An empty reply shows 暂无回复 in place of a bare 答： prefix. TextUtils.isEmpty treats both
        // null and "" as empty.
        holder.tv_reply.setText(TextUtils.isEmpty(reply) ? "暂无回复" : "答：" + reply);
        // The score string is parsed with 0 as the second argument. Any value of 0 or below shows
        // 未评分, while 4 shows 评分：4.
        int evaluate = StringUtils.stringToInt(data.getEvaluate(), 0);
        holder.tv_evaluate.setText(evaluate > 0 ? "评分：" + evaluate : "未评分");
        return convertView;
    }

    /**
     * The new list replaces the old reference, and notifyDataSetChanged makes the ListView rebind
     * every visible row from it.
     */
    public void setContentList(List<CommunicationsData> communicationsDatas) {
        this.communicationsDatas = communicationsDatas;
        notifyDataSetChanged();
    }

    class ViewHolder {
        public TextView tv_question; // 问题
        public TextView tv_reply; // 回复
        public TextView tv_evaluate; // 评分
    }
}
