/*
 * Runs one live audio and video session with a remote device. It wakes the screen, resolves the
 * device from intent extras, fetches a live token whose reply arrives as a broadcast, and then
 * builds an AvClient. The client's command callbacks drive each later step: start video, pick a
 * child device, show battery, report unlock results and react to disconnects. Frames arrive either
 * through the GL renderer or as JPEG callbacks shown in the scaling image view, and
 * isJpegVideoData selects which source snapshots, saved pictures, first-frame sizes and recordings
 * read from. A LiveHandler on the main thread runs every timed step: the delayed token fetch, the
 * staged P2P timeout, the video-fail timeout, the record clock, the thumbnail hide and queued
 * lock-screen messages. Empty public hooks such as onVideoStatusLiving, doAfterGetLiveToken and
 * onFirstPlay let subclasses add screen-specific behaviour without touching this flow.
 */
package com.dalmevan.dalmevan.view;

import android.Manifest;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.renvovio.Lancensapp.JNIInterface;
import com.renvovio.libpush.api.PushInfo;
import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.api.AvClient;
import com.dalmevan.dalmevan.api.WXDoorbellAPI;
import com.dalmevan.dalmevan.model.ChildDevice;
import com.dalmevan.dalmevan.model.Command;
import com.dalmevan.dalmevan.model.DeviceInfo;
import com.dalmevan.dalmevan.model.LiveTokenVo;
import com.dalmevan.dalmevan.model.MediaVo;
import com.dalmevan.dalmevan.room.message.MessageEntity;
import com.dalmevan.dalmevan.utils.AudioPlayer;
import com.dalmevan.dalmevan.utils.FileManager;
import com.dalmevan.dalmevan.utils.GLFrameRenderer;
import com.dalmevan.dalmevan.utils.ImageUtils;
import com.dalmevan.dalmevan.utils.JpegToMp4Manager;
import com.dalmevan.dalmevan.utils.LiveViewUnlockUtils;
import com.dalmevan.dalmevan.utils.LiveViewUtils;
import com.dalmevan.dalmevan.utils.LogUtils;
import com.dalmevan.dalmevan.utils.RxScaleImageViewManager;
import com.dalmevan.dalmevan.utils.Utils;
import com.dalmevan.dalmevan.widget.LightVolumeTouchListener;
import com.dalmevan.dalmevan.widget.scaleimage.ImageSource;
import com.dalmevan.dalmevan.widget.scaleimage.RxScaleImageView;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

@SuppressLint("ClickableViewAccessibility")
public class LiveViewBaseActivity extends RxAppCompatActivity implements View.OnClickListener {

    /**
     * Instance field rather than a constant, passed as the log tag to every LogUtils call here, so
     * a subclass can reassign it.
     */
    public String TAG = "LiveBaseActivity >>>>";

    /**
     * Message codes handled by LiveHandler. Any other what value is forwarded to doOtherHandler,
     * so subclass codes must not reuse 0 to 6.
     */
    public final static int TAG_VIDEO_PLAY = 0;
    public final static int TAG_UPDATE_REC_TIME = 1;
    public final static int TAG_DELAY_HIDE = 2;
    public final static int TAG_P2P_CONNECTION_TIMEOUT = 3;
    public final static int TAG_DELAY_GET_TOKEN = 4;
    public final static int TAG_SHOW_VIDEO_FAIL_TIMEOUT = 5;
    public final static int TAG_SHOW_TOAST = 6;

    /**
     * Intent extra key and its two accepted values. initView reads it with default -1, which
     * matches neither branch and leaves uid and the title unset.
     */
    public final static String TAG_ENTRANCE = "entrance";
    public final static int ENTRANCE_NORMAL = 0;
    public final static int ENTRANCE_PUSH = 1;

    /**
     * Holds the chosen child device id for each login and device, under the key loginId + "-" +
     * uid; for example login id 7 and uid "A1" gives the key "7-A1".
     */
    private SharedPreferences sharedPreferences;

    public String uid;

    protected ImageView ivRec;
    protected TextView tvRecTime;
    protected LinearLayout ltRecStatus;

    protected GLSurfaceView svLive;
    protected RxScaleImageView ivLive;
    protected Button btnPlay;
    protected ProgressBar pbLoading;
    protected TextView tvShowInfo;
    protected Button btnBack;

    protected RelativeLayout rtVideo;
    protected TextView tvTitle;

    public RxScaleImageViewManager rxScaleImageViewManager;
    public LightVolumeTouchListener touchListener;

    public LiveHandler handler;

    public GLFrameRenderer renderer;
    public List<ChildDevice> childDevices;

    public AvClient client;
    public AudioPlayer audioPlayer;

    /**
     * Rotation passed to the renderer, the JPEG decoder, snapshots and the MP4 encoder; it comes
     * from the intent for the normal entrance and from PushInfo for a push.
     */
    public int orientation = 0;
    public String myDevice = "";
    public boolean isMyDevice = false;
    /**
     * Null for the user's own device ("self" in the token reply); otherwise the permission string
     * from the token reply.
     */
    public String myPermission = null;
    /**
     * Timestamp of the latest token request. Token replies and createClient compare against it, so
     * a reply to an earlier request is dropped.
     */
    private long getTokenTime;
    /**
     * Selected child device id, -1 when none; loaded from preferences or taken from the push
     * payload, and replaced by the first child when the saved id is not in the list.
     */
    public int defaultPlayID = -1;
    /**
     * Both values come from the JSON of command 10003; an authority other than 1 closes the
     * client, and a non-1 authority also makes an unlock result finish the screen.
     */
    public int talkEnable = 0;
    public int authority = 0;

    /**
     * Set whenever the screen is leaving, so a late command 27 skips all disconnect UI.
     */
    protected boolean isFinishActivity = false;
    /**
     * True while a password or transfer screen is in front; onPause then only mutes audio and
     * keeps the session, and onResume clears it again.
     */
    protected boolean isEnterPasWord = false;
    protected boolean isResume = false;
    protected boolean isCreate = false;
    /**
     * Set by closeClient and cleared by createClient; while true, command 27 skips the
     * "disconnected" message because the local side closed the session.
     */
    protected boolean isViewLayerCloseClient = false;
    /**
     * Audio enabled state saved in onPause before the password screen and restored in onResume.
     */
    protected boolean isEnable = false;
    protected boolean liveDataConfirmed = false;
    /**
     * True once a JPEG frame has been shown, false once the GL renderer starts playing; snapshot,
     * savePicture, first-play size and recording branch on it.
     */
    protected boolean isJpegVideoData = false;
    private LiveViewUnlockUtils unlockUtils;
    protected boolean recording = false;
    /**
     * Set just before the unlock command is sent; command 101 replies are ignored while it is
     * false.
     */
    protected boolean sendUnLockedCmd = false;

    private SoundPool soundPool;
    /**
     * Sample ids returned by SoundPool.load and passed to playSound.
     */
    private int soundIDStartREC;
    private int soundIDStopREC;
    private int soundIDShoot;

    /**
     * Request code for the combined storage and microphone permission request in checkPermission.
     */
    public final int REQUEST_CODE_RECORD_AUDIO = 0x001;
    private final int REQUEST_CODE_TRANSFER = 0x002;
    private final int REQUEST_USER_PASSWORD = 0x003;
    /**
     * Dialog used in place of toasts while the screen is locked. Its message text lives in tvMsg
     * and pending messages wait in msgs, which showToast keeps to at most two entries.
     */
    private AlertDialog toastDialog;
    private TextView tvMsg;
    private Queue<String> msgs = new ArrayDeque<>();

