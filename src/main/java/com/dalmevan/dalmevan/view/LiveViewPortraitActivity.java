/*
 * Runs the portrait live-video screen on top of LiveViewBaseActivity. When the first frame arrives
 * it sizes the video area from the stream's dimensions. The control buttons then go either in a
 * grid below the video or in a strip laid over it. The buttons are entries in buttonVos, drawn by
 * controlAdapter. handlerControlButton flips an entry's checked state and copies it onto the
 * toolbar CheckBoxes (cbMic, cbRecord, cbRotate), whose listeners run the inherited actions. Two
 * inflated panels, sound changer and resolution, are attached to rtControl on demand and tracked
 * by isShowSoundChange and isShowResolution. Resolution replies arrive in handleOtherCmd, which
 * updates the icon and grid button and rolls back a failed change.
 */
package com.dalmevan.dalmevan.view;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.model.Command;
import com.dalmevan.dalmevan.model.ControlButtonVo;
import com.dalmevan.dalmevan.model.DeviceInfo;
import com.dalmevan.dalmevan.model.ResolutionVo;
import com.dalmevan.dalmevan.model.SelectItemVo;
import com.dalmevan.dalmevan.model.SoundCntrollerVo;
import com.dalmevan.dalmevan.utils.AudioPlayer;
import com.dalmevan.dalmevan.utils.GridPagerSnapHelper;
import com.dalmevan.dalmevan.utils.LiveViewUtils;
import com.dalmevan.dalmevan.utils.LogUtils;
import com.dalmevan.dalmevan.utils.Utils;
import com.dalmevan.dalmevan.view.adapter.ControlAdapter;
import com.dalmevan.dalmevan.view.adapter.ImageViewItemAdapter;
import com.dalmevan.dalmevan.view.adapter.ResolutionAdapter;
import com.dalmevan.dalmevan.view.adapter.SelectStateInterface;
import com.dalmevan.dalmevan.view.adapter.SoundControllerAdapter;
import com.dalmevan.dalmevan.widget.LightVolumeTouchListener;
import com.dalmevan.dalmevan.widget.SmoothScrollGridLayoutmanager;
import com.dalmevan.dalmevan.widget.SoundDecibelView;
import com.dalmevan.dalmevan.widget.smartpopupwindow.SmartPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖屏页面
 */
