/*
 * Builds in code a vertical layout with three text views for title, time and content. The
 * content's maxLines is 3 when folded and unlimited when expanded. setText sets that state without
 * telling anyone, while a tap anywhere on the view toggles it and then reports the new state to
 * the listener.
 */
package com.ly.quanminsudumm.wight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Title, time and a text folded to three lines; a tap unfolds or folds it and reports the new state. */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
    private static final int FOLDED_LINES = 3;
    private TextView tvTitle;
    private TextView tvTime;
    private TextView tvContent;
    private boolean expanded;
    private OnExpandStateChangeListener listener;

    public interface OnExpandStateChangeListener {
        void onExpandStateChanged(boolean isExpanded);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Converts 10 dp to pixels: at density 2.0 this is 20 px on each side.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        tvTitle = addText(16, 0xFF333333);
        tvTime = addText(12, 0xFF999999);
        tvContent = addText(14, 0xFF666666);
        // The whole layout is the click target, not only the content.
        setOnClickListener(this);
    }

    private TextView addText(int sp, int color) {
        TextView tv = new TextView(getContext());
        tv.setTextSize(sp);
        tv.setTextColor(color);
        addView(tv);
        return tv;
    }

    /** isExpanded: true shows the whole text, false folds it to three lines. */
    public void setText(CharSequence text, boolean isExpanded) {
        tvContent.setText(text);
        // Sets the state without calling the listener; only taps report changes.
        setExpanded(isExpanded);
    }

    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    public void setTime(CharSequence time) {
        tvTime.setText(time);
    }

    public void setListener(OnExpandStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The state flips before the listener runs, so the listener receives the new value.
        setExpanded(!expanded);
        if (listener != null) {
            listener.onExpandStateChanged(expanded);
        }
    }

    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        tvContent.setMaxLines(expanded ? Integer.MAX_VALUE : FOLDED_LINES);
    }
}