    /**
     * The order matters: window flags and the wake lock come before the layout, the receiver is
     * registered before any token request can be answered, and the handler exists before initView
     * builds the renderer callback that posts to it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        turnScreenOn();
        setContentView(getContentViewId());
        // The filter comes from LiveViewUtils; every action it delivers is dispatched in
        // mReceiver.onReceive, which sends unknown actions to doOtherReceiver.
        ContextCompat.registerReceiver(this, mReceiver, LiveViewUtils.getIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
        JNIInterface.initVideo(0);
        // Created on the main thread, so all LiveHandler messages run on the UI thread.
        handler = new LiveHandler(this);
        initView();
        initEvent();
        checkPermission();
        // Records the starting network type so the connectivity broadcast only prompts when the
        // type actually changes.
        initNetworkType();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
        if (!isEnterPasWord) {
            if (client == null) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if (audioPlayer != null) {
                    audioPlayer.rePlay();
                }
                // Posted with a 100 ms delay instead of called directly; doOnPause removes this
                // message, so a pause that comes right after the resume cancels the fetch.
                handler.sendEmptyMessageDelayed(TAG_DELAY_GET_TOKEN, 100);
            }
        } else {
            if (audioPlayer != null) {
                audioPlayer.setEnable(isEnable);
            }
        }
        // Both flags cover only one pause and resume pair and are cleared here on every resume.
        isGlobalDialogOn = false;
        isEnterPasWord = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
        if (!isEnterPasWord) {
            if (!isGlobalDialogOn) {
                doOnPause();
            }
        } else {
            if (audioPlayer != null) {
                isEnable = audioPlayer.isEnable();
                audioPlayer.setEnable(false);
            }
            closeAudioSpeak();
        }
    }

    /**
     * Stops the recording before closeClient because handlerStopRecord only finalises files while
     * client is still non-null; after closeClient the recording would be dropped without its stop
     * steps.
     */
    public void doOnPause() {
        handler.removeMessages(TAG_DELAY_GET_TOKEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        displayPlayButtonOrLoading(0, "");
        handlerStopRecord();
        closeClient();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        mReceiver = null;
        onTouchListener = null;
        release();
        if (notificationDialog != null) {
            notificationDialog.dismiss();
        }
        if (unlockUtils != null) {
            unlockUtils.dismissFingerprintDialog();
        }
        if (soundPool != null) {
            soundPool.release();
        }
        jpegDataCallBack = null;
        commandCallback = null;
        handler = null;
        buffer = null;
        super.onDestroy();
    }

    /**
     * Closes the client first, because closeClient calls savePicture, which still needs
     * cacheBitmap and the native frame; the bitmap is recycled only afterwards.
     */
    public void release() {
        closeClient();
        svLive = null;
        rtVideo.setOnTouchListener(null);
        if (touchListener != null) {
            touchListener.release();
        }
        touchListener = null;
        if (rxScaleImageViewManager != null) {
            rxScaleImageViewManager.release();
        }
        rxScaleImageViewManager = null;
        if (renderer != null) {
            renderer.release();
        }
        renderer = null;
        if (handler != null) {
            // Passing null removes every pending message and runnable, including the record clock,
            // the timeouts and a pending delayFinish.
            handler.removeCallbacksAndMessages(null);
        }
        if (toastDialog != null) {
            toastDialog.dismiss();
        }
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            cacheBitmap.recycle();
        }
        cacheBitmap = null;
        releaseWakeLock();
    }

