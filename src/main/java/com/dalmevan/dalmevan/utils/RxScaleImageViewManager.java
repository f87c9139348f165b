/*
 * Attaches to a zoomable image view as its state and click listener and draws overlays on a
 * RelativeLayout: a zoom-factor label, and a centred progress panel while touch drags change
 * screen brightness or music volume. Scale changes feed showScaleText. Touch moves feed showLight
 * or showSound, which step the value up or down depending on whether the drag distance grew since
 * the previous event. Touch-up resets those remembered distances and schedules a handler message
 * that hides both overlays after 500 ms. Brightness is applied only to this activity's window,
 * while volume goes to the system music stream. release detaches the listeners and clears the held
 * references.
 */
package com.dalmevan.dalmevan.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.widget.scaleimage.RxScaleImageView;

/**
 * 监听大图的滑动状态的类，主要是为了监听图片放大的倍数
 */
public class RxScaleImageViewManager implements RxScaleImageView.OnStateChangedListener, View.OnClickListener {
    /**
     * 由于 RelativeLayout, RxScaleImageView, TextView是重叠的，所以需要添加一个利用点击事件到达 RelativeLayout 的接口
     */
    private View.OnClickListener onClickListener;
    /**
     * Needed for the window whose brightness is changed and as the context for the overlay views.
     */
    private Activity activity;
    /**
     * Parent that the label and the progress panel are added to.
     */
    private RelativeLayout relativeLayout;
    private RxScaleImageView rxScaleImageView;
    private TextView tvScale;
    private int mTextMarginTop = 0;
    /**
     * Drag distances from the previous move event. Each step is up or down by comparing the new
     * distance with these.
     */
    private float lastLeftMoveDistance = 0f;//最近一次的左边滑动距离
    private float lastRightMoveDistance = 0f;//最近一次右边滑动距离

    /**
     * 当前屏幕亮度
     */
    private int screenBrightness;

