/*
 * Runs Bluetooth Wi-Fi set-up as a small state machine on the main-thread handler. handlerNext
 * starts an attempt in STEP_GET_UID, the BleManager listener moves it to STEP_CHECK_DEVICE_ONLINE
 * once a uid arrives, and delayed handler messages poll the online time, retry the bind and close
 * the screen. The flags isConfigStart, isSearched and isBinding stop late callbacks and duplicate
 * binds. A 120 s timeout message and then a countdown timer end a stalled attempt. Networks the
 * device reports fill a list dialog and the form, and passwords are remembered per SSID in the
 * WiFi preferences.
 */
package com.dalmevan.dalmevan.bleconfig;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.apconfig.OnlineVo;
import com.dalmevan.dalmevan.api.WXDoorbellAPI;
import com.dalmevan.dalmevan.model.AddDeviceResult;
import com.dalmevan.dalmevan.utils.LocationUtils;
import com.dalmevan.dalmevan.utils.LogUtils;
import com.dalmevan.dalmevan.utils.Utils;
import com.dalmevan.dalmevan.view.IntroductionActivity;
import com.dalmevan.dalmevan.view.SelectDeviceTypeActivity;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.subjects.BehaviorSubject;

/**
 * 蓝牙配网: over the BLE link opened by BleNearbyActivity, asks the device for the Wi-Fi networks
 * it sees, sends the chosen SSID and password, gets the device uid back, waits until the device is
 * online and binds it to the account (configure_mode 2). RESULT_OK once the flow has ended with
 * an answer from the server; a plain Back leaves RESULT_CANCELED (the list then scans again).
 */