public class LiveViewPortraitActivity extends LiveViewBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Message what-value that ends the talk debounce; both debounce paths post it after
     * ON_CKICK_DELAYED and doOtherHandler clears isItemClicked when it arrives.
     */
    private static final int TAG_ITEM_CLICKED = 11;

    private ConstraintLayout clLiveRoot; //布局根容器
    private RelativeLayout rlToobar;  //title
    /**
     * Parent of the button grid; the sound and resolution panels are added into it with
     * MATCH_PARENT size and removed again, so its child count changes at runtime.
     */
    private RelativeLayout rtControl; //控制按钮根容器
    private ConstraintLayout cLcontrol; //控制按钮容器

    private CheckBox cbRecord;//录像
    private Button btnPhoto; //截屏按钮
    private Button btnTone; //语气切换按钮
    private ImageView ivResolution; //分辨率
    private CheckBox cbMic; //对讲
    private CheckBox cbRotate; //上下翻转
    private Button btnTransfer;
    private Button btnUnlock; //砸门开锁
    private Button soundChangerCancelButton; //声音切换取消按钮

    private RecyclerView rvControl; //控制按钮列表

    /**
     * Covers the screen until setScreen finishes laying out the video, then is set to GONE.
     */
    private View vMask;// 遮罩

    private LinearLayout ltSoundChangerController; //声音调整
    private LinearLayout ltResolutionController; //调整分辩率
    private LinearLayout ltSpeakingStatus; //对讲状态
    private SoundDecibelView sdvSoundSize ; //声音分贝显示
    private SoundControllerAdapter soundControllerAdapter; //调整声音Adapter
    /**
     * Created on the first tone-button tap and reused afterwards, so the selected voice survives
     * between popups.
     */
    private ImageViewItemAdapter imageViewItemAdapter;

    /**
     * Shared with controlAdapter; entries are told apart by getType() (1 to 8 in
     * handlerControlButton) and looked up by position from the clicked view's tag, so any add or
     * remove must be followed by setButtonVos or notifyDataSetChanged.
     */
    private List<ControlButtonVo> buttonVos = new ArrayList<>();//Controller 数据数组
    private ControlAdapter controlAdapter;

    //语气界面的常用数据
    private List<SelectItemVo> listSelectItemVo;
    /**
     * Built once, on the first tap of ivResolution, holding resolution 2 then 1; the popup's
     * position indexes straight into it.
     */
    private List<ResolutionVo> resolutionVos;

    /**
     * Set to true only in the type-6 branch of handlerControlButton and cleared only in
     * removeControlChildView; taps, pause and Back all read it to decide whether a panel must be
     * closed first.
     */
    private boolean isShowSoundChange = false; //是否是调整声音状态
    private boolean isShowResolution = false; //是否是调整分辩率状态

    /**
     * Written only by setScreen; showControl(boolean) does nothing while it is false, because the
     * grid is then always on screen below the video.
     */
    private boolean videoFullScreen = false; // 显示视频是否占满屏幕

    /**
     * Only one popup is kept: both show methods dismiss the current one before building a new one,
     * and the tone item click dismisses it after applying the voice.
     */
    private SmartPopupWindow popupWindow;

    /**
     * Read by the half-duplex layout manager's scroll checks; SpeakOnTouchListener sets it false
     * on press and true on release so the grid cannot scroll from under a held talk button.
     */
    private boolean isScrollEnabled = true; //是否能滚动

    // 控制按钮点击事件
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The sound panel is closed by a tap on the video only when its cancel button is
            // hidden, which setScreen does when there is too little room below the video;
            // otherwise the panel stays open and the cancel button must be used.
            if (isShowSoundChange && soundChangerCancelButton.getVisibility() == View.GONE) {
                removeControlChildView(ltSoundChangerController);
            }

            // An open resolution panel takes the tap for itself; only with it closed does the tap
            // toggle the control strip.
            if (isShowResolution) {
                removeControlChildView(ltResolutionController);
            } else {
                // 显示点击思路控制按钮
                showControl(cLcontrol.getVisibility() != View.VISIBLE);
            }
        }
    };

    /**
     * Debounce window in milliseconds shared by the grid talk button and the press-and-hold
     * listener.
     */
    private final int ON_CKICK_DELAYED = 800;

    /**
     * 上一次切换的分辩率
     */
    private byte lastResolutionByte = 0;

    /**
     * 按钮点击后，如果是对讲按钮制做 ON_CKICK_DELAYED 时间内的处理；
     */
    private boolean isItemClicked = false;

    /**
     * One instance is attached both to cbMic and to any half-duplex talk button in the grid, so
     * they share its isItemClicked debounce.
     */
    private SpeakOnTouchListener speakOnTouchListener = new SpeakOnTouchListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied ahead of super.onCreate; adjustmentTitleHeight and the margins in initEvent
        // later push views down by the status-bar height to suit it.
        Utils.setImmersiveStatusBar(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_live_view_portrait;
    }

    @Override
    public void initView() {
        super.initView();
        vMask = findViewById(R.id.v_mask);

        clLiveRoot = findViewById(R.id.cl_live_root);

        rvControl = findViewById(R.id.rv_control);
        rlToobar = findViewById(R.id.rl_toobar);
        rtControl = findViewById(R.id.rt_control);
        cbRecord = findViewById(R.id.cb_record);
        btnPhoto = findViewById(R.id.btn_photo);
        btnTone = findViewById(R.id.btn_tone);
        ivResolution = findViewById(R.id.iv_resolution);
        cbMic = findViewById(R.id.cb_mic);
        cbRotate = findViewById(R.id.cb_rotate);
        btnTransfer = findViewById(R.id.btn_transfer);
        btnUnlock = findViewById(R.id.btn_unlock);
        cLcontrol = findViewById(R.id.cl_control);

        ltSpeakingStatus = findViewById(R.id.lt_speaking_status);
        sdvSoundSize= findViewById(R.id.sdv_sound_size);

        // 变声控制布局
        ltSoundChangerController = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_sound_changer_controller, null);
        // Inflated with no parent, so it starts detached; displayControlChildView and
        // removeControlChildView use getParent() being null as the "not shown" test.
        initSoundChangerController(ltSoundChangerController);

        // 分辩率结果界面
        ltResolutionController = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_resolution_controller, null);
        // Same detached setup as the sound panel; its three click targets are wired in
        // initResolutionController.
        initResolutionController(ltResolutionController);
        // 直播的图像是一张正立的图像
        ivLive.setMinimumScaleType(2);
        // Marks the live picture as upright for the scale view; kept together with the scale-type
        // call above.
        ivLive.setIsUprightImageVideo(true);

        // Runs after the views are found because it rewrites rlToobar's layout params.
        adjustmentTitleHeight();
        // Controller 数据显示对象
        initRvControl();
    }

    /**
     * The standard and high resolution buttons and the panel background all use this activity as
     * listener; they arrive in the btn_hd, btn_uhd and lt_resolution cases of onClickToSubclass.
     */
    private void initResolutionController(LinearLayout ltResolutionController) {
        Button BtnHd = ltResolutionController.findViewById(R.id.btn_hd); // 标清
        Button BtnUhd = ltResolutionController.findViewById(R.id.btn_uhd); //高清
        LinearLayout ltResult = ltResolutionController.findViewById(R.id.lt_resolution); // 整体布局
        BtnHd.setOnClickListener(this);
        BtnUhd.setOnClickListener(this);
        ltResult.setOnClickListener(this);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        btnPhoto.setOnClickListener(this);
        ivResolution.setOnClickListener(this);
        btnTransfer.setOnClickListener(this);
        btnUnlock.setOnClickListener(this);
        pbLoading.setOnClickListener(this);
        btnTone.setOnClickListener(this);
        // The same top offset, status-bar height plus dimens_item_main_top, is given to the scale
        // manager text and the touch listener so both line up with the toolbar pushed down in
        // adjustmentTitleHeight.
        rxScaleImageViewManager.setTextMarginTop((int) (Utils.getStatusBarHeight(this) + getResources().getDimension(R.dimen.dimens_item_main_top)));
        touchListener.setmMarginTop((int) (Utils.getStatusBarHeight(this) + getResources().getDimension(R.dimen.dimens_item_main_top)));

        // cbMic is not wired here; doCreateClient picks a checked listener or a touch listener for
        // it depending on duplex mode.
        cbRecord.setOnCheckedChangeListener(this);
        cbRotate.setOnCheckedChangeListener(this);

        //隐藏控制播放 按钮
        vMask.setOnTouchListener(onTouchListener);
        // vMask and cLcontrol share the inherited onTouchListener.
        cLcontrol.setOnTouchListener(onTouchListener);
    }

    @Override
    public View.OnClickListener getRxScaleImageViewClick() {
        // The scale view's tap handler is the onClickListener field above.
        return onClickListener;
    }

    @Override
    public LightVolumeTouchListener.OnViewTouchListener getLightVolumeTouchListener() {
        // Repeats the rules of the onClickListener field for the light/volume gesture layer; a
        // change to tap behaviour needs to be made in both.
        return new LightVolumeTouchListener.OnViewTouchListener() {
            @Override
            public void onClick() {
                // 点击空白处
                if (isShowSoundChange && soundChangerCancelButton.getVisibility() == View.GONE) {
                    removeControlChildView(ltSoundChangerController);
                }

                if (isShowResolution) {
                    removeControlChildView(ltResolutionController);
                } else {
                    // 显示点击思路控制按钮
                    showControl(cLcontrol.getVisibility() != View.VISIBLE);
                }
            }

            @Override
            public void onDoubleClick() {

            }
        };
    }

    /**
     * 显示声音控制按钮
     *
     * @param soundChangerController
     */
    private void initSoundChangerController(View soundChangerController) {
        RecyclerView rvSoundController = soundChangerController.findViewById(R.id.rv_sound_controller);
        View ltPlayback = soundChangerController.findViewById(R.id.lt_playback);
        // Setting a listener, even a null one, makes the view clickable, so taps on the playback
        // area are consumed instead of falling through to the panel or video below.
        ltPlayback.setOnClickListener(null);

        soundChangerCancelButton = soundChangerController.findViewById(R.id.bt_sound_cancel);
        // Voice options are laid out three per row.
        rvSoundController.setLayoutManager(new GridLayoutManager(this, 3));
        rvSoundController.setAdapter(soundControllerAdapter = new SoundControllerAdapter(new SoundControllerAdapter.OnItemClick() {
            @Override
            public void onItemClick(int position, SoundCntrollerVo soundCntrollerVo) {
                // Picking a voice closes the panel first, then rewrites the first type-6 grid
                // button to show that voice.
                removeControlChildView(ltSoundChangerController);

                for (int i = 0; i < buttonVos.size(); i++) {
                    if (buttonVos.get(i).getType() == 6) {
                        switch (soundCntrollerVo.getType()) {
                            // Type 1 puts back the default sound-change drawable and string and
                            // turns voice change off; types 2 and 3 copy the chosen item's image
                            // and string and switch the matching voice on.
                            case 1: //原声
                                buttonVos.get(i).setNormalRid(R.drawable.bg_button_soundchange);
                                buttonVos.get(i).setCheckedRid(R.drawable.bg_button_soundchange);
                                buttonVos.get(i).setStringRid(R.string.LiveViewLanguage55);
                                if (audioPlayer != null) {
                                    audioPlayer.closeVoiceChange();
                                }
                                break;
                            case 2:// 萝莉
                                buttonVos.get(i).setNormalRid(soundCntrollerVo.getImageId());
                                buttonVos.get(i).setCheckedRid(soundCntrollerVo.getImageId());
                                buttonVos.get(i).setStringRid(soundCntrollerVo.getStringId());

                                if (audioPlayer != null) {
                                    audioPlayer.openVoiceChanger_Lolita();
                                }
                                break;
                            case 3: // 大叔
                                buttonVos.get(i).setNormalRid(soundCntrollerVo.getImageId());
                                buttonVos.get(i).setCheckedRid(soundCntrollerVo.getImageId());
                                buttonVos.get(i).setStringRid(soundCntrollerVo.getStringId());
                                if (audioPlayer != null) {
                                    audioPlayer.openVoiceChanger_Uncle();
                                }
                                break;
                        }
                        // The adapter is given the list again before the refresh so it draws the
                        // updated icon and label.
                        controlAdapter.setButtonVos(buttonVos);
                        controlAdapter.notifyDataSetChanged();
                        // Stops after the first type-6 entry, so at most one grid button is
                        // updated per choice.
                        break;
                    }
                }
            }
        }));
        soundChangerCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeControlChildView(ltSoundChangerController);
            }
        });
        // Posted so it runs on a later turn of the main message queue rather than during initView.
        rtControl.post(new Runnable() {
            @Override
            public void run() {
                setAnimation(0.0F, rtControl);
            }
        });
    }

    //去除子view
    private void removeControlChildView(LinearLayout childView) {

        // 设置成隐藏状态
        if (ltSoundChangerController == childView) {
            // Any view other than the sound panel is treated as the resolution panel; the flag is
            // cleared even when the panel was not attached.
            isShowSoundChange = false;
        } else {
            isShowResolution = false;
        }

        // 去除并执行动画
        if (childView.getParent() != null) {
            // Only an attached panel is animated and removed, so calling this twice or on a hidden
            // panel does nothing further.
            setAnimation(0.0F, rtControl);
            rtControl.removeView(childView);
        }
    }

    //展示子视图layout
    private void displayControlChildView(LinearLayout childView) {
        // A view can have only one parent, and adding an attached view again would throw
        // IllegalStateException, so an attached panel is left as is.
        if (childView.getParent() == null) {
            // 指定父控件为：Relative
            RelativeLayout.LayoutParams
                    params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rtControl.addView(childView, params);
        }
    }

    /**
     * 声音调节 分辩率调节按钮头部与其他控制按钮对齐
     */
    private void adjustmentTitleHeight() {
        // The toolbar's top margin is set to the status-bar height because the status bar was made
        // immersive in onCreate.
        int height = Utils.getStatusBarHeight(LiveViewPortraitActivity.this);

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) rlToobar.getLayoutParams();
        // This replaces all four margins, so any left, right or bottom margin from the layout
        // becomes zero.
        params.setMargins(0, height, 0, 0);
        rlToobar.setLayoutParams(params);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void closeAudioSpeak() {
        cbMic.setChecked(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void doOnPause() {
        super.doOnPause();
        // While paused, grid buttons are disabled and every checked state cleared;
        // onVideoStatusLiving later turns clicks back on.
        controlAdapter.setIsitemCouldClick(false);
        for (int i = 0; i < buttonVos.size(); i++) {
            buttonVos.get(i).setChecked(false);
        }
        controlAdapter.notifyDataSetChanged();
        // 未结束本Activity时隐藏控制按钮

        if (!isFinishActivity) {
            // Skipped when the activity is finishing, so the strip is not animated during
            // teardown.
            showControl(false);
        }
        if (renderer != null) {
            renderer.setAlwaysRefresh(false);
        }

        // Both open panels are closed so nothing is left over the video on return.
        if (isShowSoundChange) {
            removeControlChildView(ltSoundChangerController);
        }

        if (isShowResolution) {
            removeControlChildView(ltResolutionController);
        }
    }

    /**
     * 设置控制按钮可不可以被点击
     *
     * @param couldCLick
     */
    private void controlCouldClick(boolean couldCLick) {

        // The adapter is refreshed at once so the enabled state is redrawn.
        controlAdapter.setIsitemCouldClick(couldCLick);
        controlAdapter.notifyDataSetChanged();
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // cbRecord and cbRotate always come here; cbMic does only for full-duplex devices, see
        // doCreateClient.
        switch (buttonView.getId()) {
            case R.id.cb_mic://语音对讲
                // 语音对讲
                audioSpeak(isChecked);
                break;
            case R.id.cb_record://录像按钮
                localRecord(isChecked);
                break;
            case R.id.cb_rotate:// 上下翻转
                if (client != null) {
                    // A new command is built on every toggle, differing only in its single data
                    // byte; with no client nothing is sent but the CheckBox stays toggled.
                    byte[] bytes = isChecked ? new Command(0xD6, 0x01, new byte[]{0x03}).getSendData() : new Command(0xD6, 0x01, new byte[]{0x00}).getSendData();
                    client.send(1000, bytes, bytes.length);
                }
                break;
        }
    }

    @Override
    public void doOtherHandler(int msgWhat) {
        // Other message codes are ignored here.
        if (msgWhat == TAG_ITEM_CLICKED) {
            // 延时结束，允许再次点击
            isItemClicked = false;
        }
    }

    @Override
    public void doCreateClient() {
        // Half-duplex devices talk only while pressed, so cbMic's checked listener is removed;
        // otherwise the setChecked calls in SpeakOnTouchListener would call audioSpeak a second
        // time. Full-duplex devices toggle talk by tap via onCheckedChanged.
        if (DeviceInfo.audioHalfDuplex(myDevice)) {

            cbMic.setOnCheckedChangeListener(null);
            cbMic.setOnTouchListener(speakOnTouchListener);
        } else {
            cbMic.setOnTouchListener(null);
            cbMic.setOnCheckedChangeListener(this);
        }
    }

    /**
     * Called once the stream reports its first-frame size; the heartbeat is sent before the screen
     * is laid out from that size.
     */
    @Override
    public void onFirstPlay(int channel, int width, int height) {
        // 获取视频大小，设置播放窗口大小
        createHeartTimer();
        // 竖屏进来的直播
        setScreen(channel, width, height);
    }

    @Override
    public void doOnPermissionsBack() {
        super.doOnPermissionsBack();
        // 显示对讲按钮
        if (talkEnable == 1){
            LiveViewUtils.addSpeakControl(buttonVos, controlAdapter, myDevice, myPermission);
            // 显示控制按钮点击视图显示
            showControl(myDevice, myPermission);
        }
    }


    /**
     * 根据视频大小 获取视频播放窗口大小
     *
     * @param videoWidth
     * @param videoHeight
     */
    private void setScreen(int channel, int videoWidth, int videoHeight) {
        // 播放窗口高度、控制按钮区域高度
        int playHeight = getVideoHeight(videoWidth, videoHeight);
        // Height one row of controls needs; the space left under the video is compared against it
        // and twice it.
        int dequateHeight = getResources().getDimensionPixelSize(R.dimen.dimens_item_live_controller);
        DisplayMetrics metrics = new DisplayMetrics();

        // getRealMetrics includes the system bars, so the leftover measure counts the full
        // physical screen height.
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

        // Example: a 1080x2340 screen showing 1920x1080 video gives playHeight 607 and leaves 1733
        // px; with a 300 px row that is more than 600, so the grid gets three rows.
        int noVideoHeight = metrics.heightPixels - playHeight;

        // One-line mode is reset first so a later call can move out of it.
        controlAdapter.setALine(false);
        // Not even one row fits, so the video fills the screen and the control strip is laid over
        // it.
        if (noVideoHeight < dequateHeight) {
            //1.播放视频时不预留控制按钮所占的空间
            setViewHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            videoFullScreen = true;
            renderer.setVideoFullScreen(true);
            touchListener.setVideoFullScreen(true);

            // 只能上下滑动 不能左右滑动；
            if ((videoWidth * 1.0f / videoHeight) <= (Utils.getScreenWidth() * 1.0f / Utils.getScreenHeight())) {
                ivLive.setGestureType(false);
            } else { //控制左右滑动
                ivLive.setGestureType(true);
            }

            // The grid area is hidden; showControl(true) below takes effect only because
            // videoFullScreen was set to true above.
            rtControl.setVisibility(View.GONE);
            //显示控制按钮点击视图显示
            showControl(true);
        } else {
            // 2.播放视频时需要预留控制按钮所占的空间
            setViewHeight(playHeight);
            videoFullScreen = false;
            renderer.setVideoFullScreen(false);
            touchListener.setVideoFullScreen(false);
            rtControl.setVisibility(View.VISIBLE);

            // With fewer than three buttons each one gets an equal share: two buttons give two
            // columns, each half the width.
            if (buttonVos.size() < 3) {
                rvControl.setLayoutManager(getGridLayoutManager(buttonVos.size(), buttonVos.size(), RecyclerView.VERTICAL));
            } else if (noVideoHeight <= dequateHeight * 2) {
                controlAdapter.setALine(true);
                for (int i = 0; i < buttonVos.size(); i++) {
                    if (R.string.tv_placeholder == buttonVos.get(i).getStringRid()) {
                        buttonVos.remove(i);
                        break;
                    }
                }
                rvControl.setLayoutManager(getGridLayoutManager(1, 3, RecyclerView.HORIZONTAL));
            } else { // 选项大于3 占满一屏 剩余选项用翻页显示
                // Three columns each a third of the width, scrolling vertically when there are
                // more than nine buttons.
                rvControl.setLayoutManager(getGridLayoutManager(3, 3, RecyclerView.VERTICAL));
            }

        }

        // The cancel button is hidden when the leftover height is below one row plus the top
        // margin; that hidden state lets a tap on the video close the sound panel instead.
        if (noVideoHeight < dequateHeight + getResources().getDimensionPixelSize(R.dimen.dimens_item_main_top)) {
            soundChangerCancelButton.setVisibility(View.GONE);
        } else {
            soundChangerCancelButton.setVisibility(View.VISIBLE);
        }

        // The list is passed again because doAfterGetLiveToken may have replaced buttonVos;
        // setting the adapter again applies the new layout manager.
        controlAdapter.setButtonVos(buttonVos);
        rvControl.setAdapter(controlAdapter);

        ConstraintSet constraintSet = new ConstraintSet();
        // Starts from the current constraints so that only the four cl_show_info edges below
        // change.
        constraintSet.clone(clLiveRoot);
        // 信息布局的四边与视频布局对齐
        constraintSet.connect(
                R.id.cl_show_info,
                ConstraintSet.TOP,
                R.id.rt_video,
                ConstraintSet.TOP);
        constraintSet.connect(
                R.id.cl_show_info,
                ConstraintSet.BOTTOM,
                R.id.rt_video,
                ConstraintSet.BOTTOM);
        constraintSet.connect(
                R.id.cl_show_info,
                ConstraintSet.START,
                R.id.rt_video,
                ConstraintSet.START);
        constraintSet.connect(
                R.id.cl_show_info,
                ConstraintSet.END,
                R.id.rt_video,
                ConstraintSet.END);

        // After this cl_show_info matches rt_video in both the full-screen and the reserved-space
        // modes.
        constraintSet.applyTo(clLiveRoot);

        controlAdapter.notifyDataSetChanged(); // 通知display改变

        // 单行显示时按页滑动
        if (controlAdapter.isALine()) {
            // Created each time the single-row case is laid out, paging one row of three across
            // buttonVos.size() items.
            GridPagerSnapHelper gridPagerSnapHelper = new GridPagerSnapHelper(1, 3, buttonVos.size());
            gridPagerSnapHelper.attachToRecyclerView(rvControl);
        }
        vMask.setVisibility(View.GONE);
    }


    /**
     * 设置播放窗口高度
     *
     * @param screenHeight
     */
    private void setViewHeight(int screenHeight) {
        // rtVideo sits in a ConstraintLayout and the two video views in a RelativeLayout, hence
        // the two param types; MATCH_PARENT can be passed as the height.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, screenHeight);
        RelativeLayout.LayoutParams oldParams1 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, screenHeight);

        rtVideo.setLayoutParams(params);
        // ivLive and svLive get the same params object.
        ivLive.setLayoutParams(oldParams1);
        svLive.setLayoutParams(oldParams1);
        // 重置以下图片的偏移量
        ivLive.resetTranslate();
    }


    /**
     * 根据 设备宽高  获取视频播放窗口高度
     *
     * @param videoWidth
     * @param videoHeight
     * @return
     */
    private int getVideoHeight(int videoWidth, int videoHeight) {
        // The window height is the screen width times height over width: 1080 wide with 1920x1080
        // video gives (int)(1080 x 0.5625) = 607.
        int screenWidth = Utils.getScreenWidth(this);
        float ratio; // 视频播放窗口的高宽比
        float ratioWidth;//屏幕宽度

        // A zero or negative size, as passed by doAfterGetLiveToken before any frame, falls back
        // to a per-device-type ratio: 1080 wide gives 1920 for 16/9, 1440 for 4/3 and 1350 for
        // 1.25.
        if (videoWidth > 0 && videoHeight > 0) {
            ratio = videoHeight * 1.0f / videoWidth;
            ratioWidth = screenWidth;
        } else {
            if ("7".equals(myDevice)
                    || "4".equals(myDevice)
                    || "6".equals(myDevice)) {
                ratio = 16f / 9f;
                ratioWidth = screenWidth;
            } else if ("8".equals(myDevice)
                    || "9".equals(myDevice)) {
                ratio = 4f / 3f;
                ratioWidth = screenWidth;
            } else {
                ratio = 1.25f;
                ratioWidth = screenWidth;
            }
        }

        // The cast truncates toward zero.
        return (int) (ratioWidth * ratio);
    }

    /**
     * percentScreenWidth divides the RecyclerView width into item widths: 1080 px with 3 gives 360
     * px per button. checkLayoutParams is overridden to set that width on each item and always
     * accept the params.
     */
    public GridLayoutManager getGridLayoutManager(int spanCount, int percentScreenWidth, int orientation) {
        GridLayoutManager gridLayoutManager;

        // Only half-duplex devices also gate scrolling on isScrollEnabled, because only they use
        // the press-and-hold talk button.
        if (DeviceInfo.audioHalfDuplex(myDevice)) {
            gridLayoutManager = new SmoothScrollGridLayoutmanager(this, spanCount, orientation, false) {
                @Override
                public boolean canScrollHorizontally() {
                    return isScrollEnabled && super.canScrollHorizontally();
                }

                @Override
                public boolean canScrollVertically() {
                    return isScrollEnabled && super.canScrollVertically();
                }

                @Override
                public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
                    lp.width = getWidth() / percentScreenWidth;
                    return true;
                }
            };
        } else {
            gridLayoutManager = new SmoothScrollGridLayoutmanager(this, spanCount, orientation, false) {
                @Override
                public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
                    lp.width = getWidth() / percentScreenWidth;
                    return true;
                }
            };
        }
        return gridLayoutManager;
    }

    /**
     * Grid buttons are clickable only while the video is live; the normal and loading states turn
     * them off.
     */
    @Override
    public void onVideoStatusNormal() {
        controlCouldClick(false);
    }

    @Override
    public void onVideoStatusLoading() {
        controlCouldClick(false);
    }

    @Override
    public void onVideoStatusLiving() {
        controlCouldClick(true);
    }

    @Override
    public void onDeviceDisconnect() {
        // The client is closed after the base handling, which also resets the voice change through
        // the override below.
        super.onDeviceDisconnect();
        // 干掉长连接
        closeClient();
    }

    /**
     * 控制按钮的显示与隐藏
     *
     * @param isShow true显示
     */
    public void showControl(boolean isShow) {
        // Acts only when the strip is laid over the video; the visibility checks stop a repeated
        // call from restarting the slide.
        if (videoFullScreen) {
            if (isShow) {
                //显示
                if (cLcontrol.getVisibility() == View.VISIBLE) {
                    return;
                }
                // Slides up from one own-height below into place over 500 ms; the view is made
                // visible at once and the animation plays over it.
                TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0
                        , Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
                animation.setDuration(500);
                cLcontrol.startAnimation(animation);
                cLcontrol.setVisibility(View.VISIBLE);
            } else {
                if (cLcontrol.getVisibility() == View.GONE) {
                    return;
                }
                // Slides down by its own height; visibility is set to GONE straight away, so the
                // strip stops taking touches before the slide ends.
                TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0
                        , Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
                animation.setDuration(500);
                cLcontrol.startAnimation(animation);
                cLcontrol.setVisibility(View.GONE);
            }

        }
    }


    /**
     * Before the first frame, this sizes the video from the device-type fallback ratio and loads a
     * fresh button list; setScreen later passes that new list to controlAdapter.
     */
    @Override
    public void doAfterGetLiveToken() {
        // 显示控制按钮点击视图显示
        showControl(myDevice, myPermission);

        // Skipped once setScreen has gone full screen, so the real size is not overwritten.
        if (!videoFullScreen) {// 已有高度 无需在设置一次。
            setViewHeight(getVideoHeight(0, 0));
        }

        buttonVos = LiveViewUtils.getControlButton(myDevice, myPermission);
    }

    private void initRvControl() {
        // The adapter calls setItemEvent for each bound button; a half-duplex talk button (type 3)
        // gets the shared press-and-hold listener and every other button routes taps to this
        // activity.
        controlAdapter = new ControlAdapter(buttonVos, new ControlAdapter.ControlModel() {
            @Override
            public void setItemEvent(ControlButtonVo controlButtonVo, Button btnControl) {
                // 半双工设备的对讲按钮 使用按住说话
                if (DeviceInfo.audioHalfDuplex(myDevice)
                        && controlButtonVo.getType() == 3) {
                    btnControl.setOnClickListener(null);
                    btnControl.setOnTouchListener(speakOnTouchListener);
                } else {
                    btnControl.setOnTouchListener(null);
                    btnControl.setOnClickListener(LiveViewPortraitActivity.this);
                }
            }
        });
        rvControl.setAdapter(controlAdapter);
    }

    @Override
    public void doAfterCreateAudioPlayer() {
        // Sound is played for the user's own device; for another user's device only when the
        // permission string contains "Video_intercom", and a null permission turns it off.
        if (!isMyDevice) {
            if (myPermission == null) {
                audioPlayer.setEnable(false); // 不播放声音。）
            } else {
                if (myPermission.contains("Video_intercom")) {
                    audioPlayer.setEnable(true);
                } else {
                    audioPlayer.setEnable(false);
                }
            }
        } else { // 自己添加的设备
            audioPlayer.setEnable(true);
        }
        // Volume levels feed the decibel view only for half-duplex devices; runOnUiThread keeps
        // the view update on the main thread whichever thread calls back.
        if (DeviceInfo.audioHalfDuplex(myDevice)) {
            // 音量回调
            audioPlayer.setOnVolumeCallback(new AudioPlayer.OnVolumeCallback() {
                @Override
                public void onVolume(final double volume) {
                    // 显示 音量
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
    public void onP2PFailed() {
        closeClient();
    }

    @Override
    public void closeClient() {
        super.closeClient();
        // Voice change is reset along with the toolbar tone state; the loop below also resets
        // every type-6 grid entry, not just the first.
        closeSoundChange();
        // 重置变声按钮的图片
        for (int i = 0; i < buttonVos.size(); i++) {
            if (buttonVos.get(i).getType() == 6) {
                buttonVos.get(i).setNormalRid(R.drawable.bg_button_soundchange);
                buttonVos.get(i).setCheckedRid(R.drawable.bg_button_soundchange);
                buttonVos.get(i).setStringRid(R.string.LiveViewLanguage55);
                if (audioPlayer != null) {
                    audioPlayer.closeVoiceChange();
                }
            }
        }
    }

    /**
     * 恢复默认的 音调
     */
    private void closeSoundChange() {
        // setSelect with -1 clears the selection inside the reused adapter, and the tone icon goes
        // back to its default.
        if (audioPlayer != null) {
            audioPlayer.closeVoiceChange();
        }
        if (imageViewItemAdapter != null) {
            imageViewItemAdapter.setSelect((byte) -1);
        }
        btnTone.setBackgroundResource(R.mipmap.ic_mini_tone_line);
    }

    /**
     * 向部分设备发送心跳数据
     */
    private void createHeartTimer() {
        // Sent once per first frame, and only to device types 6, 8 and 9, with a one-byte buffer
        // and a length of zero; nothing happens without a client.
        if (client != null) {
            if ("6".equals(myDevice)
                    || "8".equals(myDevice)
                    || "9".equals(myDevice)) {
                client.send(0x8A, new byte[1], 0);
            }
        }
    }


    @Override
    public void onClickToSubclass(View v) {
        // Receives taps from this activity's listeners: the toolbar views, the resolution panel
        // and each grid button (btn_control).
        switch (v.getId()) {
            case R.id.btn_photo://截屏按钮
                handlerPhotograph();
                break;
            case R.id.iv_resolution: // 设置分辩率
                // Options are built once; any earlier popup's adapter is replaced because a new
                // ResolutionAdapter is created on each tap.
                if (resolutionVos == null) {
                    resolutionVos = new ArrayList<>();
                    resolutionVos.add(new ResolutionVo((byte) 2));
                    resolutionVos.add(new ResolutionVo((byte) 1));
                }
                ResolutionAdapter resolutionAdapter = new ResolutionAdapter(resolutionVos, this, true, myDevice, ResolutionAdapter.TYPE_RESOLUTION);
                resolutionAdapter.setOnItemClickListener(new ResolutionAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // 停止录像
                        if (recording) {
                            handlerStopRecord();
                        }
                        handlerOnResolutionSelected(resolutionVos.get(position));
                    }
                });
                // ivResolution is both the anchor and the tag source, so the popup preselects the
                // current resolution.
                showPopWindows(resolutionAdapter, ivResolution, ivResolution);
                break;
            case R.id.btn_transfer:
                getFriendsByUid();
                break;
            case R.id.btn_unlock: //开门密码
                unLock(true);
                break;
            case R.id.btn_tone: // 音调
                // The values 0, 1 and 2 given here are the cases matched in the item click below.
                if (listSelectItemVo == null) {
                    listSelectItemVo = new ArrayList<>();
                    listSelectItemVo.add(new SelectItemVo((byte) 0, R.drawable.cb_mini_original, R.mipmap.ic_mini_original));
                    listSelectItemVo.add(new SelectItemVo((byte) 1, R.drawable.cb_mini_lolita, R.mipmap.ic_mini_lolita));
                    listSelectItemVo.add(new SelectItemVo((byte) 2, R.drawable.cb_mini_uncle, R.mipmap.ic_mini_uncle));
                }

                // Built once; the starting selection is 0 only when the adapter reports -1 for no
                // choice.
                if (imageViewItemAdapter == null) {
                    imageViewItemAdapter = new ImageViewItemAdapter(listSelectItemVo, new ImageViewItemAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, SelectItemVo selectItemVo) {
                            imageViewItemAdapter.setSelect(selectItemVo.getValue());

                            switch (selectItemVo.getValue()) {
                                case 0:
                                    // With no audio player the voice and icon stay unchanged, but
                                    // the selection still moves and the popup still closes.
                                    if (audioPlayer != null) {
                                        audioPlayer.closeVoiceChange();
                                        btnTone.setBackgroundResource(R.mipmap.ic_mini_tone_line);
                                    }
                                    break;
                                case 1:
                                    if (audioPlayer != null) {
                                        audioPlayer.openVoiceChanger_Lolita();
                                        btnTone.setBackgroundResource(R.mipmap.ic_mini_lolita);
                                    }
                                    break;
                                case 2:
                                    if (audioPlayer != null) {
                                        audioPlayer.openVoiceChanger_Uncle();
                                        btnTone.setBackgroundResource(R.mipmap.ic_mini_uncle);
                                    }
                                    break;
                            }
                            // Dismissal triggers the listener set in showTonePopWindows, which can
                            // reset the icon again if no voice change is active.
                            popupWindow.dismiss();

                        }
                    });
                    if (imageViewItemAdapter.getChooseByte() == -1) {
                        imageViewItemAdapter.setSelect((byte) 0);
                    }
                }

                showTonePopWindows(imageViewItemAdapter, btnTone);

                break;
            case R.id.btn_hd: //标清 设置分辩率
                // The panel buttons send the command directly; unlike the popup path they do not
                // update ivResolution's tag or lastResolutionByte.
                removeControlChildView(ltResolutionController);
                sendSetResolutionCmd(new ResolutionVo((byte) 1));
                break;
            case R.id.btn_uhd: // 高清
                removeControlChildView(ltResolutionController);
                sendSetResolutionCmd(new ResolutionVo((byte) 2));
                break;
            case R.id.lt_resolution: // 空白处
                // A tap on the panel background closes it only if it is marked shown.
                if (isShowResolution) {
                    removeControlChildView(ltResolutionController);
                }
                break;
            case R.id.btn_control:
                // Grid buttons carry their buttonVos position as an Integer tag;
                // handlerControlButton ignores other tags.
                handlerControlButton(v);
                break;
        }
    }

    /**
     * Each call inflates new content and replaces popupWindow, so the previous one is dismissed
     * first.
     */
    private void showPopWindows(RecyclerView.Adapter adapter, View view, View valueTag) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_window_live_view_activity_resolution, null);
        RecyclerView popList = contentView.findViewById(R.id.pop_list);
        popList.setLayoutManager(new LinearLayoutManager(this));

        popList.setAdapter(adapter);

        // The tag is cast to Byte; every place that tags ivResolution stores a byte, and only
        // adapters implementing SelectStateInterface get the preselection.
        if (valueTag != null && valueTag.getTag() != null) {

            if (adapter instanceof SelectStateInterface) {
                ((SelectStateInterface) adapter).setSelect((Byte) valueTag.getTag());
            }
        }
        popupWindow = SmartPopupWindow.Builder.build(this, contentView).createPopupWindow();
        //  设置按钮和  popwindow  之间的 间隔是10dp
        popupWindow.showAtAnchorView(view, 1, 0, 0, -Utils.dip2px2(this, 10.0F));
    }

    /**
     * A null choice is ignored. The current tag is saved to lastResolutionByte before it is
     * overwritten, so a failed 135 reply can restore it.
     */
    private void handlerOnResolutionSelected(ResolutionVo vo) {
        if (vo == null) {
            return;
        }

        // 获取高清还是标清
        if (ivResolution.getTag() != null)
            lastResolutionByte = (Byte) ivResolution.getTag();

        ivResolution.setTag(vo.getResolution());
        if (popupWindow != null) {
            popupWindow.dismiss(); // 取消Dialog
        }
        sendSetResolutionCmd(vo);
    }

    private void sendSetResolutionCmd(ResolutionVo vo) {
        // The icon and grid button change before the request is sent, so the UI shows the new
        // value even when no client exists.
        setResolutionViewStatus(vo.getResolution());
        if (client != null) {
            client.requestSetResolution(vo);
        }
    }

    /**
     * Example of the talk debounce: turning talk on at t=0 sets isItemClicked and posts the reset;
     * a tap to turn it off at t=500 ms returns unchanged, and one after 800 ms goes through.
     */
    private void handlerControlButton(View view) {
        Object tag = view.getTag();
        // 选择按钮
        if (tag instanceof Integer) {
            int selectCount = (int) tag;
            ControlButtonVo controlButtonVo;

            // The position tag indexes buttonVos directly, so the adapter's list and buttonVos
            // need to stay the same list.
            controlButtonVo = buttonVos.get(selectCount);

            // 对讲按钮开启后的一段时间内，不可以重复点击
            if (controlButtonVo.getType() == 3) {
                if (!controlButtonVo.isChecked()) {
                    isItemClicked = true;
                    handler.sendEmptyMessageDelayed(TAG_ITEM_CLICKED, ON_CKICK_DELAYED);
                } else {
                    if (isItemClicked) {
                        return;
                    }
                }
            }

            // Type 8's checked state mirrors the current resolution (setResolutionViewStatus), so
            // a tap does not flip it.
            if (controlButtonVo.getType() != 8) { // 特殊界面  不需要点亮
                controlButtonVo.setChecked(!controlButtonVo.isChecked());
            }
            controlAdapter.notifyDataSetChanged();

            switch (controlButtonVo.getType()) {
                case 1:
                    // 获取已添加的好友列表
                    getFriendsByUid();
                    break;
                case 2:
                    // performClick sends the tap through btnUnlock's listener, the same path as
                    // the toolbar unlock button.
                    btnUnlock.performClick();
                    break;
                case 3:
                    // For full-duplex devices this fires onCheckedChanged and so audioSpeak;
                    // half-duplex talk buttons use the touch listener and do not reach this.
                    cbMic.setChecked(controlButtonVo.isChecked());
                    break;
                case 4:
                    cbRecord.setChecked(controlButtonVo.isChecked());
                    break;
                case 5:
                    handlerPhotograph();
                    break;
                case 7:
                    cbRotate.setChecked(controlButtonVo.isChecked());
                    break;
                case 6:
                    // The adapter is refreshed before the panel is attached so the panel opens
                    // with current data.
                    isShowSoundChange = true;
                    soundControllerAdapter.notifyDataSetChanged();
                    displayControlChildView(ltSoundChangerController);
                    break;
                case 8:
                    isShowResolution = true;
                    displayControlChildView(ltResolutionController);
                    break;
            }
        }
    }

    /**
     * 显示 变声弹出框
     *
     * @param imageViewItemAdapterSingle
     * @param btnTone
     */
    private void showTonePopWindows(ImageViewItemAdapter imageViewItemAdapterSingle, View btnTone) {
        // Shares the content layout of the resolution popup but lists voices; the dismiss listener
        // puts back the plain tone icon when no voice change is on.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_window_live_view_activity_resolution, null);
        RecyclerView popList = contentView.findViewById(R.id.pop_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        popList.setLayoutManager(linearLayoutManager);
        popList.setAdapter(imageViewItemAdapterSingle);

        popupWindow = SmartPopupWindow.Builder.build(this, contentView).createPopupWindow();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (audioPlayer != null && !audioPlayer.hasOpenVoiceChange()) {
                    LiveViewPortraitActivity.this.btnTone.setBackgroundResource(R.mipmap.ic_mini_tone_line);
                }
            }
        });
        popupWindow.showAtAnchorView(btnTone, 1, 0, 0, -Utils.dip2px2(this, 10.0F));
        // 未开启变声时 显示选中状态的图标
        if (audioPlayer != null && !audioPlayer.hasOpenVoiceChange()) {
            btnTone.setBackgroundResource(R.mipmap.ic_mini_tone);
        }
    }

    /**
     * 隐藏按钮 组件
     */
    private void initControl() {
        // Every optional toolbar button is hidden first; the caller then shows record and photo
        // plus whatever the device type and permission allow.
        btnTransfer.setVisibility(View.GONE);
        btnTone.setVisibility(View.GONE); //变声
        cbMic.setVisibility(View.GONE);
        btnUnlock.setVisibility(View.GONE); //开锁按钮
        cbRotate.setVisibility(View.GONE);
    }

    /**
     * 展示按钮
     */
    public void showControl(String deviceType, String permission) {
        initControl();
        cbRecord.setVisibility(View.VISIBLE);
        btnPhoto.setVisibility(View.VISIBLE);

        // An empty or null permission string takes the first table; a non-empty one uses the
        // second, which mostly needs "Video_intercom" (and often talkEnable of 1) before talk
        // controls show. Unlisted device types show only record and photo.
        if (TextUtils.isEmpty(permission)) {
            switch (deviceType) {
                case "1":
                case "5":
                    btnTone.setVisibility(View.VISIBLE); // 变声
                    cbMic.setVisibility(View.VISIBLE);// 对讲
                    btnTransfer.setVisibility(View.VISIBLE);
                    break;
                case "3":
                case "4":
                    btnTone.setVisibility(View.VISIBLE);
                    cbMic.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    btnTone.setVisibility(View.VISIBLE);
                    cbMic.setVisibility(View.VISIBLE);
                    btnTransfer.setVisibility(View.VISIBLE);
                    btnUnlock.setVisibility(View.VISIBLE);//门锁 砸门
                    cbRotate.setVisibility(View.VISIBLE);
                    break;
                case "6":
                    btnTransfer.setVisibility(View.VISIBLE);
                    if (talkEnable == 1) {
                        btnTone.setVisibility(View.VISIBLE);
                        cbMic.setVisibility(View.VISIBLE);
                    }
                    break;
                case "8":
                case "9":
                    btnTone.setVisibility(View.VISIBLE);
                    cbMic.setVisibility(View.VISIBLE);
                    btnUnlock.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            switch (deviceType) {
                case "1":
                case "5":
                    if (talkEnable == 1 && permission.contains("Video_intercom")) {
                        btnTone.setVisibility(View.VISIBLE);
                        cbMic.setVisibility(View.VISIBLE);
                    }
                    break;
                case "2":
                    cbRotate.setVisibility(View.VISIBLE);  //上下翻转
                    if (permission.contains("Video_intercom")) {
                        btnTone.setVisibility(View.VISIBLE);
                        cbMic.setVisibility(View.VISIBLE);
                        btnUnlock.setVisibility(View.VISIBLE);
                    }
                    break;
                case "3":
                case "4":
                    if (talkEnable == 1 && permission.contains("Video_intercom")) {
                        btnTone.setVisibility(View.VISIBLE);
                        cbMic.setVisibility(View.VISIBLE);
                    }
                    break;
                case "6":
                    if (talkEnable == 1 && permission.contains("Video_intercom")) {
                        btnTone.setVisibility(View.VISIBLE);
                        cbMic.setVisibility(View.VISIBLE);
                    }
                    break;
                case "8":
                case "9":
                    if (permission.contains("Video_intercom")) {
                        btnTone.setVisibility(View.VISIBLE);
                        cbMic.setVisibility(View.VISIBLE);
                        btnUnlock.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open panel. Only a Back press with no panel open leaves the
        // activity; the base class then marks it finishing and sends 132.
        if (isShowSoundChange) {
            removeControlChildView(ltSoundChangerController);
            return;
        }
        if (isShowResolution) {
            removeControlChildView(ltResolutionController);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void closeRecordVideo() {
        // The grid record button is reset first; cbRecord.setChecked(false) then fires
        // onCheckedChanged and localRecord(false) if it was checked.
        updateControlStatus(4, false);
        cbRecord.setChecked(false);
    }

    @Override
    public void doBeforeStartOrStopSpeak(boolean isSpeak) {
        // Half-duplex talk state is shown by setPressed on the held button instead, so the grid
        // entry is left alone.
        if (!DeviceInfo.audioHalfDuplex(myDevice)) {
            updateControlStatus(3, isSpeak);
        }
    }

    /**
     * Only the first entry of the given type is changed; the refresh is posted on a Handler for
     * the calling thread's looper, so it runs after the current call returns.
     */
    private void updateControlStatus(int type, boolean isChecked) {
        if (buttonVos != null) {
            for (int i = 0; i < buttonVos.size(); i++) {
                ControlButtonVo controlButtonVo = buttonVos.get(i);
                if (controlButtonVo.getType() == type) {
                    controlButtonVo.setChecked(isChecked);
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            controlAdapter.setButtonVos(buttonVos);
                            controlAdapter.notifyDataSetChanged();
                        }
                    });
                    break;
                }
            }
        }
    }

    /**
     * 处理分辩率相关指令
     *
     * @param deviceID 设备ID
     * @param cmd      指令
     * @param data     回复内容
     */
    @Override
    public void handleOtherCmd(String deviceID, int cmd, final byte[] data, Object obj) {
        // Needs at least two bytes; a first byte of 2 means resolution 2 and any other value is
        // stored as 1. The raw first byte goes to setResolutionViewStatus, which also treats every
        // non-2 value like 1.
        if (cmd == 139) { // 获取分辩率
            System.out.println("139: " + Utils.bytesToHexString(data));
            if (data != null && data.length > 1) {
                ivResolution.setVisibility(View.VISIBLE);
                byte resolution;
                if (data[0] == 2) {
                    resolution = 2;
                } else {
                    resolution = 1;
                }
                ivResolution.setTag(resolution);
                LiveViewUtils.addResolutionButton(buttonVos, controlAdapter, data[0] == 2);
                setResolutionViewStatus(data[0]);
            }
        } else if (cmd == 135) {// 设置分辨率
            if (data != null && data.length > 0) {
                // The reply byte is read as unsigned; only 1 counts as success.
                int result = data[0] & 0x000000FF;
                if (result == 1) { // 设置分辩率成功
                    LogUtils.d("分辨率", "设置成功");
                } else {
                    LogUtils.d("分辨率", "设置失败");
                    // On failure the icon, grid button and tag go back to lastResolutionByte,
                    // which is still 0 if no popup choice was made since start, and 0 shows the
                    // standard icon.
                    setResolutionViewStatus(lastResolutionByte);
                    ivResolution.setTag(lastResolutionByte);// 设置上次的选择项
                }
            }
        }
    }

    /**
     * 显示最新的分辩率的ui
     */
    private void setResolutionViewStatus(byte resolutionByte) {
        // Every value other than 2 shows the standard icon and unchecks each type-8 button with
        // the other label.
        if (resolutionByte == 2) {
            ivResolution.setImageResource(R.mipmap.ic_mini_uhd);
        } else {
            ivResolution.setImageResource(R.mipmap.ic_mini_hd);
        }

        for (ControlButtonVo controlButtonVo : buttonVos) {
            if (controlButtonVo.getType() == 8) {
                controlButtonVo.setChecked(resolutionByte == 2);
                controlButtonVo.setStringRid(resolutionByte == 2 ? R.string.LiveViewLanguage31 : R.string.LiveViewLanguage32);
            }
        }
        controlAdapter.notifyDataSetChanged();
    }


    // 对讲事件
    class SpeakOnTouchListener implements View.OnTouchListener {

        /**
         * Consumes every event by returning true, so the button's own click handling never runs. A
         * recording is stopped on any event that arrives while one is running.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 对讲前必须停止录像
            if (recording) {
                handlerStopRecord();
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 开始按住
                    if (isItemClicked) { // 防止用户快速点击对讲
                        return true;
                    }
                    isItemClicked = true; // 延时后重置为可点击状态
                    handler.sendEmptyMessageDelayed(TAG_ITEM_CLICKED, ON_CKICK_DELAYED);
                    isScrollEnabled = false;

                    //对讲的时候 设置播放语音默认不播放语音 设备回音
                    if (audioPlayer != null) {
                        // isEnable is a base-class field holding the playback state until release
                        // puts it back.
                        isEnable = audioPlayer.isEnable(); // 记录一下播放状态
                        audioPlayer.setEnable(false);
                    }
                    // CheckBox is tested before Button because CheckBox is a subclass of Button;
                    // cbMic is a CheckBox and the grid talk button is a Button.
                    if (v instanceof CheckBox) {
                        ((CheckBox) v).setChecked(true);
                    } else if (v instanceof Button) {
                        v.setPressed(true);
                    }

                    audioSpeak(true);
                    ltSpeakingStatus.setVisibility(View.VISIBLE);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:

                    if (v instanceof CheckBox) {
                        ((CheckBox) v).setChecked(false);
                    } else if (v instanceof Button) {
                        v.setPressed(false);
                    }
                    if (audioPlayer != null) {
                        audioPlayer.setEnable(isEnable);
                    }

                    // Talk stops on both release and cancel, so a finger dragged off the button
                    // also ends it.
                    audioSpeak(false);

                    ltSpeakingStatus.setVisibility(View.GONE);
                    // 恢复列表滚动
                    isScrollEnabled = true;
                    break;
            }
            return true;
        }
    }

}
