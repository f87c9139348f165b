/*
 * Draws a level meter of eight stacked bars whose right ends step inward toward the bottom. Bars
 * turn white from the bottom up as the value passed to setDecibelSize rises. onMeasure stores the
 * raw spec sizes, and onDraw splits them into a grid of 24 columns by 16 rows. Each setDecibelSize
 * call stores the value and requests a redraw.
 */
package com.dalmevan.dalmevan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class SoundDecibelView extends View {

    private Paint mPaint;
    private Path path;
    private int width;
    private int height;
    private int COLOR_WHITE = Color.WHITE;
    private int COLOR_GRAY = 0xFF707070;
    private double decibelSize = 0;
    /**
     * Top of the scale: a bar turns white once decibelSize exceeds 60 minus 2.5 times its row
     * number.
     */
    private final int MAXDECIBEL = 60;
    private final int MINDECIBEL = 20;

    public SoundDecibelView(Context context) {
        this(context, null);
    }

    public SoundDecibelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SoundDecibelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        mPaint = new Paint();
        path = new Path();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes whatever their mode, so the view fills the size it is offered.
        height = MeasureSpec.getSize(heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int widthItem = width / 24;
        int heightItem = height / 16;

        // Rows 1, 3, ..., 15 hold bars and the even rows stay empty as gaps. With decibelSize 40,
        // 60 - 40 = 20 < 2.5i holds for i = 9, 11, 13 and 15, so the lowest four bars are white.
        for (int i = 1; i < 16; i += 2) {
            if (MAXDECIBEL - decibelSize < 2.5f * i) {
                mPaint.setColor(COLOR_WHITE);
            } else {
                mPaint.setColor(COLOR_GRAY);
            }
            // The one Path is reused for every bar, so it must be cleared first.
            path.reset();
            path.moveTo(0, (i + 1) * heightItem);
            path.lineTo(0, i * heightItem);
            // The top edge runs to width - i*widthItem and the bottom edge one column shorter,
            // which slants the bar's right end.
            path.lineTo(width - i * widthItem, i * heightItem);
            path.lineTo(width - (i + 1) * widthItem, (i + 1) * heightItem);
            path.close();
            canvas.drawPath(path, mPaint);
        }
    }

    /**
     * 设置当前分贝并重绘
     *
     * @param decibelSize 当前分贝
     */
    public void setDecibelSize(double decibelSize) {
        this.decibelSize = decibelSize;
        invalidate();
    }
}
