/*
 * Lists prescriptions, one row per RecipeListData entry, with code, status, time, department and
 * doctor, and fee. It also decides per row whether to show a pay button. A click on that button
 * reports the row's position to an optional listener set through
 * setOnRecipeListAdapterPayListener. The caller then resolves that position against the same list
 * it handed to the constructor or to setContentList. Rows are recycled through a ViewHolder, so
 * every bind sets the button's visibility and click handler again.
 */
package com.ixtevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ixtevia.entity.RecipeListData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.utils.StringUtils;

import java.util.List;

/**
 * 购药处方列表，未缴费的处方带缴费按钮
 */
public class RecipeListAdapter extends BaseAdapter {
    private Context context;
    private List<RecipeListData> recipeListDatas;
    /**
     * Optional and null until set; pay clicks are ignored while it is null.
     */
    private OnRecipeListAdapterPayListener listener;

    /**
     * 点击缴费，position 为数据下标
     */
    public interface OnRecipeListAdapterPayListener {
        /**
         * position indexes the list that was current when the row was bound, so read the data from
         * that same list.
         */
        void RecipeListAdapterPay(int position);
    }

    public RecipeListAdapter(Context context, List<RecipeListData> recipeListDatas) {
        this.context = context;
        this.recipeListDatas = recipeListDatas;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the adapter can exist before the prescriptions are
        // loaded.
        return recipeListDatas == null ? 0 : recipeListDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return recipeListDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.recipelist_item, parent, false);
            holder = new ViewHolder();
            holder.tv_code = convertView.findViewById(R.id.tv_code);
            holder.tv_status = convertView.findViewById(R.id.tv_status);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            holder.tv_doctor = convertView.findViewById(R.id.tv_doctor);
            holder.tv_fee = convertView.findViewById(R.id.tv_fee);
            holder.btn_pay = convertView.findViewById(R.id.btn_pay);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RecipeListData data = recipeListDatas.get(position);
        holder.tv_code.setText("处方号：" + StringUtils.getString(data.getRecipeCode()));
        holder.tv_status.setText(StringUtils.getString(data.getRecipeStatusName()));
        // A recipe time such as 2022-01-10T08:15:00 is expected to display as 2022-01-10 08:15.
        holder.tv_time.setText(StringUtils.convertDate(data.getRecipeTime(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm"));
        // Department and doctor share one TextView, joined by a single space.
        holder.tv_doctor.setText(StringUtils.getString(data.getDepartmentName()) + " " + StringUtils.getString(data.getDoctorName()));
        holder.tv_fee.setText("¥" + StringUtils.getString(data.getRecipeFee()));
        // 与处方详情相同：已缴费（"3"）或金额为负时不能缴费
        if ("3".equals(data.getRecipeStatusCode()) || StringUtils.stringToFloat(data.getRecipeFee(), 0f) < 0) {
            // The fee string is parsed with 0f as the second argument. For example, status 2 with
            // a fee of 12.50 keeps the button, while a fee of -1 or status code "3" hides it.
            holder.btn_pay.setVisibility(View.GONE);
        } else {
            // Visibility is set in both branches because a recycled row that hid the button for a
            // paid prescription may next be bound to an unpaid one.
            holder.btn_pay.setVisibility(View.VISIBLE);
        }
        // A fresh listener is attached on each bind so that the captured final position matches
        // the data now shown in this reused row.
        holder.btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.RecipeListAdapterPay(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Replacing the list also redraws the rows, which recomputes each pay button's visibility.
     */
    public void setContentList(List<RecipeListData> recipeListDatas) {
        this.recipeListDatas = recipeListDatas;
        notifyDataSetChanged();
    }

    /**
     * Can be called at any time; clicks made before it is set do nothing.
     */
    public void setOnRecipeListAdapterPayListener(OnRecipeListAdapterPayListener listener) {
        this.listener = listener;
    }

    class ViewHolder {
        public TextView tv_code;   // 处方号
        public TextView tv_status; // 状态
        public TextView tv_time;   // 开方时间
        public TextView tv_doctor; // 科室、医生
        public TextView tv_fee;    // 金额
        public Button btn_pay;     // 缴费
    }
}
