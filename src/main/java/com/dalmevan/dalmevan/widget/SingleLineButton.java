package com.dalmevan.dalmevan.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Button kept on one line, as SingleLineTextView: too-wide text shrinks, then ends with an ellipsis.
 */
public class SingleLineButton extends AppCompatButton {

    public SingleLineButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This runs after super, so the text size from the layout is already applied and becomes
        // the largest size.
        SingleLineTextView.fitOneLine(this);
    }
}
