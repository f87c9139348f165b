/*
 * Shows a full-screen incoming-call screen for a pushed device call, rings and vibrates, and lets
 * the user answer or decline by sliding a button or clicking it. The PushInfo from the launching
 * intent, or from a later one, fills the labels, loads a preview image with Glide and starts a
 * debounced alarm. Every timed step runs as a message on one main-thread Handler: a 500 ms alarm
 * delay leads to a 30 s timeout that posts a "call cancelled" notification and closes the screen.
 * The shared "isPushInfoIn" preference gates entry and is cleared on answer, decline or timeout,
 * and onDestroy undoes the wake lock, keyguard and receiver set up in onCreate.
 */
package com.dalmevan.dalmevan.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.renvovio.libpush.api.PushInfo;
import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.MainActivity;
import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.api.PushInfoManager;
import com.dalmevan.dalmevan.utils.LogUtils;
import com.dalmevan.dalmevan.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * 设备呼叫响铃界面
 */
public class CallRingingActivity extends Activity implements View.OnClickListener {
    /**
     * type1 holds the touch (slide) controls and type2 the TV layout; initView makes exactly one
     * of them visible.
     */
    private LinearLayout type1, type2;
    private ImageView ivRing;
    private ImageView ivDecline;
    private ImageView ivAnswer;
    private RelativeLayout rlAnswer, rlHandup;//接听、拒绝的背景
    private ImageView ivMoveRight;
    private ImageView ivMoveLeft;
    private float defaultAnX = 0;
    private TextView tvUid, tvName, tvType;
    private ImageView ivType, ivPreview;

    /**
     * Message what-codes for handler: 1 delivers a decoded Bitmap, 2 is the ring timeout, 3 starts
     * the alarm and 4 retries the preview download.
     */
    private static final int TAG_GET_IMAGE = 1;
    private String TAG = "CallRinging>>>>";
    /**
     * Set in onDestroy so that handler messages and image loads arriving after teardown are
     * ignored instead of touching released views.
     */
    private boolean isDestroy = false;
    private long resumeTime = 0;
    /**
     * Every delayed step goes through this one handler on the main thread, so views can be updated
     * directly and removeCallbacksAndMessages(null) cancels all pending work at once.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {//使用主线程的Looper
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Drops any message still queued after onDestroy, for example a retry posted by a
            // Glide failure callback.
            if (isDestroy) return;
            switch (msg.what) {
                case TAG_GET_IMAGE:
                    // A null bitmap means the background download or decode failed, so the branch
                    // below schedules the Glide path to try again in 2 s.
                    Bitmap bitmap = (Bitmap) msg.obj;
                    if (bitmap != null) {
                        if (ivPreview != null)
                            ivPreview.setImageBitmap(bitmap);
                    } else {
                        LogUtils.d(TAG, "handleMessage:bmp=null" + " " + (info != null));
                        handler.sendEmptyMessageDelayed(TAG_DELAY_GET, 2000);
                    }
                    break;
                case TAG_DELAY_HAND:
                    // Reached when no answer or hang-up happened within delayHandTimeMs of the
                    // last startAlarm. The "call cancelled" notification is posted before finish()
                    // because it reads info; the call is over, as after a hang-up.
                    notifyCallHanded();
                    changeCallRingingConfig();
                    finish();
                    break;
                case TAG_DELAY_GET:
                    // Uses the current info rather than a captured URL, so a retry after
                    // onNewIntent fetches the newer call's image.
                    if (info != null) getImgFromUrl(info.getImgUrl());
                    break;
                case TAG_DELAY_ALARM:
                    // Runs 500 ms after the last delayStartAlarm call, so a burst of pushes starts
                    // ringing only once.
                    startAlarm();
                    break;
                default:
                    break;
            }
        }
    };
    private float downRawX = 0;
    private float moveRawX;
    private float move = 0;
    private static final int TAG_DELAY_HAND = 2;
    private static final int TAG_DELAY_GET = 4;
    private static final int TAG_DELAY_ALARM = 3;
    /**
     * 30 000 ms of ringing before the call is treated as unanswered; each startAlarm restarts this
     * countdown.
     */
    private static final int delayHandTimeMs = 30 * 1000;
    private MediaPlayer mPlayer;
    private Vibrator vibrator;
    /**
     * Created and acquired in turnScreenOn; it stays null when onCreate returns early, which
     * onDestroy relies on.
     */
    private PowerManager.WakeLock wakeLock = null;
    private PowerManager manager;
    private KeyguardManager.KeyguardLock keyguardLock;