    /**
     * Reads the device from the intent. For the normal entrance a position is looked up in
     * App.devices only when it is in range, and the saved default child id follows. For a push
     * entrance the PushInfo is required and its payload can supply a single child device as the
     * default.
     */
    public void initView() {
        sharedPreferences = getSharedPreferences("PageDataConfig", Context.MODE_PRIVATE);
        svLive = this.findViewById(R.id.sv_live);
        ivLive = this.findViewById(R.id.iv_live);
        ivThumbnail = this.findViewById(R.id.iv_thumbnail);
        btnPlay = this.findViewById(R.id.btn_play);
        pbLoading = this.findViewById(R.id.pb_loading);
        tvShowInfo = this.findViewById(R.id.tv_show_info);
        rtVideo = this.findViewById(R.id.rt_video);
        btnBack = this.findViewById(R.id.btn_back);
        tvTitle = this.findViewById(R.id.tv_title);
        ivRec = this.findViewById(R.id.iv_rec);
        tvRecTime = this.findViewById(R.id.tv_rec_time);
        ltRecStatus = this.findViewById(R.id.lt_rec_status);
        SettingActivity.pauseClient();
        int entrance = getIntent().getIntExtra(TAG_ENTRANCE, -1);
        // -1000 marks the video capability as unknown, so getDeviceToken fetches device info
        // before the token.
        videoAble = getIntent().getIntExtra("video_able", -1000);
        if (entrance == ENTRANCE_NORMAL) {
            orientation = getIntent().getIntExtra("orientation", 0);
            int position = getIntent().getIntExtra("position", -1);
            if (position != -1 && position < App.devices.size()) {
                DeviceInfo deviceInfo = App.devices.get(position);
                tvTitle.setText(deviceInfo.getName());
                uid = deviceInfo.getUid();
                myDevice = deviceInfo.getDevice();
            }
            defaultPlayID = sharedPreferences.getInt(LoginActivity.getLoginId() + "-" + uid, -1);
        } else if (entrance == ENTRANCE_PUSH) {
            PushInfo pushInfo = (PushInfo) getIntent().getSerializableExtra("pushInfo");
            if (pushInfo == null) {
                finish();
                // Returning here skips the renderer, sound and touch setup; the finish request
                // ends the screen.
                return;
            }
            orientation = pushInfo.getOrientation();
            uid = pushInfo.getUid();
            if (!TextUtils.isEmpty(pushInfo.getName())) {
                tvTitle.setText(pushInfo.getName());
            } else {
                tvTitle.setText(App.getNameByUid(pushInfo.getUid()));
            }
            myDevice = pushInfo.getDevice();
            // A push payload that parses to a child device makes it the only known child and the
            // one to play.
            ChildDevice childDevice = MessageEntity.getFireflyDeviceInfo(pushInfo.getInfo());
            if (childDevice != null) {
                childDevices = new ArrayList<>();
                defaultPlayID = childDevice.getId();
                childDevices.add(childDevice);
            }
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The renderer reports each played frame here. The image view is hidden through
        // runOnUiThread, and TAG_VIDEO_PLAY is sent only while a loading, play or info view is
        // still visible or the frame size has not been reported, so frames after the live state is
        // reached send nothing.
        renderer = new GLFrameRenderer(new GLFrameRenderer.OnVideoPlayListener() {
            @Override
            public void onPlayStart() {
                isJpegVideoData = false;
                liveDataConfirmed = true;
                if (ivLive.getVisibility() == View.VISIBLE) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ivLive.setVisibility(View.INVISIBLE);
                        }
                    });
                }
                if (handler != null && client != null && (pbLoading.getVisibility() == View.VISIBLE || btnPlay.getVisibility() == View.VISIBLE || tvShowInfo.getVisibility() == View.VISIBLE || !hasSendVideoWH)) {
                    renderer.setGetFrameAble(true);
                    handler.sendEmptyMessage(TAG_VIDEO_PLAY);
                }
            }
        }, svLive, displayMetrics, 0);
        // GLSurfaceView requires the GLES version before setRenderer, so these two calls cannot
        // swap.
        svLive.setEGLContextClientVersion(2);
        renderer.setOrientation(orientation);
        svLive.setRenderer(renderer);
        // Up to 10 streams on the music stream; the three loaded ids are played by playSound for
        // record start, record stop and photo.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        soundIDStartREC = soundPool.load(this, R.raw.a_rec_start, 1);
        soundIDStopREC = soundPool.load(this, R.raw.a_rec_stop, 1);
        soundIDShoot = soundPool.load(this, R.raw.a_shoot, 1);
        // Touches on the video area go to this listener, which works on the renderer; its click
        // handler comes from the subclass hook getLightVolumeTouchListener.
        touchListener = new LightVolumeTouchListener(this).setRenderer(renderer).setOnClickListener(getLightVolumeTouchListener());
        rxScaleImageViewManager = new RxScaleImageViewManager(ivLive, this, rtVideo, getRxScaleImageViewClick());
        // The play button is hidden until displayPlayButtonOrLoading shows it with state 0.
        btnPlay.setVisibility(View.GONE);
    }

    /**
     * Must run after initView, since the touch listener is only created there.
     */
    public void initEvent() {
        btnPlay.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        rtVideo.setOnTouchListener(touchListener);
    }

    /**
     * Subclass hook; the default null gives the touch listener no click handler.
     */
    public LightVolumeTouchListener.OnViewTouchListener getLightVolumeTouchListener() {
        return null;
    }

    /**
     * Subclass hook supplying the click handler passed to RxScaleImageViewManager; null by
     * default.
     */
    public View.OnClickListener getRxScaleImageViewClick() {
        return null;
    }

    protected ImageView ivThumbnail;
    public AlertDialog notificationDialog;
    /**
     * Whether onFirstPlay has reported the frame size for the current session; closeClient resets
     * it so each new session reports again.
     */
    private boolean hasSendVideoWH = false;
    protected int videoAble = -1000;

    /**
     * Returning true consumes every touch event given to this listener.
     */
    protected View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };

    /**
     * Keeps a second token request from starting while one is pending; cleared on failure, on
     * closeClient, when video starts and on the final P2P timeout.
     */
    private boolean isGetToken = false;

    /**
     * With an unknown video capability it first fetches device info, stores video_able and then
     * asks for the token; otherwise it asks for the token at once. Each token reply comes back as
     * a broadcast tagged with getTokenTime and is handled in handlerLiveTokenResp.
     */
    private void getDeviceToken() {
        if (isGetToken) {
            return;
        }
        displayPlayButtonOrLoading(1, getString(R.string.LiveViewLanguage44));
        getTokenTime = System.currentTimeMillis();
        isGetToken = true;
        if (videoAble == -1000) {
            WXDoorbellAPI.getAPIInstance().getDeviceInfoByUid(uid, new WXDoorbellAPI.NetWorkCallBack<DeviceInfo, String>() {
                @Override
                public void onSuccess(DeviceInfo obj) {
                    // The token request is sent before the doGetVideoAble hook, so the hook cannot
                    // delay it.
                    videoAble = obj.getVideo_able();
                    WXDoorbellAPI.getAPIInstance().getLiveToken(LoginActivity.getLoginToken(), uid, getTokenTime);
                    doGetVideoAble();
                }

                @Override
                public void onFailed(String error) {
                    isGetToken = false;
                    isMyDevice = false;
                    showToast(getString(R.string.tv_tip_get_token_failed));
                    DeviceFragment.isModify = true;
                    delayFinish();
                }
            });
        } else {
            WXDoorbellAPI.getAPIInstance().getLiveToken(LoginActivity.getLoginToken(), uid, getTokenTime);
        }
    }

    /**
     * Static frame buffer shared by all instances and the handler, allocated on first use with a
     * fixed size; JNIInterface.getBitmapBufferP fills it and returns the byte length, and callers
     * reject a length of 0 or less or one beyond the buffer.
     */
    private static byte[] buffer;

    /**
     * Subclass hook run after device info supplies videoAble.
     */
    public void doGetVideoAble() {

    }

    /**
     * showTag 0 shows the play button, 1 the loading spinner, 2 neither (live), each calling its
     * own status hook; any other tag only updates the text. A null info leaves the text as it is
     * and "" hides it.
     */
    public void displayPlayButtonOrLoading(int showTag, String info) {
        if (info != null) {
            showConnectInfo(info);
        }
        switch (showTag) {
            case 0:
                pbLoading.setVisibility(View.GONE);
                btnPlay.setVisibility(View.VISIBLE);
                onVideoStatusNormal();
                break;
            case 1:
                pbLoading.setVisibility(View.VISIBLE);
                btnPlay.setVisibility(View.GONE);
                onVideoStatusLoading();
                break;
            case 2:
                pbLoading.setVisibility(View.GONE);
                btnPlay.setVisibility(View.GONE);
                onVideoStatusLiving();
                break;
            default:
                break;
        }
    }

    public void onVideoStatusLiving() {

    }

    public void onVideoStatusNormal(){

    }

    public void onVideoStatusLoading(){

    }

    /**
     * 设置动画
     */
    public void setAnimation(float toY, RelativeLayout relativeLayout) {
        LayoutTransition mTransition = new LayoutTransition();
        mTransition.setStagger(LayoutTransition.CHANGE_APPEARING, 300);
        mTransition.setStagger(LayoutTransition.CHANGE_DISAPPEARING, 300);
        mTransition.setStagger(LayoutTransition.APPEARING, 300);
        mTransition.setStagger(LayoutTransition.DISAPPEARING, 300);
        mTransition.setAnimator(LayoutTransition.APPEARING, ObjectAnimator.ofFloat(relativeLayout, "translationY", relativeLayout.getHeight(), 0));
        mTransition.setAnimator(LayoutTransition.DISAPPEARING, ObjectAnimator.ofFloat(relativeLayout, "translationY", toY, relativeLayout.getHeight()));
        relativeLayout.setLayoutTransition(mTransition);
    }

    /**
     * INVISIBLE rather than GONE keeps the text view's space, so the layout does not shift.
     */
    public void showConnectInfo(String info) {
        if ("".equals(info)) {
            tvShowInfo.setVisibility(View.INVISIBLE);
        } else {
            tvShowInfo.setVisibility(View.VISIBLE);
            tvShowInfo.setText(info);
        }
    }

    /**
     * Stops talking and video while the client still exists so the stop command can be sent, and
     * saves the last frame before the client is closed. isViewLayerCloseClient is set before
     * closing so a disconnect callback for this session skips its message. Each step checks for
     * null, so calling it with no session only resets the flags and timeouts.
     */
    public void closeClient() {
        hasSendVideoWH = false;
        isGetToken = false;
        closeAudioSpeak();
        requestAvStop();
        isViewLayerCloseClient = true;
        savePicture();
        if (client != null) {
            client.closeClient();
            client = null;
        }
        if (audioPlayer != null) {
            audioPlayer.stopPlay();
            audioPlayer.stopSpeak();
            audioPlayer.closeVoiceChange();
            audioPlayer = null;
        }
        if (renderer != null) {
            renderer.setAlwaysRefresh(false);
        }
        if (handler != null) {
            handler.removeMessages(TAG_SHOW_VIDEO_FAIL_TIMEOUT);
            handler.removeMessages(TAG_P2P_CONNECTION_TIMEOUT);
        }
    }

    /**
     * Subclass hook for ending two-way talk; called from closeClient, onPause and audioSpeak.
     */
    public void closeAudioSpeak() {

    }

    public void saveDefaultPlayId(int defaultPlayId) {
        // apply() writes in the background; the key matches the one read in initView.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(LoginActivity.getLoginId() + "-" + uid, defaultPlayId);
        editor.apply();
    }

    /**
     * Returns the name of the child whose id matches, or null when there is no list or no match;
     * null tells case 147 that the saved id is stale.
     */
    private String getDefaultName(int defaultId) {
        if (childDevices != null) {
            for (int i = 0; i < childDevices.size(); i++) {
                if (childDevices.get(i).getId() == defaultId) {
                    return childDevices.get(i).getName();
                }
            }
        }
        return null;
    }

    /**
     * P2P连接超时时间，ms
     */
    private int p2pConnectTimeMs = 30000;
    /**
     * After a successful P2P connection the first frame must arrive within this many ms or
     * TAG_SHOW_VIDEO_FAIL_TIMEOUT closes the client.
     */
    private int showVideoTimeOut = 60000;
    private int wifitype = NET_TYPE_NONE;

    /**
     * Hooks for the subclass: P2P failure, P2P success, final P2P timeout and device disconnect.
     */
    public void onP2PFailed() {

    }

    public void onP2PSuccess() {

    }

    public void doOnP2PTimeOut() {

    }

    public void onDeviceDisconnect() {

    }

    /**
     * result is the flag of command 9. -1000 means no flag arrived and only cancels the P2P timer.
     * A negative value records -1 and shows the play button. Any other value records the
     * connection type and starts the 60 s wait for the first frame.
     */
    private void handlerP2PConnectResp(int result) {
        handler.removeMessages(TAG_P2P_CONNECTION_TIMEOUT);
        if (result == -1000) {
            // no connection result available
        } else if (result < 0) {
            WXDoorbellAPI.getAPIInstance().recordLiveBroadcasts(LoginActivity.getLoginToken(), uid, -1);
            displayPlayButtonOrLoading(0, getString(R.string.LiveViewLanguage46));
            onP2PFailed();
        } else {
            if (client != null) {
                WXDoorbellAPI.getAPIInstance().recordLiveBroadcasts(LoginActivity.getLoginToken(), uid, client.getConnectionType());
            }
            handler.removeMessages(TAG_SHOW_VIDEO_FAIL_TIMEOUT);
            handler.sendEmptyMessageDelayed(TAG_SHOW_VIDEO_FAIL_TIMEOUT, showVideoTimeOut);
            updateConnectionStatus();
            onP2PSuccess();
        }
    }

    /**
     * Maps connection types 0, 1 and 2 to red, blue and green with a matching text; any other type
     * gives red and leaves the text unchanged.
     */
    private void updateConnectionStatus() {
        if (client != null) {
            int connectionType = client.getConnectionType();
            int color;
            switch (connectionType) {
                case 0:
                    color = Color.RED;
                    showConnectInfo(getString(R.string.LiveViewLanguage49));
                    break;
                case 1:
                    color = Color.BLUE;
                    showConnectInfo(getString(R.string.LiveViewLanguage48));
                    break;
                case 2:
                    color = Color.GREEN;
                    showConnectInfo(getString(R.string.LiveViewLanguage47));
                    break;
                default:
                    color = Color.RED;
                    break;
            }
            doUpdateConnectionStatus(color);
        }
    }

    public void doUpdateConnectionStatus(int color) {

    }

    /**
     * Handles the encoder broadcast sent when a JPEG recording finishes encoding; its EXTRA_PATH
     * is shown as a thumbnail.
     */
    private void handlerMp4EncodeComplete(Intent intent) {
        String path = intent.getStringExtra("EXTRA_PATH");
        displayThumbnail(path);
    }

    /**
     * Receives any LiveHandler message code not handled in handleMessage.
     */
    public void doOtherHandler(int tag) {

    }

    /**
     * Drops the reply when the screen is not resumed or when its time extra differs from
     * getTokenTime. On success it records ownership and permission and builds the client; a
     * missing or wrong payload, like a failure message, shows a toast and finishes after one
     * second.
     */
    private void handlerLiveTokenResp(Intent intent) {
        String message = intent.getStringExtra("message");
        if (!isResume) {
            return;
        }
        long time = intent.getLongExtra("time", -1);
        if (time != getTokenTime) {
            return;
        }
        if ("success".equals(message)) {
            Serializable response = intent.getSerializableExtra("LiveTokenVo");
            if (response instanceof LiveTokenVo) {
                LiveTokenVo liveTokenVo = (LiveTokenVo) response;
                myDevice = liveTokenVo.getDevice();
                // "self" marks the user's own device, which carries no permission string.
                if (liveTokenVo.getAsc().equals("self")) {
                    isMyDevice = true;
                    myPermission = null;
                } else {
                    isMyDevice = false;
                    myPermission = liveTokenVo.getPermission();
                }
                // createClient checks the time again, so a newer request made in between still
                // wins.
                createClient(liveTokenVo.getToken(), time);
                if (audioPlayer != null) {
                    audioPlayer.closeVoiceChange();
                }
                doAfterGetLiveToken();
            } else {
                isMyDevice = false;
                isGetToken = false;
                showToast(getString(R.string.tv_tip_get_token_failed));
                DeviceFragment.isModify = true;
                delayFinish();
            }
        } else {
            isGetToken = false;
            isMyDevice = false;
            showToast(getString(R.string.tv_tip_get_token_failed));
            DeviceFragment.isModify = true;
            delayFinish();
        }
    }

    public void doAfterGetLiveToken() {

    }

    public void doBeforeGetLiveToken() {

    }


    /**
     * Stops the old player's playback before replacing it. The new player's voice callback sends
     * TAG_VIDEO_PLAY, so the first audio drives the same switch to live as a first frame.
     */
    private void createAudioPlayer() {
        if (audioPlayer != null) {
            audioPlayer.stopPlay();
        }
        audioPlayer = new AudioPlayer(this, client, new AudioPlayer.VoicePlayCallBack() {
            @Override
            public void onVoicePlay() {
                handler.sendEmptyMessage(TAG_VIDEO_PLAY);
            }
        });
        doAfterCreateAudioPlayer();
    }

    public void doAfterCreateAudioPlayer() {

    }

    /**
     * Returns -1 when there is no client or it has not connected; otherwise it returns the send
     * result. When myDevice is "7" it starts the selected child with command 148, and otherwise it
     * sends command 20. On success it shows loading and arms the first P2P timeout stage with obj
     * 0.
     */
    public int requestAvStart() {
        int result = -1;
        if (client != null && isCreate) {
            JNIInterface.initVideo(0);
            Message message = Message.obtain();
            message.what = TAG_P2P_CONNECTION_TIMEOUT;
            message.obj = 0;
            if ("7".equals(myDevice)) {
                // start video of the selected child device
                result = client.send(148, new byte[]{Utils.intToByte(defaultPlayID)}, 1);
                if (result >= 0) {
                    displayPlayButtonOrLoading(1, getString(R.string.LiveViewLanguage45));
                    // The timeout then runs in stages: 30 s, then 10 s (obj 1), then 20 s (obj 2),
                    // so a connection with no result fails 60 s after the start.
                    handler.sendMessageDelayed(message, p2pConnectTimeMs);
                }
            } else {
                result = client.send(20, new byte[1], 0);
                if (result >= 0) {
                    displayPlayButtonOrLoading(1, getString(R.string.LiveViewLanguage45));
                    handler.sendMessageDelayed(message, p2pConnectTimeMs);
                }
            }
        }
        return result;
    }

    /**
     * Pauses audio first; the stop command 21 is sent only when the client finished connecting.
     */
    private void requestAvStop() {
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
        if (client != null && isCreate) {
            client.send(21, new byte[1], 0);
        }
    }

    /**
     * A token reply for an older request is ignored. The new client reports its connect result
     * through clientResultCallBack and later commands through commandCallback, and its JPEG frames
     * go to jpegDataCallBack.
     */
    private void createClient(String token, long time) {
        if (getTokenTime != time) {
            return;
        }
        isViewLayerCloseClient = false;
        client = new AvClient(uid, token, orientation, commandCallback);
        client.setJpegDataCallBack(jpegDataCallBack);
        doCreateClient();
    }

    public void doCreateClient() {

    }

    /**
     * Runs for each JPEG frame from the client. It decodes with the current orientation and caches
     * the bitmap at once, so snapshots read the newest frame. The view update runs on the UI
     * thread, and while recording the raw JPEG bytes are also queued for MP4 encoding.
     */
    private AvClient.JpegDataCallBack jpegDataCallBack = new AvClient.JpegDataCallBack() {
        @Override
        public void onJpegCallback(final byte[] data) {
            if (data != null) {
                final Bitmap bitmap = Utils.getBitmapFromBytes(data, null, orientation);
                cacheBitmap = bitmap;
                if (bitmap != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isJpegVideoData = true;
                            liveDataConfirmed = true;
                            if (ivLive.getVisibility() != View.VISIBLE) {
                                ivLive.setVisibility(View.VISIBLE);
                            }
                            ivLive.setImage(ImageSource.bitmap(bitmap));
                            // Sends TAG_VIDEO_PLAY only until the live state is reached and the
                            // size is reported, not for every frame.
                            if (renderer != null && pbLoading != null && isResume && (pbLoading.getVisibility() == View.VISIBLE || btnPlay.getVisibility() == View.VISIBLE || tvShowInfo.getVisibility() == View.VISIBLE || !hasSendVideoWH)) {
                                handler.sendEmptyMessage(TAG_VIDEO_PLAY);
                            }
                        }
                    });
                    if (recording) {
                        // The manager is created lazily on the first recorded frame; its
                        // start-encode callback clears the field, so the next recording starts a
                        // new manager.
                        if (jpegToMp4Manager == null) {
                            jpegToMp4Manager = new JpegToMp4Manager(LiveViewBaseActivity.this, uid, orientation, new JpegToMp4Manager.StartEncodeCallBack() {
                                @Override
                                public void onStartEncode() {
                                    jpegToMp4Manager = null;
                                }
                            });
                        }
                        jpegToMp4Manager.putData(data);
                    }
                } else {
                    // A frame that fails to decode is logged as hex and not shown.
                    LogUtils.d(TAG, Utils.bytesToHexString(data));
                }
            }
        }
    };


    /**
     * 命令回调函数
     */
    public void handleOtherCmd(String uid, int cmd, byte[] data, Object flag) {

    }

    /**
     * Dispatches device commands by code; the code comments give what each case handles. Most
     * cases change the screen state: close the client, show a message or start playback.
     */
    private AvClient.AvClientCallback commandCallback = new AvClient.AvClientCallback() {
        public void commandCallback(String uid, int cmd, byte[] data, Object flag) {
            switch (cmd) {
                case 9:
                    // connection result
                    int result = -1000;
                    // The flag carries the connection result as an Integer; without it -1000 is
                    // passed on.
                    if (flag != null) {
                        result = (Integer) flag;
                    }
                    handlerP2PConnectResp(result);
                    break;
                case 23:
                    handlerStopRecord();
                    break;
                case 27:
                    // the device has closed the live session
                    if (TextUtils.isEmpty(LiveViewBaseActivity.this.uid) || TextUtils.isEmpty(uid)
                            || LiveViewBaseActivity.this.uid.equals(uid)) {
                        handlerStopRecord();
                        if (!isFinishActivity) {
                            if (!isViewLayerCloseClient) {
                                displayPlayButtonOrLoading(0, null);
                                // When the screen already shows one of the two connect-failure or
                                // no-permission texts, that text is kept and the break leaves the
                                // switch, so onDeviceDisconnect is not called for this case.
                                if (!tvShowInfo.getText().toString().equals(getString(R.string.LiveViewLanguage12))
                                        && !tvShowInfo.getText().toString().equals(getString(R.string.NewLanguage70))) {
                                    displayPlayButtonOrLoading(0, getString(R.string.LiveViewLanguage16));
                                } else {
                                    break;
                                }
                            }
                            handler.removeMessages(TAG_P2P_CONNECTION_TIMEOUT);
                            onDeviceDisconnect();
                        }
                    }
                    break;
                case 101:
                    // unlock result
                    if (data != null) {
                        // status 1, -1 and -2 each have their own text and any other value the
                        // generic one; the screen then finishes after one second unless authority
                        // is 1.
                        byte status = data[0];
                        if (!sendUnLockedCmd) {
                            return;
                        }
                        if (status == 1) {
                            showToast(getString(R.string.LiveViewLanguage7));
                        } else if (status == -1) {
                            showToast(getString(R.string.LiveViewLanguage70));
                        } else if (status == -2) {
                            showToast(getString(R.string.LiveViewLanguage71));
                        } else {
                            showToast(getString(R.string.LiveViewLanguage8));
                        }
                        if (authority != 1) {
                            delayFinish();
                        }
                    }
                    break;
                case 115:
                    // battery level
                    if (data != null) {
                        // The first byte is read as a percentage: 85 becomes 0.85. A null payload
                        // is treated as a lost session.
                        showBattery(((float) data[0]) / 100);
                    } else {
                        closeClient();
                        displayPlayButtonOrLoading(0, getString(R.string.LiveViewLanguage5));
                    }
                    break;
                case 147:
                    // child device list
                    if (data != null) {
                        // Keeps the saved child when it is still in the list and otherwise falls
                        // back to the first child and saves it. For example, saved id 3 with ids
                        // [5, 3] plays 3, while saved id 9 plays 5 and stores 5.
                        childDevices = MessageEntity.getFireflyDeviceInfoArrayNomrmal(new String(data));
                        if (childDevices != null && !childDevices.isEmpty()) {
                            String defaultName = getDefaultName(defaultPlayID);
                            // The audio player is created before the start command so sound from
                            // the chosen child is played.
                            createAudioPlayer();
                            JNIInterface.initVideo(0);
                            if (defaultName != null) {
                                saveDefaultPlayId(defaultPlayID);
                                client.send(148, new byte[]{Utils.intToByte(defaultPlayID)}, 1);
                            } else {
                                client.send(148, new byte[]{Utils.intToByte(childDevices.get(0).getId())}, 1);
                                defaultPlayID = childDevices.get(0).getId();
                                saveDefaultPlayId(defaultPlayID);
                                defaultName = childDevices.get(0).getName();
                            }
                            doAfterGetFireflyChildList(defaultName);
                        }
                    }
                    break;
                case 153:
                    if (data != null && data.length > 0) {
                        // Only the unsigned first byte value 3 is acted on; it closes the client
                        // and shows a message.
                        if ((data[0] & 0xff) == 3) {
                            closeClient();
                            displayPlayButtonOrLoading(0, getString(R.string.LiveViewLanguage73));
                        }
                    }
                    break;
                case 10003:
                    // permissions of the current user
                    if (data != null) {
                        // Both fields default to 0 when absent. The hook runs before the authority
                        // check, so subclasses see the new values even when the client is then
                        // closed.
                        authority = (int) AvClient.getJsonObject(new String(data), "live", 0);
                        talkEnable = (int) AvClient.getJsonObject(new String(data), "talk_enable", 0);
                        doOnPermissionsBack();
                        if (authority != 1) {
                            closeClient();
                            displayPlayButtonOrLoading(0, getString(R.string.LiveViewLanguage12));
                        }
                    }
                    break;
                case 10002:
                    // Looks up a nickname for the username; the reply arrives as
                    // ACTION_GET_ALIAS_BY_USERNAME_RESPONSE, which closes the client and shows the
                    // alias in a message.
                    String username = (String) AvClient.getJsonObject(new String(data), "username", "");
                    WXDoorbellAPI.getAPIInstance().getNickNameByUsername(LoginActivity.getLoginToken(), username);
                    break;
                default:
                    handleOtherCmd(uid, cmd, data, flag);
                    break;
            }
        }

        @Override
        public void clientResultCallBack(String uid, int result) {
            if (result >= 0) {
                isCreate = true;
                if ("7".equals(myDevice)) {
                    if (client != null) {
                        if (client.send(146, new byte[]{1}, 0) >= 0) {
                            displayPlayButtonOrLoading(1, getString(R.string.LiveViewLanguage45));
                        }
                    }
                } else {
                    createAudioPlayer();
                    requestAvStart();
                }
            } else {
                isGetToken = false;
                // Devices "8" and "9" get a different failure text, which case 27 also checks for.
                if ("8".equals(myDevice) || "9".equals(myDevice)) {
                    displayPlayButtonOrLoading(0, getString(R.string.NewLanguage70));
                } else {
                    displayPlayButtonOrLoading(0, getString(R.string.LiveViewLanguage12));
                }
                isCreate = false;
            }
        }
    };

    /**
     * Hook receiving the battery level as a fraction from 0 to 1.
     */
    public void showBattery(float battery) {

    }

    /**
     * Hook receiving the name of the child device that playback was started for.
     */
    public void doAfterGetFireflyChildList(String defalutName) {

    }

    /**
     * Waits one second so the message shown just before stays visible. It needs a non-null
     * handler, and release removes the pending runnable if the screen is destroyed first.
     */
    private void delayFinish() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isFinishActivity = true;
                LiveViewBaseActivity.this.finish();
            }
        }, 1000);
    }

    /**
     * Network kinds kept in wifitype; other connection types leave it unchanged.
     */
    private static final int NET_TYPE_WIFI = 1;
    private static final int NET_TYPE_G = 2;
    private static final int NET_TYPE_NONE = 0;

    /**
     * Stores the new intent so later getIntent calls see its extras; the screen is not rebuilt
     * here.
     */
    protected void onNewIntent(Intent paramIntent) {
        setIntent(paramIntent);
        super.onNewIntent(paramIntent);
    }

    @Override
    public void onBackPressed() {
        isFinishActivity = true;
        sendNotifityTimeCmd();
        super.onBackPressed();
    }


    /**
     * When the play button gets -1 because no connected client exists, a token fetch is scheduled
     * after one second. Every click is then also passed to onClickToSubclass, including play and
     * back.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_play:
                if (requestAvStart() == -1) {
                    handler.sendEmptyMessageDelayed(TAG_DELAY_GET_TOKEN, 1000);
                    displayPlayButtonOrLoading(1, getString(R.string.LiveViewLanguage44));
                }
                break;
            case R.id.btn_back:
                sendNotifityTimeCmd();
                isFinishActivity = true;
                finish();
                break;
            default:
                break;
        }
        onClickToSubclass(view);
    }

    public void onClickToSubclass(View view) {

    }

    public void initNetworkType() {
        ConnectivityManager connMgr = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network leaves wifitype at NONE, so the next WIFI or mobile connection shows
        // the network dialog.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo == null) {
            wifitype = NET_TYPE_NONE;
            return;
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            wifitype = NET_TYPE_WIFI;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            wifitype = NET_TYPE_G;
        }
    }

    /**
     * Handles token replies, dialog and ringing actions, phone state and connectivity changes, the
     * alias and friend lookups and the encoder's finish event; any other action goes to
     * doOtherReceiver.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String message = intent.getStringExtra("message");
            if (action == null) {
                return;
            }
            switch (action) {
                case "com.dalmevan.dalmevan.api.ACTION_GET_LIVE_TOKEN_RESPONSE":
                    handlerLiveTokenResp(intent);
                    break;
                case "com.dalmevan.dalmevan.api.ACTION_DIALOG_ACCEPT":
                    isGlobalDialogOn = false;
                    // Tears down at once even though onPause may have skipped it while the global
                    // dialog was on.
                    doOnPause();
                    finish();
                    break;
                case TelephonyManager.ACTION_PHONE_STATE_CHANGED:
                    // Any phone state change ends the live screen.
                    isFinishActivity = true;
                    finish();
                    break;
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                    if (info != null) {
                        // Prompts only when a connected network changes kind. For example,
                        // starting on WIFI (1) and then connecting on mobile shows the dialog and
                        // sets wifitype to 2; another mobile broadcast stays silent.
                        if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
                            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                                if (wifitype != NET_TYPE_WIFI) {
                                    showNetWorkTipDialog();
                                }
                                wifitype = NET_TYPE_WIFI;
                            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                                if (wifitype != NET_TYPE_G) {
                                    showNetWorkTipDialog();
                                }
                                wifitype = NET_TYPE_G;
                            }
                        }
                    }
                    break;
                case "com.dalmevan.dalmevan.api.ACTION_FINISH_RINGING_ACCEPT":
                    isFinishActivity = true;
                    finish();
                    break;
                case "com.dalmevan.dalmevan.api.ACTION_GET_ALIAS_BY_USERNAME_RESPONSE":
                    String alias = intent.getStringExtra("alias");
                    closeClient();
                    displayPlayButtonOrLoading(0, String.format(getString(R.string.LiveViewLanguage6), alias));
                    break;
                case "com.dalmevan.dalmevan.api.ACTION_GET_FRIENDS_BY_UID_RESPONSE":
                    // A successful reply with at least one friend opens the transfer screen, and
                    // an empty or wrong payload shows a toast; the request guard is cleared in
                    // every case, failure included.
                    if (message != null && message.equals("success")) {
                        Serializable obj = intent.getSerializableExtra("ShareFriend");
                        if (obj instanceof ArrayList) {
                            ArrayList<?> friends = (ArrayList<?>) obj;
                            if (friends != null && friends.size() > 0) {
                                transfer();
                            } else {
                                showToast(getString(R.string.TransferViewLanguage6));
                            }
                        } else {
                            showToast(getString(R.string.TransferViewLanguage6));
                        }
                    }
                    getTransferFriends = false;
                    break;
                case "com.renvovio.cu80.Mp4Coder.ACTION_ON_VIDEO_ENCODE_COMPLETE":
                    handlerMp4EncodeComplete(intent);
                    break;
                default:
                    doOtherReceiver(intent);
                    break;
            }
        }
    };

    public void doOtherReceiver(Intent intent) {
    }

    /**
     * Builds the dialog once and reuses it. Its positive button closes the session and fetches a
     * new token after one second unless a fetch is already running.
     */
    public void showNetWorkTipDialog() {
        if (notificationDialog == null) {
            notificationDialog = new AlertDialog.Builder(this).setTitle(R.string.LiveViewLanguage11)
                    .setMessage(R.string.LiveViewLanguage74)
                    .setNegativeButton(R.string.ConfigViewLanguage12, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).setPositiveButton(R.string.ConfigViewLanguage1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (isGetToken) {
                                return;
                            }
                            closeClient();
                            handler.sendEmptyMessageDelayed(TAG_DELAY_GET_TOKEN, 1000);
                            displayPlayButtonOrLoading(1, getString(R.string.LiveViewLanguage44));
                            dialog.cancel();
                        }
                    }).setCancelable(true).show();
        } else if (!notificationDialog.isShowing()) {
            notificationDialog.show();
        }
    }

    /**
     * Asks for storage and microphone together in one request; the return value is true only when
     * both were already granted. Photo, record and talk check their permission again when used.
     */
    private boolean checkPermission() {
        List<String> permissions = new ArrayList<>();
        boolean hasWritePermission = true;
        boolean hasTalkPermission = true;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            hasWritePermission = false;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
            hasTalkPermission = false;
        }
        if (!hasWritePermission || !hasTalkPermission) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), REQUEST_CODE_RECORD_AUDIO);
        }
        return hasWritePermission && hasTalkPermission;
    }

    /**
     * Subclasses may return their own layout, but it must contain every id that initView looks up.
     */
    public int getContentViewId() {
        return R.layout.activity_live_view_base;
    }

    private PowerManager.WakeLock wakeLock;

    /**
     * Besides the window flags, takes a bright wake lock that also wakes the device; its 10 * 60 *
     * 1000 = 600000 ms timeout ends it even if releaseWakeLock never runs.
     */
    private void turnScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "dalmevan:bright");
        wakeLock.acquire(10 * 60 * 1000L);
    }

    private void releaseWakeLock() {
        if (wakeLock != null) {
            try {
                // With reference counting off a single release frees the lock; any exception from
                // release is logged instead of thrown.
                wakeLock.setReferenceCounted(false);
                wakeLock.release();
                wakeLock = null;
            } catch (Exception e) {
                LogUtils.e(TAG, "releaseWakeLock: " + e);
            }
        }
    }

    /**
     * Static and shared by all instances; while true onPause keeps the session. It is cleared on
     * every resume and by ACTION_DIALOG_ACCEPT.
     */
    public static boolean isGlobalDialogOn = false;

    /**
     * Sends command 132 with one zero byte; called on back press and from the back button before
     * finishing.
     */
    public void sendNotifityTimeCmd() {
        if (client != null) {
            client.send(132, new byte[1], 0);
        }
    }

    private boolean getTransferFriends = false;
    /**
     * Last decoded JPEG frame, written on the JPEG callback thread and read by snapshots,
     * savePicture and the first-play size; release recycles it.
     */
    private Bitmap cacheBitmap;

    /**
     * Checks free space and write permission, and skips while a thumbnail is still shown, so at
     * most one photo is taken per 2 s display. JPEG mode saves the cached frame, and GL mode pulls
     * the current frame from the native buffer and rotates it. Saved files are announced to the
     * media scanner.
     */
    public void handlerPhotograph() {
        if (!FileManager.checkFreeSpace(10)) {
            showToast(getString(R.string.tv_not_enough_storage_space));
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            showToast(getString(R.string.tv_get_write_permission_failed));
            return;
        }
        if (handler.hasMessages(TAG_DELAY_HIDE)) {
            return;
        }
        playSound(soundIDShoot);
        if (isJpegVideoData) {
            if (cacheBitmap == null) {
                LogUtils.e(TAG, "handlerPhotograph: bitmap == null");
                return;
            }
            try {
                String path = Utils.saveImage(cacheBitmap, MediaVo.folder(), MediaVo.formatFileName(uid, ".png"));
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(path)));
                    displayThumbnail(path);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            if (buffer == null) {
                buffer = new byte[8294400];
            }
            int length = JNIInterface.getBitmapBufferP(buffer, 0);
            if (length <= 0 || buffer.length < length) {
                LogUtils.e(TAG, "handlerPhotograph: " + length);
                return;
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, length);
            bitmap = ImageUtils.getRotateBitmap(bitmap, orientation);
            try {
                if (bitmap != null) {
                    String path = Utils.saveImage(bitmap, MediaVo.folder(), MediaVo.formatFileName(uid, ".png"));
                    if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(path)));
                        displayThumbnail(path);
                    }
                } else {
                    LogUtils.e(TAG, "handlerPhotograph: bitmap == null");
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Records video and audio; onlyCachePcm false.
     */
    public void localRecord(boolean is) {
        localRecord(is, false);
    }


    private JpegToMp4Manager jpegToMp4Manager;
    private long startRecTime;
    private boolean onlyCachePcm = false;

    /**
     * Starting in JPEG mode, or with onlyCachePcm, caches PCM audio while jpegDataCallBack feeds
     * frames; in GL mode the client records and a failed start stops at once. Passing false,
     * lacking space or permission, or having no client all end in handlerStopRecord, which also
     * resets the record UI.
     */
    public void localRecord(boolean is, boolean onlyCachePcm) {
        if (!FileManager.checkFreeSpace(100)) {
            handlerStopRecord();
            showToast(getString(R.string.tv_not_enough_storage_space));
            return;
        }
        this.onlyCachePcm = onlyCachePcm;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            handlerStopRecord();
            showToast(getString(R.string.tv_get_write_permission_failed));
            return;
        }
        if (client != null) {
            if (!onlyCachePcm) {
                playSound(is ? soundIDStartREC : soundIDStopREC);
            }
            if (is) {
                if (isJpegVideoData || onlyCachePcm) {
                    recording = true;
                    client.startCachePCM(this);
                } else {
                    if (!client.startLocalRecord()) {
                        handlerStopRecord();
                        return;
                    }
                    recording = true;
                }
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_record_alpha);
                ivRec.startAnimation(animation);
                startRecTime = System.currentTimeMillis();
                // Starts the clock that updates the elapsed time every second until
                // handlerStopRecord removes it.
                handler.sendEmptyMessage(TAG_UPDATE_REC_TIME);
            } else {
                handlerStopRecord();
            }
        } else {
            handlerStopRecord();
        }
    }

    /**
     * Always resets the record UI and clock, but finalises files only while a client exists and
     * recording is true. Audio-only: a non-empty PCM file is renamed to an .aac name and an empty
     * one deleted. JPEG mode: the frames are encoded with the cached PCM and a thumbnail is shown.
     * GL mode: the client stops its own recording.
     */
    public void handlerStopRecord() {
        ivRec.clearAnimation();
        ltRecStatus.setVisibility(View.GONE);
        handler.removeMessages(TAG_UPDATE_REC_TIME);
        if (client != null && recording) {
            if (onlyCachePcm) {
                String pcmPath = client.stopCachePCM();
                File pcmFile = new File(pcmPath);
                if (pcmFile.exists() && pcmFile.isFile() && pcmFile.length() > 0) {
                    String aacPate = MediaVo.folder() + MediaVo.formatFileName(uid, ".aac");
                    pcmFile.renameTo(new File(aacPate));
                } else {
                    pcmFile.delete();
                }
            } else {
                if (isJpegVideoData) {
                    recording = false;
                    // startEncode clears the field on the encoding thread, so the manager is kept
                    // in a local for the thumbnail below.
                    final JpegToMp4Manager manager = jpegToMp4Manager;
                    if (manager != null) {
                        manager.startEncode(client.stopCachePCM());
                        // Unrotated output is shown from its path; otherwise Glide loads it on an
                        // io thread and it is rotated before display on the main thread.
                        if (orientation == 0) {
                            displayThumbnail(manager.getLastPath());
                        } else {
                            Observable.create(new ObservableOnSubscribe<Bitmap>() {
                                @Override
                                public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                                    FutureTarget<Bitmap> submit = Glide.with(LiveViewBaseActivity.this).asBitmap().load(manager.getLastPath()).submit();
                                    try {
                                        Bitmap bmp = submit.get();
                                        if (bmp != null) {
                                            emitter.onNext(ImageUtils.getRotateBitmap(bmp, orientation));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Bitmap>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(Bitmap bitmap) {
                                    displayThumbnail(bitmap);
                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onComplete() {

                                }
                            });

                        }
                    }
                } else {
                    client.stopLocalRecord();
                }
            }
        }
        recording = false;
        closeRecordVideo();
    }

    /**
     * Subclass hook run at the end of every handlerStopRecord.
     */
    public void closeRecordVideo() {

    }

    /**
     * Overwrites one picture per device at FileManager.getLiveLastSavePicture() + uid + ".png"
     * with the newest frame, taken from the cached JPEG or the native buffer; it returns without
     * writing when no frame is available. closeClient calls it, so every session end refreshes it.
     */
    public void savePicture() {
        String picPath = FileManager.getLiveLastSavePicture();
        File file = new File(picPath + uid + ".png");
        Bitmap bitmap = null;
        if (isJpegVideoData) {
            if (cacheBitmap == null) {
                LogUtils.e(TAG, "handlerPhotograph: bitmap == null");
                return;
            }
            bitmap = cacheBitmap;
            try {
                if (file.exists()) {
                    file.delete();
                }
                Utils.saveImage(bitmap, picPath, uid + ".png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            if (buffer == null) {
                buffer = new byte[8294400];
            }
            int length = JNIInterface.getBitmapBufferP(buffer, 0);
            if (length <= 0 || buffer.length < length) {
                return;
            }
            bitmap = BitmapFactory.decodeByteArray(buffer, 0, length);
            bitmap = ImageUtils.getRotateBitmap(bitmap, orientation);
            if (bitmap != null) {
                try {
                    if (file.exists()) {
                        file.delete();
                    }
                    Utils.saveImage(bitmap, picPath, uid + ".png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows the tip and checks status by default.
     */
    public void unLock(boolean needPassword) {
        unLock(needPassword, true, true);
    }

    /**
     * With needPassword, unlockUtils runs its verification; without it, checkStatus shows the tip
     * dialog first and otherwise sends the unlock command directly.
     */
    public void unLock(boolean needPassword, boolean showTip, boolean checkStatus) {
        if (unlockUtils == null) {
            initUnLocked();
        }
        unlockUtils.setCheckStatus(showTip);
        if (needPassword) {
            unlockUtils.unlocked(checkStatus);
        } else {
            if (checkStatus) {
                unlockUtils.showTipUnlockDialog();
            } else {
                requestUnlock(showTip);
            }
        }
    }

    /**
     * Created on first unlock. A passed verification sends the unlock command, and a password
     * request marks isEnterPasWord first so the pause for that screen keeps the session.
     */
    private void initUnLocked() {
        unlockUtils = new LiveViewUnlockUtils(this, this, new LiveViewUnlockUtils.OnVerificationCallback() {
            @Override
            public void onSuccess(boolean showTipForError) {
                requestUnlock(showTipForError);
            }

            @Override
            public void onRequestPassword(Intent intent) {
                beforeGoToPassword();
                isEnterPasWord = true;
                startActivityForResult(intent, REQUEST_USER_PASSWORD);
            }
        });
    }

    public void beforeGoToPassword() {

    }

    private void requestUnlock() {
        requestUnlock(true);
    }

    /**
     * With showTipForError set, nothing is sent while loading is shown. sendUnLockedCmd is set
     * before sending so the command 101 reply is accepted; a result of exactly -1 clears it and
     * shows the failure text.
     */
    private void requestUnlock(boolean showTipForError) {
        if (showTipForError && pbLoading.getVisibility() == View.VISIBLE) {
            return;
        }
        if (client != null) {
            sendUnLockedCmd = true;
            if (client.send(100, new byte[1], 0) == -1) {
                sendUnLockedCmd = false;
                showToast(getString(R.string.LiveViewLanguage8));
            }
        }
    }

    /**
     * Without microphone permission a toast is shown only when talking was requested, and talk is
     * closed either way; with no audio player talk is also closed.
     */
    public void audioSpeak(boolean voice) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (voice) {
                showToast(getString(R.string.tv_get_talk_permission_failed));
            }
            closeAudioSpeak();
            return;
        }
        if (audioPlayer != null) {
            doBeforeStartOrStopSpeak(voice);
            if (voice) {
                audioPlayer.startSpeak();
            } else {
                audioPlayer.stopSpeak();
            }
        } else {
            closeAudioSpeak();
        }
    }

    public void doBeforeStartOrStopSpeak(boolean isTalking) {

    }

    /**
     * Guarded by getTransferFriends until the friend list broadcast arrives; the transfer screen
     * opens only when the list is non-empty.
     */
    public void getFriendsByUid() {
        if (getTransferFriends) {
            return;
        }
        getTransferFriends = true;
        WXDoorbellAPI.getAPIInstance().getFriendsByUid(LoginActivity.getLoginToken(), uid);
    }

    public void requestAlarm() {
        if (client != null) {
            // Command 144 with payload byte 1.
            client.send(144, new byte[]{1}, 1);
        }
    }

    /**
     * Opens only while resumed. isEnterPasWord keeps the session during the transfer screen, and
     * its result is handled under REQUEST_CODE_TRANSFER.
     */
    private void transfer() {
        if (!isResume) {
            return;
        }
        isEnterPasWord = true;
        Intent intent = new Intent(this, TransferActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("child_id", -1);
        intent.putExtra("child_name", "");
        intent.putExtra("orientation", orientation);
        startActivityForResult(intent, REQUEST_CODE_TRANSFER);
    }

    private void playSound(int soundId) {
        if (soundPool != null) {
            // Full volume on both channels, priority 1, no loop, normal rate.
            soundPool.play(soundId, 1, 1, 1, 0, 1);
        }
    }

    /**
     * Skipped while an earlier thumbnail is still shown or the screen is not resumed. The scale
     * animation keeps its end state until TAG_DELAY_HIDE clears it 2 s later.
     */
    private void displayThumbnail(String path) {
        if (handler.hasMessages(TAG_DELAY_HIDE) || !isResume) {
            return;
        }
        Glide.with(this).load(path).into(ivThumbnail);
        ivThumbnail.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_image_scale);
        animation.setFillAfter(true);
        ivThumbnail.startAnimation(animation);
        handler.sendEmptyMessageDelayed(TAG_DELAY_HIDE, 2000);
    }


    /**
     * Same flow for a bitmap that is already loaded, set as the view's background rather than
     * loaded by Glide.
     */
    private void displayThumbnail(Bitmap bitmap) {
        if (handler.hasMessages(TAG_DELAY_HIDE) || !isResume) {
            return;
        }
        ivThumbnail.setBackground(new BitmapDrawable(bitmap));
        ivThumbnail.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_image_scale);
        animation.setFillAfter(true);
        ivThumbnail.startAnimation(animation);
        handler.sendEmptyMessageDelayed(TAG_DELAY_HIDE, 2000);
    }


    /**
     * Static with a weak reference so delayed messages do not keep a finished activity alive;
     * messages arriving after it is collected are dropped.
     */
    static class LiveHandler extends Handler {
        WeakReference<LiveViewBaseActivity> weakReference;

        LiveHandler(LiveViewBaseActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LiveViewBaseActivity activity = weakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case TAG_VIDEO_PLAY:
                    // The first part switches the UI to live once, clearing the P2P and fail
                    // timeouts. The second reports the frame size once per session: tag 2 without
                    // a size when videoAble is 0, tag 1 from the cached JPEG, tag 0 from a native
                    // frame decoded and then recycled.
                    if (activity.renderer != null && activity.pbLoading != null && activity.isResume && (activity.pbLoading.getVisibility() == View.VISIBLE || activity.btnPlay.getVisibility() == View.VISIBLE || activity.tvShowInfo.getVisibility() == View.VISIBLE)) {
                        removeMessages(TAG_P2P_CONNECTION_TIMEOUT);
                        removeMessages(TAG_SHOW_VIDEO_FAIL_TIMEOUT);
                        activity.displayPlayButtonOrLoading(2, "");
                        activity.isGetToken = false;
                    }
                    // This branch does not set hasSendVideoWH, so onFirstPlay(2, 0, 0) runs on
                    // each TAG_VIDEO_PLAY.
                    if (activity.videoAble == 0) {
                        activity.onFirstPlay(2, 0, 0);
                    } else {
                        if (!activity.hasSendVideoWH) {
                            if (activity.isJpegVideoData) {
                                if (activity.cacheBitmap != null) {
                                    activity.hasSendVideoWH = true;
                                    activity.onFirstPlay(1, activity.cacheBitmap.getWidth(), activity.cacheBitmap.getHeight());
                                }
                            } else {
                                if (buffer == null) {
                                    buffer = new byte[8294400];
                                }
                                int length = JNIInterface.getBitmapBufferP(buffer, 0);
                                if (length <= 0 || buffer.length < length) {
                                    // No native frame yet; the renderer keeps sending
                                    // TAG_VIDEO_PLAY while the size is unreported, so a later
                                    // frame retries.
                                    return;
                                }
                                Bitmap bitmap = Utils.getBitmapFromBytes(buffer, length, null, activity.orientation);
                                if (bitmap != null) {
                                    activity.hasSendVideoWH = true;
                                    activity.onFirstPlay(0, bitmap.getWidth(), bitmap.getHeight());
                                    bitmap.recycle();
                                }
                            }
                        }
                    }
                    break;
                case TAG_UPDATE_REC_TIME:
                    activity.ltRecStatus.setVisibility(View.VISIBLE);
                    // Elapsed time as mm:ss: 125000 ms gives 125 s, minute 2 and second 5, shown
                    // as "02:05". Minutes are not capped, so 3725 s shows "62:05".
                    long seconds = (System.currentTimeMillis() - activity.startRecTime) / 1000;
                    long minute = seconds / 60;
                    int second = Math.round(seconds % 60);
                    activity.tvRecTime.setText(String.format("%02d:%02d", minute, second));
                    this.sendEmptyMessageDelayed(TAG_UPDATE_REC_TIME, 1000);
                    break;
                case TAG_DELAY_HIDE:
                    activity.ivThumbnail.clearAnimation();
                    activity.ivThumbnail.setVisibility(View.GONE);
                    break;
                case TAG_P2P_CONNECTION_TIMEOUT:
                    // obj carries the stage. Stage 0 updates the text and waits 10 s, stage 1
                    // updates it and waits 20 s, and stage 2 records -2, closes the client and
                    // shows the failure text.
                    int tag = (int) msg.obj;
                    if (tag == 0) {
                        activity.showConnectInfo(activity.getString(R.string.LiveViewLanguage44));
                        Message message = Message.obtain();
                        message.what = TAG_P2P_CONNECTION_TIMEOUT;
                        message.obj = 1;
                        this.sendMessageDelayed(message, 10000);
                    } else if (tag == 1) {
                        activity.showConnectInfo(activity.getString(R.string.LiveViewLanguage45));
                        Message message = Message.obtain();
                        message.what = TAG_P2P_CONNECTION_TIMEOUT;
                        message.obj = 2;
                        this.sendMessageDelayed(message, 20000);
                    } else {
                        WXDoorbellAPI.getAPIInstance().recordLiveBroadcasts(LoginActivity.getLoginToken(), activity.uid, -2);
                        activity.closeClient();
                        activity.displayPlayButtonOrLoading(0, "");
                        activity.showConnectInfo(activity.getString(R.string.LiveViewLanguage46));
                        activity.isGetToken = false;
                        activity.doOnP2PTimeOut();
                    }
                    break;
                case TAG_DELAY_GET_TOKEN:
                    // The hook runs before each token fetch, including ones from the play button
                    // and the network dialog.
                    activity.doBeforeGetLiveToken();
                    activity.getDeviceToken();
                    break;
                case TAG_SHOW_VIDEO_FAIL_TIMEOUT:
                    // No frame came within the fail timeout after a successful connection.
                    activity.showConnectInfo(activity.getString(R.string.LiveViewLanguage50));
                    activity.closeClient();
                    break;
                // Shows one queued message every 2 s and dismisses the dialog when the queue is
                // empty; an empty string is skipped at once.
                case TAG_SHOW_TOAST:
                    if (activity.msgs.isEmpty()) {
                        if (activity.toastDialog.isShowing()) {
                            activity.toastDialog.dismiss();
                        }
                        return;
                    }
                    String msgStr = activity.msgs.poll();
                    if (!TextUtils.isEmpty(msgStr)) {
                        activity.showWaitDialog(msgStr);
                        activity.handler.sendEmptyMessageDelayed(TAG_SHOW_TOAST, 2000);
                    } else {
                        activity.handler.sendEmptyMessage(TAG_SHOW_TOAST);
                    }
                    break;
                default:
                    activity.doOtherHandler(msg.what);
                    break;
            }
        }
    }

    /**
     * Hook for the first frame: tag 0 GL, 1 JPEG, 2 for videoAble 0; v and v1 are width and
     * height, both 0 for tag 2.
     */
    public void onFirstPlay(int tag, int v, int v1) {


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_TRANSFER:
                if (resultCode == RESULT_OK) {
                    if (client != null) {
                        Command command = new Command(210);
                        byte[] bytes = command.getSendData();
                        int result = client.send(1000, bytes, bytes.length);
                        if (result > -1) {
                            isFinishActivity = true;
                            doOnPause();
                            finish();
                        }
                    } else {
                        isFinishActivity = true;
                        doOnPause();
                        finish();
                    }
                }
                break;
            case REQUEST_USER_PASSWORD:
                doPasswordbeforeResult();
                if (resultCode == RESULT_OK) {
                    if (unlockUtils != null) {
                        unlockUtils.dismissFingerprintDialog();
                    }
                    if (client != null && pbLoading.getVisibility() != View.VISIBLE) {
                        requestUnlock();
                    } else {
                        showToast(getString(R.string.SetgingViewLanguage27));
                    }
                } else {
                    if (unlockUtils != null) {
                        unlockUtils.verificationFailedFingerprintDialog();
                    }
                }
                break;
            default:
                break;
        }
    }

    public void doPasswordbeforeResult() {

    }

    /**
     * When the screen is unlocked, or the keyguard service is missing, the app toast is used. On
     * the lock screen messages are queued for the in-window dialog instead, keeping the newest
     * two: with A and B queued, C drops A.
     */
    public void showToast(String msg) {
        boolean isLockScreen = false;
        KeyguardManager keyguardManager = (KeyguardManager) getApplicationContext().getSystemService(KEYGUARD_SERVICE);
        if (keyguardManager != null) {
            isLockScreen = keyguardManager.inKeyguardRestrictedInputMode();
        } else {
            App.showToast(msg);
            return;
        }
        if (!isLockScreen) {
            App.showToast(msg);
        } else {
            if (msgs.size() >= 2) {
                msgs.poll();
            }
            msgs.offer(msg);
            if (!handler.hasMessages(TAG_SHOW_TOAST)) {
                handler.sendEmptyMessage(TAG_SHOW_TOAST);
            }
        }
    }

    /**
     * Builds the dialog on first use; the custom view is set after show() so it replaces the
     * content the dialog creates when first shown. FLAG_NOT_TOUCH_MODAL lets touches outside reach
     * the activity, and cancelling clears the queue. Later messages dismiss and show it again so
     * each one is displayed fresh.
     */
    private void showWaitDialog(String msg) {
        if (toastDialog == null || tvMsg == null) {
            toastDialog = new AlertDialog.Builder(this, R.style.StyleUnDimDialog).create();
            View toastView = LayoutInflater.from(this).inflate(R.layout.item_toast, null);
            tvMsg = toastView.findViewById(R.id.tv_msg);
            tvMsg.setText(msg);
            toastDialog.setCanceledOnTouchOutside(false);
            toastDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    handler.removeMessages(TAG_SHOW_TOAST);
                    msgs.clear();
                }
            });
            toastDialog.show();
            toastDialog.setContentView(toastView);
            Window window = toastDialog.getWindow();
            if (window != null) {
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            }
        } else {
            if (!toastDialog.isShowing()) {
                tvMsg.setText(msg);
                toastDialog.show();
            } else {
                toastDialog.dismiss();
                tvMsg.setText(msg);
                toastDialog.show();
            }
        }
    }


    /**
     * Passes -1000, leaving the video capability to be fetched.
     */
    public static void gotoLiveActivity(Context context, int orientation, String uid, int entrance, int position, PushInfo pushInfo) {
        gotoLiveActivity(context, orientation, uid, entrance, position, pushInfo, -1000);
    }

    /**
     * -1000 means videoAble is unknown, which makes getDeviceToken fetch device info first;
     * orientation is only passed for the normal entrance. Callers pass the device type as uid:
     * the types with a lock (DeviceInfo.hasUnlock) open the portrait screen with its unlock control.
     */
    public static void gotoLiveActivity(Context context, int orientation, String uid, int entrance, int position, PushInfo pushInfo, int videoAble) {
        // A null context starts nothing.
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, DeviceInfo.hasUnlock(uid) ? LiveViewPortraitActivity.class : LiveViewActivity.class);
        if (entrance == ENTRANCE_NORMAL) {
            intent.putExtra("position", position);
            intent.putExtra("orientation", orientation);
        } else {
            intent.putExtra("pushInfo", pushInfo);
        }
        // The video_able and entrance extras are always set, since initView branches on both.
        intent.putExtra("video_able", videoAble);
        intent.putExtra(TAG_ENTRANCE, entrance);
        context.startActivity(intent);
    }

    /**
     * Hook called when command 10003 has set authority and talkEnable.
     */
    public void doOnPermissionsBack() {

    }
}
