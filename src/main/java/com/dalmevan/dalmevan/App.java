/*
 * Holds the process-wide state: the single instance set in onCreate, the cached device list, the
 * logged-in user, whether each push kind is bound, and per-device settings in the DeviceConfig
 * preferences. Start-up sets up crash reporting, registers PushReceiver for push-client and
 * bind-response broadcasts, and routes push-library events to PushInfoManager. bindPush sends the
 * push token to the server for calls and for notifications. The two bind flags are set from
 * outside through setBindCall and setBindNotify, and they decide what a non-forced bindPush sends
 * again. logout clears the stored credentials, resets the user, the devices and both flags, and
 * restarts at the login screen.
 */
package com.dalmevan.dalmevan;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.dalmevan.dalmevan.api.PushInfoManager;
import com.dalmevan.dalmevan.api.PushReceiver;
import com.dalmevan.dalmevan.api.WXDoorbellAPI;
import com.dalmevan.dalmevan.model.DeviceInfo;
import com.dalmevan.dalmevan.model.LockUserVo;
import com.dalmevan.dalmevan.model.UserVo;
import com.dalmevan.dalmevan.utils.AacEncoder;
import com.dalmevan.dalmevan.utils.LogUtils;
import com.dalmevan.dalmevan.view.LoginActivity;
import com.renvovio.libpush.PushManager;
import com.renvovio.libpush.api.PushInfo;
import com.renvovio.libpush.api.SSLPushService;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：全局单例、设备列表缓存、登录状态、推送绑定和每个设备的本地设置
 */
public class App extends Application {

    private static final String TAG = "App>>";

    // 崩溃上报的 app id
    private static final String CRASH_REPORT_APP_ID = "YOUR_BUGLY_APP_ID";

    // 每个设备的本地设置（版本、录像模式、门锁用户名）
    private static final String PREFS_DEVICE = "DeviceConfig";
    /**
     * Each key is its prefix plus the device uid, so uid ABC123 stores its firmware under
     * version_ABC123; lock user names add an underscore and the user id, as in
     * lock_user_name_ABC123_3.
     */
    private static final String KEY_VERSION = "version_";
    private static final String KEY_RECORD_MODE = "record_mode_";
    private static final String KEY_LOCK_USER_NAME = "lock_user_name_";

    /**
     * 设备预览图地址的有效时长（秒）：云端在 Expires 前这么久生成该图片
     */
    private static final long PICTURE_INTERVAL_TIME = 300;

    /**
     * Assigned in onCreate and null before it, so getInstance, showToast and NetApi.getNetApi must
     * not run earlier in start-up.
     */
    private static App instance;

    /**
     * 当前账号的设备列表（自己的和分享给自己的）
     */
    public static List<DeviceInfo> devices = new ArrayList<>();

    /**
     * 录像时把对讲/监听的 PCM 编码为 AAC
     */
    public static AacEncoder vo = new AacEncoder();

    private UserVo userVo;

    // 来电推送 / 通知推送是否已与账号绑定
    private boolean isBindCall = false;
    private boolean isBindNotify = false;