    /**
     * The call being shown; replaced by onNewIntent when another push arrives, and read by answer,
     * the timeout and image retries.
     */
    private PushInfo info;

    @SuppressLint({"ClickableViewAccessibility", "ResourceType"})
    @TargetApi(Build.VERSION_CODES.O)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an active call flag the screen returns to MainActivity and stops before
        // setContentView, so no views, wake lock or receiver exist for this instance.
        if (!isPushInfoIn()) {//不在配对中就回去关掉
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        LogUtils.d(TAG, "onCreate: ");
        // Static flag in PushInfoManager marking that the ringing screen is being shown;
        // onNewIntent sets it again for a repeated push.
        PushInfoManager.isEnteringCallRing = true;

        //配置为锁屏可见
        turnScreenOn();
        setContentView(R.layout.activity_call_ringing);
        initView();
        initEvent();
        // The receiver is not exported; it reacts only to the two system actions in
        // getIntentFilter.
        ContextCompat.registerReceiver(this, homeAndPowerReceiver, getIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.d(TAG, "onStart: 123");
    }

    /**
     * Reads the same "PageDataConfig" key that changeCallRingingConfig clears, defaulting to false
     * when it was never written.
     */
    private boolean isPushInfoIn() {
        SharedPreferences sharedPreferences = this.getSharedPreferences("PageDataConfig", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isPushInfoIn", false);
    }

    /**
     * FLAG_SHOW_WHEN_LOCKED 锁屏时显示
     * FLAG_DISMISS_KEYGUARD   解锁
     * FLAG_KEEP_SCREEN_ON 保持屏幕常开
     * FLAG_TURN_SCREEN_ON 请求打开屏幕
     */
    private void turnScreenOn() {
        // The window flags let the activity appear over the lock screen and turn the display on;
        // the wake lock and keyguard calls below add the same effect through PowerManager and
        // KeyguardManager.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        );
        manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired. A new lock replaces
        // the field on every call, including from onNewIntent.
        wakeLock = manager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
        // The timed acquire bounds the lock to 10 minutes, so the lock expires by itself if
        // onDestroy is never reached.
        wakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        // The keyguard lock is created once and reused, so disableKeyguard and the
        // reenableKeyguard call in onDestroy always act on the same object.
        if (keyguardLock == null) keyguardLock = keyguardManager.newKeyguardLock("");
        keyguardLock.disableKeyguard();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
        LogUtils.d(TAG, "onResume: ");
        // Reapplied on each resume because onPause clears FLAG_KEEP_SCREEN_ON; the other flags are
        // simply added again.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        );
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing keep-screen-on while in the background lets the display time out normally; the
        // wake lock is still held until onDestroy.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        LogUtils.d(TAG, "onPause: " + handler.hasMessages(TAG_DELAY_ALARM));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println(TAG + "onDestroy");
        // Removes every pending message, including the 30 s timeout and alarm start, so neither
        // can fire for a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        handler.removeMessages(TAG_DELAY_ALARM);
        // Overwrites the PushInfo extra with a String, so the instanceof PushInfo check in
        // initView no longer matches if this intent is read again.
        getIntent().putExtra("pushInfo", "");
        isDestroy = true;
        // Stops and releases the MediaPlayer and cancels vibration, whether the exit came from
        // answer, decline, timeout or the system.
        stopAlarm();
        // Registered only when onCreate got past the isPushInfoIn check, as the wake lock is.
        if (wakeLock != null) {
            unregisterReceiver(homeAndPowerReceiver);
        }
        releaseWakeLock();
        // Restores the lock screen that turnScreenOn and initView disabled.
        if (keyguardLock != null) keyguardLock.reenableKeyguard();
    }

    private void releaseWakeLock() {
        if (wakeLock != null) {
            try {
                // With reference counting off, one release() frees the lock however many times it
                // was acquired.
                wakeLock.setReferenceCounted(false);
                wakeLock.release();
            } catch (Exception e) {
                // Exceptions from release are logged so that onDestroy can still re-enable the
                // keyguard afterwards.
                LogUtils.e(TAG, "releaseWakeLock: " + e);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A repeated push into the running screen wakes the display again, just as onCreate does.
        turnScreenOn();
        LogUtils.d(TAG, "onNewIntent: ");
        PushInfoManager.isEnteringCallRing = true;
        //新的PushInfo intent
        PushInfo pushInfo = (PushInfo) intent.getSerializableExtra("pushInfo");
        // When the new intent carries a PushInfo, the labels and image switch to it and
        // delayStartAlarm restarts the debounce, which in turn resets the 30 s timeout. Without
        // one, the current call stays unchanged.
        if (pushInfo != null) {
            info = pushInfo;
            tvName.setText(getNameByUid(pushInfo.getUid()));
            tvUid.setText(info.getUid());
            getImgFromUrl(info.getImgUrl());
            delayStartAlarm();
            System.out.println(TAG + " onNewIntent new UID=" + info.getUid());
        } else {
            System.out.println(TAG + "onNewIntent no new PushInfo");
        }
    }

    private void cancelNotification(Intent intent) {
        // -1 is the value returned when no "notify_id" extra exists; only a non-negative id is
        // passed to NotificationManager.cancel.
        int intExtra = intent.getIntExtra("notify_id", -1);
        LogUtils.d(TAG, "cancelNotification: " + intExtra);
        if (intExtra >= 0) {
            App app = App.getInstance();
            NotificationManager systemService = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            if (systemService != null) systemService.cancel(intExtra);
        }
    }

    private void initView() {
        //获取到PushInfo 数据
        Serializable serializableExtra = getIntent().getSerializableExtra("pushInfo");
        // A missing extra or one of another type shows its text (or "null") in a toast, leaves
        // info null and leads to finish() below.
        if (serializableExtra instanceof PushInfo) {
            info = (PushInfo) serializableExtra;
        } else {
            Toast.makeText(this, serializableExtra != null ? serializableExtra.toString() : "null", Toast.LENGTH_LONG).show();
            LogUtils.e(TAG, "initView: push info error");
        }

        ivRing = findViewById(R.id.iv_ring);
        ivAnswer = findViewById(R.id.iv_answer);
        ivDecline = findViewById(R.id.iv_decline);
        tvUid = findViewById(R.id.tv_uid);
        tvName = findViewById(R.id.tv_name);
        tvType = findViewById(R.id.tv_type);
        ivType = findViewById(R.id.iv_type);
        ivPreview = findViewById(R.id.iv_preview);
        ivMoveRight = findViewById(R.id.iv_move_right);
        ivMoveLeft = findViewById(R.id.iv_move_left);
        rlHandup = findViewById(R.id.rl_handup);
        rlAnswer = findViewById(R.id.rl_answer);
        type1 = findViewById(R.id.type_1);
        type2 = findViewById(R.id.type_2);
        //小电视的界面
        if (Utils.isRunningTv()) {
            type1.setVisibility(View.GONE);
            type2.setVisibility(View.VISIBLE);
        } else {
            type1.setVisibility(View.VISIBLE);
            type2.setVisibility(View.GONE);
        }
        //开始说明该次呼叫
        if (info != null) {
            tvUid.setText(info.getUid());
            tvName.setText(getNameByUid(info.getUid()));
            //此处拿到预览图
            ivPreview.post(new Runnable() {
                @Override
                public void run() {
                    getImgFromUrl(info.getImgUrl());
                }
            });
            delayStartAlarm();
            System.out.println(TAG + "UID=" + info.getUid());
        } else {
            // finish() does not return from initView, so the animation, keyguard and listener
            // setup below still runs before the activity closes.
            finish();
            System.out.println(TAG + " PushInfo NULL");
        }
        // Requires the layout to give iv_ring an AnimationDrawable source; any other drawable
        // makes this cast throw.
        AnimationDrawable background = (AnimationDrawable) ivRing.getDrawable();//启动响铃动画
        background.start();
        startMovieAnim(ivMoveRight, true);
        startMovieAnim(ivMoveLeft, false);

        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardLock == null) keyguardLock = keyguardManager.newKeyguardLock("");
        keyguardLock.disableKeyguard();//解锁

        rlAnswer.setOnClickListener(this);
        rlHandup.setOnClickListener(this);


        // Alpha 125 of 255 is the unfocused, roughly half-transparent look; the focus listeners
        // switch between 125 and 255.
        rlAnswer.getBackground().setAlpha(125);
        rlHandup.getBackground().setAlpha(125);

        //焦点改背景
        rlAnswer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    rlAnswer.animate().scaleX(1.08f).scaleY(1.08f).setDuration(300).start();
                    rlAnswer.getBackground().setAlpha(255);
                } else {
                    rlAnswer.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).start();
                    rlAnswer.getBackground().setAlpha(125);
                }
            }
        });

        rlHandup.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    rlHandup.animate().scaleX(1.08f).scaleY(1.08f).setDuration(300).start();
                    rlHandup.getBackground().setAlpha(255);
                } else {
                    rlHandup.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).start();
                    rlHandup.getBackground().setAlpha(125);
                }
            }
        });
    }

    /**
     * Loads the image into a SimpleTarget rather than straight into ivPreview, so the ring
     * animation can be hidden when the preview arrives.
     */
    private void getImgFromUrl(String imgUrl) {
        LogUtils.d(TAG, "getImgFromUrl: start:" + imgUrl);
        // After destroy, Glide.with(this) would be asked for a destroyed activity, so the load is
        // skipped.
        if (isDestroy) return;
        Glide.with(this)
                .load(imgUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Each failure schedules a fresh load of info's URL 1 s later, so a
                        // failing URL is retried every second until it loads or the activity is
                        // destroyed.
                        handler.sendEmptyMessageDelayed(TAG_DELAY_GET, 1000);
                        // Returning true marks the failure as handled, so the target's own failure
                        // callback is not invoked.
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide go on to deliver the drawable to the target
                        // below.
                        return false;
                    }
                })
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        ivRing.setVisibility(View.GONE);
                        ivPreview.setImageDrawable(resource);
                    }
                });
    }

    /**
     * Downloads and decodes on a worker thread, scales the bitmap to ivPreview's current size and
     * hands it to handler as a TAG_GET_IMAGE message; the finally block sends a null bitmap too,
     * which makes handleMessage schedule a retry.
     */
    private void getImag(String imgUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain();
                Bitmap bmp = null;
                try {
                    InputStream inputStream = Utils.getImageStream(imgUrl);
                    try {
                        bmp = BitmapFactory.decodeStream(inputStream);
                        bmp = Utils.getScaleBmp(bmp, ivPreview.getWidth(), ivPreview.getHeight());
                    } catch (Exception e) {
                        System.err.println(TAG + "getImgFromUrl ERROR");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    LogUtils.d(TAG, "getImgFromUrl: over " + (bmp != null));
                    message.what = TAG_GET_IMAGE;
                    message.obj = bmp;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }


    /**
     * 根据序列号从设备列表获取设备名
     */
    private String getNameByUid(String uid) {
        // Linear scan of App.devices that returns the first device whose uid matches, or an empty
        // string when none does.
        for (int i = 0; i < App.devices.size(); i++) {
            if (App.devices.get(i).getUid().equals(uid)) {
                return App.devices.get(i).getName();
            }
        }
        return "";
    }

    /**
     * 缓冲振铃
     */
    public void delayStartAlarm() {
        // Removing the pending message before sending a new one debounces: three calls 100 ms
        // apart give a single alarm 500 ms after the last one.
        synchronized (CallRingingActivity.class) {
            handler.removeMessages(TAG_DELAY_ALARM);
            handler.sendEmptyMessageDelayed(TAG_DELAY_ALARM, 500);
        }
    }

    private void startAlarm() {
        // Synchronizes on the class object, the same lock as delayStartAlarm. startRing and
        // startVibrate both return early when already active, so a repeat call here only restarts
        // the timeout.
        synchronized (CallRingingActivity.class) {
            LogUtils.d(TAG, "startAlarm: in ");
            startRing();
            startVibrate();
            handler.removeMessages(TAG_DELAY_HAND);
            // The timeout is rescheduled, not added, so a new push extends ringing to 30 s from
            // this moment.
            handler.sendEmptyMessageDelayed(TAG_DELAY_HAND, delayHandTimeMs);
            LogUtils.d(TAG, "startAlarm: over");
        }
    }

    private void stopAlarm() {
        //停止播放铃声
        if (mPlayer != null) {
            // The fields are nulled after release so startRing and startVibrate, which check for
            // null, can start again later.
            mPlayer.pause();
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        //停止震动
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }

    private void startVibrate() {
        // A non-null vibrator means vibration is already running; stopAlarm nulls it to allow a
        // restart.
        if (vibrator != null) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    //振铃频率控制
                    long[] pattern = {1200, 300, 1200, 300};
                    //第二个参数表示从哪个下标开始重复 -1：不重复
                    vibrator.vibrate(pattern, 2);
                } catch (Exception e) {
                    System.out.println(TAG + "startVibrate >>出错了");
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 加入动画类型
     *
     * @param imageView 希望动画的ImageView
     * @param direction 起始  true->left  false->right
     */
    private void startMovieAnim(ImageView imageView, boolean direction) {
        AnimationSet animationSet = new AnimationSet(false);

        // Travel distance is half the screen width minus 156 dp; with a 1080 px wide screen at
        // density 3 that is 540 − 468 = 72 px, right for true and left for false.
        float x = (getWidthPixels(this) >> 1) - dp2px(this, 156);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                0,
                direction ? x : -x,
                0,
                0);

        // Each 800 ms slide restarts forever; the fade starts 500 ms into each cycle and lasts 400
        // ms, so the arrow fades as it decelerates.
        translateAnimation.setDuration(800);
        translateAnimation.setInterpolator(new DecelerateInterpolator(1.0f));
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.RESTART);


        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);

        alphaAnimation.setStartOffset(500);
        alphaAnimation.setDuration(400);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.RESTART);

        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        // setAnimation attaches the set for the view to run; notifyMove(false) stops it with
        // clearAnimation.
        imageView.setAnimation(animationSet);
    }


    private void startRing() {
        // One player at a time: a second startAlarm while ringing, or any call after destroy, does
        // nothing.
        if (mPlayer != null || isDestroy) return;
        //此处设置系统响铃，可根据项目需求自己定义
        Uri defUri = getSystemDefaultRingtoneUri();
        // Falls back to the bundled door sound when the user has no default ringtone URI.
        if (defUri != null) {
            mPlayer = MediaPlayer.create(this, defUri);
        } else {
            mPlayer = MediaPlayer.create(this, R.raw.door);
        }
        // MediaPlayer.create returns null when it cannot prepare the source; ringing is then
        // skipped but vibration still runs.
        if (mPlayer == null) return;
        //循环播放
        mPlayer.setLooping(true);
        //开始播放（MediaPlayer.create 已完成 prepare）
        mPlayer.start();
    }

    private Uri getSystemDefaultRingtoneUri() {
        return RingtoneManager.getActualDefaultRingtoneUri(this,
                RingtoneManager.TYPE_RINGTONE);
    }

    /**
     * 发通知告知 已经挂断该呼叫
     */
    private void notifyCallHanded() {
        // Needs info for the uid and texts; with no call loaded nothing is posted.
        if (info == null) return;
        PendingIntent pendingIntent;

        Intent mainIntent = new Intent();
        mainIntent.setClass(App.getInstance(), MainActivity.class);
        mainIntent.putExtra("uid", info.getUid().trim());
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Raising the shared counter gives each PendingIntent its own request code, so
        // FLAG_UPDATE_CURRENT does not overwrite the uid extra of an earlier one.
        PushInfoManager.NUM_INTENT++;
        pendingIntent = PendingIntent.getActivity(this, PushInfoManager.NUM_INTENT, mainIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and later a channel is required; it uses the package name as its id, and
            // creating an existing channel again leaves it in place.
            String id = this.getPackageName();
            String name = "PushService";
            NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
            mChannel.enableLights(true);
            mChannel.enableLights(true);
            mChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(mChannel);

            Notification.Builder builder = new Notification.Builder(this, id);
            builder.setTicker(info.getAlert());
            builder.setContentTitle(App.getNameByUid(info.getUid()));
            builder.setContentText(getString(R.string.NotificationAction_CallCancel));
            builder.setAutoCancel(true);
            Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.door);
            builder.setDefaults(Notification.DEFAULT_ALL);
            builder.setSmallIcon(R.mipmap.ic_logo);
            builder.setContentIntent(pendingIntent);
            notification = builder.build();
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setTicker(info.getAlert());
            builder.setContentTitle(App.getNameByUid(info.getUid()));
            builder.setContentText(getString(R.string.NotificationAction_CallCancel));
            builder.setAutoCancel(true);
            Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.door);
            builder.setDefaults(Notification.DEFAULT_ALL);
            builder.setSmallIcon(R.mipmap.ic_logo);
            builder.setContentIntent(pendingIntent);
            notification = builder.build();
        }
        // The fixed id 10 makes each new cancelled-call notification replace the previous one
        // rather than stack.
        notificationManager.notify(10, notification);
    }

    /**
     * 初始化滑动相关触摸事件
     */
    private void initEvent() {
        ivAnswer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // maxMove is the full slide range: screen width minus 160 dp. At 1080 px and
                // density 3 it is 1080 − 480 = 600 px.
                float maxMove = getWidthPixels(getBaseContext()) - dp2px(getBaseContext(), 160);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://第一次按下
                        notifyMove(false);
                        ivDecline.setVisibility(View.GONE);
                        // Returning true on ACTION_DOWN keeps the following MOVE and UP events
                        // coming to this listener.
                        downRawX = event.getRawX();
                        return true;
                    case MotionEvent.ACTION_MOVE://按着移动
                        moveRawX = event.getRawX();
                        move = moveRawX - downRawX;
                        // The answer button moves only to the right, clamped to [0, maxMove].
                        move = Math.min(move, maxMove);
                        if (move < 0) move = 0;
                        v.setTranslationX(move);
                        break;
                    case MotionEvent.ACTION_UP://手指离开屏幕
                        // The release threshold is half the width minus 78 dp, 540 − 234 = 306 px
                        // in the example above; a drag of 306 px or more snaps to 600 and answers.
                        float x = (getWidthPixels(getBaseContext()) >> 1) - dp2px(getBaseContext(), 78);
                        if (move >= x) {
                            move = maxMove;
                            v.setTranslationX(move);
                            answer();
                        } else {
                            // A short drag springs back in 200 ms, and the decline button and
                            // arrows return once that animation has run.
                            ivAnswer.animate().translationX(0).setDuration(200);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ivDecline.setVisibility(View.VISIBLE);
                                    notifyMove(true);
                                }
                            }, 200);
                        }
                        break;
                }
                return false;
            }
        });
        ivDecline.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float maxMove = getWidthPixels(getBaseContext()) - dp2px(getBaseContext(), 160);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        notifyMove(false);
                        downRawX = event.getRawX();
                        ivAnswer.setVisibility(View.GONE);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        moveRawX = event.getRawX();
                        move = moveRawX - downRawX;
                        // The mirror of the answer slider: movement is clamped to [-maxMove, 0],
                        // so only leftward drags count.
                        move = Math.max(move, -maxMove);
                        if (move > 0) move = 0;
                        v.setTranslationX(move);
                        break;
                    case MotionEvent.ACTION_UP:
                        float x = (getWidthPixels(getBaseContext()) >> 1) - dp2px(getBaseContext(), 78);

                        // Uses the same threshold as answering, with the sign reversed.
                        if (move <= -x) {
                            move = -maxMove;
                            v.setTranslationX(move);
                            handUp();
                        } else {
                            ivDecline.animate().translationX(0).setDuration(200);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ivAnswer.setVisibility(View.VISIBLE);
                                    notifyMove(true);
                                }
                            }, 200);
                        }
                        break;
                }
                return false;
            }
        });

    }

    /**
     * 拒绝来电
     */
    private void handUp() {
        // Declining clears the call flag and tears down without posting the "call cancelled"
        // notification that the timeout posts.
        changeCallRingingConfig();
        LogUtils.d(TAG, "handUp: ");
        handler.removeMessages(TAG_DELAY_ALARM);
        handler.removeMessages(TAG_DELAY_HAND);
        // This clears all pending handler work, including image retries and the delayed button
        // restore.
        handler.removeCallbacksAndMessages(null);
        stopAlarm();
        finish();//回主界面
    }


    /**
     * 接听来电
     */
    private void answer() {
        LogUtils.d(TAG, "answer: ");
        handler.removeMessages(TAG_DELAY_ALARM);
        handler.removeMessages(TAG_DELAY_HAND);
        handler.removeCallbacksAndMessages(null);
        // Depends on info being non-null; initView finishes the activity when no PushInfo arrived.
        LiveViewBaseActivity.gotoLiveActivity(this, info.getOrientation(), info.getDevice(), 1, 0, info);
        // The flag is cleared after the live view is launched, and stopAlarm runs before finish()
        // so the ringtone stops before the activity closes.
        changeCallRingingConfig();
        stopAlarm();
        finish();//回主界面
    }

    /**
     * Clearing "isPushInfoIn" makes a later launch of this screen, without a new call, go straight
     * back to MainActivity.
     */
    private void changeCallRingingConfig() {
        //更改全局状态
        SharedPreferences sharedPreferences = this.getSharedPreferences("PageDataConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
        editor.putBoolean("isPushInfoIn", false);
        // apply() writes asynchronously; the in-memory value changes at once, so the next read in
        // isPushInfoIn already sees false.
        editor.apply();
    }

    private void notifyMove(boolean b) {
        // The guard lets calls made before initView, or with views missing from the layout, do
        // nothing.
        if (ivMoveLeft == null || ivMoveRight == null) return;
        if (b) {
            ivMoveRight.setVisibility(View.VISIBLE);
            startMovieAnim(ivMoveRight, true);
            ivMoveLeft.setVisibility(View.VISIBLE);
            startMovieAnim(ivMoveLeft, false);
        } else {
            ivMoveRight.clearAnimation();
            ivMoveRight.setVisibility(View.GONE);
            ivMoveLeft.clearAnimation();
            ivMoveLeft.setVisibility(View.GONE);
        }
    }

    /**
     * dp 转成 px
     *
     * @param dp dp值
     * @return px值
     */
    public static float dp2px(Context context, float dp) {
        // Multiplies by the display density, for example 78 dp at density 2.0 gives 156 px.
        return dp * (context.getResources().getDisplayMetrics().density);
    }

    public static int getWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 设置图片距离（偏移）
     *
     * @param view   设置的view
     * @param left   左边距（Margin）
     * @param top    顶部边距（Margin）
     * @param right  右边边距（Margin）
     * @param bottom 底部边距（Margin）
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // Only views whose layout params support margins are changed; any other view is left
        // untouched.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * 拦截Home键，按电源键时停止铃声
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        System.out.println(TAG + "onKeyDown keyCode=" + keyCode + "<<action=" + event.getAction());
        // Consuming the Home key keeps the ringing screen in front when the key reaches the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            System.out.println(TAG + "什么都不做，单纯的不让你回到桌面");
            return true;
        }
        // The power key only silences ring and vibration; it is still passed to super, and a later
        // startAlarm can ring again.
        if (keyCode == KeyEvent.KEYCODE_POWER) {
            System.out.println(TAG + "按下了电源键，停止播放铃声");
            stopAlarm();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back counts as declining the call.
        handUp();
    }

    private BroadcastReceiver homeAndPowerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Close-system-dialogs is received but only logged, which leaves the screen showing.
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                System.out.println(TAG + "什么都不做，单纯的不让你回到桌面");
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // Screen-off stops playback but keeps mPlayer set, so startRing will not create a
                // new player, and stopAlarm still releases it in onDestroy.
                if (mPlayer != null && mPlayer.isPlaying()) {
                    mPlayer.stop();
                }
            }
        }
    };

    private IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_SCREEN_OFF);

        return filter;
    }

    @Override
    public void onClick(View v) {
        // Click path for the focusable answer and hang-up areas, mainly for D-pad use; it leads to
        // the same answer and handUp as the slide gestures.
        switch (v.getId()) {
            case R.id.rl_answer:
                answer();
                break;
            case R.id.rl_handup:
                handUp();
                break;
        }
    }
}
