/*
 * Turns touches on a video view into playback gestures: single taps and double taps, two-finger
 * pinch zoom, one-finger panning of a zoomed frame, and one-finger drags that change window
 * brightness or music volume. onTouch sorts each event; moves go to handlerMove, which either
 * drives the GLFrameRenderer (scaleVideo/moveVideo) or calls updateLightVolume, which changes
 * brightness and volume and shows a progress overlay. Delays for tap counting, lifting a second
 * finger and hiding overlays run as messages on MyHandler, so gesture state is shared between
 * touch callbacks and those messages. The renderer calls back through doubleClickCallback to show
 * or hide the zoom label, and release() must be the last call.
 */
package com.dalmevan.dalmevan.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.utils.GLFrameRenderer;
import com.dalmevan.dalmevan.utils.Utils;

import java.lang.ref.WeakReference;

public class LightVolumeTouchListener implements View.OnTouchListener, GLFrameRenderer.OnDoubleClickCallback {
    /**
     * View size captured on each ACTION_DOWN; updateLightVolume turns drag distance into a
     * fraction of it.
     */
    private float width, height;
    private OnViewTouchListener onViewTouchListener = null;
    private int mMarginTop = 0;
    private View localView = null;
    private boolean videoFullScreen = false;
    /**
     * Set once a drag leaves the 5 px dead zone; a move clears it from counting as a tap.
     */
    private boolean isMove = false;
    /**
     * Baseline finger positions; handlerMove resets them after each applied step, so each move is
     * measured from the last applied point rather than the first touch.
     */
    private float downX, downY, down2X, down2Y;
    /**
     * Time of the last ACTION_DOWN, used both for tap length on ACTION_UP and for the interval
     * between two downs.
     */
    private long downTime = 0L;
    private GLFrameRenderer renderer;

    private TextView tvScale;

    private static final int TAG_POINTER_UP = 1;
    private static final int TAG_DELAY_CANCEL = 2;
    private static final int TAG_SHOW_SCALE_TEXT = 3;
    private static final int TAG_HIDE_SCALE_TEXT = 4;
    private static final int TAG_TOUCH = 5;

    /**
     * True for 200 ms after a secondary finger lifts; during that window single-finger moves
     * return false so the remaining finger does not pan or adjust levels.
     */
    private boolean pointerUp = false;//二个手指抬起失败
    private String TAG = "TouchListener>>";

    private int clickNum = 0;//点击的次数
    /**
     * Highest pointer count seen in the current gesture, reset on ACTION_UP/CANCEL.
     */
    private int pointerCount = 0;//点的数量
    /**
     * Locks a full-screen gesture into panning once it has started moving the video, until the
     * next down or up.
     */
    private boolean isMoveVideo = false;

    private View progressView;
    private ImageView iv;
    private MyHandler handler;
    private Activity activity;

    private AudioManager mAudioManager;//调节音量的类
    /**
     * Fallbacks used only when no AudioManager is available.
     */
    private int maxVolume = 15;//音量
    private int volume = 7;
    /**
     * Starts from the system setting (125 if unset) but is scaled against maxScreenBrightness from
     * Utils.
     */
    private int screenBrightness;//亮度
    private int maxScreenBrightness;

    public LightVolumeTouchListener(Activity activity) {
        this.activity = activity;
        mAudioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        maxScreenBrightness = (int) Utils.getSystemMaxBrightness();
        // The no-argument Handler binds to the looper of the constructing thread, so delayed
        // messages and renderer callbacks run there.
        handler = new MyHandler(this);
        //当前亮度
        screenBrightness = getScreenBrightness(activity);
    }

    public LightVolumeTouchListener setRenderer(GLFrameRenderer renderer) {
        this.renderer = renderer;
        // Registers this object so the renderer can report double-click zoom changes back to
        // doubleClickCallback.
        renderer.setDoubleClickCallback(this);
        return this;
    }

    public LightVolumeTouchListener setOnClickListener(OnViewTouchListener onViewTouchListener) {
        this.onViewTouchListener = onViewTouchListener;
        return this;
    }


    public void setVideoFullScreen(boolean videoFullScreen) {
        this.videoFullScreen = videoFullScreen;
    }

