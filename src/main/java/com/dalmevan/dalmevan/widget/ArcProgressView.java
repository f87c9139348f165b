/*
 * Draws a round download-and-play button whose look depends on a status code and a progress
 * fraction. Callers set scale (0 to 1) and status through chainable setters, and each call
 * redraws. In dispatchDraw, drawImageBackground first clears the view, then draws the idle icon
 * when status is normal. drawArcProgress2 then draws a dark disc, a ring and a progress wedge,
 * topped by a play triangle or two pause bars. Sizes come from onSizeChanged, with stroke width
 * set to one fifteenth of the width. All drawing steps share one Paint, RectF and Path, so each
 * step resets style, colour and stroke before it draws.
 */
package com.dalmevan.dalmevan.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dalmevan.dalmevan.R;

public class ArcProgressView extends View {
    private String TAG = "ArcProgressView>>";
    private int COLOR_PROGRESS;
    private int COLOR_BACKGROUND;
    /**
     * Progress fraction, clamped by setScale to 0..1.
     */
    private float scale = 0f;
    private float startAngle = 0;
    /**
     * Full circle. A wedge's sweep is this times the scale.
     */
    private float sweepAngle = 360f;
    private Paint paint;
    private Paint clearPaint;
    private RectF rectF;
    private Bitmap bitmap;
    private Bitmap playBitmap;
    private float strokeWidth;//画笔宽度
    /**
     * Status codes accepted by setStatus. dispatchDraw also switches to STATUS_DOWNLOAD_FINISH by
     * itself once scale reaches 1.
     */
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_DOWNLOAD_FINISH = 2;
    public static final int STATUS_STOP = 3;
    private int status;
    private float width;
    private float height;
    private Path path;

    public ArcProgressView(Context context) {
        this(context, null);
    }

