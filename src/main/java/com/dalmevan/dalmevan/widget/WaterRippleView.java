/*
 * Shows a tappable circle with text on a transparent surface, drawn by a background thread. White
 * rings spread out from it and fade, and an edge image spins around it. surfaceCreated,
 * startMoving and onResume start the thread through startRenderThread. run draws frames until
 * surfaceDestroyed, stopMoving or onPause clears isMoving or sets isPause. The UI thread sets the
 * flags and texts that the render thread reads each frame. stop switches the centre to two lines
 * of text and play or startMoving switch back. A short tap inside the circle calls
 * OnPlayClickCallback.
 */
package com.dalmevan.dalmevan.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.model.Circle;
import com.dalmevan.dalmevan.utils.LogUtils;
import com.dalmevan.dalmevan.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class WaterRippleView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    private String TAG = "WRV";

    /**
     * Draws the rings and the bitmaps; its color and alpha are changed and reset within every
     * frame.
     */
    private Paint mPaint = new Paint();
    private Paint mPaintCircle = new Paint();
    //初始化文字画笔
    private Paint mTextPaint = new TextPaint();
    //是否开始标志
    private boolean isMoving;
    //画布
    private Canvas canvas;
    //绘图的Surface
    private SurfaceHolder mSurfaceHolder;
    /**
     * Measured size in pixels; both stay zero until the first measure, which updateCircles checks
     * for.
     */
    private int mWidth;
    private int mHeight;
    //圆的集合
    private List<Circle> circles = new ArrayList<>();
    //水纹移动的距离
    private int distance = 2;
    //小圆的半径
    private int minRadius = 50;
    //水纹间隔
    private int intervalDistance = 38;
    //外圈的角度
    private int angle = 0;
    /**
     * When true, the centre shows text1 and text2 instead of the transparent image and text. stop
     * sets it; play and startMoving clear it.
     */
    private boolean isStop = false;
    /**
     * Half the smaller side in pixels; a ring is removed once its radius reaches this.
     */
    private int maxRadius;
    /**
     * Square of side twice the converted minRadius, centred in the view. It bounds the centre
     * images, anchors the text and serves as the tap area.
     */
    private RectF destRect;
    private OnPlayClickCallback callback = null;
    /**
     * Press and release times, or -1 when that event fell outside the circle.
     */
    private long startTime = 0;
    private long endTime = 0;

    private boolean canClick = true;

    public WaterRippleView(Context context) {
        this(context, null);
    }

    public WaterRippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterRippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    //绘制的内容
    private String text1 = "";
    private String text2 = "";
    private String text = "";//转圈时文字内容
    /**
     * Field initializers run after the superclass constructor and before the constructor body, so
     * this value is ready when init() applies it.
     */
    private final int scaledSize = getResources().getDimensionPixelSize(R.dimen.waterRippleViewTextSize);
    /**
     * 标识别是首次绘制
     */
    private boolean isFirstPlay = false;

    /**
     * Set when run leaves its loop, so onResume starts a new thread only after the previous one
     * has finished.
     */
    private boolean isRunOver = false;
    /**
     * True until surfaceCreated and again after surfaceDestroyed. While it is set, startMoving and
     * onResume start no thread.
     */
    private boolean isSurfaceDestroy = true;

    private boolean isPause = false;

    private Thread renderThread;

    /**
     * Synchronized and guarded by isAlive, so overlapping calls do not start a second thread while
     * one is still running.
     */
    private synchronized void startRenderThread() {
        if (renderThread == null || !renderThread.isAlive()) {
            renderThread = new Thread(this);
            renderThread.start();
        }
    }

    /**
     * 初始化
     */
    private void init() {

        mSurfaceHolder = getHolder();
        // Registers this view for the surface callbacks that start and stop rendering.
        mSurfaceHolder.addCallback(this);
        //置于顶层并设置背景透明
        setZOrderOnTop(true);
        // With setZOrderOnTop, the surface sits above the window and keeps transparent pixels, so
        // what lies behind shows through the cleared areas.
        mSurfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
        //设置可点击
        setClickable(true);
        // mWaitCircle is declared further down, but its initializer has already run by the time
        // init() is called.
        mWaitCircle.setColor(0x55FFFFFF);
        mWaitCircle.setAntiAlias(true);
        mWaitCircle.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaintCircle.setAntiAlias(true);
        mPaintCircle.setColor(0xFF1B77FF);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(scaledSize);
        // 文字居中
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        // In pixels, while minRadius and intervalDistance are in units converted by Utils.dip2px2.
        maxRadius = Math.min(mWidth / 2, mHeight / 2);
        // The rectangle is reused on later measures, so only its bounds change.
        if (destRect == null) {
            destRect = new RectF(
                (mWidth >> 1) - Utils.dip2px2(getContext(), minRadius),
                (mHeight >> 1) - Utils.dip2px2(getContext(), minRadius),
                (mWidth >> 1) + Utils.dip2px2(getContext(), minRadius),
                (mHeight >> 1) + Utils.dip2px2(getContext(), minRadius));
        } else {
            destRect.left = (mWidth >> 1) - Utils.dip2px2(getContext(), minRadius);
            destRect.top = (mHeight >> 1) - Utils.dip2px2(getContext(), minRadius);
            destRect.right = (mWidth >> 1) + Utils.dip2px2(getContext(), minRadius);
            destRect.bottom = (mHeight >> 1) + Utils.dip2px2(getContext(), minRadius);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The run loop draws only while this is true.
        isMoving = true;
        LogUtils.d(TAG, "开始123123123");
        isSurfaceDestroy = false;
        // Starts the render thread unless one is still running.
        startRenderThread();
        LogUtils.d(TAG, "水波： ===  surfaceCreated");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtils.d(TAG, "水波： ===  surfaceChanged");
        //Do nothing
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        /*直接停止移动*/
        isMoving = false;
        // Keeps startMoving and onResume from starting a thread while no surface exists.
        isSurfaceDestroy = true;
        LogUtils.d(TAG, "水波： ===  surfaceDestroyed");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // With clicks disabled, touches get only the default handling, with no press effect and no
        // callback.
        if (!canClick) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Type 1 tests the circle inscribed in destRect, not the whole square.
                if (isWithinTheScope((int) event.getX(), (int) event.getY(), 1)) {
                    // Dims the centre circle while pressed; the render thread shows the change on
                    // its next frame.
                    mPaintCircle.setAlpha(185);
                    startTime = System.currentTimeMillis();
                } else {
                    startTime = -1;
                }
                break;
            // A cancel is handled like a release: it restores the alpha and may fire the callback.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mPaintCircle.setAlpha(255);
                if (isWithinTheScope((int) event.getX(), (int) event.getY(), 1)) {
                    endTime = System.currentTimeMillis();
                } else {
                    endTime = -1;
                }
                // Fires only when both down and up fell inside and the press lasted under 300 ms.
                // A down outside sets startTime to -1, which blocks the callback whatever the
                // release.
                if (startTime != -1 && endTime != -1) {
                    if (endTime - startTime < 300 && callback != null) {
                        callback.onPlayClick();
                    }
                }
                break;
            default:
                break;
        }
        // Being clickable makes the default handling accept ACTION_DOWN, so the matching ACTION_UP
        // still reaches this method.
        return super.onTouchEvent(event);
    }

    /**
     * 判断坐标是否在某个范围内
     *
     * @param x 相对于有效区域的左上角的X坐标
     * @param y 相对于有效区域的左上角的Y坐标
     * @param type 区分局形状的类型标记：0->方形；1->圆形
     * @return 是否在范围内
     */
    private boolean isWithinTheScope(int x, int y, int type) {
        if (0 == type) {
            return x > destRect.left && x < destRect.right
                && y > destRect.top && y < destRect.bottom;
        } else if (1 == type) {
            // The radius is half the square's width, and the centre is the top-left corner plus
            // that radius. A point exactly on the edge counts as inside, while type 0 excludes
            // edges and any other type returns false.
            float w = destRect.right - destRect.left;
            float r = w / 2;
            float ox = destRect.left + r;
            float oy = destRect.top + r;
            float dis = (float) Math.sqrt(Math.abs(ox - x) * Math.abs(ox - x) + Math.abs(oy - y) * Math.abs(oy - y));
            return (dis <= r);
        }
        return false;
    }

    @Override
    public void run() {
        // Cleared as the loop starts, so onResume will not start another thread alongside it.
        isRunOver = false;
        /*标志为true则一直执行*/
        while (isMoving && !isPause) {
            drawCanvas();
        }
        // Marks the loop finished so onResume may restart it.
        isRunOver = true;
        LogUtils.d(TAG, "水波  停止播放");
    }

    /**
     * Translucent white ring stroke; configured in init.
     */
    private Paint mWaitCircle = new Paint();
    /**
     * 绘图
     */
    private void drawCanvas() {
        // Restores white after the previous frame switched the color to blue, so the rings are
        // drawn white.
        mPaint.setColor(Color.WHITE);
        try {
            //获得canvas对象
            canvas = mSurfaceHolder.lockCanvas();
            // lockCanvas returns null when the surface cannot be drawn on, and the frame is then
            // skipped.
            if (canvas != null) {
                // Clears everything to transparent before the new frame is drawn.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                if (isFirstPlay) {
                    canvas.drawCircle(
                            mWidth / 2,
                            mHeight / 2,
                            Utils.dip2px2(getContext(), minRadius),
                            mPaintCircle);

                    mPaint.setColor(0xFF1B77FF);
                    //设置文字
                    Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
                    float top = fontMetrics.top;//基线到字体上边框的距离
                    float bottom = fontMetrics.bottom;//基线到字体下边框的距离
                    int baseLineY1 = (int) (destRect.centerY() - (bottom - top) / 2);

                    float top1 = fontMetrics.top;
                    float bottom2 = fontMetrics.bottom;

                    int baseLineY2 = (int) (destRect.centerY() + (bottom2 - top1));

                    //画第一句
                    canvas.drawText(text1, destRect.centerX(), baseLineY1, mTextPaint);
                    //画第二句
                    canvas.drawText(text2, destRect.centerX(), baseLineY2, mTextPaint);

                    mWaitCircle.setStrokeWidth(Utils.dip2px2(getContext(), 4.0F));
                    canvas.drawCircle(mWidth / 2, mHeight / 2, Utils.dip2px2(getContext(), minRadius), mWaitCircle);
                } else {
                    //不断产生新的圆形，并执行移动
                    updateCircles();
                    // Each ring's alpha was set from its radius in updateCircles, so the outer
                    // rings fade.
                    for (int i = 0; i < circles.size(); i++) {
                        Circle circle = circles.get(i);
                        mPaint.setAlpha(circle.alpha);
                        canvas.drawCircle(circle.centeX, circle.centerY, circle.radius, mPaint);
                    }
                    // The centre circle is drawn over the rings, so they appear to come from under
                    // it.
                    canvas.drawCircle(
                            mWidth / 2,
                            mHeight / 2,
                            Utils.dip2px2(getContext(), minRadius),
                            mPaintCircle);
                    // setColor also sets alpha back to 255, so the bitmaps below are not drawn
                    // with the last ring's faded alpha.
                    mPaint.setColor(0xFF1B77FF);
                    //设置文字
                    Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
                    float top = fontMetrics.top;//基线到字体上边框的距离
                    float bottom = fontMetrics.bottom;//基线到字体下边框的距离
                    if (isStop) {
                        float top1 = fontMetrics.top;
                        float bottom2 = fontMetrics.bottom;

                        // The first baseline sits half a line height above the centre and the
                        // second a full line height below, placing the two lines around the
                        // middle.
                        int baseLineY1 = (int) (destRect.centerY() - (bottom - top) / 2);
                        int baseLineY2 = (int) (destRect.centerY() + (bottom2 - top1));

                        //画第一句
                        canvas.drawText(text1, destRect.centerX(), baseLineY1, mTextPaint);
                        //画第二句
                        canvas.drawText(text2, destRect.centerX(), baseLineY2, mTextPaint);
                    } else {
                        //设置文字在圆中间的距离
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_transparent);
                        canvas.drawBitmap(bitmap, null, destRect, mPaint);
                        // top is negative and bottom positive, so this puts the text's vertical
                        // midpoint on the centre: top -40 and bottom 10 give centerY + 15.
                        int baseLineY = (int) (destRect.centerY() - top / 2 - bottom / 2);
                        //画中间文字
                        canvas.drawText(text, destRect.centerX(), baseLineY, mTextPaint);
                    }
                    //画圆弧
                    canvas.rotate(angle % 360, mWidth / 2, mHeight / 2);  //旋转后，角度重新开始计算，所以角度线速度应为定值
                    // The canvas was rotated around the view centre by angle, which grows every
                    // frame, so this image spins. The rotation comes last, so nothing drawn before
                    // it is turned.
                    Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.mipmap.rotated_edge);
                    canvas.drawBitmap(bitmap1, null, destRect, mPaint);
                }
            }
        } catch (Exception e) {
            // A drawing error is only logged, and the loop goes on with the next frame.
            LogUtils.e(TAG, "drawCanvas: error");
        } finally {
            // Every locked canvas must be posted to unlock the surface for the next frame, even
            // after an error.
            if (canvas != null) {
                //释放canvas对象并提交画布
                mSurfaceHolder.unlockCanvasAndPost(canvas);
            }
        }

    }

    /**
     * 移动后更新创建的圆的状态
     */
    private void updateCircles() {
        // Skips updates until the view has been measured, since rings are placed at its centre.
        if (mWidth == 0 && mHeight == 0) {
            return;
        }
        // The spin angle and every ring radius advance by the same distance each frame.
        angle += distance;
        //如果一个圆消失了（半径大于最大半径），就删除对象，（注意删除集合中的元素需要从后遍历，不要按照数组方向）
        for (int i = circles.size() - 1; i >= 0; i--) {
            // Walking backward lets remove drop an item without skipping the next one.
            Circle circle = circles.get(i);
            circle.radius += distance;
            circle.alpha = updataCircleAlpha(circle.radius);
            if (circle.radius >= maxRadius) {
                circles.remove(circle);
            }
        }

        /*如果集合长度为0或者最后一个圆的半径距离已经大于间隔，则重新创建一个圆添加进集合*/
        if (circles.size() == 0 ||
            circles.get(circles.size() - 1).radius - Utils.dip2px2(getContext(), minRadius)
                >= Utils.dip2px2(getContext(), intervalDistance)) {
            // A new ring starts at the centre circle's edge when the list is empty or the newest
            // ring has spread intervalDistance beyond it. With converted values 150 and 114, that
            // is once the last ring reaches 264 px: every 57 frames at 2 px a frame.
            circles.add(new Circle(mWidth / 2,
                mHeight / 2, Utils.dip2px2(getContext(), minRadius),
                updataCircleAlpha(minRadius)));
        }
    }

    /**
     * 根据当前的半径更新透明度
     *
     * @param radius 当前半径
     * @return 透明度(0-255)
     */
    private int updataCircleAlpha(int radius) {
        // Alpha falls linearly from 51 at radius 0 to 0 at maxRadius. With maxRadius 300, radius
        // 150 gives 150 * 0.2 * 255 / 300 = 25.5, truncated to 25.
        double a = (double) (maxRadius - radius);
        //根据半径算出透明度
        int alpha = (int) (a * 0.2 * 255.0 / maxRadius);
        // Radii past maxRadius would give a negative alpha, so it is clamped to 0.
        return alpha < 0 ? 0 : alpha;
    }

    /**
     * 开始移动
     */
    public void startMoving() {
        // Set before the thread starts, so the new loop does not exit at once.
        isMoving = true;
        isStop = false;
        // Starts a render thread if the surface exists and none is running; otherwise
        // surfaceCreated starts it.
        if (!isSurfaceDestroy) {
            startRenderThread();
        }
    }

    /**
     * 停止移动
     */
    public void stopMoving() {
        // The loop exits after its current frame and isRunOver becomes true; the rings keep their
        // sizes for the next start.
        isMoving = false;
    }

    public void stop() {
        /*标记停止*/
        LogUtils.d(TAG, "水波： ===  stop");
        // The rings keep spreading; only the centre switches to two lines of text.
        isStop = true;
    }

    public void onResume() {
        LogUtils.d(TAG, "水波： ===  onResume");
        isPause = false;
        // Restarts only if the previous loop has ended and the surface still exists.
        if (isRunOver && !isSurfaceDestroy) {
            LogUtils.d(TAG, "重新开始0000000000");
            startRenderThread();
        }
    }

    public void onPause() {
        LogUtils.d(TAG, "水波： ===  onPause");
        // The run loop exits after its current frame.
        isPause = true;
    }

    public void play() {
        isStop = false;
        isFirstPlay = false;
        LogUtils.d(TAG, "水波： ===  play");
    }

    public void setOnPlayClickCallback(OnPlayClickCallback callback) {
        // Called from onTouchEvent on a short tap; null means taps do nothing.
        this.callback = callback;
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    public void setText(String text1, String text2, String text) {
        // text is shown while running, and text1 and text2 after stop(); the render thread picks
        // them up on its next frame.
        this.text = text;
        this.text1 = text1;
        this.text2 = text2;
    }

    public interface OnPlayClickCallback {
        void onPlayClick();
    }

}
