/*
 * Shows text capped at three lines, with an expand/collapse toggle under it when the text is
 * longer; tapping the toggle switches between capped and full text. setText lifts the cap and sets
 * check, so the next onMeasure can count every line, decide whether to cap, and measure again.
 */
package com.ixtevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 长文字先显示前几行，超出时下方出现“展开/收起”
 */
public class MoreTextView extends LinearLayout {

    private static final int MAX_LINES = 3;

    private final TextView content;
    private final TextView more;
    private boolean expanded;
    private boolean check;

    public MoreTextView(Context context) {
        this(context, null);
    }

    public MoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        content = new TextView(context);
        content.setMaxLines(MAX_LINES);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        more = new TextView(context);
        more.setText("展开");
        more.setTextColor(0xFF1E88E5);
        more.setVisibility(View.GONE);
        addView(more, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                content.setMaxLines(expanded ? Integer.MAX_VALUE : MAX_LINES);
                more.setText(expanded ? "收起" : "展开");
            }
        });
    }

    public void setText(String text) {
        expanded = false;
        check = true;
        // No cap is applied while measuring, so getLineCount reports the full line count.
        content.setMaxLines(Integer.MAX_VALUE);
        content.setText(text);
        more.setText("展开");
        more.setVisibility(View.GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 新文字第一次量出全部行数后，决定是否收起并显示“展开”
        if (check) {
            check = false;
            // Checked only once per setText; text of three lines or fewer stays uncapped and the
            // toggle stays hidden.
            if (content.getLineCount() > MAX_LINES) {
                content.setMaxLines(MAX_LINES);
                more.setVisibility(View.VISIBLE);
                // Capping the text and showing the toggle changed the sizes, so the layout is
                // measured again before returning.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }
}
