/*
 * Fills a circle centered in the view with one color, which starts transparent, so nothing shows
 * until setColor is called; onSizeChanged recomputes the radius that onDraw reads.
 */
package com.dalmevan.dalmevan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleView extends View {

    private int   width;
    private int   height;
    private Paint paint;
    private float radius;

    public CircleView(Context context) {
        this(context, null, 0);
    }

    public CircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleView(Context context, AttributeSet attrs,
                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {

        paint = new Paint();
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.FILL);
        paint.setDither(true);
        paint.setAntiAlias(true);
    }

    /**
     * Returns this so calls can be chained; postInvalidate lets it be called from a non-UI thread.
     */
    public CircleView setColor(int color) {

        if (paint != null) {
            paint.setColor(color);
            postInvalidate();
        }
        return this;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        width = w;
        height = h;
        // The radius uses the longer side, so on a non-square view the circle overflows the
        // shorter side: 200x100 gives radius 100 centered at (100, 50).
        radius = (w > h ? w : h) / 2.0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawCircle(width >> 1, height >> 1, radius, paint);
    }

}