    public static App getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // 设备标识 SDK 须在 attachBaseContext 中初始化
        PushManager.initAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the receiver and listener below are installed, because their callbacks and
        // showToast read instance.
        instance = this;
        CrashReport.initCrashReport(getApplicationContext(), CRASH_REPORT_APP_ID, false);
        registerPushReceiver();
        // Push-library events are all forwarded to PushInfoManager, except the heartbeat, which is
        // left to the broadcast path.
        PushManager.setOnEventListener(new PushManager.onEventListener() {
            @Override
            public void onReceiveHeart() {
                // The heartbeat broadcast reaches PushReceiver, which rebinds when needed.
            }

            @Override
            public void onRegistered(String token) {
                // OPPO reports its token only here, not by broadcast.
                bindPush(true);
            }

            @Override
            public void onReceivePush(PushInfo pushInfo) {
                // A pushed message and an arrived notification are both passed as
                // TYPE_PUSH_RECEIVED; only a click uses TYPE_PUSH_CLICKED.
                PushInfoManager.handlerPushInfo(App.this, pushInfo, PushInfoManager.TYPE_PUSH_RECEIVED);
            }

            @Override
            public void onNotificationArrived(PushInfo pushInfo) {
                PushInfoManager.handlerPushInfo(App.this, pushInfo, PushInfoManager.TYPE_PUSH_RECEIVED);
            }

            @Override
            public void onNotificationClick(PushInfo pushInfo) {
                PushInfoManager.handlerPushInfo(App.this, pushInfo, PushInfoManager.TYPE_PUSH_CLICKED);
            }
        });
    }

    /**
     * 注册推送与账号绑定相关的广播
     */
    private void registerPushReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(SSLPushService.ACTION_PUSH_CLIENT_CREATE);
        filter.addAction(SSLPushService.ACTION_PUSH_CLIENT_GET_PUSH_TOKEN);
        filter.addAction(SSLPushService.ACTION_PUSH_CLIENT_HEART);
        filter.addAction(SSLPushService.ACTION_PUSH_CLIENT_DISCONNECT);
        filter.addAction(WXDoorbellAPI.ACTION_GET_USER_INFO_RESPONSE);
        filter.addAction(WXDoorbellAPI.ACTION_BIND_CALL_PUSH_TOKEN_RESPONSE);
        filter.addAction(WXDoorbellAPI.ACTION_BIND_NOTIFY_PUSH_TOKEN_RESPONSE);
        filter.addAction(PushManager.ACTION_ON_OS_PUSH_REGISTER_RESULT);
        // RECEIVER_NOT_EXPORTED delivers only broadcasts sent from inside this app, which covers
        // both the push client's actions and the API's response actions.
        ContextCompat.registerReceiver(this, new PushReceiver(), filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * 在主线程显示一个短提示，可在任意线程调用
     */
    public static void showToast(final String msg) {
        // On the main thread the toast is shown directly. From any other thread it is posted to
        // the main looper, because a Toast needs a looper thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    // ---------------------------------------------------------------- 登录状态

    public UserVo getUserVo() {
        return userVo;
    }

    public void setUserVo(UserVo userVo) {
        this.userVo = userVo;
    }

    /**
     * 登录凭证失效：提示重新登录并回到登录页
     */
    public void logout() {
        logout(this, getString(R.string.LoginViewLanguage9));
    }

    /**
     * 退出登录：清除本地登录信息和账号数据，msg 不为空时提示，然后以新任务打开登录页
     */
    public void logout(Context context, String msg) {
        // Stored credentials go first, then the in-memory user, devices and bind flags; with both
        // flags false, the next bindPush(false) sends both binds again.
        clearLoginInfo();
        userVo = null;
        devices.clear();
        isBindCall = false;
        isBindNotify = false;
        // A null or empty msg skips the toast, so callers can log out silently.
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK lets a non-activity context such as the Application start the screen;
        // CLEAR_TASK drops every screen of the old session.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * 清除本地保存的登录凭证，并让 LoginActivity 重新读取（此后为未登录状态）
     */
    public void clearLoginInfo() {
        SharedPreferences.Editor editor = getSharedPreferences("config", MODE_PRIVATE).edit();
        // The credentials are overwritten with empty strings and zero longs rather than removed.
        editor.putString(LoginActivity.HTTP_ACCESS_TOKEN, "");
        editor.putString(LoginActivity.HTTP_TOKEN_REFRESH_KEY, "");
        editor.putLong(LoginActivity.HTTP_TOKEN_ID, 0L);
        editor.putLong(LoginActivity.HTTP_TOKEN_TIME, 0L);
        editor.apply();
        // apply updates the in-memory preferences at once, so this reload already sees the cleared
        // values before the disk write ends.
        LoginActivity.getLoginResponseVo();
    }

    // ---------------------------------------------------------------- 推送绑定

    /**
     * 把推送 token 绑定到当前账号（来电推送和通知推送）。
     *
     * @param force true 时总是重新绑定（新 token、新的系统推送注册）；false 时只补绑还没有绑定成功的
     */
    public void bindPush(boolean force) {
        // A non-forced call returns early only when both kinds are bound. For example, with the
        // call kind bound and the notify kind not, only bindNotifyPushToken is sent.
        if (!force && isBindCall && isBindNotify) {
            return;
        }
        String pushToken = SSLPushService.getToken();
        // Without a push-client token nothing is sent and both flags keep their values, so a later
        // call can retry.
        if (TextUtils.isEmpty(pushToken)) {
            LogUtils.e(TAG, "bindPush: no_push_token");
            return;
        }
        String osToken = PushManager.getOsToken(this);
        if (force || !isBindCall) {
            WXDoorbellAPI.getAPIInstance().bindCallPushToken(pushToken, osToken);
        }
        if (force || !isBindNotify) {
            WXDoorbellAPI.getAPIInstance().bindNotifyPushToken(pushToken, osToken);
        }
    }

    /**
     * Callers record the server's answer here; a false value makes the next bindPush(false) send
     * that kind again.
     */
    public void setBindCall(boolean bindCall) {
        isBindCall = bindCall;
    }

    public void setBindNotify(boolean bindNotify) {
        isBindNotify = bindNotify;
    }

    // ---------------------------------------------------------------- 设备本地设置

    private SharedPreferences getDevicePreferences() {
        return getSharedPreferences(PREFS_DEVICE, MODE_PRIVATE);
    }

    /**
     * 最近一次从设备读到的固件版本，没有记录时为 ""
     */
    public String getDeviceVersion(String uid) {
        return getDevicePreferences().getString(KEY_VERSION + uid, "");
    }

    public void saveVersion(String uid, String version) {
        // apply writes in the background, but getDeviceVersion sees the new value immediately.
        getDevicePreferences().edit().putString(KEY_VERSION + uid, version).apply();
    }

    /**
     * 保存设备的录像模式，-1 表示已删除/未知
     */
    public void saveRecordMode(String uid, byte mode) {
        // The byte is widened to int for storage, so -1 is stored as -1.
        getDevicePreferences().edit().putInt(KEY_RECORD_MODE + uid, mode).apply();
    }

    /**
     * 门锁用户的名称，没有改过名的用户为 "User" 加编号
     */
    public String getLockUserName(String uid, int id) {
        // Ids never renamed fall back to LockUserVo.DEFAULT_NAME followed by the id, so user 3
        // gets that name with 3 appended.
        return getDevicePreferences().getString(KEY_LOCK_USER_NAME + uid + "_" + id, LockUserVo.DEFAULT_NAME + id);
    }

    public void saveLockUserName(String uid, int id, String name) {
        getDevicePreferences().edit().putString(KEY_LOCK_USER_NAME + uid + "_" + id, name).apply();
    }

    /**
     * @return 设备预览图地址的有效时长，秒
     */
    public long getPictureIntervalTime() {
        return PICTURE_INTERVAL_TIME;
    }

    // ---------------------------------------------------------------- 设备列表

    /**
     * 设备名；不在列表中的设备为 ""
     */
    public static String getNameByUid(String uid) {
        DeviceInfo device = getDeviceByUid(uid);
        if (device == null) {
            return "";
        }
        return device.getName();
    }

    /**
     * 列表中该 uid 的设备，没有时为 null
     */
    public static DeviceInfo getDeviceByUid(String uid) {
        for (DeviceInfo device : devices) {
            // The first device with an equal uid wins if a uid is listed twice; an unknown uid
            // falls through to null, which getNameByUid turns into an empty name and isExist into
            // false.
            if (device.getUid().equals(uid)) {
                return device;
            }
        }
        return null;
    }

    public static boolean isExist(String uid) {
        return getDeviceByUid(uid) != null;
    }
}
