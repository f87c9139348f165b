/*
 * Draws a pill-shaped on/off switch and moves its round thumb between the two ends when it is
 * tapped or set in code. Size changes fix the width, the height and the end radius. mStatus picks
 * one of three drawing modes, and moveX holds the thumb centre while it moves. A touch or
 * setChecked puts mStatus into scrolling and posts to the main-thread handler, which steps moveX
 * by 5 and invalidates until it leaves the open track. The next draw then clamps moveX, flips
 * isChecked and the mode, and calls the listener unless the move came from setChecked.
 */
package com.dalmevan.dalmevan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalmevan.dalmevan.utils.LogUtils;

public class CustomSwitchView extends View {
    private Paint mPaint;
    /**
     * Holds SWITCH_UNCHECKED, SWITCH_CHECKED or SWITCH_SCROLLING; it starts at 0, so the switch is
     * drawn unchecked until something changes it.
     */
    private int mStatus;
    private String TAG = "CustomSwitchView>>";

    /**
     * Defaults used only until a size arrives; mRadius is both the thumb radius and the corner
     * radius of the track.
     */
    private float mWidth = 40;
    private float mHeight = 20;
    private float mRadius = 10;

    //开启时背景颜色
    private int mCheckedColor = 0xFF00BF00;
    //关闭的背景颜色
    private int mUnCheckedColor = 0xFFF5F5F5;
    //边框颜色
    private int mLineColor = 0xFFA1A1A1;
    //内切圆的颜色
    private int mThumbColor = 0xFFFFFFFF;
    //开关当前的状态
    private boolean isChecked = false;
    /**
     * The same three values are also the handler's message codes: 0 only reposts as 1, and 1 and 2
     * each take one step.
     */
    private static final int SWITCH_UNCHECKED = 0;
    private static final int SWITCH_CHECKED = 1;
    private static final int SWITCH_SCROLLING = 2;
    //动画要用的
    private float moveX = 0;
    private OnStatusChangedListener onStatusChangedListener;
    /**
     * Set by setChecked so that the draw that settles the move clears it instead of calling the
     * listener; a touch-driven move leaves it false.
     */
    private boolean changeFromSet = false;

    public CustomSwitchView(Context context) {
        super(context);
        setClickable(true);
    }

