/*
 * A 3x3 pattern-lock view that turns a touch gesture into an ordered list of shared Cell objects
 * and reports progress through OnPatternListener. onTouchEvent passes each touch point to addHit,
 * including the batched historical points. addHit maps the point to a cell with hit and appends it
 * with addCell, which keeps pattern and selected in step; onDraw renders those two fields.
 * ACTION_DOWN clears the previous attempt, ACTION_UP reports the finished pattern, and
 * ACTION_CANCEL drops one that is still in progress. The caller colours the result with
 * setDisplayMode and resets the view with clearPattern.
 */
package com.ixtevia.shapeLocker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 手势密码视图。手指依次划过的点组成图案，抬手时回调 onPatternDetected。
 * 点 (row, column) 的中心在 (paddingLeft + (column + 0.5) * 格宽, paddingTop + (row + 0.5) * 格高)，
 * 格宽、格高为去掉 padding 后的宽、高的三分之一。
 */
public class ShapeLocker extends View {

    /**
     * 九宫格中的一个点
     */
    public static class Cell {
        /**
         * The nine instances are created once, so callers always get the same object for the same
         * row and column and can compare cells by identity.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int r = 0; r < 3; r++) {
                for (int c = 0; c < 3; c++) {
                    CELLS[r][c] = new Cell(r, c);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /** 点的圆环半径、命中半径占格子（宽高较小者）的比例 */
    private static final float RING = 0.3f;
    /**
     * HIT is larger than RING, so a touch registers slightly outside the drawn circle. With 100 px
     * cells the ring radius is 30 px and the hit radius is 35 px.
     */
    private static final float HIT = 0.35f;

    private OnPatternListener listener;
    private final List<Cell> pattern = new ArrayList<>(9);
    /**
     * Mirrors which cells are in pattern, so the at-most-once check takes constant time. addCell
     * and clearPattern update both fields together.
     */
    private final boolean[][] selected = new boolean[3][3];
    private DisplayMode displayMode = DisplayMode.Correct;
    /**
     * True from the first cell of a gesture until the finger lifts or the gesture is cancelled.
     * onDraw uses it to draw the trailing segment to the finger.
     */
    private boolean inProgress;
    private float touchX, touchY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // 默认主题（深色背景）
    private int colorNormal = 0xFFFFFFFF;
    private int colorSelected = 0xFF64B5F6;
    private int colorWrong = 0xFFFF5252;

    public ShapeLocker(Context context) {
        super(context);
    }

