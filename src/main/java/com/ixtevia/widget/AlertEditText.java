/*
 * Stacks a single-line text field above a small message line that stays hidden until setAlertText
 * is given non-empty text. Both child views are exposed through getters so callers can configure
 * them.
 */
package com.ixtevia.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 输入框下带一行提示文字（如证件号的填写提醒）
 */
public class AlertEditText extends LinearLayout {

    private EditText m_edit;
    private TextView m_alert;

    public AlertEditText(Context context) {
        super(context);
        init(context);
    }

    public AlertEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        m_edit = new EditText(context);
        m_edit.setSingleLine();
        addView(m_edit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        m_alert = new TextView(context);
        m_alert.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        m_alert.setTextColor(0xFFE53935);
        m_alert.setVisibility(View.GONE);
        addView(m_alert, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getM_edit() {
        return m_edit;
    }

    public TextView getM_alert() {
        return m_alert;
    }

    /**
     * 只允许输入 allowed 中的字符
     */
    public void setFilters(final String allowed) {
        // Replaces any filters already set on the field. For each insertion, characters not in
        // allowed are dropped: with allowed "0123456789X", pasting "12a3" inserts "123".
        m_edit.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder sb = new StringBuilder();
                for (int i = start; i < end; i++) {
                    if (allowed.indexOf(source.charAt(i)) >= 0)
                        sb.append(source.charAt(i));
                }
                // Returning null keeps the input unchanged when every character passed; otherwise
                // the filtered text is inserted instead.
                return sb.length() == end - start ? null : sb;
            }
        }});
    }

    public void setAlertText(String text) {
        m_alert.setText(text);
        // Empty or null text hides the message line so that it takes no space.
        m_alert.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
