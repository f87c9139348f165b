/*
 * Draws a round four-way direction pad with a central circle and turns touches into direction
 * codes. A press on a wedge is reported to the TouchEventCallback at once, and its release is
 * reported later as CLICK_NONE. If the press was shorter than miniTouchTimeInterval, the release
 * is delayed through the Handler and touches are blocked until it fires. A press in the centre
 * either drags the view inside its parent or, on release without moving, runs an animation that
 * shrinks the pad to its inner circle or grows it back. Size and last bounds are kept separately
 * for portrait and landscape, and each measure pass re-applies the bounds for the current
 * orientation.
 */
package com.dalmevan.dalmevan.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.R;

/**
 * Description: 可拖动的云台控制View
 */
public class DraggableControlView extends View {

    /**
     * 方向：无，上，下，左，右
     */
    private String TAG = "DraggableControlView";
    /**
     * One bit per direction. CLICK_CENTER has all bits set, which is -1 as a signed byte, so it
     * never equals a single-direction value.
     */
    public static final byte CLICK_NONE = 0b0000;
    public static final byte CLICK_UP = 0b0001;
    public static final byte CLICK_DOWN = 0b0010;
    public static final byte CLICK_LEFT = 0b0100;
    public static final byte CLICK_RIGHT = 0b1000;
    public static final byte CLICK_CENTER = (byte) 0b11111111;

    /**
     * 控件竖屏时宽高
     */
    private int widthPortrait = 0;
    /**
     * Square size used for drawing and touch math in each orientation. Both pairs start at the
     * first measured size, and only the zoom animation changes them.
     */
    private int heightPortrait = 0;

    /**
     * 控件横屏时宽高
     */
    private int widthLandscape = 0;
    private int heightLandscape = 0;

    /**
     * 控件初始宽高
     */
    private int viewWidth = 0;
    /**
     * First measured size, set once; zero means not measured yet. The zoom animation compares the
     * current width with it to decide whether to shrink or to grow.
     */
    private int viewHeight = 0;

    /**
     * 是否允许拖动
     */
    private boolean canDrag = false;

    /**
     * 当前点击方向
     */
    private byte currentClick = CLICK_CENTER;

    /**
     * 点击按下颜色
     */
    private int pressColor = 0X80000000;

    /**
     * 点击未按下颜色
     */
    private int normalColor = 0X40000000;

    /**
     * 内部圆形的背景颜色
     */
    private int innerCircleColor = 0X40b9b9b9;

    /**
     * 方向标记图像
     */
    private Bitmap bitmaps[] = new Bitmap[4]; // 依次是上  下 左  右4个方向

    /**
     * 内圆半径
     */
    private int innerCircleRadius = 0;

    /**
     * 方向图标的大小
     */
    private int iconWidth = 0;
    /**
     * Derived from viewWidth in the first onMeasure. Up and down icons are iconWidth wide and
     * iconHeight tall, and left and right icons swap the two.
     */
    private int iconHeight = 0;

    /**
     * 图标距离圆的距离
     */
    private int distanceWithIconAndOutside = 0;

    /**
     * 上次的layout反馈
     */
    private int lastLeftPortrait = -1;
    /**
     * All four at -1 means the view has not been dragged or zoomed in that orientation. Any other
     * value is re-applied by the runnable that onMeasure posts.
     */
    private int lastRightPortrait = -1;
    private int lastTopPortrait = -1;
    private int lastBottomPortrait = -1;

    /**
     * Same rule as the portrait bounds, for any orientation that is not portrait.
     */
    private int lastLeftLandscape = -1;
    private int lastRightLandscape = -1;
    private int lastTopLandscape = -1;
    private int lastBottomLandscape = -1;

    /**
     * 循环使用好的对象
     */
    private RectF oval = new RectF();
    /**
     * Reused on every onDraw so that drawing allocates no objects per frame.
     */
    private Path path = new Path();
    private Rect rect = new Rect();
    private RectF rectf = new RectF();