    /**
     * The manager registers itself as both the state listener and the click listener on the image
     * view, replacing any already set there. Brightness starts from the system setting. Volume
     * starts from the current music stream level when an AudioManager is available.
     */
    public RxScaleImageViewManager(@NonNull RxScaleImageView rxScaleImageView, Activity activity, RelativeLayout relativeLayout, View.OnClickListener onClickListener) {
        this.activity = activity;
        this.relativeLayout = relativeLayout;
        this.rxScaleImageView = rxScaleImageView;
        this.onClickListener = onClickListener;
        this.rxScaleImageView.setOnStateChangedListener(this);
        this.rxScaleImageView.setOnClickListener(this);
        this.rxScaleImageView.setDoubleTapZoomScale(4f);
        screenBrightness = getScreenBrightness(activity);
        maxScreenBrightness = (int) Utils.getSystemMaxBrightness();

        mAudioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            //媒体播放的当前播放音量
            volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            //当前设备系统最大音量
            maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * Handles the delayed hide message on the looper of the thread that constructs the manager.
     * Returning false also lets the handler's own handleMessage run.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == TAG_DELAY_CANCEL_STEP1) {
                hideView();
            }
            return false;
        }
    });
    private static final int TAG_DELAY_CANCEL_STEP1 = 0;

    /**
     * Replaces the listener that taps on the image view are forwarded to.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    /**
     * Extra top offset added to the label's 10dp margin. It only takes effect if set before the
     * label is first attached, because the layout params are built only then.
     */
    public void setTextMarginTop(int mTextMarginTop) {
        this.mTextMarginTop = mTextMarginTop;
    }

    @Override
    public void onScaleChanged(float scaleTmp, int origin) {
        // The origin of the change is ignored; every scale change updates the label.
        showScaleText(relativeLayout, scaleTmp);
    }

    @Override
    public void onCenterChanged(PointF newCenter, int origin) {

    }

    /**
     * 根据触摸状态调节亮度或音量
     */
    @Override
    public void onTouchChanged(int number, int point, float fromStart, boolean once) {
        // When once is true, number 0 drives brightness. Otherwise number 2 drives brightness.
        // Every other value of number adjusts volume.
        if (once) {
            if (number == 0) {
                showLight(fromStart);
            } else {
                showSound(fromStart);
            }
        } else {
            if (number == 2) {
                showLight(fromStart);
            } else {
                showSound(fromStart);
            }
        }
    }

    /**
     * Field initializers run before the constructor body, so these defaults of 7 and 15 are used
     * only when the AudioManager lookup returns null.
     */
    private float volume = 7f;
    private int maxVolume = 15;//当前设备系统最大音量
    private AudioManager mAudioManager;//音频管理器，用于改变系统音量

    /**
     * 调节音量和显示音量值
     *
     * @param fromStart2
     */
    private void showSound(float fromStart2) {
        // Each move event changes the volume by a fixed 0.4 * maxVolume / 15, for example 0.4 when
        // the maximum is 15, however far the finger moved. An unchanged distance counts as a
        // decrease. The value is kept as a float so that small steps add up: three increases from
        // 7 give 8.2.
        if (lastRightMoveDistance < fromStart2) {
            // 滑动距离增大时 增加 音量
            volume = (float) (volume + (maxVolume * 0.4) / 15);
            if (volume > maxVolume) {
                volume = maxVolume;
            }
        } else {
            // 滑动距离减小时 减少 音量
            volume = (float) (volume - (maxVolume * 0.4) / 15);
            if (volume < 0) {
                volume = 0;
            }

        }
        lastRightMoveDistance = fromStart2;
        if (mAudioManager != null) {
            // A flag of 0 shows no system volume UI. The cast truncates, so 8.2 sets level 8.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) volume, 0);
            showProgressView(relativeLayout, 1, volume, maxVolume);
        }
    }

    /**
     * 加大音量并显示音量值
     *
     * @param length
     */
    public void addSound(int length) {
        // Each unit of length adds maxVolume / 15, e.g. one step when max is 15; the value stays
        // within 0..maxVolume.
        volume += (float) length * maxVolume / 15;
        if (volume > maxVolume) {
            volume = maxVolume;
        }
        if (volume < 0) {
            volume = 0;
        }
        if (mAudioManager != null) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) volume, 0);
            showProgressView(relativeLayout, 1, volume, maxVolume);
            // Unlike the drag path, no touch-up follows this call, so it schedules the overlay
            // hide itself and restarts any pending one.
            myHandler.removeMessages(TAG_DELAY_CANCEL_STEP1);
            myHandler.sendEmptyMessageDelayed(TAG_DELAY_CANCEL_STEP1, 500);
        }
    }

    private int maxScreenBrightness;

    /**
     * 调节亮度和显示亮度的进度
     *
     * @param fromStart2
     */
    private void showLight(float fromStart2) {
        // The step is 6 * max / 255 in integer math, for example 6 when the maximum is 255. Any
        // maximum below 43 gives a step of 0, so brightness stays put.
        if (lastLeftMoveDistance < fromStart2) {
            // 滑动距离增大时 增加 亮度
            screenBrightness += 6 * maxScreenBrightness / 255;
            if (screenBrightness > maxScreenBrightness) {
                screenBrightness = maxScreenBrightness;
            }
        } else {
            // 滑动距离减小时 减少 亮度
            screenBrightness -= 6 * maxScreenBrightness / 255;
            if (screenBrightness < 0) {
                screenBrightness = 0;
            }
        }
        // The same clamped value drives both the progress bar and the window brightness.
        showProgressView(relativeLayout, 0, screenBrightness, (int) maxScreenBrightness);
        setScreenBrightness(activity, screenBrightness, (int) maxScreenBrightness);
        lastLeftMoveDistance = fromStart2;
    }

    @Override
    public void onTouchUp() {
        // Resetting to 0 means the first positive move of the next gesture counts as an increase.
        lastLeftMoveDistance = 0f;
        lastRightMoveDistance = 0f;
        // Removing the pending message first restarts the 500 ms countdown, so overlays stay
        // visible while gestures continue.
        myHandler.removeMessages(TAG_DELAY_CANCEL_STEP1);
        myHandler.sendEmptyMessageDelayed(TAG_DELAY_CANCEL_STEP1, 500);
    }

    @Override
    public void onClick(View v) {
        // Taps on the image view are forwarded so that the covered layout still gets click
        // handling.
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }

    /**
     * The label is set GONE and the panel INVISIBLE. Both stay attached to the layout and are
     * reused on the next show.
     */
    private void hideView() {
        if (tvScale != null) {
            tvScale.setVisibility(View.GONE);
        }
        if (progressView != null) {
            progressView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置文本框提示
     */
    private void showScaleText(View root, float scale) {
        // Only a RelativeLayout root can host the label; any other root skips it.
        if (!(root instanceof RelativeLayout)) {
            return;
        }
        // The scale is rounded to one decimal: 2.46 becomes 25, then 2.5, shown as "2.5X".
        int num = Math.round(scale * 10);
        float tmp = num / 10f;
        if (tvScale == null) {
            tvScale = new TextView(activity);
            tvScale.setTextColor(Color.WHITE);
            tvScale.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(dip2px(root.getContext(), 15));
            shape.setStroke(1, Color.parseColor("#50000000"));    //边框色
            shape.setColor(Color.parseColor("#50000000"));        //填充色
            tvScale.setBackground(shape);
            tvScale.setPadding(20, 3, 20, 3);
        }
        tvScale.setVisibility(View.VISIBLE);
        tvScale.setText(tmp + "X");
        // The label is added only once. Later calls just update its text and visibility.
        if (tvScale.getParent() == null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = (int) dip2px(root.getContext(), 10);
            lp.topMargin = (int) dip2px(root.getContext(), 10) + mTextMarginTop;
            ((RelativeLayout) root).addView(tvScale, lp);
        }
    }

    private View progressView;
    private ImageView iv;

    /**
     * 显示进度条，包含亮度和声音进度
     *
     * @param rootView
     * @param isVolume 0 为亮度，其他为音量
     * @param volume
     */
    private void showProgressView(RelativeLayout rootView, int isVolume, float volume, int maxVolume) {
        // The panel is inflated without a parent on first use and then reused. The image view
        // inside it is cached in iv.
        if (progressView == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            progressView = inflater.inflate(R.layout.dialog_live_activity_light_and_volume, null);
            iv = (ImageView) progressView.findViewById(R.id.iv_progress_type);
        }
        progressView.setVisibility(View.VISIBLE);
        // On first show, the panel is added centred in the root.
        if (progressView.getParent() == null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            rootView.addView(progressView, params);
        }
        if (isVolume == 0) {
            //亮度
            iv.setBackgroundResource(R.mipmap.ic_light);
        } else {
            // 声音
            iv.setBackgroundResource(R.mipmap.ic_volume);
        }
        ProgressBar pb = progressView.findViewById(R.id.progress_bar);
        // The bar uses the given maximum as its range, and the progress value is truncated to int.
        pb.setMax(maxVolume);
        pb.setProgress((int) volume);
    }

    private int getScreenBrightness(Activity activity) {
        // Reads the system brightness setting and falls back to 125 when it is missing.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
    }

    /**
     * 按当前值占最大值的比例设置窗口亮度
     */
    public static void setScreenBrightness(Activity activity, int value, int maxScreenBrightness) {
        Window mWindow = activity.getWindow();
        WindowManager.LayoutParams mParams = mWindow.getAttributes();
        // Window brightness is the fraction value / max, for example 128 of 255 gives about 0.50.
        // Only this window changes; the system setting is left as is.
        float f = (float) (value * 1f / maxScreenBrightness);
        mParams.screenBrightness = f;
        mWindow.setAttributes(mParams);
    }


    public static float dip2px(Context context, float dpValue) {
        // Multiplies dp by density, for example 10dp at density 3 gives 30 px. The result is not
        // rounded, and callers cast it.
        final float scale = context.getResources().getDisplayMetrics().density;
        return dpValue * scale;
    }

    /**
     * Clears the view listeners first so the image view no longer calls back into this manager.
     */
    public void release() {
        if (rxScaleImageView != null) {
            rxScaleImageView.setOnStateChangedListener(null);
            rxScaleImageView.setOnClickListener(null);
        }
        rxScaleImageView = null;
        activity = null;
        relativeLayout = null;
        onClickListener = null;
        myHandler = null;
    }
}
