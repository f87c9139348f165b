/*
 * Draws a gauge of 21 radial tick marks spaced 10° apart on an arc that runs from 190° over the
 * top to 350°, with the current percentage shown inside it. onMeasure has to run first, because it
 * derives the arc's radius, the vertical padding and the sweep-gradient shader from the view size.
 * onDraw then paints the text, the gray ticks at all 21 positions, and over them the gradient
 * ticks for the current progress. setProgress animates mProgressNow and centerText with a
 * ValueAnimator, and each animation frame requests a redraw.
 */
package com.dalmevan.dalmevan.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.dalmevan.dalmevan.R;

public class CustomProgressBar extends View {

    /**
     * Index 0 comes from colorStart and index 1 from colorEnd; onMeasure places them at the two
     * ends of the arc.
     */
    private final int[] mColors; //渐变色的颜色数组
    /**
     * Extra spacing in px that onMeasure subtracts from the inner radius together with the tick
     * length.
     */
    private int mCompatible = 10;
    private       int            mProgressNow;
    private int mProgressMax = 100;
    private Paint          mDottedLineGreyPaint;
    private Paint          mDottedLinePaint;
    private Paint          mProgressPaint;
    private int            mDottedDefaultColor = 0xffdddddd;//刻度圆点背景灰色
    private Shader         mShader;
    private Matrix         matrix;
    /**
     * Read from line_length; used as the radial length of each tick, from innerRadius out to
     * innerRadius plus this value.
     */
    private int            mDottedLineWidth;                //刻度圆点的宽度
    /**
     * Read from line_width; used only as the stroke width of both tick paints.
     */
    private int            mDottedLineHeight;               //刻度圆点的高度
    private int            blankSize;//上下留白
    private int            innerRadius       = 0;    //空心圆半径
    private int            width;                     //控件宽度
    private int            height;
    private int            centerPointX      = 0; //圆心横坐标
    private int            centerPointY      = 0; //圆心纵坐标
    private String         centerText        = "0%";//中心默认text
    private float          mProgressTextSize;       //中间文字的大小
    private ValueAnimator  valueAnimator;     // 按时间属性完成动画
    private int            mTimeMax    = 1500;    // 到达100%进度所需完成动画的时间 ms
    private int mDottedRunColor = Color.parseColor("#333333");//进度文字颜色

    public CustomProgressBar(Context context) {
        this(context, null);
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomProgressBar);

        //进度
        int progress = ta.getInt(R.styleable.CustomProgressBar_blue_circle_progress, 0);
        // XML progress is clamped to 0..100, so 150 becomes 100 and -5 becomes 0.
        if (progress > 100) {
            mProgressNow = 100;
        } else {
            mProgressNow = Math.max(progress, 0);
        }
        //渐变色颜色
        mColors = new int[]{
                ta.getColor(R.styleable.CustomProgressBar_colorStart, Color.parseColor("#37C3FF")),
                ta.getColor(R.styleable.CustomProgressBar_colorEnd, Color.parseColor("#FF1713"))
        };
        //进度文字字体大小
        mProgressTextSize = ta.getDimension(R.styleable.CustomProgressBar_text_size, 30);
        //进度刻度线宽度
        mDottedLineWidth = (int) ta.getDimension(R.styleable.CustomProgressBar_line_length, 40);
        //进度刻度线高度
        mDottedLineHeight = (int) ta.getDimension(R.styleable.CustomProgressBar_line_width, 10);