    /**
     * 点击/触摸回调接口
     */
    public interface TouchEventCallback {
        /**
         * Receives a single direction on a wedge press and CLICK_NONE on its release. CLICK_CENTER
         * is never delivered, because presses are filtered in getJudgeTouchEvent and every release
         * call passes CLICK_NONE.
         */
        void onTouch(byte direction);
    }

    /**
     * Null until setClickCallback is called; callTouchEventCallback then does nothing.
     */
    private TouchEventCallback touchEventCallback;

    /**
     * 画笔
     */
    private Paint mPaint;

    /**
     * 最小触屏事件间隔
     */
    private long miniTouchTimeInterval = 0;

    /**
     * 按下时的时间
     */
    private long downTime = 0;

    /**
     * 是否可以点击
     */
    private boolean canClick = true;

    /**
     * 点击回调
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            canClick = true;
            if (currentClick != CLICK_NONE) {
                callTouchEventCallback(CLICK_NONE, true);
                currentClick = CLICK_NONE;
                invalidate();
            }
            return false;
        }
    });

    /**
     * 是否能最大最小化
     */
    private boolean canZoomInOrOut = true;

    /**
     * 是否有移动控件
     */
    private boolean hasMove = false;

    /**
     * 是否已经发送命令
     */
    private boolean hasSendControlCmd = false;

    /**
     * Delegates to the three-argument constructor, which loads the icons.
     */
    public DraggableControlView(Context context) {
        this(context, null);
    }

