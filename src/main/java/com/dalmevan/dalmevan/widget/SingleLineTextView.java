package com.dalmevan.dalmevan.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

/**
 * TextView kept on one line: text that is too wide shrinks, down to MIN_TEXT_SIZE_SP, and what
 * still does not fit ends with an ellipsis. The size set in the layout is the largest used.
 */
public class SingleLineTextView extends AppCompatTextView {
    private static final float MIN_TEXT_SIZE_SP = 8f;

    public SingleLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fitOneLine(this);
    }

    static void fitOneLine(TextView view) {
        view.setMaxLines(1);
        view.setEllipsize(TextUtils.TruncateAt.END);
        // The size is in pixels, as set by the layout during the super constructor. For example,
        // 14sp at density 3 gives 42 px.
        int max = (int) view.getTextSize();
        // The minimum is capped at the maximum, so a layout size below MIN_TEXT_SIZE_SP never asks
        // for a minimum above it.
        int min = (int) Math.min(max, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                view.getResources().getDisplayMetrics()));
        // A step of 1 px lets the text shrink one pixel at a time between the two sizes.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(view, min, max, 1, TypedValue.COMPLEX_UNIT_PX);
    }
}
