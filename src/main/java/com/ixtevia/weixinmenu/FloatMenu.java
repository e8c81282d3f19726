/*
 * A popup menu whose rows are built from a string array and shown at a given point over the
 * activity window. Call items before show to fill it. Each row's click dismisses the popup and
 * then reports the row's position to the registered listener. The popup is focusable and
 * outside-touchable with a transparent background, so a tap outside it closes it.
 */
package com.ixtevia.weixinmenu;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtevia.hebei.main.R;

/**
 * 长按弹出的小菜单，显示在按下的位置，点一项后关闭并回调该项下标
 */
public class FloatMenu extends PopupWindow {
    private Activity activity;
    private LinearLayout ll_menu;
    private OnItemClickListener onItemClickListener;

    public FloatMenu(Activity activity) {
        super(activity);
        this.activity = activity;
        // Inflated without a parent, so the root's layout params in float_menu are not applied;
        // the popup size comes from the wrap-content settings below.
        ll_menu = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.float_menu, null);
        setContentView(ll_menu);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void items(String[] items) {
        // Rows are rebuilt from scratch, so calling items again replaces the menu instead of
        // appending to it.
        ll_menu.removeAllViews();
        for (int i = 0; i < items.length; i++) {
            // Inflated against ll_menu without attaching, so the row's layout params are resolved
            // for that parent; the row is added explicitly below.
            TextView item = (TextView) LayoutInflater.from(activity).inflate(R.layout.float_menu_item, ll_menu, false);
            item.setText(items[i]);
            // Each row captures its own position, which is its index in the array passed to items.
            final int index = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is closed before the listener runs.
                    dismiss();
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(v, index);
                    }
                }
            });
            ll_menu.addView(item);
        }
    }

    /**
     * point 为屏幕坐标
     */
    public void show(Point point) {
        // Anchored to the decor view with TOP and START gravity, so the point becomes the popup's
        // top-left corner.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.START, point.x, point.y);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(View v, int index);
    }
}
