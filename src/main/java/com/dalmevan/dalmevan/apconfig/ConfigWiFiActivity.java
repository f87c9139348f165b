/*
 * Adds a device to the account in four stages: the phone joins a network that checkWiFiIsTimeFlys
 * accepts, finds the device UID by UDP search, sends the home Wi-Fi name and password by UDP and
 * by HTTP POST, then polls the server until the device is online and registers it. UDP, OkHttp,
 * server and timer results are all turned into Message codes for one main-looper Handler. That
 * Handler moves currentStep from STEP_GET_UID to STEP_SEND_CONNECT_NET_REQUEST to
 * STEP_CHECK_DEVICE_ONLINE. The flags isUserCancel, isConfigStart, isSearched and isBinding drop
 * late or duplicate messages. A 120 s timeout message, later replaced by a 120 s countdown, ends a
 * stalled attempt with a timeout dialog.
 */
package com.dalmevan.dalmevan.apconfig;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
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

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.renvovio.api.LANUDP;
import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.api.NetApi;
import com.dalmevan.dalmevan.api.HttpsUtils;
import com.dalmevan.dalmevan.api.WXDoorbellAPI;
import com.dalmevan.dalmevan.model.AddDeviceResult;
import com.dalmevan.dalmevan.utils.LocationUtils;
import com.dalmevan.dalmevan.utils.LogUtils;
import com.dalmevan.dalmevan.utils.Utils;
import com.dalmevan.dalmevan.view.IntroductionActivity;
import com.dalmevan.dalmevan.view.SelectDeviceTypeActivity;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ConfigWiFiActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
    private String TAG = "ConfigWiFiActivity>>";
    /**
     * Target of the credential POST in sendHttpRequest; the address is passed through NetApi.host
     * before use.
     */
    private String postUrl = NetApi.host("http://192.168.1.1/No_content");

    private TextView tvTitle;
    private EditText etDevName;
    private EditText etSSid;
    private EditText etPwd;
    private CheckBox cbWifi;
    private Button btnNext;
    private WiFiAdapter wiFiAdapter;
    /**
     * Nearby networks from getWifis; shared by the adapter, onResume prefill, the 5 GHz check in
     * onClick and onItemClick, so replacing it must be followed by notifyDataSetChanged.
     */
    private List<WiFiModel> wifis = new ArrayList<>();

    private AlertDialog configDialog;
    private AlertDialog tipDialog;
    private AlertDialog wifiDialog;
    private SharedPreferences sharedPreferences;

    private LocationUtils locationUtils;


    /**
     * Set by startConfig and cleared by doTimeOut; the UDP callback ignores packets and
     * checkDeviceOnline stops polling while it is false.
     */
    private boolean isConfigStart = false;
    private boolean isDestroy = false;
    /**
     * True once the device is judged online; it makes TAG_SEARCHED_DEVICE run bindDevice only once
     * and stops further polling until TAG_GET_LAST_ONLINE_TIME_OUT resets it.
     */
    private boolean isSearched = false;
    /**
     * Held true while an addDevice request is in flight so retries and repeated online messages
     * cannot bind twice.
     */
    private boolean isBinding = false;
    private String uid = "";
    private String introduction = "";

    /**
     * Phone time in seconds when credential sending starts; checkDeviceOnline compares elapsed
     * time against it.
     */
    private long configtime = 0;
    private CountDownTimer timer;
    /**
     * Set when the user cancels the wait dialog; handler cases and server callbacks check it to
     * drop results that arrive afterwards.
     */
    private boolean isUserCancel = false;

    private final int STEP_GET_UID = 1;
    private final int STEP_SEND_CONNECT_NET_REQUEST = 2;
    private final int STEP_CHECK_DEVICE_ONLINE = 3;

    /**
     * 0 means idle, the state doOnCancelDialog resets to; the other values are the STEP_ constants
     * above, reached in that order.
     */
    private int currentStep = 0;

    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;


    /**
     * Guards unregisterNetworkCallback so the callback is unregistered and the process unbound
     * only once per request.
     */
    private boolean hasregisterNetworkCallback = false;

    private int ssidMaxLength = 32;
    private int psdMaxLength = 32;
    /**
     * Password field watcher: trims overlong input back to psdMaxLength, then marks each space
     * with a green background so spaces in the password are visible.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        private int beforeLength;//这个是删除之前的长度
        private int cursor = 0;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            beforeLength = charSequence.length();
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Start index of the latest change; afterTextChanged uses it to find the inserted
            // characters.
            cursor = i;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            int middleLength = editable.toString().length();
            if (middleLength > psdMaxLength) {
                App.showToast(String.format(getString(R.string.ConfigViewLanguage42), psdMaxLength));
                // Example: 30 characters, 5 pasted at cursor 10: over = 3, temp = 5, startIndex =
                // 12, endIndex = 15, so the last 3 pasted characters go and the first 2 stay.
                int over = editable.length() - psdMaxLength;
                int temp = middleLength - beforeLength;
                int startIndex = temp - over + cursor;
                int endIndex = temp + cursor;
                // A negative or inverted range means the overflow cannot be mapped to the inserted
                // text, and the text is left as it is.
                if (startIndex <= endIndex && startIndex >= 0) {
                    editable = editable.delete(startIndex, endIndex);
                }
                etPwd.setText(editable.toString());
                etPwd.setSelection(editable.toString().length());
            }
            for (int i = 0; i < editable.length(); i++) {
                if (editable.charAt(i) == ' ') {
                    // The listener is detached while replacing so the span edit does not re-enter
                    // this watcher; the replacement keeps the length, so the loop index stays
                    // valid.
                    etPwd.removeTextChangedListener(this);
                    SpannableStringBuilder spannableString = new SpannableStringBuilder(" ");
                    spannableString.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.bg_space_green)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    editable.replace(i, i + 1, spannableString);
                    etPwd.addTextChangedListener(this);
                }
            }
        }
    };

    /**
     * 通过UDP发送给设备的ssid、密码和类型（JSON）
     */
    private String configJson = "";

    /**
     * Handler message codes; removeAllMessage clears every code from -1 to 11, which covers all of
     * these.
     */
    private final int TAG_TIMEOUT = -1;
    private final int TAG_GET_UID = 1;
    private final int TAG_AP_CONFIG_RESPONSE = 2;
    private final int TAG_SEARCHED_DEVICE = 4;
    private final int TAG_DELAY_CHECK_DEVICE_ONLINE = 5;
    private final int TAG_BIND_DEVICE_RESP = 6;
    private final int TAG_DELAY_FINISH = 7;
    private final int TAG_GET_LAST_ONLINE_TIME_OUT = 8;
    private final int TAG_LET_PHONE_CONNECT_WIFI = 9;
    private final int TAG_BIND_DEVICE = 10;

    /**
     * After credentials are sent: polling starts after delayCheckMs, repeats every 2 s, and if no
     * online result arrives within lastOnlineTimeOut the network-check dialog appears. timeoutMs
     * limits both the UID stage and the countdown.
     */
    private int lastOnlineTimeOut = 30 * 1000;
    private int delayCheckMs = 5000;
    private int timeoutMs = 120 * 1000;

    /**
     * Every step transition runs here on the main looper, so UDP and network callbacks from other
     * threads reach activity state and views only through messages.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case TAG_TIMEOUT://配置超时
                    doTimeOut();
                    break;
                case TAG_LET_PHONE_CONNECT_WIFI:
                    connectToTagWifi();
                    break;
                case TAG_GET_UID:
                    //已获取uid，停止扫描，开始发送WiFi账号和密码
                    LANUDP.stopSearch();
                    if (isUserCancel) {
                        return false;
                    }
                    // A second discovery packet after sending has begun must not resend
                    // credentials or reset configtime.
                    if (currentStep == STEP_SEND_CONNECT_NET_REQUEST) {
                        return false;
                    }
                    String msg1 = getString(R.string.tv_tip_ap_configuring);
                    changeDialogContent(msg1);
                    configtime = System.currentTimeMillis() / 1000;
                    // Cleared before sending so the first HTTP response or UDP acknowledgement of
                    // this attempt can mark success.
                    isApConfigSuccess = false;
                    currentStep = STEP_SEND_CONNECT_NET_REQUEST;
                    LANUDP.sendDistributionCmd("DOORBELL2", "config", "wifi_config", configJson);
                    // Both paths POST the same credentials; from API 28 the client also gets 3 s
                    // timeouts.
                    if (Build.VERSION.SDK_INT >= 28) {
                        apConfig2();
                    } else {
                        apConfig1();
                    }
                    break;
                case TAG_AP_CONFIG_RESPONSE:
                    //配网响应码
                    LANUDP.stopSearch();
                    if (isUserCancel) {
                        break;
                    }
                    int code = msg.arg1;
                    // 201 or 204 counts as delivered; 204 is also what the UDP acknowledgement
                    // reports. Any other code, including 400 from a failed request, resends by UDP
                    // and HTTP again, so retries loop until success or the timeout.
                    if (code == 201 || code == 204) {
                        doSendWiFiAndPsdSuccess();
                    } else {
                        // Once online checking has started, late failures must not restart
                        // sending.
                        if (currentStep == STEP_CHECK_DEVICE_ONLINE) {
                            return false;
                        }
                        LANUDP.sendDistributionCmd("DOORBELL2", "config", "wifi_config", configJson);
                        if (Build.VERSION.SDK_INT >= 28) {
                            apConfig2();
                        } else {
                            apConfig1();
                        }
                    }
                    break;
                case TAG_SEARCHED_DEVICE:
                    if (isSearched) {
                        return false;
                    }
                    // Online detection: the wait dialog may no longer be cancelled and the pending
                    // poll is dropped before binding starts.
                    canCancelDialog = false;
                    isSearched = true;
                    handler.removeMessages(TAG_DELAY_CHECK_DEVICE_ONLINE);
                    LANUDP.stopSearch();
                    String searchUid = (String) msg.obj;
                    bindDevice();
                    break;
                case TAG_DELAY_CHECK_DEVICE_ONLINE:
                    checkDeviceOnline();
                    break;
                case TAG_BIND_DEVICE:
                    bindDevice();
                    break;
                // Final server answer from bindDevice: all timeouts and the countdown are stopped
                // before the result dialog is shown.
                case TAG_BIND_DEVICE_RESP:
                    isBinding = false;
                    handler.removeMessages(TAG_TIMEOUT);
                    cancelTimeout();
                    String message = (String) msg.obj;
                    String tip = getString(R.string.ConfigViewLanguage43);
                    boolean isSettingIn = false;
                    handler.removeMessages(TAG_GET_LAST_ONLINE_TIME_OUT);
                    Message msgDelay = Message.obtain();
                    msgDelay.what = TAG_DELAY_FINISH;
                    msgDelay.arg1 = -1;
                    if (timer != null) {
                        timer.cancel();
                    }
                    if (configDialog != null && configDialog.isShowing()) {
                        configDialog.dismiss();
                    }

                    // Only "success" or "added to myself" set arg1 to 1, which makes
                    // TAG_DELAY_FINISH open the introduction page; a stored isSettingIn flag only
                    // changes the success text.
                    if ("success".equals(message) || "added to myself".equals(message)) {
                        SharedPreferences sharedPreferences = getSharedPreferences("PageDataConfig", Context.MODE_PRIVATE);
                        isSettingIn = sharedPreferences.getBoolean("isSettingIn", false);
                        if (isSettingIn) {
                            tip = getString(R.string.ConfigViewLanguage13);
                        }
                        msgDelay.arg1 = 1;
                    } else if ("added to others".equals(message)) {
                        tip = getString(R.string.ConfigViewLanguage21);
                    } else if ("add limited".equals(message)) {
                        tip = getString(R.string.DeviceViewLanguage50);
                    } else if ("invalid token".equals(message)) {
                        tip = getString(R.string.LoginViewLanguage9);
                    } else {
                        tip = getString(R.string.ConfigViewLanguage23);
                    }
                    setResult(RESULT_OK);
                    // Success tips auto-close and finish after 2 s; any other tip shows a dialog
                    // whose button finishes the activity.
                    if (tip.equals(getString(R.string.ConfigViewLanguage43)) || tip.equals(getString(R.string.ConfigViewLanguage13))) {
                        showConfigTipDialog(tip);
                        handler.sendMessageDelayed(msgDelay, 2000);
                    } else {
                        //设备已被添加或者其他问题
                        showAddFailedDialog(tip);
                    }
                    break;
                case TAG_DELAY_FINISH:
                    cancelTipDialog();
                    Intent intent = null;
                    if (msg.arg1 == 1) {
                        // The introduction URL comes from the addDevice result; with an empty
                        // value the activity just finishes.
                        if (!TextUtils.isEmpty(introduction)) {
                            intent = new Intent(ConfigWiFiActivity.this, IntroductionActivity.class);
                            intent.putExtra("url", introduction);
                            startActivity(intent);
                        }
                    }
                    setResult(RESULT_OK);
                    finish();
                    break;
                case TAG_GET_LAST_ONLINE_TIME_OUT:
                    // No online result within lastOnlineTimeOut: ask the user to check the
                    // network. Resetting isSearched lets a later poll result still bind.
                    showConfirmNetDialog();
                    isSearched = false;
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_wi_fi);
        // The receiver is registered before views exist; it only acts once currentStep reaches
        // STEP_SEND_CONNECT_NET_REQUEST.
        isDestroy = false;
        ContextCompat.registerReceiver(this, receiver, getFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
        initView();
        initEvent();
        // Sends UDP replies to callback; release in onDestroy ends this.
        LANUDP.initCallBack(callback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A filled SSID field means the user has already chosen or typed a network, so returning
        // from settings does not overwrite it.
        if (!TextUtils.isEmpty(etSSid.getText().toString())) {
            return;
        }
        getWifis();
        // Prefills the first 2.4 GHz network, or else the first one listed, together with any
        // password stored for that SSID by saveWiFiPwd.
        if (wifis != null && wifis.size() > 0) {
            //优先填入2.4G的WiFi
            for (WiFiModel wiFiModel : wifis) {
                if (wiFiModel.is24GHzWifi()) {
                    String ssid = wiFiModel.getSsid();
                    etSSid.setText(ssid);
                    etPwd.setText(sharedPreferences.getString(ssid, ""));
                    break;
                }
            }
            if (TextUtils.isEmpty(etSSid.getText().toString())) {
                String ssid = wifis.get(0).getSsid();
                etSSid.setText(ssid);
                etPwd.setText(sharedPreferences.getString(ssid, ""));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set first so countdown ticks and doTimeOut make no more UI changes during teardown.
        isDestroy = true;
        unregisterReceiver(receiver);
        receiver = null;
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        LANUDP.stopSearch();
        removeAllMessage();
        locationUtils.removeLocationUpdatesListener();
        handler.removeCallbacksAndMessages(null);
        // Undoes bindProcessToNetwork so other network traffic from the process is no longer tied
        // to the Wi-Fi network.
        unregisterNetworkCallback();
        if (configDialog != null) {
            configDialog.dismiss();
        }
        configDialog = null;
        if (wifiDialog != null) {
            wifiDialog.dismiss();
        }
        wifiDialog = null;
        LANUDP.release();
    }

    private void unregisterNetworkCallback() {
        // Only API 28+ registers the callback in getUid, so older versions skip this.
        if (Build.VERSION.SDK_INT >= 28 && hasregisterNetworkCallback) {
            hasregisterNetworkCallback = false;
            connectivityManager.unregisterNetworkCallback(networkCallback);
            connectivityManager.bindProcessToNetwork(null);
        }
    }

    private void removeAllMessage() {
        // Loop bounds -1 to 11 span every message code this activity posts.
        for (int i = -1; i < 12; i++) {
            handler.removeMessages(i);
        }
    }

    private void initView() {
        // Taken from the application context so the manager does not keep a reference to this
        // activity.
        connectivityManager = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        locationUtils = new LocationUtils();
        sharedPreferences = getSharedPreferences("WiFi", Context.MODE_PRIVATE);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setMaxEms(15);
        btnNext = findViewById(R.id.btn_next);
        etDevName = findViewById(R.id.et_device_name);
        etSSid = findViewById(R.id.et_wifi_name);
        etPwd = findViewById(R.id.et_wifi_pwd);
        cbWifi = findViewById(R.id.cb_wifi);

        tvTitle.setText(R.string.ConfigViewLanguage3);
        wiFiAdapter = new WiFiAdapter();
        // The hint is the default device name; bindDevice falls back to it when the field is left
        // empty.
        etDevName.setHint(SelectDeviceTypeActivity.deviceName);
    }

    private void initEvent() {
        btnNext.setOnClickListener(this);
        cbWifi.setOnCheckedChangeListener(this);
        etSSid.addTextChangedListener(new TextWatcher() {
            private int beforeLength;//这个是删除之前的长度
            private int cursor = 0;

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
                String str = editable.toString();
                int middleLength = editable.length();
                if (middleLength > ssidMaxLength) {
                    App.showToast(String.format(getString(R.string.ConfigViewLanguage41), ssidMaxLength));
                    int over = editable.length() - ssidMaxLength;
                    int temp = middleLength - beforeLength;
                    int startIndex = temp - over + cursor;
                    int endIndex = temp + cursor;
                    if (startIndex > endIndex || startIndex < 0) {
                        editable = editable;
                    } else {
                        // delete changes this Editable in place, so the field already holds the
                        // shortened text.
                        editable = editable.delete(startIndex, endIndex);
                    }
                    str = editable.toString();
                }
                if (!str.equals(editable.toString())) {
                    etSSid.setText(str);
                    etSSid.setSelection(str.length());
                }
            }
        });

        etDevName.addTextChangedListener(new TextWatcher() {

            private int beforeLength;//这个是删除之前的长度
            private int cursor = 0;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                beforeLength = charSequence.length();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Characters rejected by Utils.stringFilter are removed at once; setText here runs
                // this watcher again with the filtered text.
                cursor = i;
                String str = charSequence.toString();
                String temp = Utils.stringFilter(str.toString());
                if (!str.equals(temp)) {
                    App.showToast(getString(R.string.ModifyDevNameLanguage9));
                    etDevName.setText(temp);
                    etDevName.setSelection(i);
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
                // 32-character name limit. If the cursor-based range falls outside the text,
                // everything past position 32 is cut instead.
                if (middleLength > 32) {
                    App.showToast(String.format(getString(R.string.ModifyDevNameLanguage8), 32));
                    int over = editable.length() - 32;
                    int temp = middleLength - beforeLength;
                    int startIndex = temp - over + cursor;
                    int endIndex = temp + cursor;
                    if (startIndex < 0 || endIndex > middleLength) {
                        startIndex = 32;
                        endIndex = middleLength;
                    }
                    if (startIndex > endIndex || startIndex < 0) {
                        editable = editable;
                    } else {
                        editable = editable.delete(startIndex, endIndex);
                    }
                    etDevName.setText(editable.toString());
                    // The cursor goes to where the cut began, e.g. 32 when the tail was cut.
                    etDevName.setSelection(startIndex);
                }
            }
        });

        etSSid.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                // Enter in the SSID field moves focus to the password, with the cursor at its end.
                if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    etPwd.requestFocus();
                    etPwd.setSelection(etPwd.getText().toString().length());
                    return true;
                }
                return false;
            }
        });

        etPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(INPUT_METHOD_SERVICE);
                    // Enter in the password field only hides the keyboard; it does not start
                    // configuration.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
                return false;
            }
        });

        etPwd.addTextChangedListener(textWatcher);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                // Checks run in order: empty SSID, length, phone on an accepted network, 5 GHz
                // warning, then the password check in checkPassword.
                String ssid = etSSid.getText().toString();
                if ("".equals(ssid)) {
                    App.showToast(getString(R.string.ConfigViewLanguage20));
                    return;
                }
                if (ssid.length() > ssidMaxLength) {
                    App.showToast(String.format(getString(R.string.ConfigViewLanguage41), ssidMaxLength));
                    return;
                }
                // The phone must be on a network checkWiFiIsTimeFlys accepts; the device's UID
                // search and credential POST need that connection.
                if (!checkWiFiIsTimeFlys()) {
                    showConnectApFailedDialog(getString(R.string.ConfigViewLanguage36));
                    return;
                }
                for (int i = 0; i < wifis.size(); i++) {
                    if (ssid.equals(wifis.get(i).getSsid())) {
                        // Warns only when the typed SSID matches a scanned network flagged as 5
                        // GHz; an SSID not in the scan list goes straight to the password check.
                        if (wifis.get(i).check5GWifi()) {
                            show5GNetCheckDialog();
                            return;
                        }
                    }
                }
                checkPassword();
                break;
            case R.id.btn_refresh:
                // The refresh button lives in the Wi-Fi list dialog, which sets this activity as
                // its click listener.
                view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_flush));
                getWifis();
                break;
        }
    }

    /**
     * 获取附近的WiFi
     */
    private void getWifis() {
        // Replaces the list reference; the adapter reads wifis on each call, so notifying it shows
        // the new list.
        wifis = WiFiAdmin.getWiFiAdmin().getNearbyWiFiWithOutTimeFlysAndCapabilities(this);
        if (wiFiAdapter != null) {
            wiFiAdapter.notifyDataSetChanged();
        }
    }

    private void checkPassword() {
        String psd = etPwd.getText().toString();
        // An empty password asks for confirmation, because an open network is possible;
        // startConfig then sends type 0.
        if ("".equals(psd)) {
            showConfirmDialog();
        } else if (psd.length() > psdMaxLength) {
            App.showToast(String.format(getString(R.string.ConfigViewLanguage42), psdMaxLength));
        } else {
            handlerNext();
        }
    }

    private void show5GNetCheckDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.StyleDimDialog).create();

        View viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_my_share_activity_rename_and_delete_group, null);
        Button btnConfirm = viewDialog.findViewById(R.id.btn_confirm);
        Button btnCancel = viewDialog.findViewById(R.id.btn_cancel);

        TextView txtContent = viewDialog.findViewById(R.id.tv_dialog_content);

        btnCancel.setText(R.string.ConfigViewLanguage61);
        btnConfirm.setText(R.string.ActionTitleSettings);

        txtContent.setText(R.string.ConfigViewLanguage60);

        btnCancel.setTag(dialog);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AlertDialog) view.getTag()).cancel();
                // Dismissing the 5 GHz warning continues with the entered network.
                checkPassword();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                showWiFiListDialog();
            }
        });
        dialog.show();
        if (dialog.getWindow() != null) {
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window interact with the soft
            // keyboard.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        dialog.setContentView(viewDialog);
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

        btnCancel.setTag(dialog);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AlertDialog) view.getTag()).cancel();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handlerNext();
                dialog.cancel();
            }
        });
        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        dialog.setContentView(viewDialog);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        switch (adapterView.getId()) {
            case R.id.lv_wifi:
                if (wifiDialog != null) {
                    wifiDialog.cancel();
                }
                // Guards against a click on a row whose index no longer exists after the list was
                // replaced.
                if (i >= wifis.size()) {
                    return;
                }
                String ssid = wifis.get(i).getSsid();
                etSSid.setText(ssid);
                if (etSSid.isFocused()) {
                    int length = etSSid.getText().toString().length();
                    // The selection is clamped to ssidMaxLength; if that index is still invalid,
                    // the exception falls back to the end of the text.
                    if (length < ssidMaxLength) {
                        etSSid.setSelection(length);
                    } else {
                        try {
                            etSSid.setSelection(ssidMaxLength);
                        } catch (Exception e) {
                            etSSid.setSelection(etSSid.getText().toString().length());
                        }
                    }
                }

                etPwd.setText(sharedPreferences.getString(wifis.get(i).getSsid(), ""));
                break;

        }

    }

    private void handlerNext() {
        String ssid = etSSid.getText().toString();
        String pwd = etPwd.getText().toString();
        if (TextUtils.isEmpty(ssid)) {
            App.showToast(getString(R.string.ConfigViewLanguage20));
            return;
        }
        // isAutoCancel and canCancelDialog are inherited wait-dialog settings; here the user may
        // cancel the wait.
        isAutoCancel = false;
        canCancelDialog = true;
        startConfig(ssid, pwd);
    }


    private void startConfig(String ssid, String pwd) {
        isUserCancel = false;
        isConfigStart = true;
        int type = 0;
        // Type is "0" with no password and "2" with one; it goes into configJson as a string.
        if (!TextUtils.isEmpty(pwd)) {
            type = 2;
        }
        // Covers the UID and credential stages; doSendWiFiAndPsdSuccess removes it and starts the
        // countdown instead.
        handler.sendEmptyMessageDelayed(TAG_TIMEOUT, timeoutMs);
        showWaitDialog2(getString(R.string.tv_tip_get_uid));
        getUid(ssid, pwd, "" + type);
    }

    @Override
    public void doOnCancelDialog() {
        super.doOnCancelDialog();
        currentStep = 0;
        isUserCancel = true;
        LANUDP.stopSearch();
        removeAllMessage();
        if (timer != null) {
            timer.cancel();
        }
        uid = "";
        unregisterNetworkCallback();
    }

    private void getUid(String ssid, String pwd, String type) {
        uid = "";
        canCancelDialog = true;
        currentStep = STEP_GET_UID;

        Map<String, String> map = new HashMap<>();
        map.put("ssid", ssid);
        map.put("password", pwd);
        map.put("type", type);
        // Kept in a field because the handler sends it again on every retry.
        configJson = new Gson().toJson(map);

        if (Build.VERSION.SDK_INT >= 28) {
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            // Asks for a Wi-Fi network with internet capability; once it is available the process
            // is bound to it so the UDP search goes out over Wi-Fi.
            NetworkRequest request = builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build();
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    LogUtils.d(TAG, "getUid: 9.0-不关闭普通搜索");
                    connectivityManager.bindProcessToNetwork(network);
                    LANUDP.startSearch("DOORBELL2", "searching");
                }
            };
            connectivityManager.requestNetwork(request, networkCallback);
            // Set right after the request so cancel, success or destroy unregisters it.
            hasregisterNetworkCallback = true;
        } else {
            LogUtils.d(TAG, "getUid: 不关闭普通搜索");
            LANUDP.startSearch("DOORBELL2", "searching");
        }


    }

    private LANUDP.LANUDPCallback callback = new LANUDP.LANUDPCallback() {
        @Override
        public void callback(String ip, byte[] data, int len) {
            if (data != null) {
                // The reply is parsed into fields; index 0 is the key, 3 the model and 5 the UID,
                // and unparsable packets are ignored.
                String[] uidData = LANUDP.getUidByJson(new String(data));
                if (uidData == null) {
                    return;
                }
                if (isConfigStart) {//只有在配网使用才分析UID
                    String key = uidData[0];
                    String model = uidData[3];
                    String mine_uid = uidData[5];
                    Message msg = Message.obtain();
                    msg.obj = mine_uid;
                    if (model.equals("config")) {
                        if ("client_search".equals(key)) {
                            // Only the first UID found starts sending; later search replies are
                            // ignored because uid is then set.
                            if (TextUtils.isEmpty(uid)) {
                                LogUtils.d(TAG, "config: 搜索到UID");
                                uid = mine_uid;

                                msg.what = TAG_GET_UID;
                                handler.sendMessage(msg);
                            }
                        } else if ("wifi_config".equals(key)) {//依据协议--WiFi密码和账号已经发送成功
                            LogUtils.d(TAG, "callback: 依据协议--WiFi密码和账号已经发送成功");
                            if (TextUtils.isEmpty(uid)) {
                                uid = mine_uid;
                            }
                            msg.what = TAG_AP_CONFIG_RESPONSE;
                            msg.arg1 = 204;
                            // Still on an accepted network means the device has not dropped its
                            // hotspot, so success is re-checked after 3 s, posting at most one
                            // pending check.
                            if (ApHelper.getInstance().checkIsRenvovioWifiDevice(WiFiAdmin.getWiFiAdmin().getWiFiSSID())) {
                                //如果设备WiFi没有主动断开，不认定发送成功，延迟3秒再次认定
                                LogUtils.d(TAG, "设备WiFi没有主动断开，不认定为发送成功");
                                if (!isApConfigSuccess && !handler.hasMessages(TAG_AP_CONFIG_RESPONSE)) {
                                    handler.sendMessageDelayed(msg, 3000);
                                }
                            } else {
                                // The phone has left that network: treated as delivered at once,
                                // replacing any pending delayed check.
                                isApConfigSuccess = true;
                                handler.removeMessages(TAG_AP_CONFIG_RESPONSE);
                                handler.sendMessage(msg);
                            }
                        }
                    } else {
                        // Replies with another model also give a UID, unless the user cancelled.
                        if (!isUserCancel && TextUtils.isEmpty(uid)) {
                            uid = mine_uid;

                            msg.what = TAG_GET_UID;
                            handler.sendMessage(msg);
                        }
                    }
                }
            }
        }
    };

    private IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        // CONNECTIVITY_CHANGE broadcasts let the receiver spot the phone leaving the device's
        // network while credentials are being sent.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        return filter;
    }

    private void cancelTipDialog() {
        if (tipDialog != null) {
            try {
                tipDialog.dismiss();
                // dismiss and cancel are both called; an exception is only logged so finishing
                // still goes on.
                tipDialog.cancel();
            } catch (Exception e) {
                LogUtils.e(TAG, "cancelTipDialog: " + e);
            }

        }
    }

    public void showConfigTipDialog(String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ConfigWiFiActivity.this, R.style.StyleDimDialog);
        tipDialog = builder.create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_text_view_tip, null);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        tvContent.setText(text);
        // The tip dialog cannot be closed by touch; TAG_DELAY_FINISH closes it after 2 s.
        builder.setCancelable(false);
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
                // Finishes with RESULT_OK even on failure, so the caller may refresh its device
                // list.
                setResult(RESULT_OK);
                finish();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setContentView(viewDialog);
    }

    /**
     * Set by an HTTP response or a UDP acknowledgement received after leaving the device network;
     * it stops a late HTTP failure from triggering another resend.
     */
    private boolean isApConfigSuccess = false;

    private void doSendWiFiAndPsdSuccess() {
        LANUDP.stopSearch();
        // UDP, HTTP and the broadcast receiver can all report success, so only the first one moves
        // to online checking.
        if (currentStep == STEP_CHECK_DEVICE_ONLINE) {
            return;
        }
        // The phone must go back to normal networking to reach the server, so the Wi-Fi binding is
        // released.
        unregisterNetworkCallback();
        currentStep = STEP_CHECK_DEVICE_ONLINE;
        handler.removeMessages(TAG_TIMEOUT);
        showCountdownDialog();
        handler.sendEmptyMessageDelayed(TAG_DELAY_CHECK_DEVICE_ONLINE, delayCheckMs);
        // After 3 s the phone is asked to join the home network the device was given, while
        // polling starts after 5 s.
        handler.sendEmptyMessageDelayed(TAG_LET_PHONE_CONNECT_WIFI, 3000);
    }

    private void showCountdownDialog() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // The countdown uses timeoutMs, so the online stage also gets 120 s, showing the seconds
        // left each tick, e.g. 119, 118.
        timer = new CountDownTimer(timeoutMs, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isDestroy) {
                    return;
                }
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
        // Shared by the handler timeout and the countdown's onFinish; clearing messages and
        // isConfigStart stops polling and ignores late server results.
        removeAllMessage();
        isConfigStart = false;
        cancelTimeout();
        if (timer != null) {
            timer.cancel();
        }
        if (!isDestroy) {
            showTimeOutDialog();
        }
    }

    /**
     * 设备未能及时上线时，提示用户检查网络，可跳转到系统WiFi设置
     */

    private void showConfirmNetDialog() {
        // Polling can trigger this repeatedly, so an open dialog is not stacked.
        if (configDialog != null && configDialog.isShowing()) {
            return;
        }
        configDialog = new AlertDialog.Builder(this, R.style.StyleDimDialog).create();

        View viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_my_share_activity_rename_and_delete_group, null);
        Button btnConfirm = viewDialog.findViewById(R.id.btn_confirm);
        Button btnCancel = viewDialog.findViewById(R.id.btn_cancel);

        TextView txtContent = viewDialog.findViewById(R.id.tv_dialog_content);

        btnCancel.setText(R.string.ConfigViewLanguage12);
        btnConfirm.setText(R.string.ActionTitleSettings);

        txtContent.setText(R.string.ConfigViewLanguage15);

        btnCancel.setTag(configDialog);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AlertDialog) view.getTag()).cancel();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
                configDialog.cancel();
            }
        });
        // Showing a dialog on a finishing activity would fail, so show is skipped then.
        if (!isFinishing()) {
            configDialog.show();
        }
        if (configDialog.getWindow() != null) {
            configDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        configDialog.setContentView(viewDialog);
    }

    private void checkDeviceOnline() {
        // Starts the lastOnlineTimeOut fallback once; an online result removes it, and the next
        // poll arms it again.
        if (!handler.hasMessages(TAG_GET_LAST_ONLINE_TIME_OUT)) {
            handler.sendEmptyMessageDelayed(TAG_GET_LAST_ONLINE_TIME_OUT, lastOnlineTimeOut);
        }
        if (isSearched || !isConfigStart) {
            return;
        }
        WXDoorbellAPI.getAPIInstance().getDeviceLastOnlineTime(uid, "21",
                bindUntilEvent(ActivityEvent.DESTROY),
                new WXDoorbellAPI.NetWorkCallBack<OnlineVo, String>() {
                    @Override
                    public void onSuccess(OnlineVo onlineVo) {
                        if (isUserCancel || !isConfigStart) {
                            return;
                        }
                        handler.removeMessages(TAG_GET_LAST_ONLINE_TIME_OUT);
                        long nowSecond = System.currentTimeMillis() / 1000;
                        if (configDialog != null && configDialog.isShowing()) {
                            configDialog.dismiss();
                        }
                        LogUtils.d(TAG, "onReceive系统时间:" + "----" + "配网时间 " + configtime + "     " + "系统当前时间" + nowSecond + "    " + "时间差" + (nowSecond - configtime));
                        LogUtils.d(TAG, "onReceive服务器时间:" + "----" + "设备上线时间 " + onlineVo.getOnlineTime() + "     " + "服务器当前时间" + onlineVo.getServerTime() + "    " + "时间差:" + (onlineVo.getServerTime() - onlineVo.getOnlineTime()));
                        LogUtils.d(TAG, "判定结果: " + (Math.abs(nowSecond - configtime) > Math.abs((onlineVo.getServerTime() - onlineVo.getOnlineTime()))));
                        // Online if the device came online more recently than configuration began.
                        // Example: 40 s since configtime and server time 10 s past the online time
                        // gives 40 > 10, so it is online; 5 s against 10 s keeps polling.
                        if (Math.abs(nowSecond - configtime) > Math.abs((onlineVo.getServerTime() - onlineVo.getOnlineTime()))) {//已在线
                            Message msg = Message.obtain();
                            msg.what = TAG_SEARCHED_DEVICE;
                            msg.obj = onlineVo.getUid();
                            handler.sendMessage(msg);
                        } else {
                            // Not yet online: poll again in 2 s until the countdown times out.
                            handler.sendEmptyMessageDelayed(TAG_DELAY_CHECK_DEVICE_ONLINE, 2000);
                        }
                    }

                    @Override
                    public void onFailed(String error) {
                        if (isUserCancel || !isConfigStart) {
                            return;
                        }
                        LogUtils.d(TAG, "onReceive: 获取最后上线时间失败");
                        handler.sendEmptyMessageDelayed(TAG_DELAY_CHECK_DEVICE_ONLINE, 2000);
                    }
                });

    }

    private void bindDevice() {
        if (isBinding) {
            return;
        }
        isBinding = true;
        String devName = etDevName.getText().toString().trim();
        // An empty name field falls back to the hint from initView, and names are cut to 32
        // characters.
        if (TextUtils.isEmpty(devName)) {
            devName = (String) etDevName.getHint();
        }
        if (devName.length() > 32) {
            devName = devName.substring(0, 32);
        }
        // Location is optional; without a fix, empty longitude and latitude are sent.
        Location location = locationUtils.getLocation();
        String longitude = "";
        String latitude = "";
        if (location != null) {
            longitude = String.valueOf(location.getLongitude());
            latitude = String.valueOf(location.getLatitude());
        }
        WXDoorbellAPI.getAPIInstance().addDevice(uid, devName,
                SelectDeviceTypeActivity.DEVICE_TYPE, "", 1,
                longitude,
                latitude,
                bindUntilEvent(ActivityEvent.DESTROY),
                new WXDoorbellAPI.NetWorkCallBack<AddDeviceResult, String>() {
                    @Override
                    public void onSuccess(AddDeviceResult addDeviceResult) {
                        // A null result is retried after 1 s; isBinding is cleared first so
                        // bindDevice can run again.
                        if (addDeviceResult != null) {
                            handler.removeMessages(TAG_BIND_DEVICE);
                            Message msg = Message.obtain();
                            introduction = addDeviceResult.getIntroduction();
                            msg.what = TAG_BIND_DEVICE_RESP;
                            msg.obj = addDeviceResult.getMessage();
                            handler.sendMessage(msg);
                        } else {
                            isBinding = false;
                            handler.sendEmptyMessageDelayed(TAG_BIND_DEVICE, 1000);
                        }
                    }

                    @Override
                    public void onFailed(String error) {
                        // A "try again" error retries after 1 s; any other error string goes to
                        // TAG_BIND_DEVICE_RESP, which shows it as a failure tip.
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

    private void apConfig1() {
        // Already off the accepted network means the device took the credentials, so it goes
        // straight to online checking.
        if (!checkWiFiIsTimeFlys()) {
            doSendWiFiAndPsdSuccess();
            return;
        }
        LogUtils.d(TAG, "handleMessage: 发指令给设备配网");
        isSearched = false;

        HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory(null, null, null);
        OkHttpClient okHttpClient = null;
        // Without SSL parameters no client is built, and sendHttpRequest then only saves the
        // password.
        if (sslParams != null) {
            okHttpClient = new OkHttpClient.Builder().sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager).build();
        }
        sendHttpRequest(okHttpClient);
    }

    private void apConfig2() {
        if (!checkWiFiIsTimeFlys()) {
            doSendWiFiAndPsdSuccess();
            return;
        }
        HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory(null, null, null);
        OkHttpClient okHttpClient = null;
        if (sslParams != null) {
            okHttpClient = new OkHttpClient.Builder().readTimeout(3, TimeUnit.SECONDS).writeTimeout(3, TimeUnit.SECONDS).connectTimeout(3, TimeUnit.SECONDS).sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager).build();
        }
        sendHttpRequest(okHttpClient);
    }

    private void sendHttpRequest(OkHttpClient okHttpClient) {
        String ssid = etSSid.getText().toString();
        String pwd = etPwd.getText().toString();
        // Saved before sending so onResume and onItemClick can prefill this SSID's password later.
        saveWiFiPwd(ssid, pwd);
        // Device-specific plain-text body: "__SL_P_ULD=" then the SSID, the "_SSIDPASSWORD_"
        // separator and the password.
        String content = "__SL_P_ULD=" + ssid + "_SSIDPASSWORD_" + pwd;
        MediaType MediaTypeTXT = MediaType.parse("text/plain; charset=utf-8");
        RequestBody body = RequestBody.create(MediaTypeTXT, content);
        Request request = new Request.Builder()
                .url(postUrl)
                //Header
                .addHeader("Content-type", "application/x-www-form-urlencoded")
                .addHeader("Access-Control-Allow-Origin", "*")
                .addHeader("Connection", "close")
                .post(body)
                .build();
        if (okHttpClient == null) {
            return;
        }
        // OkHttp calls back on its own thread, so results are posted to the main handler as
        // TAG_AP_CONFIG_RESPONSE.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure after success was already seen is ignored; otherwise code 400 makes
                // the handler resend.
                if (isApConfigSuccess) {
                    return;
                }
                Message msg = Message.obtain();
                msg.what = TAG_AP_CONFIG_RESPONSE;
                msg.arg1 = 400;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // Any HTTP response counts as delivered here, but the handler only moves on for
                // 201 or 204.
                isApConfigSuccess = true;
                int responseCode = response.code();
                LogUtils.d(TAG, "onResponse: WiFi和密码发送成功  " + responseCode);
                Message msg = Message.obtain();
                msg.what = TAG_AP_CONFIG_RESPONSE;
                msg.arg1 = responseCode;
                handler.sendMessage(msg);
            }
        });
    }

    private boolean checkWiFiIsTimeFlys() {
        // The current SSID is lower-cased before ApHelper checks it.
        String defaultWifi = WiFiAdmin.currentWifi(ConfigWiFiActivity.this).toLowerCase();
        return ApHelper.getInstance().checkIsRenvovioWifiDevice(defaultWifi);
    }

    /**
     * 连接目标WIFI
     */
    public void connectToTagWifi() {
        String ssidTemp = etSSid.getText().toString();
        String pwd = etPwd.getText().toString();
        // Switching Wi-Fi from the app is only attempted up to API 28.
        if (Build.VERSION.SDK_INT <= 28) {
            LogUtils.d(TAG, "connectToTagWifi: 连接指定WIFI");
            WiFiAdmin.getWiFiAdmin().connectToTargetWiFi(ssidTemp, pwd);
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                String ssid = WiFiAdmin.currentWifi(ConfigWiFiActivity.this);
                // Only while sending credentials: losing Wi-Fi, or an SSID without "timeflys",
                // counts as the device having taken the credentials.
                if (currentStep == STEP_SEND_CONNECT_NET_REQUEST && (TextUtils.isEmpty(ssid) || !ssid.toLowerCase().contains("timeflys"))) {
                    doSendWiFiAndPsdSuccess();
                }
            }
        }
    };

    private void saveWiFiPwd(String ssid, String pwd) {
        if (sharedPreferences != null) {
            // Empty SSID or password is not saved, so open networks keep no entry.
            if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(pwd)) {
                return;
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(ssid, pwd);
            // Besides the per-SSID entry, the last used pair is stored under fixed keys.
            editor.putString("wifi_ssid", ssid);
            editor.putString("wifi_password", pwd);
            boolean result = editor.commit();
            LogUtils.d(TAG, "saveWiFiPwd: " + result);
        }
    }

    private void showWiFiListDialog() {
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_activity_config_wifi_wifi_list, null);
        // Bottom sheet filling the full width and half the screen height; rows go to onItemClick
        // and the refresh button to onClick.
        wifiDialog = new AlertDialog.Builder(this).create();

        ListView lvWiFi = v.findViewById(R.id.lv_wifi);
        Button btnRefresh = v.findViewById(R.id.btn_refresh);
        btnRefresh.setOnClickListener(this);
        lvWiFi.setAdapter(wiFiAdapter);
        lvWiFi.setOnItemClickListener(this);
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
        lp.height = dm.heightPixels / 2;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.Anim_bottom_dialog);
        wifiDialog.setContentView(v);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.cb_wifi:
                // Only checking the box opens the list; unchecking does nothing.
                if (b) {
                    getWifis();
                    showWiFiListDialog();
                }
                break;
        }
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
            // A new holder is made each call but replaced by the stored one when a view is
            // recycled.
            ViewHolder holder = new ViewHolder();
            if (view == null) {
                view = LayoutInflater.from(ConfigWiFiActivity.this).inflate(R.layout.item_activity_ap_list_ap, null);
                holder.tvSSid = view.findViewById(R.id.tv_ssid);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();

            }
            holder.tvSSid.setText(wifis.get(i).getSsid());
            return view;
        }

        private class ViewHolder {
            private TextView tvSSid;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(INPUT_METHOD_SERVICE);
        //获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A touch on the activity background hides the keyboard when a focused view has a
            // window.
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }
}
