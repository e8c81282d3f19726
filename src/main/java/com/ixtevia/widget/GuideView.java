/*
 * Draws a floor-plan bitmap scaled to fit and centered in the view, then overlays route segments
 * and start, end and current-position markers for a single floor. The floor comes from the current
 * position, or from the start when no position is set, and is independent of which background is
 * loaded. The setters for pointer, start and end, and cleanPointerEnd, only store values. These
 * show on the next draw, which setAllPointsDatas and a changed setImageViewBack request. scale,
 * left and top are recomputed in each onDraw, and x and y use them to map image pixels to view
 * coordinates.
 */
package com.ixtevia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixtevia.entity.AllPointsData;
import com.ixtevia.entity.PointsData;
import com.ixtevia.hebei.main.R;

import java.util.List;

/**
 * 室内导航地图：楼层平面图上画出本层的路线、起点、终点和当前位置。
 * 点的 X、Y 是平面图图片上的像素坐标，图片等比缩放居中显示。
 */
public class GuideView extends View {

    /** setImageViewBack 的序号对应的楼层图：1楼、2楼、3楼m区、3楼b区、4楼、5楼m区、5楼b区、6楼 */
    private static final int[] BACKS = {R.drawable.guide_floor_1, R.drawable.guide_floor_2,
            R.drawable.guide_floor_3m, R.drawable.guide_floor_3b, R.drawable.guide_floor_4,
            R.drawable.guide_floor_5m, R.drawable.guide_floor_5b, R.drawable.guide_floor_6};

    private Bitmap back;
    /**
     * Index of the loaded background, or -1 when none is loaded; an index must lie within BACKS (0
     * to 7).
     */
    private int backIndex = -1;
    private AllPointsData pointer, start, end;
    private List<PointsData> pointsDatas;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float scale, left, top;

    public GuideView(Context context) {
        super(context);
    }

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 当前位置（最近的信标），null 时不画
     */
    public void setPointerAllPointsData(AllPointsData pointer) {
        this.pointer = pointer;
    }

    public void setImageViewBack(int index) {
        // If the same floor is already loaded, both decoding and the redraw are skipped.
        if (index == backIndex && back != null)
            return;
        loadBack(index);
        invalidate();
    }

    private void loadBack(int index) {
        // The previous bitmap is recycled before decoding, so it must not be used anywhere else.
        if (back != null)
            back.recycle();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at the image's own pixel size, without density scaling, so point coordinates
        // given in image pixels land where intended.
        options.inScaled = false;
        back = BitmapFactory.decodeResource(getResources(), BACKS[index], options);
        backIndex = index;
    }

    public void setPointerStart(AllPointsData start) {
        this.start = start;
    }

    public void setPointerEnd(AllPointsData end) {
        this.end = end;
    }

    public void cleanPointerEnd() {
        end = null;
    }

    /**
     * 按楼层分组的路线点
     */
    public void setAllPointsDatas(List<PointsData> pointsDatas) {
        this.pointsDatas = pointsDatas;
        invalidate();
    }

    public void freeMemory() {
        if (back != null)
            back.recycle();
        // After this call, the next onDraw loads index 0, not the floor shown before.
        back = null;
        backIndex = -1;
    }

    private float x(AllPointsData p) {
        return left + p.getX() * scale;
    }

    private float y(AllPointsData p) {
        return top + p.getY() * scale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (back == null)
            loadBack(0);
        // Fit-center: for a 1080x1500 view and a 2000x1500 image, scale = min(0.54, 1.0) = 0.54,
        // so the image is drawn at 1080x810 with left = 0 and top = (1500 - 810) / 2 = 345.
        scale = Math.min(getWidth() / (float) back.getWidth(), getHeight() / (float) back.getHeight());
        left = (getWidth() - back.getWidth() * scale) / 2;
        top = (getHeight() - back.getHeight() * scale) / 2;
        rect.set(left, top, left + back.getWidth() * scale, top + back.getHeight() * scale);
        canvas.drawBitmap(back, null, rect, paint);

        // 只画当前位置（没有时为起点）所在楼层
        AllPointsData at = pointer != null ? pointer : start;
        if (at == null)
            return;
        int floor = at.getFloor();
        // Marker unit of 6 dp converted to pixels; route dots and line width use half of it.
        float dot = 6 * getResources().getDisplayMetrics().density;

        if (pointsDatas != null) {
            paint.setColor(0xFF1E88E5);
            paint.setStrokeWidth(dot / 2);
            for (PointsData pointsData : pointsDatas) {
                // Groups on other floors, and groups with no point list, are skipped.
                if (pointsData.getFloor() != floor || pointsData.getAllPointsDatas() == null)
                    continue;
                List<AllPointsData> line = pointsData.getAllPointsDatas();
                for (int i = 0; i < line.size(); i++) {
                    AllPointsData p = line.get(i);
                    if (i > 0)
                        canvas.drawLine(x(line.get(i - 1)), y(line.get(i - 1)), x(p), y(p), paint);
                    canvas.drawCircle(x(p), y(p), dot / 2, paint);
                }
            }
        }
        if (start != null && start.getFloor() == floor) {
            paint.setColor(0xFF43A047);
            canvas.drawCircle(x(start), y(start), dot, paint);
        }
        if (end != null && end.getFloor() == floor) {
            paint.setColor(0xFFE53935);
            canvas.drawCircle(x(end), y(end), dot, paint);
        }
        // The current position is drawn last and largest, on top of the other markers. It has no
        // floor check because it defines the floor.
        if (pointer != null) {
            paint.setColor(0xFFFF9800);
            canvas.drawCircle(x(pointer), y(pointer), dot * 1.5f, paint);
        }
    }
}
