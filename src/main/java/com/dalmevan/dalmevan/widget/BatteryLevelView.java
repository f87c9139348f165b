/*
 * Draws a battery icon: a rounded outline, a small head tab on the right, and either a coloured
 * fill bar or a charging bolt. onSizeChanged derives every shell, fill and head size from the
 * view's size and fixed margins. dispatchDraw then draws the shell, the head and the fill or bolt
 * in that order, all with one shared Paint. A negative level set through setBatteryLevel selects
 * the bolt. Otherwise the level is clamped to 0..1, and it sets both the fill width and its
 * colour.
 */
package com.dalmevan.dalmevan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class BatteryLevelView extends View {
    private Paint mPaint;
    private float WIDTH = 0;
    private float HEIGHT = 0;
    private float BATTERY_SHELL_WIDTH = 100;
    private float BATTERY_SHELL_HEIGHT = 100;
    private float BATTERY_LEVEL_WIDTH = 100;
    private float BATTERY_LEVEL_HEIGHT = 100;
    private float BATTERY_HEAD_HEIGHT = 100;
    /**
     * A fraction from 0 to 1. Any negative value means charging.
     */
    private float batteryLevel = 0f;
    /**
     * The fill colour is chosen by comparing the level with these two limits, as done in
     * drawLevel.
     */
    private float LEVEL_LOW = 0.1f;//电量低于10%
    private float LEVEL_MIDDLE = 0.2f;//电量低于20%
    private int COLOR_SHELL = 0x55000000;
    private int COLOR_LEVEL_HIGH = 0xFF0A9647;
    private int COLOR_LEVEL_MIDDLE = 0xFFFF7F00;
    private int COLOR_LEVEL_LOW = 0xFFFF0000;
    private int COLOR_LEVEL_SCALE = 0x55FFFFFF;
    private int COLOR_CHARGING = 0xFF00BF00;

    private float SHELL_STROKE_WIDTH = 2f;
    private float SHELL_MARGIN = 2f;
    private float LEVEL_MARGIN = 4f;
    private float radius = 4f;

    private boolean hasScale = true;
    /**
     * Number of equal sections for drawScale's dividers, which draws equal - 1 lines.
     */
    private int equal = 5;

    public BatteryLevelView(Context context) {
        this(context, null);
    }

    public BatteryLevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setBatteryLevel(float level) {
        this.batteryLevel = level;
        // postInvalidate lets callers request a redraw from a thread other than the UI thread.
        postInvalidate();
    }

    public void setScale(boolean hasScale) {
        this.hasScale = hasScale;
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        WIDTH = w;
        HEIGHT = h;

        // The shell takes 10/11 of the width inside the margins, and the head gets the rest. For w
        // = 46 and h = 24: temp = 42, shell 38.18 x 20, fill area 30.18 x 12. The head height h /
        // 2 = 12 uses integer division, so odd heights round down.
        float temp = w - 2 * SHELL_MARGIN;
        BATTERY_SHELL_WIDTH = temp * 10 / 11;
        BATTERY_SHELL_HEIGHT = h - 2 * SHELL_MARGIN;
        BATTERY_LEVEL_WIDTH = BATTERY_SHELL_WIDTH - 2 * LEVEL_MARGIN;
        BATTERY_LEVEL_HEIGHT = BATTERY_SHELL_HEIGHT - 2 * LEVEL_MARGIN;
        BATTERY_HEAD_HEIGHT = h / 2;
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawShell(canvas);
        drawHead(canvas);

        // Charging replaces the fill bar rather than drawing on top of it.
        if (batteryLevel < 0) {
            drawCharging(canvas);
        } else {
            drawLevel(canvas);
        }

    }

    private void drawCharging(Canvas canvas) {
        /*
         * |\
         * |---\
         * |    \
         * |---------\
         * |            \
         * -------------\
         * |             /
         * |---------- /
         * |    /
         * |---/
         * |/
         */
        Path path = new Path();
        // The bolt's x positions are steps of one twelfth of the shell width around its centre.
        // Its tips are a sixth of the head height from the top and bottom, and its inner corners
        // are at two thirds and one third of the shell height.
        float TRIANGLE_STEP = BATTERY_SHELL_WIDTH / 12;
        float TRIANGLE_TOP_Y = BATTERY_HEAD_HEIGHT / 6 ;
        float TRIANGLE_BOTTOM_Y = BATTERY_SHELL_HEIGHT * 2 / 3;

        path.moveTo(BATTERY_SHELL_WIDTH / 2 + 2 * TRIANGLE_STEP, TRIANGLE_TOP_Y);
        path.lineTo(BATTERY_SHELL_WIDTH / 2 - 3 * TRIANGLE_STEP, TRIANGLE_BOTTOM_Y);
        path.lineTo(BATTERY_SHELL_WIDTH / 2 - 1 * TRIANGLE_STEP, TRIANGLE_BOTTOM_Y);
        path.lineTo(BATTERY_SHELL_WIDTH / 2 - 2 * TRIANGLE_STEP, HEIGHT - TRIANGLE_TOP_Y);
        path.lineTo(BATTERY_SHELL_WIDTH / 2 + 3 * TRIANGLE_STEP, HEIGHT - TRIANGLE_BOTTOM_Y);
        path.lineTo(BATTERY_SHELL_WIDTH / 2 + 1 * TRIANGLE_STEP, HEIGHT - TRIANGLE_BOTTOM_Y);
        path.close();
        mPaint.setColor(COLOR_CHARGING);
        mPaint.setStrokeWidth(2);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, mPaint);
    }

    private void drawShell(Canvas canvas) {
        canvas.save();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(COLOR_SHELL);
        mPaint.setStrokeWidth(SHELL_STROKE_WIDTH);
        // Inset by SHELL_MARGIN on the left and top, with the size taken from onSizeChanged.
        RectF rectF = new RectF(SHELL_MARGIN, SHELL_MARGIN, SHELL_MARGIN + BATTERY_SHELL_WIDTH, SHELL_MARGIN + BATTERY_SHELL_HEIGHT);
        canvas.drawRoundRect(rectF, radius, radius, mPaint);
        canvas.restore();
    }

    private void drawHead(Canvas canvas) {
        canvas.save();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(COLOR_SHELL);
        mPaint.setStrokeWidth(SHELL_STROKE_WIDTH);
        // The head runs from the shell's right edge to the right margin and is centred vertically
        // at BATTERY_HEAD_HEIGHT tall.
        RectF rectF = new RectF(SHELL_MARGIN + BATTERY_SHELL_WIDTH, (HEIGHT - BATTERY_HEAD_HEIGHT) / 2, WIDTH - SHELL_MARGIN, (HEIGHT + BATTERY_HEAD_HEIGHT) / 2);
        canvas.drawRect(rectF, mPaint);
        canvas.restore();
    }

    private void drawLevel(Canvas canvas) {
        canvas.save();
        // Clamps the stored level. Negative levels never reach this point because they take the
        // charging path, so in practice it only caps values above 1.
        checkBatteryLevel();
        mPaint.setStyle(Paint.Style.FILL);
        // For example, 0.5 uses COLOR_LEVEL_HIGH, 0.15 uses COLOR_LEVEL_MIDDLE, and exactly 0.2 or
        // 0.1 falls to the lower colour because the comparisons are strict.
        if (batteryLevel > LEVEL_MIDDLE) {
            mPaint.setColor(COLOR_LEVEL_HIGH);
        } else if (batteryLevel > LEVEL_LOW) {
            mPaint.setColor(COLOR_LEVEL_MIDDLE);
        } else {
            mPaint.setColor(COLOR_LEVEL_LOW);
        }
        mPaint.setStrokeWidth(SHELL_STROKE_WIDTH);
        // The fill width is the fill area width times the level. With a 30.18 px area, a level of
        // 0.5 gives about 15.09 px.
        RectF rectF = new RectF(SHELL_MARGIN + LEVEL_MARGIN, SHELL_MARGIN + LEVEL_MARGIN, SHELL_MARGIN + LEVEL_MARGIN + (BATTERY_LEVEL_WIDTH) * batteryLevel, SHELL_MARGIN + LEVEL_MARGIN + BATTERY_LEVEL_HEIGHT);
        canvas.drawRoundRect(rectF, radius, radius, mPaint);
        canvas.restore();
    }

    private void checkBatteryLevel() {
        if (batteryLevel < 0) {
            batteryLevel = 0f;
        }else if(batteryLevel>1f){
            batteryLevel = 1f;
        }
    }

    /**
     * Draws equal - 1 vertical dividers across the fill area when hasScale is true. With equal = 5
     * they sit at 1/5, 2/5, 3/5 and 4/5 of the fill width.
     */
    private void drawScale(Canvas canvas) {
        if (!hasScale) {
            return;
        }
        canvas.save();
        for (int i = 1; i < equal; i++) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(COLOR_LEVEL_SCALE);
            mPaint.setStrokeWidth(SHELL_STROKE_WIDTH);
            canvas.drawLine(SHELL_MARGIN + LEVEL_MARGIN + (BATTERY_LEVEL_WIDTH / (float) equal) * i, SHELL_MARGIN + LEVEL_MARGIN, SHELL_MARGIN + LEVEL_MARGIN + (BATTERY_LEVEL_WIDTH / (float) equal) * i, SHELL_MARGIN + LEVEL_MARGIN + BATTERY_LEVEL_HEIGHT, mPaint);
        }
        canvas.restore();
    }
}
