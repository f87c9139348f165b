/*
 * Image view clipped to a rounded rectangle. onSizeChanged rebuilds the clip path for each new
 * size, and onDraw applies it around the normal image drawing.
 */
package com.dalmevan.dalmevan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView whose four corners are rounded by CORNER_RADIUS_DP (the preview pictures of the
 * device list and the local album).
 */
public class SelectableRoundedImageView extends AppCompatImageView {
    private static final float CORNER_RADIUS_DP = 8f;

    private final Path clipPath = new Path();

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Converts dp to pixels, for example 8 dp × density 3 = 24 px.
        float radius = CORNER_RADIUS_DP * getResources().getDisplayMetrics().density;
        clipPath.reset();
        clipPath.addRoundRect(0, 0, w, h, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Save and restore keep the clip limited to this view's own image drawing.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
