/*
 * Shows a clear icon in the right compound-drawable slot while the field is focused, enabled and
 * non-empty, and clears the text when a touch is released over that icon. The icon is updated
 * after each text change and on each focus change. Text callbacks are also forwarded to an
 * optional TextWatcherListener.
 */
package com.ixtevia.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.ixtevia.hebei.main.R;

/**
 * 有焦点且有内容时右侧显示清除图标，点图标清空内容。文字变化转给 TextWatcherListener。
 */
public class CleanableEditText extends EditText {

    public interface TextWatcherListener {
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
    }

    private TextWatcherListener listener;
    private Drawable clear;

    public CleanableEditText(Context context) {
        super(context);
        init();
    }

    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        clear = getResources().getDrawable(R.drawable.widget_clear);
        // setCompoundDrawables draws a drawable at its own bounds, so they are set to its
        // intrinsic size here.
        clear.setBounds(0, 0, clear.getIntrinsicWidth(), clear.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (listener != null)
                    listener.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null)
                    listener.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Updated before the listener is called, so the listener already sees the icon
                // state that matches the new text.
                updateClear();
                if (listener != null)
                    listener.afterTextChanged(s);
            }
        });
    }

    public void setTextWatcherListener(TextWatcherListener listener) {
        this.listener = listener;
    }

    private void updateClear() {
        Drawable[] d = getCompoundDrawables();
        boolean show = hasFocus() && isEnabled() && length() > 0;
        // When shown, the icon takes the right slot over any other drawable. When hidden, the slot
        // is emptied only if it held the icon, so a different right drawable is left alone.
        Drawable right = show ? clear : (d[2] == clear ? null : d[2]);
        // Drawables are reset only on an actual change, which avoids needless relayout on each
        // keystroke.
        if (right != d[2])
            setCompoundDrawables(d[0], d[1], right, d[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area is a strip as wide as the icon, just inside the right padding: with width
        // 300, padding 10 and a 40 px icon, releases at x >= 250 count. Clearing fires the
        // watcher, which hides the icon because the text is now empty. The up event is consumed.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == clear
                && event.getX() >= getWidth() - getPaddingRight() - clear.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