        ta.recycle();
        // Runs after the attributes are read because the paints take their stroke width and text
        // size from them.
        init();
    }

    /**
     * 初始化Paint
     */
    private void init() {
        matrix = new Matrix();
        mDottedLineGreyPaint = new Paint();

        //line
        mDottedLineGreyPaint.setAntiAlias(true);
        mDottedLineGreyPaint.setStrokeWidth(mDottedLineHeight); // 设置直线宽度
        mDottedLineGreyPaint.setColor(mDottedDefaultColor); // 设置直线颜色
        mDottedLineGreyPaint.setStrokeCap(Paint.Cap.ROUND);

        //run line  跑动的刻度线
        mDottedLinePaint = new Paint();
        // No color is set here; the sweep gradient that onMeasure attaches supplies the color.
        mDottedLinePaint.setAntiAlias(true);
        mDottedLinePaint.setStrokeWidth(mDottedLineHeight); // 设置直线宽度
        mDottedLinePaint.setStrokeCap(Paint.Cap.ROUND);

        //text  文字
        mProgressPaint = new Paint();
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setColor(mDottedRunColor);
        mProgressPaint.setTextSize(mProgressTextSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The text is centered horizontally on centerPointX; its baseline is the arc's center row,
        // blankSize + innerRadius + mDottedLineWidth (sin(π) is nearly zero), shifted by half of
        // descent plus ascent, which centers the glyphs vertically on that row.
        super.onDraw(canvas);

        //绘制屏幕中央的百分数
        canvas.drawText(centerText, centerPointX - mProgressPaint.measureText(centerText) / 2,
                blankSize + (int) (innerRadius + mDottedLineWidth -
                        innerRadius * Math.abs(Math.sin(Math.PI))) - (mProgressPaint.descent() + mProgressPaint.ascent()) * 1.0f / 2,
                mProgressPaint);
        // Order matters: the text goes first, then the gray ticks, then the progress ticks drawn
        // over the gray ones at the same positions.
        drawDottedLine(canvas); //画刻度线
        drawRunDottedLine(canvas);  //画进度
    }

    /**
     * 画渐变走过的进度line
     *
     * @param canvas
     */
    private void drawRunDottedLine(Canvas canvas) {
        int progress = 0;
        if (mProgressNow == 0) {
            progress = 0;
        } else {
            // Lit tick count is progress / 5 + 1 in integer math: 50 lights 11 ticks (190° down to
            // 90°), 4 lights 1, 100 lights all 21, and zero lights none.
            progress = (mProgressNow + 5) / 5;
        }
        for (int i = 0; i < progress; i++) {
            // Ticks step clockwise on screen from 190°; the last one, -10°, is wrapped to 350° so
            // the quadrant tests below apply to it.
            int angle = 190 - i * 10;
            if (angle < 0) {
                angle += 360;
            }
            double radian = angle * Math.PI / 180;

            int lineStartX, lineStopX, lineStartY, lineStopY;

            double cosValue = Math.abs(Math.cos(radian));
            // Between 90° and 270° the tick lies left of center, so the |cos| part is subtracted
            // from width / 2; otherwise it is added.
            if (angle > 90 && angle < 270) {
                lineStartX = (int) (width / 2 - innerRadius * cosValue);
                lineStopX = (int) (width / 2 - (innerRadius + mDottedLineWidth) * cosValue);
            } else {
                lineStartX = (int) (width / 2 + innerRadius * cosValue);
                lineStopX = (int) (width / 2 + (innerRadius + mDottedLineWidth) * cosValue);
            }
            double sinValue = Math.abs(Math.sin(radian));
            // For 0° to 180° the tick lies above the arc's center row, blankSize + innerRadius +
            // mDottedLineWidth, so the |sin| part is subtracted from it; only 190° and 350° take
            // the other branch and sit below that row.
            if (angle >= 0 && angle <= 180) {
                lineStartY = (int) (innerRadius + mDottedLineWidth - innerRadius * sinValue) + blankSize;
                lineStopY = blankSize + (int) (innerRadius + mDottedLineWidth - (innerRadius + mDottedLineWidth) * sinValue);
            } else {
                lineStartY = (int) (innerRadius + mDottedLineWidth + innerRadius * sinValue) + blankSize;
                lineStopY = blankSize + (int) (innerRadius + mDottedLineWidth + (innerRadius + mDottedLineWidth) * sinValue);
            }

            canvas.drawLine(lineStartX, lineStartY, lineStopX, lineStopY, mDottedLinePaint);
        }
    }

    /**
     * 画底部静态的刻度line
     *
     * @param canvas
     */
    private void drawDottedLine(Canvas canvas) {
        int angle;
        // Always draws all 21 positions, 190° through 350°, as the gray background for the
        // progress ticks, using the same geometry as drawRunDottedLine.
        for (int i = 0; i < 21; i++) {
            angle = 190 - i * 10;
            if (angle < 0) {
                angle += 360;
            }
            double radian = angle * Math.PI / 180;
            int lineStartX;
            int lineStopX;
            int lineStartY;
            int lineStopY;
            double cosValue = Math.abs(Math.cos(radian));
            if (angle > 90 && angle < 270) {
                lineStartX = (int) (width / 2 - innerRadius * cosValue);
                lineStopX = (int) (width / 2 - (innerRadius + mDottedLineWidth) * cosValue);
            } else {
                lineStartX = (int) (width / 2 + innerRadius * cosValue);
                lineStopX = (int) (width / 2 + (innerRadius + mDottedLineWidth) * cosValue);
            }
            double sinValue = Math.abs(Math.sin(radian));
            if (angle >= 0 && angle <= 180) {
                lineStartY = (int) (innerRadius + mDottedLineWidth - innerRadius * sinValue) + blankSize;
                lineStopY = blankSize + (int) (innerRadius + mDottedLineWidth - (innerRadius + mDottedLineWidth) * sinValue);
            } else {
                lineStartY = (int) (innerRadius + mDottedLineWidth + innerRadius * sinValue) + blankSize;
                lineStopY = blankSize + (int) (innerRadius + mDottedLineWidth + (innerRadius + mDottedLineWidth) * sinValue);
            }

            //刻度line
            canvas.drawLine(lineStartX, lineStartY, lineStopX, lineStopY, mDottedLineGreyPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are used as given, whatever the measure mode.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        // The arc reaches from its top to 10° below the horizontal, so its height is R(1 + sin
        // 10°); dividing the height minus 10 by that factor gives R, and subtracting the tick
        // length plus mCompatible leaves the inner radius. With height 300 and 40 px ticks: 290 /
        // 1.1736 ≈ 247, minus 50 gives 197.
        innerRadius = (int) ((height - 10) / (1 + Math.abs(Math.sin(Math.PI / 18))));
        innerRadius = innerRadius - (mDottedLineWidth + mCompatible);   // 兼容10

        // A narrow view caps the radius: for width 300, 197 exceeds 150, so innerRadius becomes
        // 150 - 50 = 100.
        if (innerRadius > width / 2) {
            innerRadius = width / 2 - (mDottedLineWidth + mCompatible);
        }

        centerPointX = width / 2;
        centerPointY = mDottedLineWidth + mCompatible + innerRadius;
        // Half of the height left over after centerPointY and the part of the arc below the center
        // row; in the 300x300 example, (300 - 150 - 100 · 0.1736) / 2 ≈ 66.
        blankSize = (int) ((height - centerPointY - innerRadius * Math.abs(Math.sin(Math.PI / 180 * 10))) / 2);

        // 0.2222 and 0.7778 are 80° and 280° of the sweep. The 90° rotation below moves the
        // sweep's start from the right to straight down, so the start color sits 10° below the
        // left horizontal, where the first tick is, and the end color sits 10° below the right
        // horizontal, where the last tick is.
        float[] pos = new float[]{0.22222222f, 0.7777778f};
        // The shader is rebuilt on each measure, so its center follows the current position.
        mShader = new SweepGradient(centerPointX, centerPointY, mColors, pos);
        // 每次测量只旋转一次，避免多次测量后旋转叠加
        matrix.setRotate(90, centerPointX, centerPointY);
        mShader.setLocalMatrix(matrix);
        mDottedLinePaint.setShader(mShader);

        // Reports the raw spec sizes, so under wrap_content the view takes the full size the
        // parent allows.
        setMeasuredDimension(width, height);
    }

    /**
     * 对外提供方法，便于外部设置进度条的进度
     *
     * @param progress
     */
    public void setProgress(int progress) {
        // Clamps the target to 0..mProgressMax before animating.
        if (progress < 0) {
            progress = 0;
        }
        if (progress > mProgressMax) {
            progress = mProgressMax;
        }

        // 按属性动画来执行动画效果。
        // 动画更新属性为mProgressNow，形式从mProgressNow变为progress
        if (valueAnimator != null) {
            // Cancelling stops the old animator's updates, so the new animator starts from
            // whatever mProgressNow the old one last set.
            valueAnimator.cancel();
        }
        valueAnimator = ValueAnimator.ofInt(mProgressNow, progress);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            // Each frame copies the animated value into both mProgressNow, which drawRunDottedLine
            // reads, and centerText, so the ticks and the label move together.
            @Override
            public void onAnimationUpdate(ValueAnimator updateValueAnimator) {
                // 从动画中获取数据，刷新进度条
                mProgressNow = (int) updateValueAnimator.getAnimatedValue();
                centerText = updateValueAnimator.getAnimatedValue() + "%";
                // 只有主动调用了invalidate()一个view才会被重新绘制
                postInvalidate(); // 请求重绘
            }
        });

        // 根据changeProgress执行动画时长
        long realTime;
        // max 100%进度到达1500ms，按实际进度等比缩短
        realTime = mTimeMax * (progress - mProgressNow);
        // Duration scales with distance: 20 to 80 gives 1500 · 60 / 100 = 900 ms. A decrease gives
        // a negative value, so it is raised to the 500 ms floor below, and so is a short step such
        // as 50 to 60, which gives 150.
        realTime = realTime / mProgressMax;
        // 动画时长最短500ms
        realTime = realTime < 500 ? 500 : realTime;
        valueAnimator.setDuration(realTime);
        // Each call stops the previous animator, then creates and starts a new one.
        valueAnimator.start();
    }
}