    public ShapeLocker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 浅色背景用的颜色
     */
    public void loadLightTheme() {
        colorNormal = 0xFFBDBDBD;
        colorSelected = 0xFF1E88E5;
        colorWrong = 0xFFE53935;
        invalidate();
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                selected[r][c] = false;
            }
        }
        // Resets a Wrong result to the normal colours so the next attempt starts clean.
        displayMode = DisplayMode.Correct;
        inProgress = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 未给定尺寸时取正方形
        int def = (int) (300 * getResources().getDisplayMetrics().density);
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        // A side with UNSPECIFIED mode falls back to 300 dp. Example: AT_MOST 1080 wide,
        // UNSPECIFIED height, density 3. def is 900, so size is 900 and the view measures 900x900.
        int w = wMode == MeasureSpec.UNSPECIFIED ? def : MeasureSpec.getSize(widthMeasureSpec);
        int h = hMode == MeasureSpec.UNSPECIFIED ? def : MeasureSpec.getSize(heightMeasureSpec);
        int size = Math.min(w, h);
        // A side with EXACTLY mode keeps its given size. A non-square view therefore gets
        // rectangular cells, which is why cellW and cellH are computed separately.
        setMeasuredDimension(wMode == MeasureSpec.EXACTLY ? w : size, hMode == MeasureSpec.EXACTLY ? h : size);
    }

    private float cellW() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellH() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + (column + 0.5f) * cellW();
    }

    private float centerY(int row) {
        return getPaddingTop() + (row + 0.5f) * cellH();
    }

    /**
     * 手指下的点，不在任何点的命中范围内时为 null
     */
    private Cell hit(float x, float y) {
        // floor is used rather than an int cast so that points just left of or above the padding
        // give -1 and are rejected. For an offset of -10 px over 100 px cells, floor gives -1,
        // while a cast would give 0 and accept the point.
        int column = (int) Math.floor((x - getPaddingLeft()) / cellW());
        int row = (int) Math.floor((y - getPaddingTop()) / cellH());
        if (row < 0 || row > 2 || column < 0 || column > 2)
            return null;
        // The radius comes from the smaller cell side, so the hit area stays a circle even when
        // cells are rectangular.
        float r = Math.min(cellW(), cellH()) * HIT;
        float dx = x - centerX(column), dy = y - centerY(row);
        if (dx * dx + dy * dy > r * r)
            return null;
        return Cell.CELLS[row][column];
    }

    private void addHit(float x, float y) {
        Cell cell = hit(x, y);
        // Misses and cells already in the pattern are ignored, so each cell appears at most once.
        if (cell == null || selected[cell.row][cell.column])
            return;
        if (!pattern.isEmpty()) {
            // 跨过的中间点一并连上
            Cell last = pattern.get(pattern.size() - 1);
            int dr = cell.row - last.row, dc = cell.column - last.column;
            // Row and column offsets each lie in -2..2. Neither being ±1 means a straight or
            // diagonal jump of two cells; a zero/zero offset cannot reach here because that cell
            // is already selected. Examples: (0,0) to (2,2) adds (1,1), and (0,0) to (0,2) adds
            // (0,1). A knight-style move such as (0,0) to (1,2) adds nothing.
            if (Math.abs(dr) != 1 && Math.abs(dc) != 1) {
                Cell mid = Cell.CELLS[last.row + dr / 2][last.column + dc / 2];
                // If the middle cell is already used, the line simply passes over it.
                if (!selected[mid.row][mid.column])
                    addCell(mid);
            }
        }
        addCell(cell);
    }

    private void addCell(Cell cell) {
        // An ACTION_DOWN empties the pattern first, so onPatternStart fires once per gesture, on
        // its first cell.
        if (pattern.isEmpty()) {
            inProgress = true;
            if (listener != null)
                listener.onPatternStart();
        }
        pattern.add(cell);
        selected[cell.row][cell.column] = true;
        // The listener gets a copy, so it can keep the list while later touches keep changing
        // pattern.
        if (listener != null)
            listener.onPatternCellAdded(new ArrayList<>(pattern));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view consumes no touches, so they reach whatever lies behind it.
        if (!isEnabled())
            return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops parent views such as scroll containers from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Every new touch discards the previous pattern and any Wrong display.
                clearPattern();
                touchX = event.getX();
                touchY = event.getY();
                addHit(touchX, touchY);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Historical samples are processed in order, so a fast swipe does not skip cells
                // that were crossed between frames.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addHit(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                touchX = event.getX();
                touchY = event.getY();
                addHit(touchX, touchY);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A release that never hit a cell reports nothing. Clearing inProgress removes the
                // trailing segment on the next draw.
                if (!pattern.isEmpty()) {
                    inProgress = false;
                    if (listener != null)
                        listener.onPatternDetected(new ArrayList<>(pattern));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // After ACTION_UP, inProgress is already false, so a later cancel leaves the
                // finished pattern on screen.
                if (inProgress) {
                    clearPattern();
                    if (listener != null)
                        listener.onPatternCleared();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // All sizes scale from the ring radius: 30% of the smaller cell side. With 100 px cells
        // the ring radius is 30 px, the line is 4.5 px wide, the ring stroke is 2.4 px and the
        // centre dot has radius 9 px.
        float ring = Math.min(cellW(), cellH()) * RING;
        // Wrong mode recolours both the lines and the selected dots.
        int lineColor = displayMode == DisplayMode.Wrong ? colorWrong : colorSelected;

        // 连线
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ring * 0.15f);
        paint.setColor(lineColor);
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1), b = pattern.get(i);
            canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), paint);
        }
        if (inProgress && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, paint);
        }

        // 九个点
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                paint.setColor(selected[r][c] ? lineColor : colorNormal);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(ring * 0.08f);
                canvas.drawCircle(centerX(c), centerY(r), ring, paint);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(centerX(c), centerY(r), ring * 0.3f, paint);
            }
        }
    }
}