    public CustomSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // Only this constructor installs a default listener, which copies the reported state into
        // isChecked; setOnStatusChangedListener replaces it.
        this.onStatusChangedListener = new OnStatusChangedListener() {
            @Override
            public void onStatusChanged(View view, boolean isOpened) {
                isChecked = isOpened;
            }
        };
    }

    public CustomSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        mHeight = params.height;
        // Example: height 60 and width 40 give mWidth 120 and mRadius 30, while a wider layout
        // keeps its own width; the shift halves the int height and drops an odd pixel, so 61 gives
        // 30.
        if (params.height >= params.width){
            mWidth = params.height * 2;
        }else {
            mWidth = params.width;
        }
        mRadius = params.height >> 1;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Applies the same rule to the measured size and overwrites whatever setLayoutParams
        // stored.
        mHeight = h;
        if (h >= w){
            mWidth = h * 2;
        }else {
            mWidth = w;
        }
        mRadius = h >> 1;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // A new Paint is made on every draw and is reused for every shape in the chosen mode.
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        if (mStatus == SWITCH_UNCHECKED) {
            //取消选中
            mPaint.setColor(mUnCheckedColor);
            mPaint.setStyle(Paint.Style.FILL);
            // strokeInset shrinks each shape by one pixel per side and shrinks the corner radius
            // by the same amount.
            RectF rect = new RectF(strokeInset, strokeInset, mWidth - strokeInset,  mHeight - strokeInset);
            canvas.drawRoundRect(rect, mRadius - strokeInset,mRadius - strokeInset,
                    mPaint);
            mPaint.setColor(mLineColor);
            RectF rect1 = new RectF(strokeInset, strokeInset, mWidth - strokeInset,  mHeight - strokeInset);
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(rect1, mRadius - strokeInset,mRadius - strokeInset,
                    mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mThumbColor);
            // The thumb is centred at (mRadius, mRadius), the left end, which lines up with the
            // track only when the height is twice mRadius.
            canvas.drawCircle(mRadius, mRadius, mRadius - strokeInset, mPaint);
            mPaint.setColor(mLineColor);
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(mRadius, mRadius, mRadius - strokeInset, mPaint);
        } else if (mStatus == SWITCH_CHECKED) {
            //选中
            mPaint.setColor(mCheckedColor);
            mPaint.setStyle(Paint.Style.FILL);
            RectF rect = new RectF(strokeInset, strokeInset, mWidth - strokeInset,  mHeight - strokeInset);
            canvas.drawRoundRect(rect, mRadius - strokeInset,mRadius - strokeInset,
                    mPaint);
            mPaint.setColor(mLineColor);
            RectF rect1 = new RectF(strokeInset, strokeInset, mWidth - strokeInset,  mHeight - strokeInset);
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(rect1, mRadius - strokeInset,mRadius - strokeInset,
                    mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mThumbColor);
            canvas.drawCircle(mWidth - mRadius, mRadius, mRadius - strokeInset, mPaint);
            mPaint.setColor(mLineColor);
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(mWidth - mRadius, mRadius, mRadius - strokeInset, mPaint);
        } else if (mStatus == SWITCH_SCROLLING) {
            // Settles the move before drawing. Example: mWidth 117 and mRadius 30 put the right
            // end at 87; stepping by 5 from 30 stops at 90, which is clamped here to 87 and marked
            // checked.
            if (moveX <= mRadius) {
                //说明状态结束
                isChecked = false;
                mStatus = SWITCH_UNCHECKED;
                moveX = mRadius;
                if (changeFromSet){
                    changeFromSet = false;
                }else if (onStatusChangedListener != null) {
                    onStatusChangedListener.onStatusChanged(this, false);
                }
            } else if (moveX >= mWidth - mRadius) {
                isChecked = true;
                moveX = mWidth - mRadius;
                mStatus = SWITCH_CHECKED;
                if (changeFromSet){
                    changeFromSet = false;
                }else if (onStatusChangedListener != null) {
                    onStatusChangedListener.onStatusChanged(this, true);
                }
            }
            // The track is painted in two parts: the checked colour from the left edge to the
            // thumb's right side, then the unchecked colour from the thumb's left side to the
            // right edge; the thumb is drawn last and covers the seam.
            mPaint.setColor(mCheckedColor);
            mPaint.setStyle(Paint.Style.FILL);
            RectF rect = new RectF(strokeInset, strokeInset, moveX  + mRadius - strokeInset,  mHeight - strokeInset);
            canvas.drawRoundRect(rect, mRadius - strokeInset,mRadius - strokeInset,
                    mPaint);

            mPaint.setColor(mUnCheckedColor);
            mPaint.setStyle(Paint.Style.FILL);
            RectF rect2 = new RectF(moveX - mRadius + strokeInset, strokeInset, mWidth - strokeInset,  mHeight - strokeInset);
            canvas.drawRoundRect(rect2, mRadius - strokeInset,mRadius - strokeInset,
                    mPaint);
            mPaint.setColor(mLineColor);
            RectF rect1 = new RectF(strokeInset, strokeInset, mWidth - strokeInset,  mHeight - strokeInset);
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(rect1, mRadius - strokeInset,mRadius - strokeInset,
                    mPaint);
            mPaint.setColor(mThumbColor);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle((float) moveX, mRadius, mRadius - strokeInset, mPaint);
            mPaint.setColor(mLineColor);
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle((float) moveX, mRadius, mRadius - strokeInset, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Claims the gesture only when no move is running; returning false during a move
                // means the view gets no further events from that gesture.
                return mStatus != SWITCH_SCROLLING;
            case MotionEvent.ACTION_UP:
                LogUtils.d(TAG, "ACTION_UP ");
                mStatus = SWITCH_SCROLLING;
                // If the thumb is already mid-track, message 0 restarts the step chain from where
                // the thumb is.
                if (moveX > mRadius && moveX < mWidth - mRadius) {
                    handler.sendEmptyMessage(SWITCH_UNCHECKED);
                    return true;
                }
                // Otherwise moveX snaps to the current end and the handler steps away from it.
                // Example: mWidth 120, mRadius 30, unchecked: 30, 35 … 90, that is 12 steps, and
                // the draw at 90 marks it checked.
                if (isChecked) {
                    moveX = mWidth - mRadius;
                } else {
                    moveX = mRadius;
                }
                handler.sendEmptyMessage(SWITCH_SCROLLING);
                break;
            case MotionEvent.ACTION_CANCEL:
                LogUtils.d(TAG, "ACTION_CANCEL: ");
                break;
            default:
                break;
        }
        // UP and CANCEL also reach the base class, so the view's normal click handling still runs.
        return super.onTouchEvent(event);
    }

    /**
     * 配置开关状态改变监听
     */
    public void setOnStatusChangedListener(OnStatusChangedListener onStatusChangedListener) {
        this.onStatusChangedListener = onStatusChangedListener;
    }

    /**
     * 配置是否可以点击
     */
    public void setSwitchClickable(boolean clickable) {
        this.setClickable(clickable);
    }

    /**
     * 获取当前开关状态
     */
    public boolean isChecked() {
        return isChecked;
    }

    /**
     * 设置当前开关状态
     */
    public void setChecked(boolean isChecked) {
        // During a move, isChecked still holds the state being left; asking for that same state
        // flips the field so the steps head back toward it. When no move is running, asking for
        // the current state does nothing.
        if (mStatus == SWITCH_SCROLLING) {
            //滑动中时翻转当前状态，让动画朝目标方向移动
            if (this.isChecked == isChecked) {
                this.isChecked = !isChecked;
            }
        } else if (this.isChecked == isChecked) {
            return;
        }
        // moveX is placed at the requested end, so the first handler step goes past it, stepping
        // stops, and the next draw settles at once with no frames in between.
        if (isChecked) {
            //说明要选中
            moveX = mWidth - mRadius;
        } else {
            //说明要取消选中
            moveX = mRadius;
        }

        mStatus = SWITCH_SCROLLING;
        // Keeps the listener from being called when this move settles.
        changeFromSet = true;
        handler.sendEmptyMessage(SWITCH_SCROLLING);
    }
    /**
     * Bound to the main looper, so every step runs on the UI thread; each step posts the next one
     * at once, with no delay between them.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SWITCH_UNCHECKED:
                    handler.sendEmptyMessage(SWITCH_CHECKED);
                    break;
                case SWITCH_CHECKED:
                    // The direction comes from the state being left: a checked switch moves left,
                    // an unchecked one moves right.
                    if (isChecked) {
                        moveX = moveX - 5;
                    } else {
                        moveX = moveX + 5;
                    }
                    invalidate();
                    // Repeats only while moveX is strictly between mRadius and mWidth - mRadius;
                    // at or past an end it stops, and the draw requested by invalidate settles the
                    // state.
                    if (moveX > mRadius && moveX < mWidth - mRadius) {
                        handler.sendEmptyMessage(SWITCH_UNCHECKED);
                    }
                    break;

                case SWITCH_SCROLLING:
                    if (isChecked) {
                        moveX = moveX - 5;
                    } else {
                        moveX = moveX + 5;
                    }
                    invalidate();
                    if (moveX > mRadius && moveX < mWidth - mRadius) {
                        handler.sendEmptyMessage(SWITCH_SCROLLING);
                    }
                    break;
            }
        }
    };

    private int strokeInset = 1;

    /**
     * Called from dispatchDraw on the main thread when a touch-driven move ends, with the new
     * state.
     */
    public interface OnStatusChangedListener {
        /**
         * 开关改变动作
         */
        void onStatusChanged(View view, boolean isOpened);
    }
}
