/*
 * Shows a screen-wide QR code that carries Wi-Fi credentials and a server-issued key, then polls
 * the server until that key is used, rejected or expires. Intent extras and an optional location
 * feed getCode. The key it returns goes to setQrCodeImage, which builds the image on an IO thread
 * and shows it on the main thread. From then on, the main-looper handler drives polling, a
 * progress strip, stopping vibration and delayed closing through message codes. doAfterGetOrResult
 * reads each poll answer and either schedules the next poll or ends with a dialog. While resumed,
 * the window stays on, its brightness follows the system setting capped at 0.8, and a two-stage
 * view animation loops.
 */
package com.dalmevan.dalmevan.qrcodeconfig;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.renvovio.libscan.encoding.EncodingUtils;
import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.api.WXDoorbellAPI;
import com.dalmevan.dalmevan.dialog.ImageViewDialog;
import com.dalmevan.dalmevan.model.QrCodeConfigVo;
import com.dalmevan.dalmevan.utils.LocationUtils;
import com.dalmevan.dalmevan.utils.MyAnimationUtils;
import com.dalmevan.dalmevan.utils.Utils;
import com.dalmevan.dalmevan.view.DeviceFragment;
import com.dalmevan.dalmevan.view.SelectDeviceTypeActivity;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码配网第三页，展示二维码
 */
public class QrConfigThirdActivity extends RxAppCompatActivity implements View.OnClickListener {
    // 是否处于暂停状态
    private boolean isPause = false;

    /**
     * Epoch seconds at which the current key arrived; doAfterGetOrResult measures elapsed time
     * from here against the key's validity.
     */
    private long startTime = 0;

    private String ssid;
    private String password;
    private String userKey;
    /**
     * Becomes the QR "t" field when a password is present; the extra defaults to 2 if the caller
     * omits it.
     */
    private int capabilities;
    private String deviceName;

    /**
     * Pixels from the top of vLine to the bottom of the screen, filled in once layout has run;
     * stays 0 until then.
     */
    private int buttomHeight = 0;

    private LocationUtils locationUtils;
    private String longitude = "";
    private String latitude = "";

    /**
     * Set in onDestroy so that late poll callbacks cannot open dialogs on a destroyed window.
     */
    private boolean hasDestory = false;


    private Button btnBack;
    private TextView tvTitle;
    private ImageView ivQrcode;

    private Vibrator mVibrator;
    private AlertDialog tipDialog;
    private ImageViewDialog imageViewDialog;


    private LinearLayout llLoad;
    private TextView tvInfo;

    /**
     * Divisor for the observer; the 255 default is replaced in onCreate before onResume registers
     * the observer.
     */
    private float maxMaxBrightness = 255;