public class BleConfigActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
    private String TAG = "BleConfigActivity>>";

    /**
     * configure_mode of a device set up over Bluetooth.
     */
    private static final int CONFIGURE_MODE_BLE = 2;

    private TextView tvTitle;
    private Button btnBack;
    private EditText etDevName;
    private EditText etSSid;
    private EditText etPwd;
    private CheckBox cbWifi;
    private Button btnNext;

    /**
     * The shared BLE connection: this screen adds its listener in onCreate and removes it in
     * onDestroy.
     */
    private BleManager manager;
    /**
     * Networks reported by the device, kept in arrival order with unique names; WiFiAdapter reads
     * this list directly.
     */
    private final List<WiFiVo> wifis = new ArrayList<>();
    private WiFiAdapter wiFiAdapter;
    private AlertDialog wifiDialog;
    private AlertDialog tipDialog;
    private SharedPreferences sharedPreferences;
    private LocationUtils locationUtils;
    private CountDownTimer timer;
    /**
     * Feeds RxLifecycle, so server requests started here are disposed of when DESTROY is emitted.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    private int ssidMaxLength = 32;
    /**
     * Starts at PSD_MAXLENGTH_V1 and is replaced by the manager's value in onCreate and by each
     * onVersion report.
     */
    private int psdMaxLength = BleManager.PSD_MAXLENGTH_V1;

    /**
     * Checked by posted runnables and timer ticks that can still run after onDestroy.
     */
    private boolean isDestroy = false;
    /**
     * isConfigStart marks a running attempt, isSearched means the device was seen online so
     * polling stops, and isBinding means an addDevice request is in flight.
     */
    private boolean isConfigStart = false;
    private boolean isSearched = false;
    private boolean isBinding = false;
    private String uid = "";
    private String introduction = "";
    /**
     * The phone's clock in seconds when the attempt began; checkDeviceOnline compares the elapsed
     * time against the online record.
     */
    private long configtime = 0;

    private final int STEP_GET_UID = 1;
    private final int STEP_CHECK_DEVICE_ONLINE = 2;
    /**
     * 0 when idle, STEP_GET_UID while waiting for the device's answer, and
     * STEP_CHECK_DEVICE_ONLINE while polling the server.
     */
    private int currentStep = 0;

    private final int TAG_TIMEOUT = -1;
    private final int TAG_SEARCHED_DEVICE = 4;
    private final int TAG_DELAY_CHECK_DEVICE_ONLINE = 5;
    private final int TAG_BIND_DEVICE_RESP = 6;
    private final int TAG_DELAY_FINISH = 7;
    private final int TAG_BIND_DEVICE = 10;

    /**
     * Used first for the wait for the uid and then again, in full, for the countdown, so a whole
     * attempt can last close to 240 s.
     */
    private int timeoutMs = 120 * 1000;

    /**
     * Runs on the main looper, so every step and flag change happens on one thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case TAG_TIMEOUT://配置超时
                    doTimeOut();
                    break;
                case TAG_SEARCHED_DEVICE:
                    // A second report, for example from a poll already in flight, is ignored so
                    // that only one bind starts.
                    if (isSearched) {
                        return false;
                    }
                    isSearched = true;
                    // Pending polls are dropped once the device has been seen online.
                    handler.removeMessages(TAG_DELAY_CHECK_DEVICE_ONLINE);
                    bindDevice();
                    break;
                case TAG_DELAY_CHECK_DEVICE_ONLINE:
                    checkDeviceOnline();
                    break;
                case TAG_BIND_DEVICE:
                    bindDevice();
                    break;
                case TAG_BIND_DEVICE_RESP:
                    handlerBindResp((String) msg.obj);
                    break;
                case TAG_DELAY_FINISH:
                    cancelTipDialog();
                    // arg1 is 1 only for an added device; in that case the introduction page opens
                    // if the server sent a URL.
                    if (msg.arg1 == 1 && !TextUtils.isEmpty(introduction)) {
                        Intent intent = new Intent(BleConfigActivity.this, IntroductionActivity.class);
                        intent.putExtra("url", introduction);
                        startActivity(intent);
                    }
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_config);
        lifecycleSubject.onNext(ActivityEvent.CREATE);
        isDestroy = false;
        manager = BleManager.getInstance();
        initView();
        initEvent();
        manager.addBleListener(bleListener);
        // Takes the limit already known for the connected device before any onVersion arrives.
        psdMaxLength = manager.getPasswordLength();
        // The device scans for networks and answers with one 0xAA frame per network.
        manager.sendGetWifiListCmd();
    }

    @Override
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
        isDestroy = true;
        manager.removeBleListener(bleListener);
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        // Drops every pending timeout, poll, bind retry and delayed finish, so none of them runs
        // on a dead activity.
        handler.removeCallbacksAndMessages(null);
        locationUtils.removeLocationUpdatesListener();
        if (wifiDialog != null) {
            wifiDialog.dismiss();
        }
        wifiDialog = null;
        cancelTipDialog();
    }

    private void initView() {
        locationUtils = new LocationUtils();
        sharedPreferences = getSharedPreferences("WiFi", Context.MODE_PRIVATE);
        tvTitle = findViewById(R.id.tv_title);
        btnBack = findViewById(R.id.btn_back);
        btnNext = findViewById(R.id.btn_next);
        etDevName = findViewById(R.id.et_device_name);
        etSSid = findViewById(R.id.et_wifi_name);
        etPwd = findViewById(R.id.et_wifi_pwd);
        cbWifi = findViewById(R.id.cb_wifi);

        tvTitle.setText(R.string.ConfigViewLanguage3);
        tvTitle.setMaxEms(15);
        wiFiAdapter = new WiFiAdapter();
        // The hint doubles as the device name when the field is left empty (see bindDevice).
        etDevName.setHint(SelectDeviceTypeActivity.deviceName);
    }

    private void initEvent() {
        btnBack.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        cbWifi.setOnCheckedChangeListener(this);

        etDevName.addTextChangedListener(new TextWatcher() {
            private int beforeLength;//这个是删除之前的长度
            private int cursor = 0;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                beforeLength = charSequence.length();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                cursor = i;
                String str = charSequence.toString();
                // stringFilter returns only the allowed characters. A difference means something
                // was rejected, so the filtered text replaces the input and the cursor stays at
                // the edit point, clamped to the new length.
                String temp = Utils.stringFilter(str);
                if (!str.equals(temp)) {
                    App.showToast(getString(R.string.ModifyDevNameLanguage9));
                    etDevName.setText(temp);
                    etDevName.setSelection(Math.min(i, temp.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The filter in onTextChanged may already have replaced the text, in which case
                // this Editable is stale and the replacement has been handled by the nested calls.
                if (editable != etDevName.getText()) {
                    return;
                }
                int middleLength = editable.length();
                // Removes the overflow from the end of the inserted text. For example, pasting 5
                // characters at cursor 10 into a 31-character name gives middleLength 36, over 4,
                // temp 5, startIndex 11 and endIndex 15. The last four pasted characters go,
                // leaving 32.
                if (middleLength > 32) {
                    App.showToast(String.format(getString(R.string.ModifyDevNameLanguage8), 32));
                    int over = editable.length() - 32;
                    int temp = middleLength - beforeLength;
                    int startIndex = temp - over + cursor;
                    int endIndex = temp + cursor;
                    // If the computed window falls outside the text, everything past character 32
                    // is cut instead.
                    if (startIndex < 0 || endIndex > middleLength) {
                        startIndex = 32;
                        endIndex = middleLength;
                    }
                    if (startIndex <= endIndex && startIndex >= 0) {
                        editable = editable.delete(startIndex, endIndex);
                    }
                    // The nested watcher call then sees 32 characters and does nothing.
                    etDevName.setText(editable.toString());
                    etDevName.setSelection(Math.max(0, Math.min(startIndex, editable.length())));
                }
            }
        });

        etSSid.addTextChangedListener(new LengthWatcher(etSSid, true));
        etPwd.addTextChangedListener(new LengthWatcher(etPwd, false));

        etSSid.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                // Enter sent as a key event moves focus to the password with the cursor at its
                // end; editor actions without a key event are left to the default handling.
                if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    etPwd.requestFocus();
                    etPwd.setSelection(etPwd.getText().toString().length());
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Cuts the SSID to 32 characters and the password to the device's limit (16, or 32 once the
     * device has reported a version), keeping the text before the insertion.
     */
    private class LengthWatcher implements TextWatcher {
        private final EditText editText;
        private final boolean isSsid;
        private int beforeLength;
        private int cursor = 0;

        LengthWatcher(EditText editText, boolean isSsid) {
            this.editText = editText;
            this.isSsid = isSsid;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            beforeLength = charSequence.length();
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            cursor = i;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Read on every edit, because psdMaxLength can change once the device reports its
            // version.
            int maxLength = isSsid ? ssidMaxLength : psdMaxLength;
            int middleLength = editable.length();
            if (middleLength > maxLength) {
                if (isSsid) {
                    App.showToast(String.format(getString(R.string.ConfigViewLanguage41), maxLength));
                } else {
                    App.showToast(String.format(getString(R.string.ConfigViewLanguage42), maxLength));
                }
                int over = middleLength - maxLength;
                int temp = middleLength - beforeLength;
                // Same window as the name field. For example, a 16-character password with 3
                // characters typed at cursor 16 gives over 3, temp 3, startIndex 16 and endIndex
                // 19, so the three new characters are removed.
                int startIndex = temp - over + cursor;
                int endIndex = temp + cursor;
                if (startIndex <= endIndex && startIndex >= 0) {
                    editable = editable.delete(startIndex, endIndex);
                }
                editText.setText(editable.toString());
                // The cursor is placed at the end of the text, not at the edit point.
                editText.setSelection(editable.toString().length());
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_next: {
                String ssid = etSSid.getText().toString();
                if ("".equals(ssid)) {
                    App.showToast(getString(R.string.ConfigViewLanguage20));
                    return;
                }
                if (ssid.length() > ssidMaxLength) {
                    App.showToast(String.format(getString(R.string.ConfigViewLanguage41), ssidMaxLength));
                    return;
                }
                // The SSID passed its checks; the password is checked next, and an empty one needs
                // confirmation.
                checkPassword();
                break;
            }
            case R.id.btn_refresh:
                // The device is asked again; its answers refill the list.
                view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_flush));
                wifis.clear();
                wiFiAdapter.notifyDataSetChanged();
                manager.sendGetWifiListCmd();
                break;
        }
    }

    private void checkPassword() {
        String psd = etPwd.getText().toString();
        if ("".equals(psd)) {
            // An empty password, as for an open network, goes ahead only after the user confirms
            // in the dialog.
            showConfirmDialog();
        } else if (psd.length() > psdMaxLength) {
            App.showToast(String.format(getString(R.string.ConfigViewLanguage42), psdMaxLength));
        } else {
            handlerNext();
        }
    }

    private void showConfirmDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.StyleDimDialog).create();
        View viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_my_share_activity_rename_and_delete_group, null);
        Button btnConfirm = viewDialog.findViewById(R.id.btn_confirm);
        Button btnCancel = viewDialog.findViewById(R.id.btn_cancel);
        TextView txtContent = viewDialog.findViewById(R.id.tv_dialog_content);

        btnCancel.setText(R.string.ConfigViewLanguage12);
        btnConfirm.setText(R.string.ConfigViewLanguage1);
        txtContent.setText(R.string.ConfigViewLanguage16);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                handlerNext();
            }
        });
        dialog.show();
        if (dialog.getWindow() != null) {
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard show above the dialog.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        // The custom view replaces the dialog's content after show(), once the window exists.
        dialog.setContentView(viewDialog);
    }

    /**
     * Sends the network to the device; the answer comes as onUid (or configResp while the device
     * is still working on it).
     */
    private void handlerNext() {
        String ssid = etSSid.getText().toString();
        String pwd = etPwd.getText().toString();
        if (!manager.isConnected()) {
            App.showToast(getString(R.string.SetgingViewLanguage27));
            return;
        }
        // Resets every flag from a previous attempt, so an earlier success or bind cannot leak
        // into this one.
        uid = "";
        isSearched = false;
        isBinding = false;
        isConfigStart = true;
        currentStep = STEP_GET_UID;
        // Taken before the command is sent, so any connection the device makes afterwards counts
        // as new.
        configtime = System.currentTimeMillis() / 1000;
        // The pair is saved before the device answers, so it is kept even if this attempt fails.
        saveWiFiPwd(ssid, pwd);
        // This timeout covers only the wait for the uid; doSendWiFiAndPsdSuccess removes it and
        // starts the countdown.
        handler.sendEmptyMessageDelayed(TAG_TIMEOUT, timeoutMs);
        showWaitDialog(getString(R.string.tv_tip_get_uid));
        manager.sendWifiCmd(ssid, pwd, false);
    }

    private BleManager.BleDataListener bleListener = new BleManager.BleDataListener() {
        @Override
        public void configResp() {
            LogUtils.d(TAG, "configResp: ");
        }

        @Override
        public void onUid(ConfigRespVo vo) {
            // Answers outside an attempt or after the uid step are dropped, so a repeated frame
            // cannot restart polling.
            if (!isConfigStart || currentStep != STEP_GET_UID) {
                return;
            }
            String deviceUid = vo.getUidString();
            if (vo.getStatus() == ConfigRespVo.STATUS_SUCCESS && !TextUtils.isEmpty(deviceUid)) {
                uid = deviceUid.trim();
                // The device has the network; it leaves config mode and joins the Wi-Fi.
                manager.sendStopConfigCmd();
                doSendWiFiAndPsdSuccess();
            } else {
                LogUtils.e(TAG, "onUid: status " + vo.getStatus());
                // A failed status or a missing uid ends the attempt at once: flags reset, the
                // timeout is cancelled and a failure dialog appears.
                isConfigStart = false;
                currentStep = 0;
                handler.removeMessages(TAG_TIMEOUT);
                showTextViewDialog(getString(R.string.ConfigViewLanguage23));
            }
        }

        @Override
        public void onVersion(int version, int pswLength) {
            // Replaces the password limit; LengthWatcher and checkPassword use it from the next
            // edit.
            psdMaxLength = pswLength;
        }

        @Override
        public void onWifiListItem(int count, int index, WiFiVo wiFiVo) {
            if (wiFiVo == null || TextUtils.isEmpty(wiFiVo.getName())) {
                return;
            }
            // A name already listed is dropped, so the first report of each network is kept.
            for (WiFiVo vo : wifis) {
                if (vo.getName().equals(wiFiVo.getName())) {
                    return;
                }
            }
            wifis.add(wiFiVo);
            wiFiAdapter.notifyDataSetChanged();
            // The first network the device sees fills an empty form, with its saved password.
            if (TextUtils.isEmpty(etSSid.getText().toString())) {
                String ssid = wiFiVo.getName();
                etSSid.setText(ssid);
                etPwd.setText(sharedPreferences.getString(ssid, ""));
            }
        }

        @Override
        public void onStartScan() {
        }

        @Override
        public void onScanBle(ScanBle ble) {
        }

        @Override
        public void onStopScan() {
        }

        /**
         * Comes from the GATT thread, so it is handled on the main thread. Once the uid is in,
         * the device may drop the link on its own; before that a lost link ends this screen and
         * the list scans again.
         */
        @Override
        public void onConnectStatusChange() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A lost link ends the screen only while waiting for the uid or when idle, and
                    // only if it is still down when the runnable runs.
                    if (isDestroy || manager.getBleStatus() == BleManager.STATUS_CONNECTED || currentStep == STEP_CHECK_DEVICE_ONLINE) {
                        return;
                    }
                    isConfigStart = false;
                    handler.removeMessages(TAG_TIMEOUT);
                    cancelTimeout();
                    App.showToast(getString(R.string.SetgingViewLanguage27));
                    finish();
                }
            });
        }

        @Override
        public void onConnectTimeout() {
        }
    };

    private void doSendWiFiAndPsdSuccess() {
        currentStep = STEP_CHECK_DEVICE_ONLINE;
        // The wait for the uid is over; from here only the countdown timer limits the attempt.
        handler.removeMessages(TAG_TIMEOUT);
        showCountdownDialog();
        // The first poll runs 2 s later, giving the device time to join the network.
        handler.sendEmptyMessageDelayed(TAG_DELAY_CHECK_DEVICE_ONLINE, 2000);
    }

    private void showCountdownDialog() {
        // Cancels any earlier timer so that only one countdown runs and calls doTimeOut.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new CountDownTimer(timeoutMs, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isDestroy) {
                    return;
                }
                // Whole seconds left, rounded down; for example, 119999 ms shows 119.
                changeDialogContent(String.format(getString(R.string.ConfigViewLanguage11), millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                doTimeOut();
            }
        };
        timer.start();
    }

    private void doTimeOut() {
        // Removes every handler message, including a pending bind retry or delayed finish, before
        // the timeout dialog appears.
        handler.removeCallbacksAndMessages(null);
        isConfigStart = false;
        currentStep = 0;
        cancelTimeout();
        if (timer != null) {
            timer.cancel();
        }
        if (!isDestroy) {
            // The timeout dialog only closes itself, so the user can start again on this screen.
            showTimeOutDialog();
        }
    }

    /**
     * The device counts as online when its last online time is newer than the start of this
     * set-up (compared through the server's clock); else asked again after 2 s.
     */
    private void checkDeviceOnline() {
        if (isSearched || !isConfigStart) {
            return;
        }
        // The lifecycle transformer disposes of the request on DESTROY, so no callback reaches a
        // destroyed screen.
        WXDoorbellAPI.getAPIInstance().getDeviceLastOnlineTime(uid, "21",
                RxLifecycle.<List<OnlineVo>, ActivityEvent>bindUntilEvent(lifecycleSubject, ActivityEvent.DESTROY),
                new WXDoorbellAPI.NetWorkCallBack<OnlineVo, String>() {
                    @Override
                    public void onSuccess(OnlineVo onlineVo) {
                        if (!isConfigStart) {
                            return;
                        }
                        long nowSecond = System.currentTimeMillis() / 1000;
                        // Each side uses its own clock, so clock skew between phone and server
                        // cancels out. For example, if set-up began 40 s ago and server_time minus
                        // online_time is 10, then 40 > 10 and the device came online during this
                        // attempt. A gap of 300 would be an older connection, so polling
                        // continues.
                        if (Math.abs(nowSecond - configtime) > Math.abs((onlineVo.getServerTime() - onlineVo.getOnlineTime()))) {//已在线
                            handler.sendEmptyMessage(TAG_SEARCHED_DEVICE);
                        } else {
                            handler.sendEmptyMessageDelayed(TAG_DELAY_CHECK_DEVICE_ONLINE, 2000);
                        }
                    }

                    @Override
                    public void onFailed(String error) {
                        if (!isConfigStart) {
                            return;
                        }
                        LogUtils.d(TAG, "checkDeviceOnline: 获取最后上线时间失败");
                        // Failed lookups keep polling every 2 s until the countdown ends the
                        // attempt.
                        handler.sendEmptyMessageDelayed(TAG_DELAY_CHECK_DEVICE_ONLINE, 2000);
                    }
                });
    }

    private void bindDevice() {
        // Prevents a second addDevice while one is in flight; the retry paths reset the flag
        // before scheduling another try.
        if (isBinding) {
            return;
        }
        isBinding = true;
        String devName = etDevName.getText().toString().trim();
        if (TextUtils.isEmpty(devName)) {
            devName = etDevName.getHint().toString();
        }
        if (devName.length() > 32) {
            // Cut to the same 32-character limit that the name field enforces while typing.
            devName = devName.substring(0, 32);
        }
        // Without a location fix, longitude and latitude are sent as empty strings.
        Location location = locationUtils.getLocation();
        String longitude = "";
        String latitude = "";
        if (location != null) {
            longitude = String.valueOf(location.getLongitude());
            latitude = String.valueOf(location.getLatitude());
        }
        WXDoorbellAPI.getAPIInstance().addDevice(uid, devName,
                SelectDeviceTypeActivity.DEVICE_TYPE, "", CONFIGURE_MODE_BLE,
                longitude,
                latitude,
                RxLifecycle.<AddDeviceResult, ActivityEvent>bindUntilEvent(lifecycleSubject, ActivityEvent.DESTROY),
                new WXDoorbellAPI.NetWorkCallBack<AddDeviceResult, String>() {
                    @Override
                    public void onSuccess(AddDeviceResult addDeviceResult) {
                        if (addDeviceResult != null) {
                            // Removes any retry still queued, so a late TAG_BIND_DEVICE cannot
                            // bind again after the answer.
                            handler.removeMessages(TAG_BIND_DEVICE);
                            introduction = addDeviceResult.getIntroduction();
                            Message msg = Message.obtain();
                            msg.what = TAG_BIND_DEVICE_RESP;
                            msg.obj = addDeviceResult.getMessage();
                            handler.sendMessage(msg);
                        } else {
                            // A null result counts as no answer: the flag is released and the bind
                            // is retried after 1 s.
                            isBinding = false;
                            handler.sendEmptyMessageDelayed(TAG_BIND_DEVICE, 1000);
                        }
                    }

                    @Override
                    public void onFailed(String error) {
                        // Only "try again" is retried; every other error text goes to
                        // handlerBindResp and ends the flow.
                        if ("try again".equals(error)) {
                            isBinding = false;
                            handler.sendEmptyMessageDelayed(TAG_BIND_DEVICE, 1000);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = TAG_BIND_DEVICE_RESP;
                            msg.obj = error;
                            handler.sendMessage(msg);
                        }
                    }
                });
    }

    /**
     * Same texts as the AP set-up: added (or re-provisioned from settings) closes after 2 s,
     * anything else shows a dialog that closes the screen.
     */
    private void handlerBindResp(String message) {
        isBinding = false;
        isConfigStart = false;
        handler.removeMessages(TAG_TIMEOUT);
        cancelTimeout();
        if (timer != null) {
            timer.cancel();
        }
        String tip;
        Message msgDelay = Message.obtain();
        msgDelay.what = TAG_DELAY_FINISH;
        msgDelay.arg1 = -1;
        boolean isAdded = false;
        // Both a new device and one already on this account count as success and close the screen
        // on their own.
        if ("success".equals(message) || "added to myself".equals(message)) {
            SharedPreferences preferences = getSharedPreferences("PageDataConfig", Context.MODE_PRIVATE);
            // The isSettingIn flag in PageDataConfig chooses the re-provisioning text over the
            // added text.
            if (preferences.getBoolean("isSettingIn", false)) {
                tip = getString(R.string.ConfigViewLanguage13);
            } else {
                tip = getString(R.string.ConfigViewLanguage43);
            }
            msgDelay.arg1 = 1;
            isAdded = true;
        } else if ("added to others".equals(message)) {
            tip = getString(R.string.ConfigViewLanguage21);
        } else if ("add limited".equals(message)) {
            tip = getString(R.string.DeviceViewLanguage50);
        } else if ("invalid token".equals(message)) {
            tip = getString(R.string.LoginViewLanguage9);
        } else {
            tip = getString(R.string.ConfigViewLanguage23);
        }
        // RESULT_OK is set for every server answer, success or not, so the caller knows the flow
        // ended with a reply.
        setResult(RESULT_OK);
        if (isAdded) {
            showConfigTipDialog(tip);
            // The success tip stays up for 2 s before TAG_DELAY_FINISH closes it and finishes the
            // screen.
            handler.sendMessageDelayed(msgDelay, 2000);
        } else {
            //设备已被添加或者其他问题
            showAddFailedDialog(tip);
        }
    }

    private void cancelTipDialog() {
        if (tipDialog != null) {
            // An exception from dismiss is only logged, so the reference is still cleared on every
            // path.
            try {
                tipDialog.dismiss();
            } catch (Exception e) {
                LogUtils.e(TAG, "cancelTipDialog: " + e);
            }
        }
        tipDialog = null;
    }

    private void showConfigTipDialog(String text) {
        tipDialog = new AlertDialog.Builder(this, R.style.StyleDimDialog).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_text_view_tip, null);
        TextView tvContent = view.findViewById(R.id.tv_content);
        tvContent.setText(text);
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.show();
        tipDialog.setContentView(view);
    }

    //连接超时
    private void showTimeOutDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.StyleDimDialog).create();
        View viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_connect_net_failed, null);
        Button btnConfirm = viewDialog.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        dialog.setContentView(viewDialog);
    }

    private void showAddFailedDialog(String content) {
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.StyleDimDialog).create();
        View viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_connect_net_failed2, null);
        TextView txtMsg = viewDialog.findViewById(R.id.txt_msg);
        Button btnConfirm = viewDialog.findViewById(R.id.btn_confirm);
        txtMsg.setText(content);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Closing a failure answer also returns RESULT_OK, because the server did answer.
                setResult(RESULT_OK);
                finish();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setContentView(viewDialog);
    }

    private void saveWiFiPwd(String ssid, String pwd) {
        // Nothing is stored for an empty SSID or password, so open networks are never remembered.
        if (sharedPreferences == null || TextUtils.isEmpty(ssid) || TextUtils.isEmpty(pwd)) {
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The SSID itself is the key, so each network keeps its own password; wifi_ssid and
        // wifi_password hold the latest pair.
        editor.putString(ssid, pwd);
        editor.putString("wifi_ssid", ssid);
        editor.putString("wifi_password", pwd);
        editor.apply();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Only ticking the box opens the list; unticking does nothing.
        if (compoundButton.getId() == R.id.cb_wifi && b) {
            showWiFiListDialog();
        }
    }

    /**
     * Networks the device reported; the box is unticked again when the list closes.
     */
    private void showWiFiListDialog() {
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_activity_config_wifi_wifi_list, null);
        wifiDialog = new AlertDialog.Builder(this).create();

        ListView lvWiFi = v.findViewById(R.id.lv_wifi);
        Button btnRefresh = v.findViewById(R.id.btn_refresh);
        btnRefresh.setOnClickListener(this);
        lvWiFi.setAdapter(wiFiAdapter);
        lvWiFi.setOnItemClickListener(this);
        wifiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The box is unticked on every dismiss, so the next tick opens the list again.
                cbWifi.setChecked(false);
            }
        });
        wifiDialog.show();
        Window window = wifiDialog.getWindow();
        if (window == null) {
            return;
        }
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        lp.width = dm.widthPixels;
        // The list sheet fills the screen width and half its height, anchored at the bottom.
        lp.height = dm.heightPixels / 2;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.Anim_bottom_dialog);
        wifiDialog.setContentView(v);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (adapterView.getId() != R.id.lv_wifi) {
            return;
        }
        if (wifiDialog != null) {
            wifiDialog.cancel();
        }
        // The index is checked because a refresh can empty the list while the dialog is open.
        if (i >= wifis.size()) {
            return;
        }
        String ssid = wifis.get(i).getName();
        etSSid.setText(ssid);
        etSSid.setSelection(etSSid.getText().toString().length());
        // Restores the password saved for that SSID, or clears the field if none is stored.
        etPwd.setText(sharedPreferences.getString(ssid, ""));
    }

    private class WiFiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return wifis.size();
        }

        @Override
        public Object getItem(int i) {
            return wifis.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(BleConfigActivity.this).inflate(R.layout.item_activity_ap_list_ap, null);
                holder.tvSSid = view.findViewById(R.id.tv_ssid);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tvSSid.setText(wifis.get(i).getName());
            return view;
        }

        private class ViewHolder {
            private TextView tvSSid;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(INPUT_METHOD_SERVICE);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A touch that reaches the activity, outside any view that consumes it, hides the
            // keyboard of the focused field.
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }
}
