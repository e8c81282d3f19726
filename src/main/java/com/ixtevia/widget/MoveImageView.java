/*
 * Image view whose position in its parent is set from a PointF, so a property animation on
 * "mPointF" can move it.
 */
package com.ixtevia.widget;

import android.content.Context;
import android.graphics.PointF;
import android.widget.ImageView;

/**
 * 加入购物车时飞向购物车的小圆点。属性动画 "mPointF" 通过 setMPointF 移动它。
 */
public class MoveImageView extends ImageView {

    public MoveImageView(Context context) {
        super(context);
    }

    public void setMPointF(PointF pointF) {
        setX(pointF.x);
        setY(pointF.y);
    }
}
