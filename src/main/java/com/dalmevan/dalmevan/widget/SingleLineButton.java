package com.dalmevan.dalmevan.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Button kept on one line: text that is too wide shrinks, down to MIN_TEXT_SIZE_SP, and what
 * still does not fit ends with an ellipsis. The size set in the layout is the largest used.
 */
public class SingleLineButton extends AppCompatButton {
    private static final float MIN_TEXT_SIZE_SP = 8f;

    private final float maxTextSize;
    private final float minTextSize;

    public SingleLineButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
        maxTextSize = getTextSize();
        minTextSize = Math.min(maxTextSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                MIN_TEXT_SIZE_SP, getResources().getDisplayMetrics()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            fitTextSize(MeasureSpec.getSize(widthMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Picks the text size at which the whole text fits the width, between the minimum and the
     * layout's size. The text is measured as shown (e.g. all caps).
     */
    private void fitTextSize(int width) {
        int available = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        CharSequence text = getText();
        TransformationMethod method = getTransformationMethod();
        if (method != null) {
            text = method.getTransformation(text, this);
        }
        TextPaint paint = new TextPaint(getPaint());
        paint.setTextSize(maxTextSize);
        float textWidth = paint.measureText(text, 0, text.length());
        float size = maxTextSize;
        if (available > 0 && textWidth > available) {
            // Width grows about in step with the size; the loop trims what rounding leaves over.
            size = Math.max(minTextSize, maxTextSize * available / textWidth);
            paint.setTextSize(size);
            while (size > minTextSize && paint.measureText(text, 0, text.length()) > available) {
                size = Math.max(minTextSize, size - 0.5f);
                paint.setTextSize(size);
            }
        }
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
