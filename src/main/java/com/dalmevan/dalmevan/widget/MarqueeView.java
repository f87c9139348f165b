package com.dalmevan.dalmevan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One line of text that keeps scrolling from right to left, entering again at the right edge once
 * it has left the view. Text colour and size come from the TextView attributes. An empty content
 * draws nothing.
 */
public class MarqueeView extends AppCompatTextView {
    /**
     * Scroll speed in dp per second.
     */
    private static final float SPEED_DP = 50f;
    private static final long MAX_FRAME_GAP_MS = 100;

    private String content = "";
    private float offsetX;
    /**
     * Starts at 0, so the gap before the first frame is over MAX_FRAME_GAP_MS and the text starts
     * from its place without moving.
     */
    private long lastFrameTime;

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    /**
     * Replaces the text; it starts again from the right edge.
     */
    public void setContent(String content) {
        this.content = content == null ? "" : content;
        setText(this.content);
        // Before layout the width is 0; onSizeChanged then moves the start to the real right edge.
        offsetX = getWidth();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        offsetX = w;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (content.isEmpty()) {
            return;
        }
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        Paint.FontMetrics fm = paint.getFontMetrics();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // This centres the ascent-to-descent box, where ascent is negative. Example: height 40, no
        // padding, ascent -30, descent 8 gives (40 - 8 + 30) / 2 = 31, so the glyphs span 1 to 39.
        float baseline = getPaddingTop() + (contentHeight - fm.descent - fm.ascent) / 2f;
        canvas.drawText(content, offsetX, baseline, paint);

        // The step follows the time since the last frame, so the speed does not depend on the
        // frame rate. After a pause in drawing (hidden, detached) the text does not jump: a gap
        // over MAX_FRAME_GAP_MS moves nothing.
        long now = SystemClock.uptimeMillis();
        if (now - lastFrameTime <= MAX_FRAME_GAP_MS) {
            // Example: density 3 gives 150 px per second, so a 16 ms frame moves the text 2.4 px.
            float speed = SPEED_DP * getResources().getDisplayMetrics().density;
            offsetX -= speed * (now - lastFrameTime) / 1000f;
        }
        lastFrameTime = now;
        // The text restarts only once its right end has passed the left edge.
        if (offsetX < -paint.measureText(content)) {
            offsetX = getWidth();
        }
        // Drawing again only while the view is drawn stops the loop when it is hidden or detached.
        postInvalidateOnAnimation();
    }
}
