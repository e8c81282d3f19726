/*
 * Flattens a list of sections into one ListView in which each section adds a header row followed
 * by its SubSetMeal item rows. Every position lookup walks the sections from the first one, so
 * getCount, getItem, getItemViewType and getView each cost time in proportion to the number of
 * sections. Header rows are disabled and have their own view type, so they are never recycled as
 * item rows. Item rows report add taps and row taps through two optional listeners, passing the
 * section and the index within it.
 */
package com.ixtevia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevia.entity.SubSetMeal;
import com.ixtevia.entity.SubSetMealLeftAndRightData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.utils.ImageLoaderConfig;
import com.ixtevia.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 套餐详情右侧分节列表：每节一个标题行，其后是该分类的单品行。
 * 列表位置依次为：第 0 节标题、第 0 节各行、第 1 节标题……
 */
public class MainSectionedAdapter extends BaseAdapter {
    /**
     * The two view types give the ListView separate recycle pools, so getView can safely cast a
     * convertView's tag to the holder of its own row kind.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private Activity context;
    private List<SubSetMealLeftAndRightData> datas;
    private onAddCanCheListener addCanCheListener;
    private onMainSectionedAdapterListener mainSectionedAdapterListener;

    /**
     * 单品加入购物车，v 为加号按钮（动画起点）
     */
    public interface onAddCanCheListener {
        void AddCanCheListener(View v, int groupPosition, int childPosition);
    }

    /**
     * 点击单品行
     */
    public interface onMainSectionedAdapterListener {
        void MainSectionedAdapterListener(int groupPosition, int childPosition);
    }

    public MainSectionedAdapter(Activity context, List<SubSetMealLeftAndRightData> datas) {
        this.context = context;
        this.datas = datas;
    }

    private int getSectionCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * 某节的单品行数（不含标题行）
     */
    public int getCountForSection(int section) {
        // A null item list counts as zero items, leaving that section with only its header.
        List<SubSetMeal> right = datas.get(section).getSubSetMealRight();
        return right == null ? 0 : right.size();
    }

    /**
     * 列表位置所在的节
     */
    public int getSectionForPosition(int position) {
        int start = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            // Each section spans its items plus one header. With sections of 2 and 3 items,
            // section 0 covers positions 0 to 2 and section 1 covers positions 3 to 6.
            int end = start + getCountForSection(i) + 1;
            if (position >= start && position < end) {
                return i;
            }
            start = end;
        }
        // Positions beyond the last section fall back to section 0.
        return 0;
    }

    /**
     * 列表位置在节内的行号，标题行为 -1
     */
    private int getPositionInSection(int position) {
        int start = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            int end = start + getCountForSection(i) + 1;
            if (position >= start && position < end) {
                // Subtracting one skips the header. In the 2-and-3 example, position 3 is section
                // 1's header and gives -1, and position 5 gives 1.
                return position - start - 1;
            }
            start = end;
        }
        // Out-of-range positions return -1, so they are treated as headers.
        return -1;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            // Each section adds one header row, so sections of 2 and 3 items give 7 rows.
            count += getCountForSection(i) + 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int section = getSectionForPosition(position);
        int child = getPositionInSection(position);
        if (child < 0) {
            // For a header the whole section object is returned rather than a SubSetMeal, so
            // callers of getItem must check the type.
            return datas.get(section);
        }
        return datas.get(section).getSubSetMealRight().get(child);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getPositionInSection(position) < 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    /**
     * 标题行不可点击，PinnedHeaderListView 据此找出要固定的标题行
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only item rows are enabled, so header rows get no list click or selection.
        return getItemViewType(position) == TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both values are final so that the click listeners created below capture this row's
        // section and index.
        final int section = getSectionForPosition(position);
        final int child = getPositionInSection(position);
        // This branch returns early. Any convertView that reaches it comes from the header pool,
        // because getItemViewType marks this position as TYPE_HEADER.
        if (child < 0) {
            HeaderHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.home_bookdinner_section_header, null);
                holder = new HeaderHolder();
                holder.tv_title = convertView.findViewById(R.id.tv_title);
                convertView.setTag(holder);
            } else {
                holder = (HeaderHolder) convertView.getTag();
            }
            holder.tv_title.setText(StringUtils.getString(datas.get(section).getTitle()));
            return convertView;
        }

        ItemHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_bookdinner_section_item, null);
            holder = new ItemHolder();
            holder.iv_photo = convertView.findViewById(R.id.iv_photo);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_introduction = convertView.findViewById(R.id.tv_introduction);
            holder.tv_price = convertView.findViewById(R.id.tv_price);
            holder.iv_add = convertView.findViewById(R.id.iv_add);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        SubSetMeal subSetMeal = datas.get(section).getSubSetMealRight().get(child);
        holder.tv_name.setText(StringUtils.getString(subSetMeal.getSubSetMealName()));
        holder.tv_introduction.setText(StringUtils.getString(subSetMeal.getSubSetMealIntroduction()));
        holder.tv_price.setText("￥" + StringUtils.getString(subSetMeal.getPrice()));
        // Universal Image Loader fills the reused ImageView asynchronously, using options from
        // ImageLoaderConfig with food_img_big as their drawable.
        ImageLoader.getInstance().displayImage(StringUtils.getString(subSetMeal.getSubSetMealImage()), holder.iv_photo,
                ImageLoaderConfig.initDisplayOptions3(true, R.drawable.food_img_big));

        // Listeners are set again on every bind so that a recycled row reports its current section
        // and index, not the ones it was first built for.
        holder.iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addCanCheListener != null) {
                    addCanCheListener.AddCanCheListener(v, section, child);
                }
            }
        });
        // With its own click listener the row view handles its taps itself, and they reach
        // mainSectionedAdapterListener. A null listener makes the tap do nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainSectionedAdapterListener != null) {
                    mainSectionedAdapterListener.MainSectionedAdapterListener(section, child);
                }
            }
        });
        return convertView;
    }

    /**
     * Either listener may stay unset, because both click handlers check for null before calling.
     */
    public void setonAddCanCheListener(onAddCanCheListener listener) {
        this.addCanCheListener = listener;
    }

    public void setonMainSectionedAdapterListener(onMainSectionedAdapterListener listener) {
        this.mainSectionedAdapterListener = listener;
    }

    class HeaderHolder {
        TextView tv_title;
    }

    class ItemHolder {
        ImageView iv_photo;
        TextView tv_name;
        TextView tv_introduction;
        TextView tv_price;
        ImageView iv_add;
    }
}
