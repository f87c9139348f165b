package com.dalmevan.dalmevan.widget.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the sound being played as a row of vertical bars centred on the middle line, one bar per
 * slice of the last PCM buffer, as tall as the slice's loudest sample. Silence shows a flat line.
 */
public class LineBarVisualizer extends View {
    /**
     * Share of each bar's slot that the bar fills; the rest is the gap.
     */
    private static final float BAR_FILL = 0.6f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Must be at least 1: setData divides by it. A change applies from the next setData and does
     * not redraw by itself.
     */
    private int density = 50;
    /**
     * Bar heights from 0 to 1; replaced whole by setData, which runs on the audio thread.
     */
    private volatile float[] levels;

    public LineBarVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * Number of bars.
     */
    public void setDensity(int density) {
        this.density = density;
    }

    /**
     * Takes a buffer of 16-bit little-endian PCM samples. May be called from any thread.
     */
    public void setData(byte[] bytes) {
        int samples = bytes.length / 2;
        float[] newLevels = new float[density];
        // Example: 1024 bytes are 512 samples; with 50 bars each bar covers 10, and the last 12
        // samples are not shown. With fewer samples than bars, each bar covers one, and bars past
        // the end stay at 0.
        int perBar = Math.max(1, samples / density);
        for (int bar = 0; bar < density; bar++) {
            int start = bar * perBar;
            int end = Math.min(start + perBar, samples);
            int max = 0;
            for (int i = start; i < end; i++) {
                // The low byte is masked to 0-255; the high byte keeps its sign through the shift.
                // So bytes 0x00, 0x80 give -32768.
                short sample = (short) ((bytes[2 * i] & 0xff) | (bytes[2 * i + 1] << 8));
                max = Math.max(max, Math.abs(sample));
            }
            // The short is widened to int before abs, so -32768 becomes 32768 and the level
            // reaches exactly 1.0.
            newLevels[bar] = max / 32768f;
        }
        // The whole array is swapped in one write, so onDraw never sees a half-filled one.
        levels = newLevels;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The volatile field is read once, so the whole frame is drawn from one array.
        float[] bars = levels;
        if (bars == null || bars.length == 0) {
            return;
        }
        float slot = getWidth() * 1f / bars.length;
        float barWidth = Math.max(1f, slot * BAR_FILL);
        float centerY = getHeight() / 2f;
        for (int i = 0; i < bars.length; i++) {
            // A half of at least 0.5 keeps a 1-pixel line for silent bars.
            float half = Math.max(0.5f, bars[i] * getHeight() / 2f);
            float left = i * slot + (slot - barWidth) / 2f;
            canvas.drawRect(left, centerY - half, left + barWidth, centerY + half, paint);
        }
    }
}
