/*
 * Fills a grid of set meals, each cell showing an image, name, introduction and price, and hides
 * the price while isSiRen is on. The flag is read during getView, so setisSiRen affects cells only
 * as they are next bound. setContentList swaps the list and requests a redraw, which also rebinds
 * the cells with the current flag. Images load through the shared Universal Image Loader with
 * display options built from the food_img_big drawable.
 */
package com.ixtevia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevia.entity.SetMeal;
import com.ixtevia.hebei.main.R;
import com.ixtevia.utils.ImageLoaderConfig;
import com.ixtevia.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 营养餐套餐网格：图片、名称、简介、价格
 */
public class FmBookDinnerSelectAdapter extends BaseAdapter {
    private Activity context;
    private List<SetMeal> setMeals;
    // 零点区：套餐不整份出售，不显示价格
    private boolean isSiRen = false;

    public FmBookDinnerSelectAdapter(Activity context, List<SetMeal> setMeals) {
        this.context = context;
        this.setMeals = setMeals;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid.
        return setMeals == null ? 0 : setMeals.size();
    }

    @Override
    public Object getItem(int position) {
        return setMeals.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position and is not stable across list swaps.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the root layout params in the XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.home_bookdinnerselect_grid_item, null);
            holder = new ViewHolder();
            holder.iv_photo = convertView.findViewById(R.id.iv_photo);
            holder.tv_setmealname = convertView.findViewById(R.id.tv_setmealname);
            holder.tv_introduction = convertView.findViewById(R.id.tv_introduction);
            holder.tv_price = convertView.findViewById(R.id.tv_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SetMeal setMeal = setMeals.get(position);
        holder.tv_setmealname.setText(StringUtils.getString(setMeal.getSetMealName()));
        holder.tv_introduction.setText(StringUtils.getString(setMeal.getSetMealIntroduction()));
        // The price text is filled even when it is about to be hidden, so turning the flag off
        // again needs only a visibility change.
        holder.tv_price.setText("￥" + StringUtils.getString(setMeal.getPrice()));
        // Visibility is set on every bind in both directions because a recycled cell may carry the
        // other setting.
        holder.tv_price.setVisibility(isSiRen ? View.GONE : View.VISIBLE);
        // The image request is bound to this cell's ImageView, so a recycled cell's earlier load
        // is superseded.
        ImageLoader.getInstance().displayImage(StringUtils.getString(setMeal.getSetMealImage()), holder.iv_photo,
                ImageLoaderConfig.initDisplayOptions3(true, R.drawable.food_img_big));
        return convertView;
    }

    public void setContentList(List<SetMeal> setMeals) {
        this.setMeals = setMeals;
        // Rebinding through notifyDataSetChanged also applies the current isSiRen value.
        notifyDataSetChanged();
    }

    /**
     * Only stores the flag; visible cells pick it up when they are next bound, for example after
     * setContentList.
     */
    public void setisSiRen(boolean isSiRen) {
        this.isSiRen = isSiRen;
    }

    class ViewHolder {
        ImageView iv_photo;
        TextView tv_setmealname;
        TextView tv_introduction;
        TextView tv_price;
    }
}
