/*
 * Drives the live-view screen for one device: it binds the control widgets, switches between the
 * videoAble 0 layout (clock, sound visualizer and large night-light, record and intercom tiles)
 * and the videoAble 1 layout (a control bar over or under the video), and keeps the portrait and
 * landscape layouts in step with the sensor, the orientation checkbox and configuration changes.
 * Callbacks from LiveViewBaseActivity such as onFirstPlay, doAfterGetLiveToken, the onVideoStatus
 * methods, onP2PFailed and onDeviceDisconnect enable or disable the controls and lock or release
 * the screen orientation. The inherited handler carries three delayed messages, handled in
 * doOtherHandler: hide the landscape control bar, end the tap debounce, and refresh the traffic
 * readout every two seconds. Device replies arrive in handleOtherCmd, which updates the
 * temperature, Wi-Fi and night-light views, and detaches the night-light checkbox listener
 * meanwhile so that a reply is not sent back as a new command.
 */
package com.dalmevan.dalmevan.view;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.api.AvClient;
import com.dalmevan.dalmevan.model.Command;
import com.dalmevan.dalmevan.utils.AudioPlayer;
import com.dalmevan.dalmevan.utils.LogUtils;
import com.dalmevan.dalmevan.utils.Utils;
import com.dalmevan.dalmevan.widget.BatteryLevelView;
import com.dalmevan.dalmevan.widget.LightVolumeTouchListener;
import com.dalmevan.dalmevan.widget.SoundDecibelView;
import com.dalmevan.dalmevan.widget.visualizer.LineBarVisualizer;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class LiveViewActivity extends LiveViewBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener {

    public static final String ACTION_FINISH_RINGING_ACCEPT = "com.dalmevan.dalmevan.api.ACTION_FINISH_RINGING_ACCEPT";

    /**
     * Message codes posted on the inherited handler and consumed in doOtherHandler; they must not
     * clash with other codes sent on the same handler, such as the 0 posted from onLiveStart.
     */
    private static final int TAG_UPDATE_FLOW = 11;
    private static final int TAG_DELAY_HIDE_CONTROL = 12;
    private static final int TAG_ITEM_CLICKED = 13;
    /**
     * Debounce window in milliseconds for the intercom button; isItemClicked stays true for this
     * long after a toggle.
     */
    private final int ON_CKICK_DELAYED = 800;
    /**
     * How long the landscape control bar stays visible before TAG_DELAY_HIDE_CONTROL hides it.
     */
    private int delayHideControlMs = 5000;
    /**
     * Debounce flag shared by the intercom button and the hold-to-talk tile; it is set on use and
     * cleared only when TAG_ITEM_CLICKED fires.
     */
    private boolean isItemClicked = false;

    /**
     * True while the landscape orientation was chosen through cbOrientation; setFullScreen then
     * keeps the requested orientation locked, and a sensor change or doOnPause clears it so the
     * system can rotate freely.
     */
    private boolean isFullScreen = false;
    /**
     * Size of the decoded video, stored by onFirstPlay; while either value is still -1,
     * getVideoHeight falls back to a fixed aspect ratio.
     */
    private int videoHeight = -1;
    private int videoWidth = -1;
    /**
     * Last sensor reading rounded to 0, 90, 180 or 270, or -1 when the sensor reports an unknown
     * orientation.
     */
    private int mOrientation = -1;

    /**
     * Returned through getRxScaleImageViewClick: in landscape with videoAble 1, a tap toggles the
     * control bar, and showing it restarts the auto-hide timer so the bar vanishes
     * delayHideControlMs later; in portrait the tap does nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (videoAble != 1) {
                    return;
                }
                if (ltControl.getVisibility() != View.VISIBLE) {
                    ltControl.setVisibility(View.VISIBLE);
                    // Removing a pending hide first keeps only one timer alive, so quick repeated
                    // taps do not hide the bar early.
                    handler.removeMessages(TAG_DELAY_HIDE_CONTROL);
                    handler.sendEmptyMessageDelayed(TAG_DELAY_HIDE_CONTROL, delayHideControlMs);
                } else {
                    handler.removeMessages(TAG_DELAY_HIDE_CONTROL);
                    ltControl.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts in the portrait layout with no animation and no zoom reset.
        setPortrat(false, false);
    }

    private ImageView ivWIFI;
    private TextView tvFlow;
    private BatteryLevelView blvLevel;
    private LineBarVisualizer visualizer;
    private TextClock tcTime;
    private SoundDecibelView sdvSoundSize;
    private LinearLayout ltPhoto, ltRecord, ltNightLight, ltOrientation, llMute;
    private RelativeLayout rlRecording, rlHoldIntercom, rlNightLight;
    private CheckBox cbVoice, cbRecord, cbNightLight, cbOrientation;
    private Button btnPhoto, btnRecord, btnPhotograph, btnIntercom;
    private TextView tvRecording, tvHoldIntercom, tvNightLight;
    private LinearLayout ltControl, ltSpeakingStatus, ltInfo, ltTitle, llControl;
    private ConstraintLayout clControl;
    private TextView tvTemperature;
    private OrientationEventListener orientationListener;
    private SpeakOnTouchListener speakOnTouchListener;


    @Override
    public void initView() {
        super.initView();
        // The hold-to-talk listener is built here but only attached to rlHoldIntercom in
        // onFirstPlay, so talking is not possible before the first frame plays.
        speakOnTouchListener = new SpeakOnTouchListener(this);
        btnPhoto = this.findViewById(R.id.btn_photo);
        cbVoice = this.findViewById(R.id.cb_voice);
        visualizer = this.findViewById(R.id.visualizer);
        visualizer.setColor(ContextCompat.getColor(this, R.color.color_visualizer));
        visualizer.setDensity(110);
        tcTime = this.findViewById(R.id.tc_time);
        llControl = this.findViewById(R.id.ll_control);
        ltPhoto = this.findViewById(R.id.lt_photo);
        ltRecord = this.findViewById(R.id.lt_record);
        ltNightLight = this.findViewById(R.id.lt_night_light);
        ltOrientation = this.findViewById(R.id.lt_orientation);
        llMute = this.findViewById(R.id.ll_mute);
        btnRecord = this.findViewById(R.id.btn_record);
        btnPhotograph = this.findViewById(R.id.btn_photograph);
        btnIntercom = this.findViewById(R.id.btn_intercom);
        tvTemperature = this.findViewById(R.id.tv_temperature);
        cbRecord = this.findViewById(R.id.cb_record);
        cbNightLight = this.findViewById(R.id.cb_night_light);
        cbOrientation = this.findViewById(R.id.cb_orientation);
        ltControl = this.findViewById(R.id.lt_control);
        ltSpeakingStatus = this.findViewById(R.id.lt_speaking_status);
        sdvSoundSize = this.findViewById(R.id.sdv_sound_size);
        clControl = this.findViewById(R.id.cl_control);
        blvLevel = this.findViewById(R.id.blv_level);
        ltTitle = this.findViewById(R.id.lt_title);
        ltInfo = this.findViewById(R.id.lt_info);
        ivWIFI = this.findViewById(R.id.iv_wifi);
        tvFlow = this.findViewById(R.id.tv_flow);
        rlRecording = this.findViewById(R.id.rl_recording);
        rlHoldIntercom = this.findViewById(R.id.rl_hold_intercom);
        rlNightLight = this.findViewById(R.id.rl_night_light);
        tvRecording = this.findViewById(R.id.tv_recording);
        tvHoldIntercom = this.findViewById(R.id.tv_hold_intercom);
        tvNightLight = this.findViewById(R.id.tv_night_light);

        // Laid out as not yet connected, so on device "4" the mute control stays hidden until
        // doAfterGetLiveToken calls adjustInterface(true).
        adjustInterface(false);
    }

    /**
     * Shows the widgets for the current videoAble value. With 1, device "4" gets the llControl row
     * and, once connected, llMute only if myPermission is null, empty or contains
     * "Video_intercom"; other devices get the hold-to-talk tile and the photo and record items.
     * With 0, the clock, visualizer and the three large tiles show, while Wi-Fi, traffic and
     * battery are hidden. Any other videoAble value leaves the views unchanged.
     */
    private void adjustInterface(boolean isLiveViewConnected) {
        if (videoAble == 1) {
            if ("4".equals(myDevice)) {
                llControl.setVisibility(View.VISIBLE);
                rlHoldIntercom.setVisibility(View.GONE);
                if (!isLiveViewConnected) {
                    llMute.setVisibility(View.GONE);
                } else if (TextUtils.isEmpty(myPermission) || myPermission.contains("Video_intercom")) {
                    llMute.setVisibility(View.VISIBLE);
                } else {
                    llMute.setVisibility(View.GONE);
                }
                ltPhoto.setVisibility(View.GONE);
                ltRecord.setVisibility(View.GONE);
                ltOrientation.setVisibility(View.VISIBLE);
            } else {
                llControl.setVisibility(View.GONE);
                rlHoldIntercom.setVisibility(View.VISIBLE);
                ltPhoto.setVisibility(View.VISIBLE);
                ltRecord.setVisibility(View.VISIBLE);
                ltOrientation.setVisibility(View.VISIBLE);
            }
            ltInfo.setBackgroundColor(getResources().getColor(R.color.white));
            ltControl.setVisibility(View.VISIBLE);
            tcTime.setVisibility(View.INVISIBLE);
            visualizer.setVisibility(View.GONE);
            tvShowInfo.setTextColor(getResources().getColor(R.color.white));
            rlNightLight.setVisibility(View.GONE);
            rlRecording.setVisibility(View.GONE);
        } else if (videoAble == 0) {
            llControl.setVisibility(View.GONE);
            ltInfo.setBackgroundColor(Color.parseColor("#f4f4f4"));
            ltControl.setVisibility(View.GONE);
            tvShowInfo.setTextColor(getResources().getColor(R.color.black));
            tcTime.setVisibility(View.VISIBLE);
            ivWIFI.setVisibility(View.GONE);
            tvFlow.setVisibility(View.GONE);
            blvLevel.setVisibility(View.GONE);
            visualizer.setVisibility(View.VISIBLE);
            rlNightLight.setVisibility(View.VISIBLE);
            rlRecording.setVisibility(View.VISIBLE);
            rlHoldIntercom.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void doGetVideoAble() {
        adjustInterface(false);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        rlRecording.setOnClickListener(this);
        rlNightLight.setOnClickListener(this);
        btnPhoto.setOnClickListener(this);
        // Controls start disabled and dimmed; onVideoStatusLiving enables them once video is
        // playing.
        setControlItem(false);
        cbVoice.setOnCheckedChangeListener(this);
        cbRecord.setOnCheckedChangeListener(this);
        cbNightLight.setOnCheckedChangeListener(this);
        cbOrientation.setOnCheckedChangeListener(this);

        btnRecord.setOnClickListener(this);
        btnPhotograph.setOnClickListener(this);
        btnIntercom.setOnClickListener(this);

        // Created here but not enabled; onFirstPlay and doPasswordbeforeResult enable it, and
        // pause, password, failure and disconnect paths disable it.
        orientationListener = new OrientationEventListener(getApplicationContext(), SensorManager.SENSOR_DELAY_NORMAL) {

            @Override
            public void onOrientationChanged(int orientation) {
                // Kept so that a rotation is reported only when the rounded value actually
                // changes.
                int mOldOrientation = mOrientation;
                if (orientation == ORIENTATION_UNKNOWN) {
                    mOrientation = -1;
                    return;
                } else if (orientation > 350 || orientation < 10) {
                    mOrientation = 0;
                } else if (orientation > 80 && orientation < 100) {
                    mOrientation = 90;
                } else if (orientation > 170 && orientation < 190) {
                    mOrientation = 180;
                } else if (orientation > 260 && orientation < 280) {
                    mOrientation = 270;
                }

                try {
                    // ACCELEROMETER_ROTATION is 0 when the user has turned system auto-rotate off.
                    int rotation = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
                    if (rotation == 0) {
                        // Auto-rotate is off: only flip between the two landscape orientations
                        int rotate = (Utils.getDisplayRotation(App.getInstance()) + 180) % 360;
                        if ((rotate == 90 || rotate == 270) && Math.abs(rotate - mOrientation) == 180) {
                            if (mOrientation == 90) {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            } else {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            }
                        }
                        return;
                    }
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
                // With auto-rotate on, a new bucket releases the orientation lock so the system
                // rotates; isFullScreen is cleared so setFullScreen will not re-lock it.
                if (mOldOrientation != mOrientation) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    isFullScreen = false;
                }
            }
        };

        // Focus listeners scale these controls up when focused, as done in onFocusChange.
        cbVoice.setOnFocusChangeListener(this);
        cbRecord.setOnFocusChangeListener(this);
        btnPhoto.setOnFocusChangeListener(this);
        ltControl.setOnTouchListener(onTouchListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume starts in portrait; landscape is entered again through the sensor or
        // cbOrientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public LightVolumeTouchListener.OnViewTouchListener getLightVolumeTouchListener() {
        // Same tap behaviour as onClickListener above, for the touch listener the base class
        // installs; double taps are ignored.
        return new LightVolumeTouchListener.OnViewTouchListener() {
            @Override
            public void onClick() {
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (videoAble != 1) {
                        return;
                    }
                    if (ltControl.getVisibility() != View.VISIBLE) {
                        ltControl.setVisibility(View.VISIBLE);
                        handler.removeMessages(TAG_DELAY_HIDE_CONTROL);
                        handler.sendEmptyMessageDelayed(TAG_DELAY_HIDE_CONTROL, delayHideControlMs);
                    } else {
                        handler.removeMessages(TAG_DELAY_HIDE_CONTROL);
                        ltControl.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onDoubleClick() {

            }
        };
    }

    @Override
    public View.OnClickListener getRxScaleImageViewClick() {
        return onClickListener;
    }

    @Override
    public void doOnPause() {
        super.doOnPause();

        // Disables the controls, drops the full-screen lock and stops the sensor so no rotation is
        // requested while paused.
        setControlItem(false);
        isFullScreen = false;
        orientationListener.disable();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops sensor callbacks before the references are dropped; the listener was created with
        // the application context.
        orientationListener.disable();

        orientationListener = null;
        speakOnTouchListener = null;
        // Detaches the base class touch listener from ltControl.
        if (ltControl != null) {
            ltControl.setOnTouchListener(null);
        }
    }

    /**
     * Static with only a WeakReference to the activity, so a view that keeps this listener does
     * not keep the activity alive; every call first checks that the activity still exists.
     */
    static class SpeakOnTouchListener implements View.OnTouchListener {
        WeakReference<LiveViewActivity> weakReference;

        public SpeakOnTouchListener(LiveViewActivity activity) {
            weakReference = new WeakReference<>(activity);
        }


        @Override
        public boolean onTouch(View view, MotionEvent event) {

            if (weakReference == null || weakReference.get() == null) {
                return false;
            }

            // Any touch on the tile stops a running local recording first, whatever the action.
            if (weakReference.get().recording) {
                weakReference.get().handlerStopRecord();
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Ignores a new press within the debounce window and still returns true.
                    if (weakReference.get().isItemClicked) {
                        return true;
                    }

                    // A non-empty permission string without "Video_intercom" blocks talking; a
                    // null or empty one allows it.
                    if (!TextUtils.isEmpty(weakReference.get().myPermission) && !weakReference.get().myPermission.contains("Video_intercom")) {
                        return true;
                    }
                    weakReference.get().isItemClicked = true;
                    if (weakReference.get().audioPlayer != null) {
                        // Saves whether playback audio was on, then mutes it while talking;
                        // ACTION_UP or ACTION_CANCEL restores the saved value.
                        weakReference.get().isEnable = weakReference.get().audioPlayer.isEnable();
                        weakReference.get().audioPlayer.setEnable(false);
                    }

                    // Clears isItemClicked after 800 ms through TAG_ITEM_CLICKED.
                    weakReference.get().handler.sendEmptyMessageDelayed(TAG_ITEM_CLICKED, 800);
                    weakReference.get().rlHoldIntercom.setBackgroundResource(R.mipmap.ic_hold_intercom_check);
                    weakReference.get().tvHoldIntercom.setTextColor(Color.parseColor("#FFFFFF"));

                    weakReference.get().audioSpeak(true);

                    weakReference.get().ltSpeakingStatus.setVisibility(View.VISIBLE);
                    break;
                // Cancel is handled like release, so talking stops even when the gesture is taken
                // over by a parent view.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    weakReference.get().rlHoldIntercom.setBackgroundResource(R.mipmap.ic_hold_intercom_normal);
                    weakReference.get().tvHoldIntercom.setTextColor(Color.parseColor("#BDC9D5"));
                    if (weakReference.get().audioPlayer != null) {
                        weakReference.get().audioPlayer.setEnable(weakReference.get().isEnable);
                    }

                    weakReference.get().audioSpeak(false);

                    weakReference.get().ltSpeakingStatus.setVisibility(View.GONE);
                    break;
            }
            // Returning true consumes ACTION_DOWN, which is what makes the view deliver the later
            // ACTION_UP or ACTION_CANCEL here.
            return true;
        }
    }

    @Override
    public void doBeforeStartOrStopSpeak(boolean start) {

    }

    @Override
    public void closeAudioSpeak() {
        // Stops the orientation sensor when speaking ends while the activity is not resumed.
        if (!isResume) {
            orientationListener.disable();
        }
    }

    private void checkLandscapeOrPortrat() {
        // Applies the layout for the current configuration as if it had just changed.
        onOrientationChanged(getResources().getConfiguration());
    }


    /**
     * Sends command codes 114 and 154 with a one-byte payload and length 0; nothing is sent
     * without a client.
     */
    private void getDeviceInfo() {
        if (client != null) {
            client.send(114, new byte[1], 0);
            client.send(154, new byte[1], 0);
        }
    }

    @Override
    public void onVideoStatusNormal() {
        setControlItem(false);
    }

    @Override
    public void onVideoStatusLoading() {
        setControlItem(false);
    }

    @Override
    public void onVideoStatusLiving() {
        // Controls are usable only while video is playing; the normal and loading states disable
        // them.
        setControlItem(true);
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void closeClient() {
        super.closeClient();
        // Stops the two-second traffic refresh loop and resets the readout.
        handler.removeMessages(TAG_UPDATE_FLOW);
        tvFlow.setText("0KB/s");
    }


    private void initControlButton() {
        // Stops any local recording so the record controls start from a known state.
        handlerStopRecord();
    }


    @Override
    public void doOnPermissionsBack() {
        super.doOnPermissionsBack();
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        if (b) {
            // Focused views grow to 120% over 300 ms and shrink back to 100% when focus leaves.
            view.animate().scaleX(1.2f).scaleY(1.2f).setDuration(300).start();
        } else {
            view.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
        }
    }

    @Override
    public void closeRecordVideo() {
        // Resets the record checkbox and the large record tile to their idle look.
        cbRecord.setChecked(false);
        rlRecording.setBackgroundResource(R.mipmap.ic_recording_normal);
        tvRecording.setTextColor(Color.parseColor("#BDC9D5"));
    }

    @Override
    public void doCreateClient() {
        // On live start, posts message 0 to the handler if the loading spinner, play button or
        // info text is still showing.
        client.setOnLiveStartListener(new AvClient.OnLiveStartListener() {
            @Override
            public void onLiveStart() {
                if (handler != null && client != null && (pbLoading.getVisibility() == View.VISIBLE || btnPlay.getVisibility() == View.VISIBLE || tvShowInfo.getVisibility() == View.VISIBLE)) {
                    handler.sendEmptyMessage(0);
                }
            }
        });
        setPortrat(false, false);
    }


    @Override
    public void doAfterCreateAudioPlayer() {
        // Device "4" follows the voice checkbox. For other devices that are not the user's own,
        // sound is enabled only when myPermission contains "Video_intercom", and a null permission
        // turns it off; on the user's own device it is always on. Changing cbVoice here also runs
        // the cb_voice case of onCheckedChanged.
        if ("4".equals(myDevice)) {
            audioPlayer.setEnable(cbVoice.isChecked());
        } else {
            if (!isMyDevice) {
                if (myPermission == null) {
                    audioPlayer.setEnable(false);
                    cbVoice.setChecked(false);
                } else if (myPermission.contains("Video_intercom")) {
                    audioPlayer.setEnable(true);
                    cbVoice.setChecked(true);
                } else {
                    audioPlayer.setEnable(false);
                    cbVoice.setChecked(false);
                }
            } else {
                cbVoice.setChecked(true);
                audioPlayer.setEnable(true);
            }
        }

        // Feeds audio bytes to the bar visualizer shown in the videoAble 0 layout.
        audioPlayer.setVoiceVisualizer(new AudioPlayer.VoiceVisualizer() {
            @Override
            public void onVoiceVisualizer(final byte[] bytes) {
                visualizer.setData(bytes);
            }
        });

        if (!"4".equals(myDevice)) {
            audioPlayer.setOnVolumeCallback(new AudioPlayer.OnVolumeCallback() {
                @Override
                public void onVolume(final double volume) {
                    // runOnUiThread makes sure the decibel view is updated on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sdvSoundSize.setDecibelSize(volume);
                        }
                    });
                }
            });
        }
    }


    @Override
    public void doUpdateConnectionStatus(int connectionStatus) {
        super.doUpdateConnectionStatus(connectionStatus);
    }

    @Override
    public void beforeGoToPassword() {
        super.beforeGoToPassword();

        // Freezes the screen in portrait while the password step runs; doPasswordbeforeResult
        // undoes both steps.
        orientationListener.disable();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setPortrat(false, false);
    }

    @Override
    public void doPasswordbeforeResult() {
        super.doPasswordbeforeResult();
        // Releases the orientation and turns the sensor back on after the password step.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        orientationListener.enable();
    }

    @Override
    public void doAfterGetLiveToken() {
        // Now connected, so adjustInterface can show llMute for device "4".
        adjustInterface(true);
        initControlButton();
    }

    @Override
    public void onP2PSuccess() {

    }

    @Override
    public void onP2PFailed() {
        super.onP2PFailed();
        // Closes the client, which also stops the traffic loop, then freezes the screen in the
        // portrait layout.
        closeClient();
        orientationListener.disable();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setPortrat(false, false);
    }

    @Override
    public void onDeviceDisconnect() {
        super.onDeviceDisconnect();
        closeClient();
        orientationListener.disable();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setPortrat(false, false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The new layout is applied before the superclass handles the change.
        onOrientationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    private void onOrientationChanged(Configuration newConfig) {
        if (newConfig == null) {
            return;
        }
        int orientation = newConfig.orientation;
        // If the checked state changes, onCheckedChanged runs its cb_orientation case, which sets
        // isFullScreen and requests the matching orientation.
        cbOrientation.setChecked(orientation == Configuration.ORIENTATION_LANDSCAPE);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setPortrat(false, true);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape: the video views fill the container, the zoom is reset, and ltControl is
            // re-added pinned to the bottom over the video. The info, title and control panels are
            // hidden, the window goes full screen, and the bar is set to auto-hide after
            // delayHideControlMs.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            svLive.setLayoutParams(lp);
            ivLive.setLayoutParams(lp);
            ivLive.reset(true);
            ivThumbnail.setLayoutParams(lp);
            RelativeLayout.LayoutParams lpControl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rtVideo.removeView(ltControl);
            lpControl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            rtVideo.addView(ltControl, lpControl);
            LinearLayout.LayoutParams WMParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rtVideo.setLayoutParams(WMParams);
            ltInfo.setVisibility(View.GONE);
            ltTitle.setVisibility(View.GONE);
            clControl.setVisibility(View.GONE);
            setFullScreen();
            handler.removeMessages(TAG_DELAY_HIDE_CONTROL);
            handler.sendEmptyMessageDelayed(TAG_DELAY_HIDE_CONTROL, delayHideControlMs);
            adjustLiveView();
        }
    }

    /**
     * Builds the portrait layout at the height from getVideoHeight. delay animates the plain
     * layout from the current svLive height over 100 ms, and isConfigurationChanged also resets
     * the zoom on ivLive. It always shows the info, title and control panels, leaves full screen
     * and refreshes ivLive visibility.
     */
    public void setPortrat(boolean delay, final boolean isConfigurationChanged) {
        final int screenHeight = getVideoHeight();
        // Cancels any pending auto-hide so the bar is not hidden in portrait.
        handler.removeMessages(TAG_DELAY_HIDE_CONTROL);
        if (videoAble == 1) {
            ltControl.setVisibility(View.VISIBLE);
        }
        // These device types place the control bar below the video
        if ("4".equals(myDevice) || "6".equals(myDevice) || "7".equals(myDevice)) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight);
            RelativeLayout.LayoutParams lpControl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            svLive.setLayoutParams(lp);
            // The BELOW rule is set twice on the same params, so the later ivLive anchor is the
            // one that applies.
            lpControl.addRule(RelativeLayout.BELOW, svLive.getId());
            ivLive.setLayoutParams(lp);
            if (isConfigurationChanged) {
                ivLive.reset(true);
            }
            ivThumbnail.setLayoutParams(lp);
            lpControl.addRule(RelativeLayout.BELOW, ivLive.getId());
            rtVideo.removeView(ltControl);
            rtVideo.addView(ltControl, lpControl);
            // Room is left for the bar under the video: for example, a 608 px video becomes a
            // container 608 px plus 40 dp high.
            LinearLayout.LayoutParams WMParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenHeight + Utils.dip2px(this, 40)));
            rtVideo.setLayoutParams(WMParams);
        } else {
            if (!delay) {
                setPortratLayout(screenHeight, isConfigurationChanged);
            } else {
                // Each animation step rebuilds the layout at the interpolated height, for example
                // from 0 up to 810 px.
                final ValueAnimator valueAnimator = ValueAnimator.ofInt(svLive.getHeight(), screenHeight);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        final int height = (int) animation.getAnimatedValue();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setPortratLayout(height, isConfigurationChanged);
                            }
                        });
                    }
                });
                valueAnimator.setDuration(100);
                valueAnimator.start();
            }
        }
        ltInfo.setVisibility(View.VISIBLE);
        clControl.setVisibility(View.VISIBLE);
        ltTitle.setVisibility(View.VISIBLE);
        quitFullScreen();
        adjustLiveView();
    }

    /**
     * Until live data is confirmed, ivLive stays visible; afterwards it is shown only for JPEG
     * video data and kept INVISIBLE otherwise, so it still takes up layout space.
     */
    private void adjustLiveView() {
        if (liveDataConfirmed) {
            if (isJpegVideoData) {
                ivLive.setVisibility(View.VISIBLE);
            } else {
                ivLive.setVisibility(View.INVISIBLE);
            }
        } else {
            ivLive.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Portrait layout for device types that overlay the bar: the video views and container share
     * one height and ltControl is pinned to the bottom of the video area.
     */
    private void setPortratLayout(int height, boolean isConfigurationChanged) {

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        svLive.setLayoutParams(lp);
        ivLive.setLayoutParams(lp);
        ivThumbnail.setLayoutParams(lp);
        if (isConfigurationChanged) {
            ivLive.reset(true);
        }

        RelativeLayout.LayoutParams lpControl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // ltControl is removed before it is added again, since a view can have only one parent.
        rtVideo.removeView(ltControl);
        lpControl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        rtVideo.addView(ltControl, lpControl);
        LinearLayout.LayoutParams WMParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        rtVideo.setLayoutParams(WMParams);
    }

    // Height for the screen width, keeping the video's aspect ratio (or a default per device type)
    private int getVideoHeight() {
        int screenHeight;
        if (videoHeight > 0 && videoWidth > 0) {
            // Example with a screen 1080 px wide: a 1280x720 video gives 1080 * 720 / 1280 = 607;
            // with no video size yet, devices "7", "4" and "6" get 1080 * 9 / 16 = 607 (607.5
            // truncated) and the rest get 1080 * 3 / 4 = 810.
            screenHeight = (int) ((1.0f * videoHeight * Utils.getScreenWidthAndHeight(this)[0]) / videoWidth);
        } else if ("7".equals(myDevice) || "4".equals(myDevice) || "6".equals(myDevice)) {
            screenHeight = (int) ((1.0f * Utils.getScreenWidthAndHeight(this)[0] * 9) / 16);
        } else {
            screenHeight = (int) ((1.0f * Utils.getScreenWidthAndHeight(this)[0] * 3) / 4);
        }
        return screenHeight;
    }

    /**
     * Sets the full-screen window flag and requests reverse landscape when the sensor last read
     * 90, otherwise landscape; unless isFullScreen is set, the request is released at once so the
     * sensor keeps control.
     */
    private void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (mOrientation == 90) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if (!isFullScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    private void quitFullScreen() {
        final WindowManager.LayoutParams attr = getWindow().getAttributes();
        // Clears FLAG_FULLSCREEN by masking the current attribute flags, then clears
        // FLAG_LAYOUT_NO_LIMITS.
        attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attr);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Handles clicks routed from the base class. The photo, record and intercom actions first
     * check the storage or microphone permission and show a toast if it is missing.
     */
    @Override
    public void onClickToSubclass(View view) {
        switch (view.getId()) {
            case R.id.rl_recording:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    showToast(getString(R.string.tv_get_write_permission_failed));
                    break;
                }
                // An empty or null permission string allows recording; a non-empty one must
                // contain "Video_intercom".
                if (!TextUtils.isEmpty(myPermission)) {
                    if (!myPermission.contains("Video_intercom")) {
                        break;
                    }
                }
                if (recording) {
                    localRecord(false, true);
                    rlRecording.setBackgroundResource(R.mipmap.ic_recording_normal);
                    tvRecording.setTextColor(Color.parseColor("#BDC9D5"));

                } else {
                    localRecord(true, true);
                    rlRecording.setBackgroundResource(R.mipmap.ic_recording_check);
                    tvRecording.setTextColor(Color.parseColor("#FFFFFF"));

                }
                break;
            case R.id.rl_night_light:
                // The tag holds the last night-light value; a missing tag counts as off. Example:
                // tag 0 checks cbNightLight, and onCheckedChanged then sends value 1.
                if (rlNightLight.getTag() == null) {
                    rlNightLight.setTag(0);
                }
                cbNightLight.setChecked((int) rlNightLight.getTag() == 0);
                break;
            case R.id.btn_photo:
            case R.id.btn_photograph:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    showToast(getString(R.string.tv_get_write_permission_failed));
                    break;
                }
                handlerPhotograph();
                break;
            case R.id.btn_intercom:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    showToast(getString(R.string.tv_get_talk_permission_failed));
                    break;
                }

                // Ignored during the debounce window or before an audio player exists; this case
                // returns from the method instead of breaking.
                if (isItemClicked || audioPlayer == null) {
                    return;
                }
                if (audioPlayer.isSpeaking()) {
                    audioSpeak(false);
                    btnIntercom.setBackgroundResource(R.mipmap.ic_mute);
                } else {
                    audioSpeak(true);
                    btnIntercom.setBackgroundResource(R.mipmap.ic_speak);
                }

                // Starts the debounce window; TAG_ITEM_CLICKED clears it after ON_CKICK_DELAYED.
                isItemClicked = true;
                handler.sendEmptyMessageDelayed(TAG_ITEM_CLICKED, ON_CKICK_DELAYED);

                break;
            case R.id.btn_record:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    showToast(getString(R.string.tv_get_write_permission_failed));
                    break;
                }
                // Toggling the checkbox runs the cb_record case below, which starts or stops
                // recording.
                cbRecord.setChecked(!cbRecord.isChecked());
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.cb_voice:
                // A null permission lets the checkbox drive the sound; a permission string without
                // "Video_intercom" forces the sound off whatever the checkbox says.
                if (myPermission == null) {
                    if (audioPlayer != null) {
                        audioPlayer.setEnable(isChecked);

                    }
                } else if (myPermission.contains("Video_intercom")) {
                    if (audioPlayer != null) {
                        audioPlayer.setEnable(isChecked);
                    }
                } else {
                    if (audioPlayer != null) {
                        audioPlayer.setEnable(false);
                    }
                }
                break;
            case R.id.cb_night_light:
                // Maps the checkbox to 1 or 0 and sends it to the device through setNightLight.
                setNightLight(isChecked ? 1 : 0);
                break;
            case R.id.cb_orientation:
                // Marks the orientation as chosen by the user, so setFullScreen keeps it locked
                // after the configuration change.
                isFullScreen = true;
                setRequestedOrientation(!isChecked ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case R.id.cb_record:
                if (isChecked) {
                    btnRecord.setBackgroundResource(R.mipmap.ic_local_record_checked);
                } else {
                    btnRecord.setBackgroundResource(R.mipmap.ic_local_record_normal);
                }
                localRecord(isChecked);
                break;
            case R.id.cb_mic:
                audioSpeak(isChecked);
                break;

        }
    }

    /**
     * Runs on the first decoded frame: it requests device info, stores the video size used by
     * getVideoHeight, and sets up orientation handling.
     */
    @Override
    public void onFirstPlay(int width, int videoWidth, int videoHeight) {
        getDeviceInfo();

        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;

        // videoAble 0 stays in portrait with the sensor off; otherwise the portrait layout is
        // animated to the real video height and the sensor is enabled.
        if (videoAble == 0) {
            orientationListener.disable();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setPortrat(true, false);
            orientationListener.enable();
        }
        // Removing first ensures only one refresh loop runs if this method is called again.
        handler.removeMessages(TAG_UPDATE_FLOW);
        handler.sendEmptyMessage(TAG_UPDATE_FLOW);

        rlHoldIntercom.setOnTouchListener(speakOnTouchListener);
    }

    @Override
    public void doOtherHandler(int what) {
        switch (what) {
            case TAG_DELAY_HIDE_CONTROL:
                ltControl.setVisibility(View.GONE);
                break;
            case TAG_ITEM_CLICKED:
                isItemClicked = false;
                break;
            case TAG_UPDATE_FLOW:
                if (client != null) {
                    // Shows half of client.getFlow(), formatted and followed by /s, then posts
                    // itself again in 2000 ms, so the loop runs until closeClient removes it.
                    tvFlow.setText(Utils.formatFileSize(client.getFlow() / 2) + "/s");
                } else {
                    tvFlow.setText("0KB/s");
                }
                handler.sendEmptyMessageDelayed(TAG_UPDATE_FLOW, 2000);
                break;
        }
    }

    @Override
    public void doBeforeGetLiveToken() {
        setPortrat(false, false);
    }

    @Override
    public void doAfterGetFireflyChildList(String childList) {
        super.doAfterGetFireflyChildList(childList);
    }

    @Override
    public void onBackPressed() {
        // In landscape, Back first returns to portrait by unchecking cbOrientation; only a second
        // press reaches the superclass.
        if (cbOrientation.isChecked()) {
            cbOrientation.setChecked(false);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void handleOtherCmd(String device, int cmd, byte[] data, Object obj) {
        switch (cmd) {
            case 243:
                if (data != null && data.length > 0) {
                    // The first byte is read as a signed value, so a byte of 0xE6 is shown as -26.
                    byte temperature = data[0];
                    tvTemperature.setText(String.format(Locale.getDefault(), "%d \u2103", (int) temperature));
                }
                break;
            case 155:
                // Wi-Fi strength is not shown in the videoAble 0 layout.
                if (videoAble == 0) {
                    return;
                }
                if (data != null && data.length > 0) {
                    ivWIFI.setVisibility(View.VISIBLE);
                    byte qualityDB = data[0];
                    // The first byte is compared as a signed value: -40 shows ic_wifi_4, -50
                    // ic_wifi_3, -70 ic_wifi_2, and anything below -85 ic_wifi_1.
                    if (qualityDB >= -45) {
                        ivWIFI.setImageResource(R.mipmap.ic_wifi_4);
                    } else if (qualityDB >= -65) {
                        ivWIFI.setImageResource(R.mipmap.ic_wifi_3);
                    } else if (qualityDB >= -85) {
                        ivWIFI.setImageResource(R.mipmap.ic_wifi_2);
                    } else {
                        ivWIFI.setImageResource(R.mipmap.ic_wifi_1);
                    }
                }
                break;
            case 239:
                // Detached so that setNightLightView's setChecked does not reach onCheckedChanged
                // and send the value back as a new command.
                cbNightLight.setOnCheckedChangeListener(null);
                if (data != null && data.length > 0) {
                    // Masking makes the value unsigned: a byte of -1 becomes 255, which counts as
                    // on.
                    int value = data[0] & 0xff;
                    rlNightLight.setTag(value);
                    setNightLightView(value);
                }
                cbNightLight.setOnCheckedChangeListener(this);
                break;
            case 149:
                if (data != null && data.length > 0) {
                    // Replies 149, 215 and 221 are only logged; for 215 and 221, a first byte of 0
                    // is logged as failure and any other value as success.
                    if ((data[0] & 0xff) == 1) {
                        LogUtils.d(TAG, "\u8424\u706b\u866b   \u8bbe\u7f6e\u5b50\u8bbe\u5907\u6210\u529f ");
                    } else {
                        LogUtils.d(TAG, "\u8424\u706b\u866b   \u8bbe\u7f6e\u5b50\u8bbe\u5907\u5931\u8d25 ");
                    }
                }
                break;
            case 215:
            case 221:
                if (data != null && data.length > 0) {
                    if ((data[0] & 0xff) == 0) {
                        LogUtils.d(TAG, "onReceive: \u8bbe\u7f6e\u5931\u8d25:\u6307\u4ee4" + cmd);

                    } else {
                        LogUtils.d(TAG, "onReceive: \u8bbe\u7f6e\u6210\u529f:\u6307\u4ee4" + cmd);
                    }
                }
                break;
            case 241:
                // A failed reply reverts the night light to its previous state
                if (data != null && data.length > 0 && (data[0] & 0xff) == 0 && rlNightLight.getTag() != null) {
                    cbNightLight.setOnCheckedChangeListener(null);
                    if ((int) rlNightLight.getTag() == 0) {
                        setNightLightView(1);
                    } else {
                        setNightLightView(0);
                    }
                    cbNightLight.setOnCheckedChangeListener(this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Updates the view first, so the tag holds the requested value, then sends command 240 with
     * that byte; without a client only the view changes.
     */
    private void setNightLight(int value) {
        setNightLightView(value);
        if (client != null) {
            System.out.println("\u53d1\u9001\u6307\u4ee4240");
            Command command = new Command(240, (byte) value);
            byte[] data = command.getSendData();
            // The encoded Command bytes are sent under code 1000 with their full length.
            client.send(1000, data, data.length);
        }
    }

    /**
     * Stores the value as the tile's tag and shows on or off: 0 is off, any other value is on.
     * cbNightLight is set here too, so callers that must not send a command detach its listener
     * first.
     */
    private void setNightLightView(int value) {
        System.out.println("\u6570\u636e\uff1a    " + value);
        rlNightLight.setTag(value);
        if (value == 0) {
            cbNightLight.setChecked(false);
            rlNightLight.setBackgroundResource(R.mipmap.ic_night_light_normal);
            tvNightLight.setTextColor(Color.parseColor("#BDC9D5"));
        } else {
            cbNightLight.setChecked(true);
            rlNightLight.setBackgroundResource(R.mipmap.ic_night_light_check);
            tvNightLight.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    @Override
    public void showBattery(float level) {
        // The battery view stays hidden in the videoAble 0 layout.
        if (videoAble == 0) {
            return;
        }
        blvLevel.setVisibility(View.VISIBLE);
        blvLevel.setBatteryLevel(level);
    }

    private void setControlItem(boolean enable) {

        // Enabled views get full opacity (255) and disabled ones are dimmed to 155.
        int tag = 255;
        if (!enable) {
            tag = 155;
        }
        setViewState(btnPhoto, enable, tag);

        // The voice checkbox and hold-to-talk tile need both live video and a permission that is
        // null or contains "Video_intercom"; unlike adjustInterface, an empty string does not
        // count as allowed here.
        if (enable && (myPermission == null || myPermission.contains("Video_intercom"))) {
            setViewState(cbVoice, true, 255);
            setViewState(rlHoldIntercom, true, 255);
        } else {
            setViewState(cbVoice, false, 155);
            setViewState(rlHoldIntercom, false, 155);
        }
        setViewState(cbRecord, enable, tag);
        setViewState(cbNightLight, enable, tag);
        setViewState(cbOrientation, enable, tag);
        setViewState(btnRecord, enable, tag);
        setViewState(btnPhotograph, enable, tag);
        setViewState(btnIntercom, enable, tag);
        setViewState(rlRecording, enable, tag);
        setViewState(rlNightLight, enable, tag);
    }

    /**
     * Every view passed in must have a background drawable, since its alpha is changed directly.
     */
    private void setViewState(View view, boolean enable, int alpha) {
        view.setEnabled(enable);
        view.getBackground().setAlpha(alpha);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While rxScaleImageViewManager exists, the volume keys change its sound level by one step
        // and are consumed; otherwise they fall through to the default handling.
        if (rxScaleImageViewManager != null) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                rxScaleImageViewManager.addSound(1);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                rxScaleImageViewManager.addSound(-1);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_live_view;
    }
}
