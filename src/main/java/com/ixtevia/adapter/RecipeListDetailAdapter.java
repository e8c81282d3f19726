/*
 * Lists the drugs of one prescription, one row per RecipeListDetailData entry, with name,
 * specification, quantity with unit, and price. Row views are inflated once and reused through the
 * ViewHolder in their tag. setContentList replaces the list and triggers a redraw.
 */
package com.ixtevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevia.entity.RecipeListDetailData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.utils.StringUtils;

import java.util.List;

/**
 * 处方详情中的药品
 */
public class RecipeListDetailAdapter extends BaseAdapter {
    private Context context;
    private List<RecipeListDetailData> recipeListDetailDatas;

    public RecipeListDetailAdapter(Context context, List<RecipeListDetailData> recipeListDetailDatas) {
        this.context = context;
        this.recipeListDetailDatas = recipeListDetailDatas;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so nothing is drawn until data is supplied.
        return recipeListDetailDatas == null ? 0 : recipeListDetailDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return recipeListDetailDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing parent with attachToRoot false keeps the row layout's XML size attributes,
            // while the ListView attaches the view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.recipelistdetail_item, parent, false);
            holder = new ViewHolder();
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_spec = convertView.findViewById(R.id.tv_spec);
            holder.tv_quantity = convertView.findViewById(R.id.tv_quantity);
            holder.tv_price = convertView.findViewById(R.id.tv_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RecipeListDetailData data = recipeListDetailDatas.get(position);
        holder.tv_name.setText(StringUtils.getString(data.getDrugName()));
        holder.tv_spec.setText(StringUtils.getString(data.getSpec()));
        // Quantity and unit follow an x with no space between them, so quantity 2 and unit 盒 show
        // as x2盒.
        holder.tv_quantity.setText("x" + StringUtils.getString(data.getQuantity()) + StringUtils.getString(data.getUnit()));
        // The price gets a leading ¥, so 15.80 shows as ¥15.80.
        holder.tv_price.setText("¥" + StringUtils.getString(data.getPrice()));
        return convertView;
    }

    /**
     * Only the reference is swapped; the rows read from the new list after notifyDataSetChanged.
     */
    public void setContentList(List<RecipeListDetailData> recipeListDetailDatas) {
        this.recipeListDetailDatas = recipeListDetailDatas;
        notifyDataSetChanged();
    }

    class ViewHolder {
        public TextView tv_name;     // 药品名称
        public TextView tv_spec;     // 规格
        public TextView tv_quantity; // 数量
        public TextView tv_price;    // 单价
    }
}
