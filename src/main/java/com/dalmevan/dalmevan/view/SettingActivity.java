/*
 * Shows and edits the settings of one device, chosen by its index in App.devices, and refreshes
 * that device from the server on every resume. Server replies arrive as broadcasts handled by
 * mReceiver, which is registered in onResume and unregistered in onPause, so replies only reach
 * the screen while it is in front. Rows that need a live device connection first set status, then
 * request a device token behind a wait dialog with a 30-second timeout, then build the shared
 * static AvClient. The client's result callback either opens the screen chosen by status or
 * reports failure. Other screens join a static callback list to receive the same client's commands
 * and results, and the client is closed when this screen is destroyed.
 */
package com.dalmevan.dalmevan.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.apconfig.WiFiConfigFirstActivity;
import com.dalmevan.dalmevan.api.AvClient;
import com.dalmevan.dalmevan.api.WXDoorbellAPI;
import com.dalmevan.dalmevan.bleconfig.BleConfigFirstActivity;
import com.dalmevan.dalmevan.model.DeviceInfo;
import com.dalmevan.dalmevan.qrcodeconfig.QrConfigFirstActivity;
import com.dalmevan.dalmevan.utils.LogUtils;
import com.dalmevan.dalmevan.widget.CustomSwitchView;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends Activity implements View.OnClickListener {
    private static String TAG = "SettingActivity >>>";
    /**
     * Codes for the screen to open once the client connects; startActivityByStatus maps each code
     * to a screen, and -1 means nothing is pending.
     */
    private static final int STATUS_RECORD = 0;
    private static final int STATUS_UPDATE = 1;
    private static final int STATUS_ALARM = 2;
    private static final int STATUS_SDCARD = 4;
    private TextView tvTitle;
    private Button btnBack;
    private TextView tvName;
    private LinearLayout ltOfflineNotification;
    private LinearLayout ltDeviceName;
    private LinearLayout ltDelete;
    private CustomSwitchView svOfflineNotification;
    private CustomSwitchView svNotification;
    private AlertDialog waitDialog;
    private DeviceInfo deviceInfo;
    private LinearLayout ltConfig;
    private LinearLayout ltRecSet;
    private LinearLayout ltUpdate;
    private LinearLayout ltAlarmSet;
    private LinearLayout ltVoiceCheck;
    private LinearLayout ltSdManagement;
    private TextView tvWiFiSsid;
    private TextView tvDeviceVer;
    private LinearLayout ltTimeZone;
    private TextView tvTimezone;
    /**
     * Index into App.devices taken from the "position" extra; -1 means the extra was missing, and
     * initView finishes the screen in that case.
     */
    private int position = -1;
    /**
     * Set in onDestroy so that a timeout message delivered after destruction does nothing.
     */
    private boolean isDestroy = false;
    /**
     * Static so other settings screens can reach the same connection; createClient replaces it
     * each time a token arrives.
     */
    public static AvClient client;
    private int status = -1;
    /**
     * Set only by a click on the delete row and cleared by every other click or by cancelling the
     * delete dialog; while set, a successful connection sends record mode 0 instead of opening a
     * screen.
     */
    private boolean isDeleteOp = false;
    /**
     * Created lazily on the first add; callbacks are invoked in the order they were added.
     */
    private static ArrayList<AvClient.AvClientCallback> avClientCallbackMap;
    private static final int REQUEST_CODE_MODIFY_NAME = 0;
    private static final int REQUEST_CODE_RECORD_SETTING = 1;
    private static final int REQUEST_CODE_TIMEZONE_SETTING = 2;
    /**
     * Set when the time zone screen is opened and stays set for the rest of this instance, hiding
     * the cmd 27 toast.
     */
    private boolean notShowCloseClient = false;
    /**
     * Static flag that hides the cmd 27 toast once a close has been requested through closeClient;
     * onCreate resets it.
     */
    private static boolean isUserCloseClient = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Cleared so that a close requested from an earlier screen does not hide the toast for
        // this instance.
        isUserCloseClient = false;
        initView();
    }
    /**
     * Static so other screens can pause the shared client; does nothing when no client exists.
     */
    public static void pauseClient() {
        if (client != null)
            client.pause();
    }

    public static void closeClient() {
        // The flag is set before the close, so any cmd 27 callback that arrives afterwards shows
        // no toast.
        isUserCloseClient = true;
        if (client != null)
            client.closeClient();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Not exported, so only broadcasts from inside this app are delivered; it is paired with
        // unregisterReceiver in onPause.
        ContextCompat.registerReceiver(this, mReceiver, getFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
        // Only sends the request; the reply is handled by case 1 of mReceiver.
        getDeviceInfo();
        // The firmware version comes from local storage keyed by the device uid, not from the
        // server reply.
        displayLocalInfo();
    }

    private void getDeviceInfo() {
        LogUtils.d(TAG, "getDeviceInfo: " + (deviceInfo == null));
        if (deviceInfo != null) {
            WXDoorbellAPI.getAPIInstance().getDeviceById(LoginActivity.getLoginToken(), deviceInfo.getId());
        }
    }

    private void displayLocalInfo(){
        String currentVersion = App.getInstance().getDeviceVersion(deviceInfo.getUid());
        tvDeviceVer.setText(currentVersion);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d(TAG, "onDestroy: ");
        isDestroy = true;
        if (client != null) {
            // Closing through closeClient sets isUserCloseClient, so this close shows no toast;
            // the field is then nulled so other screens cannot reach a closed client.
            closeClient();
            client = null;
        }
    }

    private void getDeviceToken() {
        if (deviceInfo != null) {
            // The wait starts before the request so the dialog covers both the token reply and the
            // connection; it ends in clientResultCallBack, in a failed token reply, or when the
            // timeout fires.
            initTimeout();
            WXDoorbellAPI.getAPIInstance().getDeviceToken(LoginActivity.getLoginToken(), deviceInfo.getId(), System.currentTimeMillis());
        } else {
            // Without a device there is nothing to connect to, so the screen closes.
            finish();
        }
    }

    /**
     * Any previous client is closed before it is replaced, so only one connection is held at a
     * time; the new client reports to commandCallback.
     */
    private void createClient(String token) {
        if (client != null)
            client.closeClient();
        client = new AvClient(deviceInfo.getUid(), token, commandCallback);
    }

    /**
     * @param callback 各个 Activity 注册自己的回调
     */
    public static void addAvClientCallBack(AvClient.AvClientCallback callback) {
        // Duplicates are not checked, so a callback added twice receives each event twice.
        if (avClientCallbackMap == null)
            avClientCallbackMap = new ArrayList<>();
        avClientCallbackMap.add(callback);
    }

    /**
     * @param callback removeCallBack 必须调用，用于取消 Activity 生命周期的持续监听
     */
    public static void removeAvClientCallBack(AvClient.AvClientCallback callback) {
        if (avClientCallbackMap != null) {
            // Removes only the first matching entry; unknown callbacks are ignored.
            int index = avClientCallbackMap.indexOf(callback);
            if (index >= 0)
                avClientCallbackMap.remove(index);
        }
    }

    /**
     * Handles each event here first, then forwards it to every registered callback.
     */
    private AvClient.AvClientCallback commandCallback = new AvClient.AvClientCallback() {
        @Override
        public void commandCallback(String uid, int cmd, byte[] data, Object param) {
            // cmd 27 raises a toast unless a close was requested through closeClient or the time
            // zone screen has been opened.
            if (cmd == 27 && !isUserCloseClient && !notShowCloseClient) {
                App.showToast(getString(R.string.LiveViewLanguage43));
            }
            if (avClientCallbackMap != null && avClientCallbackMap.size() > 0)
                for (int i = 0; i < avClientCallbackMap.size(); i++)
                    avClientCallbackMap.get(i).commandCallback(uid, cmd, data, param);
        }
        @Override
        public void clientResultCallBack(String pushId, int resultCode) {
            // Any result, good or bad, ends the wait started in getDeviceToken.
            cancelTimeout();
            // A non-negative code counts as success; status is reset afterwards so a later
            // reconnect does not open the same screen again.
            if (resultCode >= 0) {
                if (isDeleteOp) {
                        client.setRecordMode((byte)0);
                }else {
                 startActivityByStatus();
                }
                status = -1;
            } else {
                // A negative code closes the client through closeClient, which also hides the cmd
                // 27 toast.
                closeClient();
                App.showToast(getString(R.string.SetgingViewLanguage21));
            }
            // Listeners are told only after this screen has reacted, so a newly opened screen may
            // receive this same result.
            if (avClientCallbackMap != null && avClientCallbackMap.size() > 0)
                for (int i = 0; i < avClientCallbackMap.size(); i++)
                    avClientCallbackMap.get(i).clientResultCallBack(pushId, resultCode);
        }
    };

    /**
     * 30 * 1000 = 30000 ms, the longest wait for a token and a connection.
     */
    private int timeoutMs = 30 * 1000;
    /**
     * Runs on the main thread so it can touch the dialog; message -1 is the timeout posted by
     * initTimeout.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isDestroy) return;
            switch (msg.what) {
                // Clearing status keeps a late connection from opening a screen the user has
                // stopped waiting for.
                case -1:
                    status = -1;
                    if (waitDialog != null) waitDialog.cancel();
                    App.showToast(getString(R.string.AlarmSettingViewLanguage16));
                    break;
            }
        }
    };

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Maps each action to a case number; an action that is not listed leaves -1, and no
            // case runs.
            int act = -1;
            String msg = intent.getStringExtra("message");
            if (action == null)
                return;
            switch (action) {
                case "com.dalmevan.dalmevan.api.ACTION_DELETE_DEVICE_RESPONSE":
                    act = 0;
                    break;
                case "com.dalmevan.dalmevan.api.ACTION_GET_DEVICE_INFO_RESPONSE":
                    act = 1;
                    break;
                case "com.dalmevan.dalmevan.api.ACTION_GET_DEVICE_TOKEN_RESPONSE":
                    act = 2;
                    break;
                case "com.dalmevan.dalmevan.api.ACTION_UPDATE_DEVICE_RESPONSE":
                    act = 3;
                    break;
                case "com.dalmevan.dalmevan.api.ACTION_CHECK_HAS_LOCK_RESPONSE":
                    act = 4;
                    break;
            }
            switch (act) {
                case 0:
                    // DeviceFragment.isDelete is set for every delete reply, whatever the message.
                    DeviceFragment.isDelete = true;
                    LogUtils.d(TAG, "ACTION_DELETE_DEVICE_RESPONSE: "+msg);
                    if ("invalid token".equals(msg)) {
                    } else if ("success".equals(msg)) {
                        cancelTimeout();
                        App.showToast(getString(R.string.SetgingViewLanguage19));
                        // The stored record mode for this uid is reset to -1 after a successful
                        // delete.
                        App.getInstance().saveRecordMode(deviceInfo.getUid(), (byte) -1);
                    } else if ("device id not exist".equals(msg)) {
                    } else if ("error".equals(msg)) {
                        cancelTimeout();
                        App.showToast(getString(R.string.SetgingViewLanguage20));
                    }
                    // The screen finishes for every delete reply, including replies that show no
                    // toast.
                    finish();
                    break;
                case 1:
                    System.out.println(TAG + "ACTION_GET_DEVICE_INFO_RESPONSE: " + msg);
                    if (msg.equals("success")) {
                        @SuppressWarnings("unchecked")
                        List<DeviceInfo> devices = (List<DeviceInfo>) intent.getSerializableExtra("DeviceInfo");
                        if (devices != null && devices.size() > 0) {
                            // The first device in the reply replaces deviceInfo; the record
                            // setting row is shown only for device type "4".
                            deviceInfo = devices.get(0);
                            if ("4".equals(deviceInfo.getDevice())) {
                                ltRecSet.setVisibility(View.VISIBLE);
                            } else
                                ltRecSet.setVisibility(View.GONE);
                        }
                        System.out.println(TAG + "DeviceInfo " + (devices == null ? 0 : devices.size()));
                        // Any exception here, such as a position no longer present in App.devices,
                        // skips displayDeviceInfo silently.
                        try {
                            // Copies the fresh offline-push value into the cached list entry so
                            // the list matches the server.
                            App.devices.get(position).setOfflinePush(deviceInfo.getOfflinePush());
                            System.out.println(TAG + "ACTION_GET_DEVICE_INFO_RESPONSE: " + deviceInfo.getPush());
                            displayDeviceInfo();
                        } catch (Exception e) { }
                    } else if (msg.equals("invalid token")) {
                        DeviceFragment.isDelete = true;
                        finish();
                    }
                    break;
                case 2:
                    // On success with a token the client is built and the wait continues until
                    // clientResultCallBack; an empty token or any other message ends the wait at
                    // once.
                    if (msg.equals("success")) {
                        String token = intent.getStringExtra("token");
                        System.out.println(TAG + "onReceive: token received=" + !TextUtils.isEmpty(token));
                        if (!TextUtils.isEmpty(token)) {
                            createClient(token);
                        } else {
                            cancelTimeout();
                            App.showToast(getString(R.string.tips21));
                        }
                    } else
                        cancelTimeout();
                    break;
                case 3:
                    System.out.println(TAG + "UPDATE_DEVICE_RESPONSE " + msg);
                    break;
                case 4:
                    LogUtils.d(TAG, "onReceive: "+msg);
                    break;
            }
        }
    };

    private void initView() {
        position = getIntent().getIntExtra("position", -1);
        // With 3 devices the valid positions are 0 to 2, so a missing extra (-1) or a position of
        // 3 finishes the screen.
        if (position == -1 || position > App.devices.size() - 1) {
            finish();
            return;
        }
        deviceInfo = App.devices.get(position);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnBack = (Button) findViewById(R.id.btn_back);
        tvName = (TextView) findViewById(R.id.tv_name);
        svOfflineNotification = (CustomSwitchView) findViewById(R.id.sv_offline_notification);
        svNotification = (CustomSwitchView) findViewById(R.id.sv_notification);
        ltDeviceName = (LinearLayout) findViewById(R.id.lt_device_name);
        ltOfflineNotification = (LinearLayout) findViewById(R.id.lt_offline_notification);
        ltVoiceCheck =(LinearLayout) findViewById(R.id.lt_voice_check);
        ltDelete = (LinearLayout) findViewById(R.id.lt_delete);
        ltSdManagement = (LinearLayout) findViewById(R.id.lt_sd_management);
        ltConfig = (LinearLayout) findViewById(R.id.lt_wifi_config);
        ltRecSet = (LinearLayout) findViewById(R.id.lt_record_setting);
        ltUpdate = (LinearLayout) findViewById(R.id.lt_update);
        ltAlarmSet = (LinearLayout) findViewById(R.id.lt_alarm_setting);
        tvWiFiSsid = (TextView) findViewById(R.id.tv_wifi_ssid);
        tvDeviceVer = (TextView) findViewById(R.id.tv_device_version);
        ltTimeZone = (LinearLayout) findViewById(R.id.lt_timezone);
        tvTimezone = (TextView) findViewById(R.id.tv_timezone);

        tvTitle.setText(R.string.SetgingViewLanguage1);
        if (deviceInfo != null) {
            displayDeviceInfo();
            svNotification.setChecked(deviceInfo.push());
            // Devices with video_able 0 hide every video row; type "4" shows all of them except
            // voice check; any other device shows only the time zone and offline notification
            // rows.
            if (deviceInfo.getVideo_able() == 0) {
                ltTimeZone.setVisibility(View.GONE);
                ltOfflineNotification.setVisibility(View.GONE);
                ltAlarmSet.setVisibility(View.GONE);
                ltRecSet.setVisibility(View.GONE);
                ltSdManagement.setVisibility(View.GONE);
                ltVoiceCheck.setVisibility(View.GONE);
            } else if("4".equals(deviceInfo.getDevice())) {
                ltTimeZone.setVisibility(View.VISIBLE);
                ltOfflineNotification.setVisibility(View.VISIBLE);
                ltAlarmSet.setVisibility(View.VISIBLE);
                ltRecSet.setVisibility(View.VISIBLE);
                ltSdManagement.setVisibility(View.VISIBLE);
                ltVoiceCheck.setVisibility(View.GONE);
            } else {
                ltTimeZone.setVisibility(View.VISIBLE);
                ltOfflineNotification.setVisibility(View.VISIBLE);
                ltAlarmSet.setVisibility(View.GONE);
                ltRecSet.setVisibility(View.GONE);
                ltSdManagement.setVisibility(View.GONE);
                ltVoiceCheck.setVisibility(View.GONE);
            }
            // Click listeners are attached only when a device is present.
            initEvent();
        } else {
            DeviceFragment.isModify = true;
            finish();
        }
    }

    private void initEvent() {
        btnBack.setOnClickListener(this);
        ltDeviceName.setOnClickListener(this);
        ltDelete.setOnClickListener(this);
        ltConfig.setOnClickListener(this);
        ltRecSet.setOnClickListener(this);
        ltUpdate.setOnClickListener(this);
        ltAlarmSet.setOnClickListener(this);
        ltTimeZone.setOnClickListener(this);
        ltSdManagement.setOnClickListener(this);
        // The offline switch always sends the whole device through updateDevice, even for shared
        // devices.
        svOfflineNotification.setOnStatusChangedListener(new CustomSwitchView.OnStatusChangedListener() {
            @Override
            public void onStatusChanged(View view, boolean isOn) {
                deviceInfo.setOfflinePush(isOn ? 1 : 0);
                if (deviceInfo != null) {
                    WXDoorbellAPI.getAPIInstance().updateDevice(LoginActivity.getLoginToken(), deviceInfo);
                }
            }
        });
        svNotification.setOnStatusChangedListener(new CustomSwitchView.OnStatusChangedListener() {

            @Override
            public void onStatusChanged(View view, boolean isOn) {
                deviceInfo.setPush(isOn ? 1 : 0);
                updateDevice(deviceInfo);
            }
        });
    }

    /**
     * Shared devices send only their push flag through setShareDevicePush; owned devices send the
     * whole info. DeviceFragment.isModify is set in both cases.
     */
    private void updateDevice(DeviceInfo info) {
        if (info == null)
            return;
        if (info.isShare()) {
            WXDoorbellAPI.getAPIInstance().setShareDevicePush(LoginActivity.getLoginToken(), info.getUid(), info.getPush());
        } else {
            WXDoorbellAPI.getAPIInstance().updateDevice(LoginActivity.getLoginToken(), info);
        }
        DeviceFragment.isModify = true;
    }

    @Override
    public void onClick(View v) {
        // Reset on every click so only the delete row leaves it set.
        isDeleteOp = false;
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.lt_alarm_setting:
                status = STATUS_ALARM;
                getDeviceToken();
                break;
            case R.id.lt_delete:
                isDeleteOp = true;
                showDeleteTipDialog();
                break;
            case R.id.lt_device_name:
                Intent intent = new Intent(this, ModifyNameActivity.class);
                intent.putExtra("device", deviceInfo);
                startActivityForResult(intent, REQUEST_CODE_MODIFY_NAME);
                break;
            case R.id.lt_record_setting:
                isDeleteOp = false;
                status = STATUS_RECORD;
                getDeviceToken();
                break;
            case R.id.lt_sd_management:
                status = STATUS_SDCARD;
                getDeviceToken();
                break;
            case R.id.lt_timezone:
                notShowCloseClient = true;
                startActivityTimezoneSetting();
                break;
            case R.id.lt_update:
                status = STATUS_UPDATE;
                getDeviceToken();
                break;
            case R.id.lt_wifi_config:
                Intent configIntent = new Intent();
                // Picks the setup flow: type "4" uses the BLE flow, video_able 0 uses the WiFi
                // flow, and every other device uses the QR flow.
                if (deviceInfo.getDevice().equals("4")) {
                    configIntent.setClass(SettingActivity.this, BleConfigFirstActivity.class);
                }else if(deviceInfo.getVideo_able() == 0) {
                    configIntent.setClass(SettingActivity.this, WiFiConfigFirstActivity.class);
                }else {
                    configIntent.setClass(SettingActivity.this, QrConfigFirstActivity.class);
                }
                // Stores "isSettingIn" as true in the "PageDataConfig" preferences before the
                // setup flow starts; apply writes it without blocking.
                SharedPreferences inSettingPreferences = getSharedPreferences("PageDataConfig", Context.MODE_PRIVATE);
                SharedPreferences.Editor inSettingSP = inSettingPreferences.edit();
                inSettingSP.putBoolean("isSettingIn", true);
                inSettingSP.apply();
                // Static fields of SelectDeviceTypeActivity are preset with this device's type and
                // name for the setup flow.
                SelectDeviceTypeActivity.DEVICE_TYPE = deviceInfo.getDevice();
                SelectDeviceTypeActivity.deviceName = deviceInfo.getName();
                startActivity(configIntent);
                break;
        }
    }

    private void startActivityRecordSetting() {
        Intent intent=new Intent(this, RecordSettingActivity.class);
        intent.putExtra("EXTRA_DEVICE", deviceInfo);
        startActivityForResult(intent,REQUEST_CODE_RECORD_SETTING);
    }

    private void startActivityTimezoneSetting() {
        Intent intent=new Intent(this, TimezoneSettingActivity.class);
        intent.putExtra("device", deviceInfo);
        startActivityForResult(intent, REQUEST_CODE_TIMEZONE_SETTING);
    }

    private void startActivityUpdate() {
        Intent intent=new Intent(this, UpdateActivity.class);
        intent.putExtra("device", deviceInfo);
        // The version sent is the trimmed label text that displayLocalInfo filled from local
        // storage.
        intent.putExtra("version", tvDeviceVer.getText().toString().trim());
        startActivity(intent);
    }

    private void startActivityAlarm() {
        startActivity(new Intent(this, AlarmSettingActivity.class));
    }

    /**
     * Removes a pending timeout and closes the wait dialog; it has no effect when neither exists.
     */
    private void cancelTimeout() {
        handler.removeMessages(-1);
        if (waitDialog != null) waitDialog.cancel();
    }

    /**
     * Shows the dialog, then posts message -1 to fire after timeoutMs unless cancelTimeout removes
     * it first.
     */
    private void initTimeout() {
        showWaitDialog();
        handler.sendEmptyMessageDelayed(-1, timeoutMs);
    }

    private void showWaitDialog() {
        // A new dialog is built on each call, and the field keeps only the latest one.
        waitDialog = new AlertDialog.Builder(this, R.style.StyleUnDimDialog).create();
        View view = LayoutInflater.from(SettingActivity.this).inflate(R.layout.dialog_login_normal, null);
        waitDialog.setCanceledOnTouchOutside(false);
        // 等待期间屏蔽所有按键（包括返回键）
        waitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes every key, including back, so the dialog ends only
                // through cancelTimeout or the timeout.
                return true;
            }
        });
        waitDialog.show();
        // The custom view is set after show so it replaces the layout the dialog installs when
        // first shown.
        waitDialog.setContentView(view);
    }

    private void showDeleteTipDialog() {
        final Dialog dialog = new AlertDialog.Builder(this, R.style.StyleDimDialog).create();
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_tip_delete_device, null);
        Button btnOk = (Button) dialogView.findViewById(R.id.btn_confirm);
        Button btnCancel = (Button) dialogView.findViewById(R.id.btn_cancel);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling clears the flag that the delete click set.
                isDeleteOp = false;
                dialog.cancel();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request runs behind the wait dialog; its reply finishes the screen in
                // case 0 of mReceiver.
                initTimeout();
                WXDoorbellAPI.getAPIInstance().deleteDevice(LoginActivity.getLoginToken(), deviceInfo.getId());
                dialog.cancel();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setContentView(dialogView);
    }

    /**
     * Lists the same five actions that mReceiver handles.
     */
    private IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dalmevan.dalmevan.api.ACTION_DELETE_DEVICE_RESPONSE");
        filter.addAction("com.dalmevan.dalmevan.api.ACTION_GET_DEVICE_INFO_RESPONSE");
        filter.addAction("com.dalmevan.dalmevan.api.ACTION_GET_DEVICE_TOKEN_RESPONSE");
        filter.addAction("com.dalmevan.dalmevan.api.ACTION_UPDATE_DEVICE_RESPONSE");
        filter.addAction("com.dalmevan.dalmevan.api.ACTION_CHECK_HAS_LOCK_RESPONSE");
        return filter;
    }

    /**
     * A status of -1, or any code not listed, opens nothing.
     */
    private void startActivityByStatus() {
        switch (status) {
            case STATUS_RECORD:
                startActivityRecordSetting();
                break;
            case STATUS_UPDATE:
                startActivityUpdate();
                break;
            case STATUS_ALARM:
                startActivityAlarm();
                break;
            case STATUS_SDCARD:
                startActivity(new Intent(SettingActivity.this, SDCardManageActivity.class));
                break;
        }
    }

    private void displayDeviceInfo() {
        if (deviceInfo == null)
            return;
        tvName.setText(deviceInfo.getName());
        // An offline-push value of 1 turns the switch on; every other value turns it off.
        svOfflineNotification.setChecked(deviceInfo.getOfflinePush() == 1);
        tvWiFiSsid.setText(deviceInfo.getWifi());
        tvTimezone.setText(deviceInfo.getTimeZoneString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_MODIFY_NAME:
                // Only RESULT_OK with a non-null "name" extra updates the cached list entry and
                // the label; other request codes are not handled.
                if (resultCode == Activity.RESULT_OK) {
                    String name = data.getStringExtra("name");
                    if (name != null) {
                        App.devices.get(position).setName(name);
                        tvName.setText(name);
                    }
                }
                break;
        }
    }
}