    public DraggableControlView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Software layer rendering gives the view its own pixels, so the PorterDuff CLEAR in onDraw
     * erases only this view's drawing.
     */
    public DraggableControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        // 加载图像
        bitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_control_up);
        // The order of the icons matters: onDraw puts index 0 at the top, 1 at the bottom, 2 at
        // the left and 3 at the right.
        bitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_control_down);
        bitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_control_left);
        bitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_control_right);
    }

    /**
     * 获取当前的宽度
     */
    public int getViewCurrentWidth() {
        // Any orientation other than portrait uses the landscape size.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? widthPortrait : widthLandscape;
    }

    /**
     * 获取当前的高度
     */
    public int getViewCurrentHeight() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? heightPortrait : heightLandscape;
    }

    // 可活动的宽度和高度
    private int removableWidth;
    /**
     * Parent size that bounds drags and zoom. It is filled by the runnable posted from onMeasure
     * and falls back to the display size when there is no parent.
     */
    private int removableHeight;


    /**
     * Display size read on the first measure, used only when there is no parent.
     */
    private Point point;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the width argument for both dimensions so the view is square.
        setMeasuredDimension(widthMeasureSpec, widthMeasureSpec); // 强制正方形
        // The first pass fixes the base size and the derived geometry. Later passes measure to the
        // current, possibly zoomed, size of this orientation.
        if (viewWidth == 0) {
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();

            widthPortrait = widthLandscape = viewWidth;
            heightPortrait = heightLandscape = viewHeight;

            mPaint = new Paint();
            mPaint.setAntiAlias(true);

            // 计算内圆半径，图标大小，距圆的距离
            innerCircleRadius = (int) ((viewWidth * 34.0 / 94.0) / 2);
            iconWidth = (int) (viewWidth * 10.0 / 94.0);
            iconHeight = (int) (viewWidth * 6.0 / 94.0);
            distanceWithIconAndOutside = (int) (viewWidth * 10.0 / 94.0);
            point = getScreenWidthAndHeight(App.getInstance());
        } else {
            setMeasuredDimension(getViewCurrentWidth(), getViewCurrentHeight()); // 强制正方形
        }

        // Posted, so it runs after the current pass, when the parent has a size. It then moves the
        // view back to the bounds saved for this orientation, which the parent's layout would
        // otherwise replace.
        post(new Runnable() {
            @Override
            public void run() {
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    removableWidth = parent.getWidth();
                    removableHeight = parent.getHeight();
                } else {
                    removableWidth = point.x;
                    removableHeight = point.y;
                }
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (lastLeftPortrait != -1 || lastRightPortrait != -1
                            || lastTopPortrait != -1 || lastBottomPortrait != -1)
                        layout(lastLeftPortrait, lastTopPortrait, lastRightPortrait, lastBottomPortrait);
                } else {
                    if (lastLeftLandscape != -1 || lastRightLandscape != -1
                            || lastTopLandscape != -1 || lastBottomLandscape != -1)
                        layout(lastLeftLandscape, lastTopLandscape, lastRightLandscape, lastBottomLandscape);
                }
            }
        });
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制
        int viewCurrentWidth = getViewCurrentWidth();
        int viewCurrentHeight = getViewCurrentHeight();
        // Each wedge sweeps 90 degrees, with angles running clockwise from three o'clock: 225 is
        // the top (up), 45 the bottom (down), 135 the left and -45 the right.
        oval.set(0, 0, viewCurrentWidth, viewCurrentHeight);
        switch (currentClick) {
            case CLICK_UP:
                mPaint.setColor(pressColor);
                canvas.drawArc(oval, 225, 90, true, mPaint);
                mPaint.setColor(normalColor);
                canvas.drawArc(oval, 45, 90, true, mPaint);
                canvas.drawArc(oval, -45, 90, true, mPaint);
                canvas.drawArc(oval, 135, 90, true, mPaint);
                break;
            case CLICK_DOWN:
                mPaint.setColor(pressColor);
                canvas.drawArc(oval, 45, 90, true, mPaint);
                mPaint.setColor(normalColor);
                canvas.drawArc(oval, -45, 90, true, mPaint);
                canvas.drawArc(oval, 135, 90, true, mPaint);
                canvas.drawArc(oval, 225, 90, true, mPaint);
                break;
            case CLICK_LEFT:
                mPaint.setColor(pressColor);
                canvas.drawArc(oval, 135, 90, true, mPaint);
                mPaint.setColor(normalColor);
                canvas.drawArc(oval, -45, 90, true, mPaint);
                canvas.drawArc(oval, 45, 90, true, mPaint);
                canvas.drawArc(oval, 225, 90, true, mPaint);
                break;
            case CLICK_RIGHT:
                mPaint.setColor(pressColor);
                canvas.drawArc(oval, -45, 90, true, mPaint);
                mPaint.setColor(normalColor);
                canvas.drawArc(oval, 45, 90, true, mPaint);
                canvas.drawArc(oval, 135, 90, true, mPaint);
                canvas.drawArc(oval, 225, 90, true, mPaint);
                break;
            default:
                mPaint.setColor(normalColor);
                canvas.drawArc(oval, -45, 90, true, mPaint);
                canvas.drawArc(oval, 45, 90, true, mPaint);
                canvas.drawArc(oval, 135, 90, true, mPaint);
                canvas.drawArc(oval, 225, 90, true, mPaint);
                break;
        }

        // 绘制中心部分
        // 剪裁中心部分
        path.reset();
        // Clears a circle of innerCircleRadius to transparent, removing the wedge tips, so
        // innerCircleColor is then drawn over empty pixels instead of blending with the wedges.
        canvas.save();
        path.addCircle(viewCurrentWidth / 2f, viewCurrentHeight / 2f, innerCircleRadius, Path.Direction.CW);
        canvas.clipPath(path);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.restore();

        mPaint.setColor(innerCircleColor);
        canvas.drawCircle(viewCurrentWidth / 2f, viewCurrentHeight / 2f, innerCircleRadius, mPaint);

        // 在中间部分绘制四个图像
        rect.set(0, 0, bitmaps[0].getWidth(), bitmaps[0].getHeight());
        rectf.set(viewCurrentWidth / 2f - iconWidth / 2f, distanceWithIconAndOutside, viewCurrentWidth / 2f + iconWidth / 2f, distanceWithIconAndOutside + iconHeight);
        canvas.drawBitmap(bitmaps[0], rect, rectf, null);

        rect.set(0, 0, bitmaps[1].getWidth(), bitmaps[1].getHeight());
        rectf.set(viewCurrentWidth / 2f - iconWidth / 2f, viewCurrentHeight - distanceWithIconAndOutside - iconHeight, viewCurrentWidth / 2f + iconWidth / 2f, viewCurrentHeight - distanceWithIconAndOutside);
        canvas.drawBitmap(bitmaps[1], rect, rectf, null);

        rect.set(0, 0, bitmaps[2].getWidth(), bitmaps[2].getHeight());
        rectf.set(distanceWithIconAndOutside, viewCurrentHeight / 2f - iconWidth / 2f, distanceWithIconAndOutside + iconHeight, viewCurrentHeight / 2f + iconWidth / 2f);
        canvas.drawBitmap(bitmaps[2], rect, rectf, null);

        rect.set(0, 0, bitmaps[3].getWidth(), bitmaps[3].getHeight());
        rectf.set(viewCurrentWidth - distanceWithIconAndOutside - iconHeight, viewCurrentHeight / 2f - iconWidth / 2f, viewCurrentWidth - distanceWithIconAndOutside, viewCurrentHeight / 2f + iconWidth / 2f);
        canvas.drawBitmap(bitmaps[3], rect, rectf, null);
    }

    /**
     * 按下时的触摸坐标
     */
    private float downX, downY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps the rest of the gesture coming while the view is enabled and
        // canClick is set. Returning false on ACTION_DOWN means no further events of that gesture
        // arrive.
        super.onTouchEvent(event);
        if (isEnabled() && canClick) {
            int viewCurrentWidth = getViewCurrentWidth();
            int viewCurrentHeight = getViewCurrentHeight();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    hasMove = false;
                    getJudgeTouchEvent(downX, downY, viewCurrentWidth / 2, viewCurrentHeight / 2);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The offset is measured from the down point in view coordinates. Because
                    // layout() moves the view, each move keeps shifting it from its current left
                    // and top.
                    float vx = event.getX() - downX;
                    float vy = event.getY() - downY;
                    // Runs on every move, so sliding off the circle releases the direction even
                    // when no drag happens.
                    cancelTouchEvent(event.getX(), event.getY(), viewCurrentWidth / 2, viewCurrentHeight / 2);
                    // 如果可以移动就进行移动
                    if (canDrag && (Math.abs(vx) > 10 || Math.abs(vy) > 10)) {
                        int left = (int) (getLeft() + vx);
                        int right = left + viewCurrentWidth;
                        int top = (int) (getTop() + vy);
                        int bottom = top + viewCurrentHeight;
                        // Clamps to the parent. With removableWidth 1080 and width 94, a left of
                        // 1000 gives right 1094, which is clamped to right 1080 and left 986.
                        if (left < 0) {
                            left = 0;
                            right = left + viewCurrentWidth;
                        } else if (right > removableWidth) {
                            right = removableWidth;
                            left = right - viewCurrentWidth;
                        }

                        if (top < 0) {
                            top = 0;
                            bottom = top + viewCurrentHeight;
                        } else if (bottom > removableHeight) {
                            bottom = removableHeight;
                            top = bottom - viewCurrentHeight;
                        }

                        hasMove = true;
                        // Saves the new bounds for this orientation so the runnable posted from
                        // onMeasure can restore them.
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            lastLeftPortrait = left;
                            lastRightPortrait = right;
                            lastTopPortrait = top;
                            lastBottomPortrait = bottom;
                        } else {
                            lastLeftLandscape = left;
                            lastRightLandscape = right;
                            lastTopLandscape = top;
                            lastBottomLandscape = bottom;
                        }
                        layout(left, top, right, bottom);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    long temp = System.currentTimeMillis();
                    // Example: with an interval of 300 ms, a press held 500 ms releases at once. A
                    // press held 120 ms takes the else branch.
                    if (temp - downTime > miniTouchTimeInterval) {
                        if (!hasMove) {
                            // 收到松开消息，就要有发送控制信息，否则不予相应
                            if (currentClick == CLICK_CENTER) {
                                // 中心点击缩放
                                if (canZoomInOrOut)
                                    doAnimationZoomInOrOut();
                            } else if (currentClick != CLICK_NONE) {
                                // Reported only if the press was reported, because
                                // callTouchEventCallback checks hasSendControlCmd.
                                callTouchEventCallback(CLICK_NONE, true);
                            }
                        }
                        currentClick = CLICK_NONE;
                        invalidate();
                    } else {
                        // 按下时间不足最小间隔，延迟发送松开
                        if (!hasMove) {
                            if (currentClick == CLICK_CENTER) {
                                if (canZoomInOrOut)
                                    doAnimationZoomInOrOut();
                                currentClick = CLICK_NONE;
                                invalidate();
                            } else {
                                // Continuing the example, the release fires 180 ms later. Until
                                // then canClick is false, so every touch is ignored. A press that
                                // was dragged sets neither flag.
                                canClick = false;
                                handler.sendEmptyMessageDelayed(1, miniTouchTimeInterval - (temp - downTime));
                            }
                        }
                    }
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * Classifies a press by its distance and angle from the centre. With width 94 (centre 47,
     * radius 17), a touch at (80,30) gives x2=33, y2=17, c≈37.1, angle≈27, and upper right, so
     * CLICK_RIGHT.
     */
    private void getJudgeTouchEvent(float x, float y, int centerX, int centerY) {
        // 点击位置坐标相对于控件的圆心的坐标x2，y2
        float x2 = Math.abs(x - centerX);
        float y2 = Math.abs(y - centerY);
        // 根据勾股定理求出触摸点到圆心的距离
        double c = Math.sqrt(x2 * x2 + y2 * y2);

        // Touches beyond the radius of half the width, such as the square's corners, select
        // nothing.
        if (c > centerX) {
            // 点击的位置不在控件范围内
            currentClick = CLICK_NONE;
            canDrag = false;
        } else if (c < innerCircleRadius) {
            // 点击的正中心
            currentClick = CLICK_CENTER;
            canDrag = true;
        } else {
            // 点击的方向箭头区域，求出与水平方向的夹角
            long angle = Math.round(Math.asin(y2 / c) / Math.PI * 180);
            // 记录当前按下的地方
            downTime = System.currentTimeMillis();
            canDrag = false;
            // 相对圆心的横向偏移和向上偏移
            float dx = x - centerX;
            float dy = centerY - y;
            // A touch exactly on an axis (dx or dy zero) matches no branch, so currentClick keeps
            // its previous value.
            if (dx > 0 && dy > 0) {
                // 右上
                if (angle > 45) {
                    currentClick = CLICK_UP;
                } else {
                    currentClick = CLICK_RIGHT;
                }
            } else if (dx < 0 && dy > 0) {
                // 左上
                if (angle > 45) {
                    currentClick = CLICK_UP;
                } else {
                    currentClick = CLICK_LEFT;
                }
            } else if (dx < 0 && dy < 0) {
                // 左下
                if (angle > 45) {
                    currentClick = CLICK_DOWN;
                } else {
                    currentClick = CLICK_LEFT;
                }
            } else if (dx > 0 && dy < 0) {
                // 右下
                if (angle > 45) {
                    currentClick = CLICK_DOWN;
                } else {
                    currentClick = CLICK_RIGHT;
                }
            }
        }

        // Only wedge presses are reported. The flag lets callTouchEventCallback pair exactly one
        // CLICK_NONE with the press.
        if (currentClick != CLICK_CENTER && currentClick != CLICK_NONE) {
            hasSendControlCmd = true;
            callTouchEventCallback(currentClick, false);
        }
        invalidate();
    }

    /**
     * Called on each move. It acts only when the finger leaves the circle, reporting the release
     * now or deferring it by the same timing rule as ACTION_UP.
     */
    private void cancelTouchEvent(float x, float y, int centerX, int centerY) {
        // 点击位置坐标相对于控件的圆心的坐标x2，y2
        float x2 = Math.abs(x - centerX);
        float y2 = Math.abs(y - centerY);
        // 根据勾股定理求出触摸点到圆心的距离
        double c = Math.sqrt(x2 * x2 + y2 * y2);
        if (c > centerX) {
            // 点击的位置不在控件范围内
            long temp = System.currentTimeMillis();
            if (temp - downTime > miniTouchTimeInterval) {
                if (currentClick != CLICK_NONE) {
                    callTouchEventCallback(CLICK_NONE, true);
                }
                currentClick = CLICK_NONE;
            } else {
                canClick = false;
                handler.sendEmptyMessageDelayed(1, miniTouchTimeInterval - (temp - downTime));
            }
        }
        invalidate();
    }

    @SuppressLint("NewApi")
    private Point getScreenWidthAndHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        return point;
    }

    /**
     * 执行动画，放大或缩小
     */
    public void doAnimationZoomInOrOut() {
        // Blocks further centre taps from starting a zoom until onAnimationEnd sets the flag
        // again.
        canZoomInOrOut = false;
        ValueAnimator valueAnimator;
        int viewCurrentWidth = getViewCurrentWidth();
        // At the base width, shrinks to the inner circle's diameter (94 down to 34); at any other
        // width, grows back to the base size.
        if (viewCurrentWidth == viewWidth) {
            valueAnimator = ValueAnimator.ofInt(viewCurrentWidth, innerCircleRadius * 2); // 从控件大小到内圆大小
        } else {
            valueAnimator = ValueAnimator.ofInt(viewCurrentWidth, viewHeight); // 从缩小的大小到原来的大小
        }

        // The centre is captured once, so the pad shrinks or grows around the point where it was
        // tapped.
        int centerX = getLeft() + (getRight() - getLeft()) / 2;
        int centerY = getTop() + (getBottom() - getTop()) / 2;
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Writes the animated size into the current orientation's fields, which onDraw,
                // onMeasure and touch handling then use.
                int ts = (int) animation.getAnimatedValue();
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    widthPortrait = ts;
                    heightPortrait = ts;
                } else {
                    widthLandscape = ts;
                    heightLandscape = ts;
                }

                int l = centerX - ts / 2;
                int r = centerX + ts / 2;
                int t = centerY - ts / 2;
                int b = centerY + ts / 2;

                // Uses the same clamping as dragging, so the view is pushed back inside the parent
                // when growing near an edge.
                if (l < 0) {
                    // 移动到左方越界
                    l = 0;
                    r = l + ts;
                } else if (r > removableWidth) {
                    // 移动到右方越界
                    r = removableWidth;
                    l = r - ts;
                }

                if (t < 0) {
                    // 移动到上方越界
                    t = 0;
                    b = t + ts;
                } else if (b > removableHeight) {
                    // 移动到下方越界
                    b = removableHeight;
                    t = b - ts;
                }

                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    lastLeftPortrait = l;
                    lastRightPortrait = r;
                    lastTopPortrait = t;
                    lastBottomPortrait = b;
                } else {
                    lastLeftLandscape = l;
                    lastRightLandscape = r;
                    lastTopLandscape = t;
                    lastBottomLandscape = b;
                }
                layout(l, t, r, b);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Re-enables centre taps once the 300 ms animation has finished.
                canZoomInOrOut = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    /**
     * canRemove marks a release. A release goes out only if a press was reported, and it clears
     * the flag, so repeated releases for one press are dropped.
     */
    private void callTouchEventCallback(byte direction, boolean canRemove) {
        if (touchEventCallback != null) {
            if (canRemove) {
                if (hasSendControlCmd)
                    hasSendControlCmd = false;
                else
                    return;
            }
            touchEventCallback.onTouch(direction);
        }
    }
    /*********************************************************************************************
     * 外面调用接口
     *********************************************************************************************/

    /**
     * 设置回调
     */
    public void setClickCallback(TouchEventCallback onClickListener) {
        // Passing null stops all reports.
        this.touchEventCallback = onClickListener;
    }

    /**
     * In milliseconds, compared against System.currentTimeMillis differences. 0 means releases are
     * never delayed.
     */
    public void setMiniTouchTimeInterval(long miniTouchTimeInterval) {
        this.miniTouchTimeInterval = miniTouchTimeInterval;
    }
}