    /**
     * Re-derives the window brightness whenever the system brightness changes, so the QR code
     * stays readable without going past 80%.
     */
    private ContentObserver mBrightnessObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            float maxValue = getScreenBrightness();
            // Example: with a system value of 128 and a maximum of 255, result is about 0.50; at
            // 240 it would be 0.94 and is clamped to 0.8.
            float result = maxValue/maxMaxBrightness;
            if(result>0.8f){
                result = 0.8f;
            }
            setScreenBrightness(result);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_config_third);
        // Window-level override only; the system setting is untouched, and onDestroy resets it to
        // -1 to hand control back.
        setScreenBrightness(0.5f);
        maxMaxBrightness = Utils.getSystemMaxBrightness();
        initView();
        initData();
    }

    private void initData() {
        Intent i = getIntent();
        ssid = i.getStringExtra("ssid");
        // ssid is later measured byte-for-byte in setQrCodeImage, so it must not be null.
        if (ssid == null) {
            ssid = "";
        }
        password = i.getStringExtra("password");
        deviceName = i.getStringExtra("deviceName");
        capabilities = i.getIntExtra("capabilities", 2);
        // A null location leaves longitude and latitude as empty strings in the key request.
        Location location = locationUtils.getLocation();
        if (location != null) {
            longitude = String.valueOf(location.getLongitude());
            latitude = String.valueOf(location.getLatitude());
        }
        getCode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag and the observer are added here and removed in onPause, so they only act while
        // the QR code is on screen.
        QrConfigThirdActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getContentResolver().registerContentObserver(
                android.provider.Settings.System.getUriFor(android.provider.Settings.System.SCREEN_BRIGHTNESS),
                true, mBrightnessObserver);
        isPause = false;

        // Restarts the animation loop, which stops itself while isPause is true.
        doAnimation();

    }

    @Override
    protected void onPause() {
        super.onPause();
        QrConfigThirdActivity.this.getWindow()
                .clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        isPause = true;
        stopVibrate();
        QrConfigThirdActivity.this.getContentResolver().unregisterContentObserver(mBrightnessObserver);
    }

    public void setScreenBrightness(float value) {
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.screenBrightness = value;
        this.getWindow().setAttributes(params);
    }

    /**
     * Returns 0 if the setting cannot be read, which the observer then turns into a brightness of
     * 0.
     */
    public int getScreenBrightness() {
        ContentResolver cr = this.getContentResolver();
        int nowBrightnessValue = 0;
        try {
            nowBrightnessValue = android.provider.Settings.System.getInt(cr,
                    android.provider.Settings.System.SCREEN_BRIGHTNESS);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return nowBrightnessValue;
    }

    private void getCode() {
        // Disables tap-to-zoom until a new QR image exists, so the dialog cannot be built from a
        // stale or absent drawable.
        ivQrcode.setOnClickListener(null);
        WXDoorbellAPI.getAPIInstance().getQrCodeUserKey(SelectDeviceTypeActivity.DEVICE_TYPE, 4, deviceName, "", longitude, latitude,
                bindUntilEvent(ActivityEvent.DESTROY), new WXDoorbellAPI.NetWorkCallBack<String, String>() {
                    @Override
                    public void onSuccess(String key) {
                        QrConfigThirdActivity.this.userKey = key;
                        // Seconds, matching the server's time and expTime units used in
                        // doAfterGetOrResult.
                        startTime = System.currentTimeMillis() / 1000;
                        setQrCodeImage();
                    }

                    @Override
                    public void onFailed(String msg) {
                        // On failure, the load area becomes clickable, and tapping it calls
                        // getCode again through onClick.
                        tvInfo.setText(getString(R.string.tips21));
                        llLoad.setEnabled(true);
                    }
                });
    }

    private ImageView ivFloodlight;
    private ImageView ivPhoneSide;
    private RelativeLayout rlAnim;
    private LinearLayout llSchedule;
    private TextView tvSchedule;
    private View vLine;

    private void initView() {
        locationUtils = new LocationUtils();
        btnBack = (Button) findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivQrcode = (ImageView) findViewById(R.id.iv_qrcode);
        rlAnim = (RelativeLayout) findViewById(R.id.rl_anim);
        ivFloodlight = (ImageView) findViewById(R.id.iv_floodlight);
        ivPhoneSide = (ImageView) findViewById(R.id.iv_phone_side);
        tvInfo = (TextView) findViewById(R.id.tv_info);
        llLoad = (LinearLayout) findViewById(R.id.ll_load);
        tvSchedule = (TextView) findViewById(R.id.tv_schedule);
        llSchedule = (LinearLayout) findViewById(R.id.ll_schedule);
        vLine = findViewById(R.id.v_line);

        llLoad.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        // Stays disabled until a key request fails, so retries are only possible after an error.
        llLoad.setEnabled(false);

        ViewGroup.LayoutParams param = ivQrcode.getLayoutParams();
        // Square view as wide as the screen, matching the bitmap size used in setQrCodeImage.
        param.width = param.height = Utils.getScreenWidth(this);
        ivQrcode.setLayoutParams(param);
        // Positions are only valid after layout, so the read is deferred through post on both
        // views; distance is the horizontal offset the phone view slides in doAnimation.
        ivFloodlight.post(new Runnable() {
            @Override
            public void run() {
                ivPhoneSide.post(new Runnable() {
                    @Override
                    public void run() {
                        distance = ivFloodlight.getRight() - ivPhoneSide.getRight();
                    }
                });
            }
        });
        tvTitle.setText(getString(R.string.ConfigViewLanguage54));
        vLine.post(new Runnable() {
            @Override
            public void run() {
                int[] location = {0, 0};
                vLine.getLocationOnScreen(location);
                buttomHeight = Utils.getScreenHeight(QrConfigThirdActivity.this) - location[1];
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_qrcode:
                // Normally onNext has already created the dialog with the margin-free bitmap; this
                // branch covers the case where it has not.
                if (imageViewDialog == null) {
                    imageViewDialog = new ImageViewDialog();
                    Bitmap bitmap = ((BitmapDrawable) ivQrcode.getDrawable()).getBitmap();// get the bmp
                    imageViewDialog.setBitmap(bitmap);
                }
                // Guards against adding the same dialog fragment twice on quick repeated taps.
                if (!imageViewDialog.isAdded()) {
                    imageViewDialog.show(getSupportFragmentManager(), "imageViewDialog");
                }
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.ll_load:
                tvInfo.setText(getString(R.string.LiveViewLanguage44));
                getCode();
                break;
            default:
                break;
        }
    }

    private void setQrCodeImage() {
        Map<String, Object> map = new HashMap<>();
        // Equal only when every character encodes to one byte, e.g. "Home" (4 bytes, 4 chars) goes
        // raw with e=0, while "Café" (5 bytes, 4 chars) is sent as Base64 with e=1.
        if (ssid.getBytes().length == ssid.length()) {
            map.put("s", ssid);
            map.put("e", 0);
        } else {
            map.put("s", Base64.encodeToString(ssid.getBytes(), Base64.NO_WRAP));
            map.put("e", 1);
        }
        map.put("p", password);
        // With no password the type is forced to 0, whatever capabilities says.
        if (TextUtils.isEmpty(password)) {
            map.put("t", 0);
        } else {
            map.put("t", capabilities);
        }
        map.put("k", userKey);
        Gson json = new GsonBuilder().disableHtmlEscaping().create();
        final String info = json.toJson(map);
        // Both bitmaps are encoded off the main thread, bound to the activity lifecycle, and
        // delivered on the main thread; they differ only in the fourth encoder argument.
        Observable.create(new ObservableOnSubscribe<Bitmap[]>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap[]> e) throws Exception {
                int width = Utils.getScreenWidth(QrConfigThirdActivity.this);
                Bitmap image = EncodingUtils.createQRCode2(info, width, width, 3, null, ErrorCorrectionLevel.L);
                Bitmap image2 = EncodingUtils.createQRCode2(info, width, width, 0, null, ErrorCorrectionLevel.L);
                e.onNext(new Bitmap[]{image, image2});
            }
        }).subscribeOn(Schedulers.io()).compose(this.<Bitmap[]>bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Bitmap[]>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Bitmap[] b) {
                if (b != null) {
                    // Hides the loading area, shows the framed bitmap and re-enables tap-to-zoom.
                    llLoad.setVisibility(View.GONE);
                    ivQrcode.setImageBitmap(b[0]);
                    ivQrcode.setOnClickListener(QrConfigThirdActivity.this);
                    // The dialog is built only once, so a later key keeps whichever bitmap it was
                    // created with.
                    if (imageViewDialog == null) {
                        imageViewDialog = new ImageViewDialog();
                        imageViewDialog.setBitmap(b[1]);
                    }
                    // Starts polling right away; every following poll is rescheduled by
                    // doAfterGetOrResult.
                    handler.sendEmptyMessageDelayed(TAG_CHECK_QRCODE, 0);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

    }

    private int schedule = 0;

    private void showSchedule(int scere) {
        int itemHeight = (int) getResources().getDimension(R.dimen.dimen_about_activity_item_height);
        // Uses the larger of the item height and the free space below vLine, e.g. an item height
        // of 120 and 300 free pixels opens to 300.
        int realHeight = itemHeight <= buttomHeight ? buttomHeight : itemHeight;
        MyAnimationUtils.animateOpen(llSchedule, realHeight);
        llSchedule.setVisibility(View.VISIBLE);
        String info = "";
        tvSchedule.setText(info);
    }

    /**
     * cancel() clears codes 1 to 3 by value, so stop-vibrate and close messages still fire after
     * it runs.
     */
    private final int TAG_CHECK_QRCODE = 1;
    private final int TAG_DO_ANIM = 2;
    private final int TAG_PROGRESS_BAR = 3;
    private final int TAG_STOP_VIBRATE = 4;
    private final int TAG_CLOSE_DIALOG = 5;

    /**
     * Runs on the main looper, so every case touches views directly; returning false also lets the
     * Handler's own handleMessage run, which does nothing here.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case TAG_CHECK_QRCODE:
                    checkQrCode();
                    break;
                case TAG_DO_ANIM:
                    doAnimation();
                    break;
                case TAG_PROGRESS_BAR:
                    schedule++;
                    showSchedule(schedule);
                    // The progress step reschedules itself each timeInterval until cancel()
                    // removes it.
                    handler.sendEmptyMessageDelayed(TAG_PROGRESS_BAR, timeInterval);
                    break;
                case TAG_STOP_VIBRATE:
                    stopVibrate();
                    break;
                case TAG_CLOSE_DIALOG:
                    closeActivity();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * -1 marks that the progress step has not yet been derived from a poll answer.
     */
    private long timeInterval = -1;

    private void checkQrCode() {
        WXDoorbellAPI.getAPIInstance().checkQrCodeUserKey(userKey,
                bindUntilEvent(ActivityEvent.DESTROY), new WXDoorbellAPI.NetWorkCallBack<QrCodeConfigVo, String>() {
                    @Override
                    public void onSuccess(QrCodeConfigVo qrCodeConfigVo) {
                        doAfterGetOrResult(qrCodeConfigVo.getMessage(), qrCodeConfigVo.getTime(), qrCodeConfigVo.getExpTime());
                    }

                    @Override
                    public void onFailed(String s) {
                        // A failure passes time and expTime as 0, so unless the message is "error"
                        // or matches a known status, the elapsed check fails and a timeout is
                        // shown.
                        doAfterGetOrResult(s, 0, 0);
                    }
                });
    }

    /**
     * Called for every poll result, success or failure. The first answer that carries the key's
     * times fixes the progress step from expTime - time.
     */
    private void doAfterGetOrResult(String message, long time, long expTime) {
        long currentTime = System.currentTimeMillis() / 1000;
        // Set only once: a first answer with expTime - time = 300 gives 300 / 100 = 3.0, so
        // timeInterval = 3000 ms and the strip advances every 3 s.
        if (timeInterval == -1l && expTime > time) {
            // progress step: one hundredth of the key's validity period, in milliseconds
            float maxTime = (int) (expTime - time) / 100f;
            timeInterval = (long) (maxTime * 1000);
            handler.sendEmptyMessageDelayed(TAG_PROGRESS_BAR, timeInterval);
        }
        // Success stops polling, progress and animation messages, then closes two seconds later;
        // TAG_CLOSE_DIALOG survives cancel() because it is code 5.
        if ("success".equals(message) || "added to myself".equals(message)) {
            MyAnimationUtils.animateClose(llSchedule);
            DeviceFragment.isModify = true;
            String tips = getString(R.string.ConfigViewLanguage43);
            // Chooses between two success texts using a flag stored under the "PageDataConfig"
            // preferences.
            boolean isIn = getSharedPreferences("PageDataConfig",0).getBoolean("isSettingIn", false);
            if (isIn) {
                tips = getString(R.string.ConfigViewLanguage13);
            }
            cancel();
            startVibrater();
            showConfigTipDialog(tips);
            handler.sendEmptyMessageDelayed(TAG_CLOSE_DIALOG, 2000);
        } else if ("added to others".equals(message)) {
            startVibrater();
            showAddFailedDialog(getString(R.string.ConfigViewLanguage21));
        } else if ("add limited".equals(message)) {
            startVibrater();
            showAddFailedDialog(getString(R.string.DeviceViewLanguage50));
        } else if ("invalid token".equals(message)) {
            startVibrater();
            DeviceFragment.isModify = true;
            showAddFailedDialog(getString(R.string.LoginViewLanguage9));
        } else if ("invalid key".equals(message)) {
            showTimeOutDialg();
        } else if ("error".equals(message)) {
            // A server-side "error" always polls again in 2 s without checking the elapsed time.
            handler.sendEmptyMessageDelayed(TAG_CHECK_QRCODE, 2000);
        } else if ((expTime - time) > (currentTime - startTime)) {
            handler.sendEmptyMessageDelayed(TAG_CHECK_QRCODE, 2000);
        } else {
            showTimeOutDialg();
        }
    }

    public void startVibrater() {
        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Pattern: wait 100 ms, buzz 300, wait 200, buzz 300, repeating from index 0; the stop
        // message at 950 ms allows one 900 ms cycle plus the start of the next wait.
        long[] pattern = {100, 300, 200, 300};
        handler.sendEmptyMessageDelayed(TAG_STOP_VIBRATE, 950);
        mVibrator.vibrate(pattern, 0);
    }

    public void stopVibrate() {
        if (mVibrator == null)
            return;
        mVibrator.cancel();
    }

    private void showTimeOutDialg() {
        // Each dialog method checks hasDestory first, because a delayed poll answer can arrive
        // after onDestroy.
        if (hasDestory)
            return;
        showAddFailedDialog(getString(R.string.ConfigViewLanguage23), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button carries its own dialog as a tag so the shared listener can
                // dismiss it.
                if (v.getTag() != null && v.getTag() instanceof AlertDialog) {
                    ((AlertDialog) v.getTag()).dismiss();
                }
                cancelTipDialog();
                cancel();
                // Ends without setResult, unlike the closeActivity path used by the other failure
                // dialogs, which reports RESULT_OK.
                finish();
            }
        });
    }

    private int distance = 0;
    /**
     * Degrees around the Y axis that rlAnim turns through in each animation cycle.
     */
    private int rotation = -90;

    public void showConfigTipDialog(String message) {
        if (hasDestory)
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(QrConfigThirdActivity.this, R.style.StyleDimDialog);
        tipDialog = builder.create();
        View root = LayoutInflater.from(QrConfigThirdActivity.this).inflate(R.layout.dialog_text_view_tip, null);
        TextView tvContent = (TextView) root.findViewById(R.id.tv_content);
        tvContent.setText(message);
        builder.setCancelable(false);
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.show();
        tipDialog.setContentView(root);
    }

    private void showAddFailedDialog(String tip) {
        if (hasDestory)
            return;
        showAddFailedDialog(tip, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null && v.getTag() instanceof AlertDialog) {
                    ((AlertDialog) v.getTag()).dismiss();
                }
                closeActivity();
            }
        });
    }

    private void showAddFailedDialog(String tip, View.OnClickListener listener) {
        if (hasDestory)
            return;
        // Stops polling and progress before showing the message, so no further poll answers are
        // requested once a dialog is shown.
        cancel();
        MyAnimationUtils.animateClose(llSchedule);
        AlertDialog.Builder builder = new AlertDialog.Builder(QrConfigThirdActivity.this, R.style.StyleDimDialog);
        final AlertDialog saveErrorDIalog = builder.create();
        View config = LayoutInflater.from(QrConfigThirdActivity.this).inflate(R.layout.dialog_connect_net_failed2, null);
        TextView tv = (TextView) config.findViewById(R.id.txt_msg);
        tv.setText(tip);
        Button btConfirm = (Button) config.findViewById(R.id.btn_confirm);
        btConfirm.setTag(saveErrorDIalog);
        btConfirm.setOnClickListener(listener);
        saveErrorDIalog.setCanceledOnTouchOutside(false);
        saveErrorDIalog.show();
        if (saveErrorDIalog.getWindow() != null) {
            // Clears FLAG_ALT_FOCUSABLE_IM so the dialog window can interact with the input
            // method.
            saveErrorDIalog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        saveErrorDIalog.setContentView(config);
    }

    private void cancelTipDialog() {
        if (tipDialog != null) {
            try {
                // Exceptions from cancelling are swallowed so the close path always goes on to
                // finish.
                tipDialog.cancel();
            } catch (Exception e) {
            }
        }
    }

    private void closeActivity() {
        cancelTipDialog();
        cancel();
        // RESULT_OK is set for success and for the failure dialogs that close through this method.
        setResult(RESULT_OK);
        finish();
    }


    public void cancel() {
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler.removeMessages(3);
        }
    }


    @Override
    protected void onDestroy() {
        // -1 removes the window brightness override set earlier, so the system brightness applies
        // again.
        setWindowBrightness(this,-1);
        super.onDestroy();
        hasDestory = true;
        locationUtils.removeLocationUpdatesListener();
        // Drops every pending message, including vibration stop and delayed close, before
        // closeActivity runs its own cleanup.
        handler.removeCallbacksAndMessages(null);
        closeActivity();
        stopVibrate();
    }

    private void setWindowBrightness(Activity activity,float screenBrightness){
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.screenBrightness = screenBrightness;
        window.setAttributes(layoutParams);
    }

    private boolean doingAnim = false;

    private void doAnimation() {
        // doingAnim blocks overlapping loops when onResume runs mid-cycle; isPause ends the loop,
        // and onResume restarts it.
        if (doingAnim || isPause)
            return;
        doingAnim = true;
        rlAnim.setVisibility(View.VISIBLE);
        ivPhoneSide.setVisibility(View.INVISIBLE);

        // Zero-duration animations snap both views back to their start state before each cycle.
        rlAnim.animate().rotationY(0).setStartDelay(0).setListener(null).setDuration(0).start();
        ivPhoneSide.animate().translationX(0).setListener(null).setDuration(0).start();
        // One cycle is a 300 ms delay, a 1200 ms turn, a 1200 ms slide and a 1000 ms pause, about
        // 3.7 s before TAG_DO_ANIM repeats it.
        rlAnim.animate().rotationY(rotation).setStartDelay(300).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                rlAnim.setVisibility(View.INVISIBLE);
                ivPhoneSide.setVisibility(View.VISIBLE);
                // Slides the phone view by the distance measured after layout; if layout has not
                // run, distance is still 0 and the view stays in place.
                ivPhoneSide.animate().translationX(distance).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        doingAnim = false;
                        // Clears the flag before queueing the next cycle so that doAnimation does
                        // not reject it.
                        handler.sendEmptyMessageDelayed(TAG_DO_ANIM, 1000);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).setDuration(1200).start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).setDuration(1200).start();
    }


}