    /**
     * 获取当前亮度
     */
    private int getScreenBrightness(Activity activity) {
        return Settings.System.getInt(activity.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 125);
    }


    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        if (localView == null) {
            localView = v;
        }
        // Keeps the maximum so a two-finger gesture is still known after one finger has already
        // lifted.
        if (pointerCount < event.getPointerCount()) {
            pointerCount = event.getPointerCount();
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // Stores the position of pointer index 1 as the second pinch baseline.
            case 5:
                down2X = event.getX(1);
                down2Y = event.getY(1);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                pointerUp = true;
                handler.removeMessages(TAG_POINTER_UP);
                // Restarts the 200 ms window so the pointerUp guard clears only after the last
                // secondary lift.
                handler.sendEmptyMessageDelayed(TAG_POINTER_UP, 200);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isMoveVideo = false;
                long upTime = System.currentTimeMillis();
                // A release within 200 ms of the down, with no move, counts as a tap.
                boolean isc = upTime - downTime <= 200;
                if (isc && !isMove) {
                    clickNum++;
                    handler.removeMessages(TAG_TOUCH);
                    // A first tap fires onClick only if no second tap arrives within 200 ms; a
                    // second tap cancels it and reports onDoubleClick instead, so a single click
                    // is always delayed by 200 ms.
                    handler.sendEmptyMessageDelayed(TAG_TOUCH, 200);
                    if (clickNum == 2) {
                        clickNum = 0;
                        handler.removeMessages(TAG_TOUCH);
                        if (onViewTouchListener != null) {
                            onViewTouchListener.onDoubleClick();
                        }
                    }
                } else if (videoFullScreen && pointerCount >= 2) {
                    // After a slow or moved gesture that used two or more fingers in full screen,
                    // lets the renderer settle the scale against the screen.
                    renderer.checkIsAdaptScreen();
                }
                pointerCount = 0;
                // Hides the zoom label now and the brightness/volume overlay 200 ms later.
                handlerCancel();
                break;
            case MotionEvent.ACTION_DOWN:
                isMoveVideo = false;
                width = v.getWidth();
                height = v.getHeight();
                downX = event.getX();
                downY = event.getY();
                isMove = false;
                long downTime2 = System.currentTimeMillis();
                if (videoFullScreen) {
                    renderer.removeAdaptScreen();
                }
                // Two downs within 200 ms make the renderer's own double-click zoom at the second
                // touch point, separate from the listener's onDoubleClick.
                boolean isOk = downTime2 - downTime <= 200;
                if (isOk) {
                    if (renderer != null) {
                        renderer.onDoubleClick(downX, downY);
                    }
                }
                downTime = downTime2;//用于双击
                // Returning true on down is needed to receive the following move and up events.
                return true;//表示处理完
            case MotionEvent.ACTION_MOVE: {
                return handlerMove(v, event);
            }
        }
        return false;
    }

    public void setmMarginTop(int mMarginTop) {
        this.mMarginTop = mMarginTop;
    }

    private void handlerCancel() {
        hideScale();
        if (progressView != null) {
            handler.sendEmptyMessageDelayed(TAG_DELAY_CANCEL, 200);
        }
    }

    /**
     * 处理滑动效果
     *
     * @param v    控件
     * @param me   事件
     * @return 是否处理
     */
    private boolean handlerMove(View v, MotionEvent me) {
        float currentX = me.getX();
        float currentY = me.getY();
        if (!isMove) {
            // Moves under 5 px on both axes are ignored so a tap with slight jitter does not start
            // a drag.
            boolean isRegionX = Math.abs(downX - currentX) < 5;
            boolean isRegionY = Math.abs(downY - currentY) < 5;
            //如果是小范围内的则不算移动,防止当点击时按下有点移动效果
            if (isRegionX && isRegionY) {
                return true;
            } else {
                isMove = true;
            }
        }
        if (me.getPointerCount() > 1) {//二个手指以上,缩放视频
            float currentX2 = me.getX(1);
            float currentY2 = me.getY(1);
            float x = (downX + down2X) / 2;
            float y = (downY + down2Y) / 2;
            // Current distance between the two fingers; s2 is the distance at the last baseline,
            // so s / s2 is the zoom step, e.g. 110 px now vs 100 px before gives 1.1.
            float s = (float) Math.sqrt((currentX2 - currentX) * (currentX2 - currentX) + (currentY2 - currentY) * (currentY2 - currentY));
            float s2 = (float) Math.sqrt((down2X - downX) * (down2X - downX) + (down2Y - downY) * (down2Y - downY));
            // Two baseline points at the same place would divide by zero, so the event is not
            // consumed.
            if (s2 == 0) {
                return false;
            }
            float scale = s / s2;
            if (renderer != null) {
                // Zooms around the midpoint of the previous finger positions, not the current
                // ones.
                renderer.scaleVideo(scale, x, y, 0);
                if (renderer.getScale() > 1) {
                    showScaleText(renderer.getScale());
                }
            }
            downX = currentX;
            downY = currentY;
            down2X = currentX2;
            down2Y = currentY2;
        } else {
            if (pointerUp) {//二个手指抬起失败
                return false;// 表示未处理完,交给下一层处理
            }
            //一个手指情况
            if (!videoFullScreen) {
                if (renderer != null && renderer.getScale() > 1f) {
                    //移动图片
                    float x1 = currentX - downX;
                    // Y is inverted (down minus current) so an upward drag gives a positive
                    // vertical offset to moveVideo.
                    float y1 = downY - currentY;
                    renderer.moveVideo(x1, y1, false);
                    downX = currentX;
                    downY = currentY;
                    showScaleText(renderer.getScale());
                } else {
                    // At scale 1 or below, a one-finger drag outside full screen always adjusts
                    // brightness or volume.
                    updateLightVolume(v, me);
                }
            } else {
                if (renderer != null) {
                    boolean slidingDirection;
                    // The renderer's direction flag chooses which drag axis means level
                    // adjustment: true wants a mostly vertical drag, false a mostly horizontal
                    // one.
                    if (renderer.getSlidingDirection()) {//true   竖屏滑动翻转 用户向上滑动 取前者较小的 向下滑动 取前者较大的
                        slidingDirection = Math.abs(downX - currentX) < Math.abs(downY - currentY);
                    } else {//false  竖屏滑动翻转 用户向上滑动 取前者较大的 向下滑动 取前者较小的
                        slidingDirection = Math.abs(downX - currentX) > Math.abs(downY - currentY);
                    }
                    // Level adjustment happens only while the frame is not zoomed past its fitted
                    // scale, the drag runs along the chosen axis, and panning has not already
                    // started.
                    if (renderer.getScale() <= renderer.getAdaptScale() && slidingDirection && !isMoveVideo) {
                        updateLightVolume(v, me);
                    } else {
                        // Once the overlay is showing, the drag keeps adjusting levels even if it
                        // turns off-axis, so one gesture does not switch between adjusting and
                        // panning.
                        if (progressView != null && progressView.getVisibility() == View.VISIBLE && !isMoveVideo) {
                            updateLightVolume(v, me);
                        } else {
                            //移动图片
                            isMoveVideo = true;
                            float x1 = currentX - downX;
                            float y1 = downY - currentY;
                            renderer.moveVideo(x1, y1, false);
                            downX = currentX;
                            downY = currentY;
                            showScaleText(renderer.getScale());
                        }
                    }
                } else {
                    //移动图片
                    isMoveVideo = true;
                    float x1 = currentX - downX;
                    float y1 = downY - currentY;
                    renderer.moveVideo(x1, y1, false);
                    downX = currentX;
                    downY = currentY;
                    showScaleText(renderer.getScale());
                }
            }
        }
        return true;
    }

    private void updateLightVolume(View v, MotionEvent event) {
        // With the renderer's flag false, drags are horizontal: the upper half of the view sets
        // brightness, the lower half volume, and rightward is positive.
        if (renderer != null && !renderer.getSlidingDirection()) {
            if (downY <= height / 2) {
                //改变系统的亮度
                //screenBrightness 默认亮度
                int baseScreen = (int) (((event.getX() - downX) * 1f / width) * maxScreenBrightness);
                // A step that truncates to 0 leaves the baseline in place, so small moves add up
                // until they reach one whole unit.
                if (baseScreen == 0) {
                    return;
                }
                downX = (int) event.getX();
                setScreenBrightness(v, baseScreen);
            } else {
                //改变系统的音量
                int baseVolume = (int) (((event.getX() - downX) / width) * maxVolume * 2);
                if (baseVolume == 0) {
                    return;
                }
                downX = (int) event.getX();
                setStreamVolume(v, baseVolume);
            }
        } else {
            // Otherwise drags are vertical: the left half sets brightness, the right half volume,
            // and upward is positive.
            if (downX <= width / 2) {
                //改变系统的亮度
                //screenBrightness 默认亮度
                int baseScreen = (int) (((downY - event.getY()) / height) * maxScreenBrightness);
                if (baseScreen == 0) {
                    return;
                }
                downY = (int) event.getY();
                setScreenBrightness(v, baseScreen);
            } else {
                //改变系统的音量
                int baseVolume = (int) (((downY - event.getY()) / height) * maxVolume * 2);
                if (baseVolume == 0) {
                    return;
                }
                downY = (int) event.getY();
                setStreamVolume(v, baseVolume);
            }
        }
    }

    /**
     * 设置音量
     * <p>
     * baseVolume 如果是向右滑动为正数 向左为负数
     *
     * @param v          控件
     * @param baseVolume 音量
     */
    private void setStreamVolume(View v, int baseVolume) {
        // Adds the signed step and clamps to 0..maxVolume, so a drag past either end holds at the
        // limit.
        volume += baseVolume;
        if (volume > maxVolume) {
            volume = maxVolume;
        }
        if (volume < 0) {
            volume = 0;
        }
        if (mAudioManager != null) {
            // Flags 0 change the music stream without showing the system volume UI.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }
        // The touched view must be a RelativeLayout; the overlay is added to it.
        showProgressView((RelativeLayout) v, 1, volume, maxVolume);
    }

    /**
     * 设置屏幕亮度
     *
     * @param v          控件
     * @param baseScreen 屏幕 如果是向右滑动为正数 向左为负数
     */
    private void setScreenBrightness(View v, int baseScreen) {
        // Adds the signed step and clamps to 0..maxScreenBrightness before showing and applying
        // it.
        screenBrightness += baseScreen;
        if (screenBrightness > maxScreenBrightness) {
            screenBrightness = maxScreenBrightness;
        }
        if (screenBrightness < 0) {
            screenBrightness = 0;
        }
        showProgressView((RelativeLayout) v, 0, screenBrightness, maxScreenBrightness);
        // Changes only this activity's window brightness; the system setting read at construction
        // is not written.
        setScreenBrightness(activity, screenBrightness, maxScreenBrightness);
    }

    /**
     * 隐藏缩放的值
     */
    private void hideScale() {
        if (tvScale != null) {
            tvScale.setVisibility(View.GONE);
        }
    }

    /**
     * 缩放显示字体
     *
     * @param scale 缩放值
     */
    private void showScaleText(float scale) {
        // The zoom label can only sit in a RelativeLayout, so any other touched view gets no
        // label.
        if (localView != null) {
            if (!(localView instanceof RelativeLayout)) {
                return;
            }
        }
        // Rounds to one decimal place, e.g. 1.46 becomes 14.6, rounds to 15, then 1.5, shown as
        // "1.5X".
        float scale2 = (float) Math.round(scale * 10);
        scale2 = scale2 / 10f;
        // The label is built once and reused; later calls only update its text and visibility.
        if (tvScale == null) {
            tvScale = new TextView(activity);
            tvScale.setTextColor(Color.WHITE);
            tvScale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(dip2px(localView.getContext(), 15));
            drawable.setStroke(1, Color.parseColor("#50000000"));
            drawable.setColor(Color.parseColor("#50000000"));
            tvScale.setBackground(drawable);
            tvScale.setPadding(20, 3, 20, 3);
        }
        tvScale.setVisibility(View.VISIBLE);
        tvScale.setText(scale2 + "X");
        // Added only when not already attached, placed 10 dp in from the top-left corner, pushed
        // down by mMarginTop.
        if (tvScale.getParent() == null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = ((int) dip2px(localView.getContext(), 10));
            layoutParams.topMargin = ((int) dip2px(localView.getContext(), 10)) + mMarginTop;
            ((RelativeLayout) localView).addView(tvScale, layoutParams);
        }
    }

    /**
     * Converts dp to pixels with the display density, e.g. 10 dp at density 3 gives 30 px.
     */
    public static float dip2px(Context ctx, float dpValue) {
        return dpValue * ctx.getResources().getDisplayMetrics().density;
    }

    /**
     * 显示声音或亮度
     *
     * @param v        父布局
     * @param type     类型 声音或亮度
     * @param progress 当前的进度
     * @param max      最大
     */
    private void showProgressView(RelativeLayout v, int type, int progress, int max) {
        // Inflated once and reused for both brightness and volume; type 0 picks the light icon,
        // any other value picks the volume icon.
        if (progressView == null) {
            progressView = LayoutInflater.from(activity).inflate(R.layout.dialog_live_activity_light_and_volume, null);
            iv = progressView.findViewById(R.id.iv_progress_type);
        }
        progressView.setVisibility(View.VISIBLE);
        // Attached to the touched layout the first time, centred in it.
        if (progressView.getParent() == null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            v.addView(progressView, layoutParams);
        }
        if (type == 0) {
            iv.setBackgroundResource(R.mipmap.ic_light);
        } else {
            iv.setBackgroundResource(R.mipmap.ic_volume);
        }
        ProgressBar progressBar = progressView.findViewById(R.id.progress_bar);
        // Max is set before progress on every call because the same bar shows both scales.
        progressBar.setMax(max);
        progressBar.setProgress(progress);
    }

    /**
     * 设置窗口亮度
     *
     * @param brightness 亮度
     * @param max        最大亮度
     */
    public static void setScreenBrightness(Activity activity, int brightness, int max) {
        //window 窗口
        Window window = activity.getWindow();
        WindowManager.LayoutParams localLayoutParams = window.getAttributes();
        //screenBrightness 默认的是 -1 ，在0～1的范围内 0最暗  1 最亮
        localLayoutParams.screenBrightness = ((brightness * 1.0f) / max);
        window.setAttributes(localLayoutParams);
    }

    /**
     * 双击回调
     *
     * @param scale 双击后设置的默认缩放值
     */
    @Override
    public void doubleClickCallback(final float scale, boolean isAnim) {
        if (handler != null) {
            // With animation, the label and overlay are hidden after 300 ms. Otherwise the new
            // scale is posted so showScaleText runs on the handler's thread, not the renderer's.
            if (isAnim) {
                handler.sendEmptyMessageDelayed(TAG_HIDE_SCALE_TEXT, 300);
            } else {
                Message msg = Message.obtain();
                msg.what = TAG_SHOW_SCALE_TEXT;
                msg.obj = scale;
                handler.sendMessage(msg);
            }
        }
    }

    public void release() {
        // Drops pending messages first, since a delayed hide or click would otherwise touch fields
        // set to null below. After this call the listener must not receive touches again, because
        // handler is null.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        activity = null;
        handler = null;
        renderer = null;
        onViewTouchListener = null;
        localView = null;
        progressView = null;
        tvScale = null;
        iv = null;
    }

    /**
     * 点击和双击回调
     **/
    public interface OnViewTouchListener {
        /**
         * 点击回调
         */
        void onClick();

        /**
         * 双击回调
         */
        void onDoubleClick();
    }


    /**
     * Holds the listener only weakly, so queued delayed messages do not keep it alive.
     */
    static class MyHandler extends Handler {
        WeakReference<LightVolumeTouchListener> weakReference;

        MyHandler(LightVolumeTouchListener weakLiveActivity) {
            super();
            weakReference = new WeakReference<>(weakLiveActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LightVolumeTouchListener activity = weakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case TAG_POINTER_UP:
                    // Ends the post-lift window, letting single-finger moves be handled again.
                    activity.pointerUp = false;
                    break;
                case TAG_DELAY_CANCEL:
                    activity.progressView.setVisibility(View.INVISIBLE);
                    break;
                case TAG_SHOW_SCALE_TEXT:
                    float scale = (float) msg.obj;
                    // Ignores non-positive scales sent by the renderer.
                    if (scale > 0) {
                        activity.showScaleText(scale);
                    }
                    break;
                case TAG_HIDE_SCALE_TEXT:
                    activity.handlerCancel();
                    break;
                case TAG_TOUCH:
                    // The tap window expired with one tap, so it resolves as a single click and
                    // the counter resets.
                    activity.clickNum = 0;
                    if (activity.onViewTouchListener != null) {
                        activity.onViewTouchListener.onClick();
                    }
                    break;
            }
        }
    }


}