    public ArcProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        rectF = new RectF();
        status = STATUS_NORMAL;
        init(context);
    }

    /**
     * View 尺寸变化
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // For a 150 px wide view the stroke is 10 px. The triangle, bars and ring insets below all
        // scale with it.
        strokeWidth = w / (float) 15;
    }

    private void init(Context context) {
        // Draws in a software layer, so the CLEAR transfer mode used in clearBackground acts on
        // this view's own drawing.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);//关闭硬件加速
        COLOR_PROGRESS = context.getResources().getColor(R.color.ColorTheme);
        COLOR_BACKGROUND = context.getResources().getColor(R.color.ColorTheme);
        startAngle = 0;
        sweepAngle = 360f + startAngle;
        paint = new Paint();
        path = new Path();
        clearPaint = new Paint();
        paint.setColor(COLOR_BACKGROUND);
        paint.setAntiAlias(true);
        paint.setDither(true);
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.apv_play);
        playBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_play_normal_live);
    }

    public ArcProgressView setScale(float scale) {
        // Clamps to 0..1. For example 1.4 becomes 1 and -0.2 becomes 0.
        this.scale = Math.min(scale, 1f);
        if (this.scale < 0) {
            this.scale = 0f;
        }
        if (scale > 1f) {
            this.scale = 1f;
        }
        invalidate();
        return this;
    }

    public ArcProgressView setStatus(int status) {
        this.status = status;
        invalidate();
        return this;
    }

    /**
     * 分发绘制
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // A full scale forces the finished status, so the play triangle shows even if the caller
        // never sets that status.
        if (scale >= 1.0f) {
            status = STATUS_DOWNLOAD_FINISH;
        }
        drawImageBackground(canvas);//绘制底部图标
        drawArcProgress2(canvas);
    }

    /**
     * 绘制圓形進度
     */
    private void drawArcProgress2(Canvas canvas) {
        if (status == STATUS_NORMAL) {
            return;//正常不绘制
        }
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xA1000000);
        paint.setStrokeWidth(0);
        // A translucent dark disc of full radius goes behind the ring and the wedge.
        canvas.drawCircle(width / 2, height / 2, width / 2, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(COLOR_PROGRESS);
        paint.setStrokeWidth(strokeWidth);
        // The radius is reduced by half the stroke so the stroke stays inside the view. At 150 px
        // the radius is 75 - 5 = 70.
        canvas.drawCircle(width / 2, height / 2, width / 2 - strokeWidth / 2, paint);

        float drawScale = Math.min(scale, 1F);
        if (drawScale < 0) {
            drawScale = 0;
        }
        // For example, scale 0.25 gives 90 degrees.
        float drawAngle = sweepAngle * drawScale;
        rectF.left = 0;
        rectF.top = 0;
        rectF.right = width;
        rectF.bottom = height;
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setColor(COLOR_PROGRESS);
        // Starts at -90 degrees (12 o'clock) and runs clockwise. Because useCenter is true, the
        // arc is filled as a pie wedge over the whole view.
        canvas.drawArc(rectF, -90, drawAngle, true, paint);
        // Stopped and finished show a play triangle, and downloading shows pause bars.
        if (status == STATUS_STOP || status == STATUS_DOWNLOAD_FINISH) {
            drawTriangle(canvas);
        } else if (status == STATUS_DOWNLOADING) {
            drawTwoLine(canvas);
        }
    }

    private void drawTriangle(Canvas canvas) {

        // For a 240 x 240 view (stroke 16) the corners are (101.75, 79.25), (101.75, 160.75) and
        // (160.75, 120). The names hold y and x values as used below, not a rectangle's sides.
        float RECT_X = width * 25 / 64 + strokeWidth / 2;
        float RECT_Y = height * 19 / 64 + strokeWidth / 2;
        float RECT_RIGHT = height * 45 / 64 - strokeWidth / 2;
        float RECT_BOTTOM = width * 45 / 64 - strokeWidth / 2;
        float MIDDLE_Y = height / 2f;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffffffff);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The round-capped outline is drawn before the fill, so the filled triangle gets rounded
        // corners.
        canvas.drawLine(RECT_X, RECT_Y, RECT_X, RECT_RIGHT, paint);
        canvas.drawLine(RECT_X, RECT_RIGHT, RECT_BOTTOM, MIDDLE_Y, paint);
        canvas.drawLine(RECT_BOTTOM, MIDDLE_Y, RECT_X, RECT_Y, paint);
        path.reset();
        path.moveTo(RECT_X, RECT_Y);
        path.lineTo(RECT_X, RECT_RIGHT);
        path.lineTo(RECT_BOTTOM, MIDDLE_Y);
        path.close();
        canvas.drawPath(path, paint);
    }

    private void drawTwoLine(Canvas canvas) {
        // At width 240 the bars sit at x = 90 and x = 150, mirrored about the centre, and run from
        // y 79.25 to 160.75 with round caps.
        float LINE_LEFT_X = width * 24 / 64;
        float LINE_LEFT_Y = height * 19 / 64 + strokeWidth / 2;
        float LINE_RIGHT_Y = height * 45 / 64 - strokeWidth / 2;
        float LINE_RIGHT_X = width - LINE_LEFT_X;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffffffff);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawLine(LINE_LEFT_X, LINE_LEFT_Y, LINE_LEFT_X, LINE_RIGHT_Y, paint);
        canvas.drawLine(LINE_RIGHT_X, LINE_LEFT_Y, LINE_RIGHT_X, LINE_RIGHT_Y, paint);
    }

    private void clearBackground(Canvas canvas) {
        // Erases the whole canvas, then sets SRC on clearPaint for any later use.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(clearPaint);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    private void drawImageBackground(Canvas canvas) {
        clearBackground(canvas);
        // Only the normal status shows the idle bitmap. It is inset by half a stroke on each side,
        // and for other statuses the canvas stays cleared.
        if (status == STATUS_NORMAL) {//正常状态
            float padding = strokeWidth / 2f;
            rectF.left = padding;
            rectF.top = padding;
            rectF.right = width - padding;
            rectF.bottom = height - padding;
            canvas.drawBitmap(bitmap, null, rectF, paint);
        }
    }

    /**
     * 绘制背景圆环
     */
    private void drawArcBackground(Canvas canvas) {
        float padding = strokeWidth / 2f;
        rectF.left = padding;
        rectF.top = padding;
        rectF.right = width - padding;
        rectF.bottom = height - padding;
        paint.setColor(COLOR_BACKGROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawArc(rectF, startAngle, sweepAngle, false, paint);
    }

    /**
     * 绘制动态进度
     */
    private void drawArcProgress(Canvas canvas) {
        // Draws nothing for normal or stopped status. The background ring appears only while
        // downloading below full scale, and then a filled wedge covers the full bounds, because
        // padding minus half a stroke is 0.
        if (status == STATUS_NORMAL) {//正常不绘制
            return;
        }
        if (status == STATUS_STOP) {
            return;
        }
        float padding = strokeWidth / 2f;

        if (scale < 1.0f && status == STATUS_DOWNLOADING) {//下载中
            drawArcBackground(canvas);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(COLOR_PROGRESS);
        paint.setStrokeWidth(strokeWidth);
        float drawScale = Math.min(scale, 1F);
        if (drawScale < 0) {
            drawScale = 0;
        }
        float drawAngle = sweepAngle * drawScale;
        rectF.left = padding - strokeWidth / 2;
        rectF.top = padding - strokeWidth / 2;
        rectF.right = width - padding + strokeWidth / 2;
        rectF.bottom = height - padding + strokeWidth / 2;
        canvas.drawArc(rectF, -90, drawAngle, true, paint);
    }

    private void drawStatus(Canvas canvas) {
        // Only the finished status at full scale and the stopped status draw anything here.
        switch (status) {
            case STATUS_NORMAL://正常状态
                break;
            case STATUS_DOWNLOADING://下载中
                break;
            case STATUS_DOWNLOAD_FINISH://下载完成状态
                if (scale >= 1.0f) {
                    drawPlayImage(canvas);
                }
                break;
            case STATUS_STOP:
                drawStopStatus(canvas);
                break;
        }
    }

    private void drawPlayImage(Canvas canvas) {
        // Clears first, so the play bitmap replaces whatever was drawn before it.
        clearBackground(canvas);
        float padding = strokeWidth / 2f;
        rectF.left = padding;
        rectF.top = padding;
        rectF.right = width - padding;
        rectF.bottom = height - padding;
        canvas.drawBitmap(playBitmap, null, rectF, paint);
    }

    /**
     * 绘制暂停状态
     */
    private void drawStopStatus(Canvas canvas) {
        // Draws a full ring in the background colour, then a stroked progress arc inset by a
        // further two thirds of a stroke, then a filled triangle. The triangle's corners are
        // fractions of 64 of the height and width, with no stroke adjustment.
        float padding = strokeWidth / 2f;
        rectF.left = padding;
        rectF.top = padding;
        rectF.right = width - padding;
        rectF.bottom = height - padding;
        paint.setColor(COLOR_BACKGROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawArc(rectF, 0, 360, false, paint);

        float drawScale = Math.min(scale, 1F);
        if (drawScale < 0) {
            drawScale = 0;
        }
        float drawAngle = sweepAngle * drawScale;


        float arcPadding = padding + strokeWidth * 2 / 3;
        rectF.left = arcPadding;
        rectF.top = arcPadding;
        rectF.right = width - arcPadding;
        rectF.bottom = height - arcPadding;
        Path path = new Path();
        path.addArc(rectF, -90, drawAngle);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawPath(path, paint);
        {
            float RECT_X = width * 25 / 64;
            float RECT_Y = height * 19 / 64;
            float RECT_BOTTOM = height * 45 / 64;
            float RECT_RIGHT = height * 45 / 64;
            float MIDDLE_Y = height / 2f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(COLOR_PROGRESS);
            paint.setStrokeWidth(strokeWidth);
            path.reset();
            path.moveTo(RECT_X, RECT_Y);
            path.lineTo(RECT_X, RECT_BOTTOM);
            path.lineTo(RECT_RIGHT, MIDDLE_Y);
            path.close();
            canvas.drawPath(path, paint);
        }

    }

}
