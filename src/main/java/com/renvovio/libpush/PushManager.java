/*
 * Chooses a push platform from the device brand, starts the persistent SSLPushService and
 * registers with the matching brand-specific or FCM push manager, and keeps the resulting OS token
 * in memory and in the "config" SharedPreferences. registerPush is the entry point: on Android 9
 * and later it first makes sure the OAID and AAID device ids are cached, then calls register.
 * getPlatform both returns the platform and records it in the static pushPlatform, which
 * getPushPlatform only reads. parsePushInfo turns raw push JSON from SSLPushService into PushInfo,
 * and events go to the single static eventListener.
 */
package com.renvovio.libpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.renvovio.libpush.api.PushInfo;
import com.renvovio.libpush.api.SSLPushService;
import com.renvovio.libpush.fcm.FcmPushManager;
import com.renvovio.libpush.meizu.MeizuPushManager;
import com.renvovio.libpush.oppo.OppoPushManager;
import com.renvovio.libpush.utils.MiitHelper;
import com.renvovio.libpush.utils.Utils;
import com.renvovio.libpush.vivo.VivoPushManager;
import com.renvovio.libpush.xiaomi.XiaomiPushManager;

import org.json.JSONObject;

/**
 * 消息推送管理器 (小米、魅族、oppo、vivo、FCM) 。
 */

public class PushManager {
    private static String TAG = "PushManger>>";
    /**
     * Brand names compared case-insensitively against Utils.getBrand() in getPlatform; OS_REDMI
     * maps to the same platform as OS_XIAOMI.
     */
    private static final String OS_XIAOMI = "Xiaomi";
    private static final String OS_REDMI = "Redmi";
    private static final String OS_MEIZU = "Meizu";
    private static final String OS_HUAWEI = "Huawei";
    private static final String OS_HONOR = "Honor";
    private static final String OS_OPPO = "Oppo";
    private static final String OS_VIVO = "Vivo";

    /**
     * Platform ids returned by getPlatform and switched on in register and checkNotificationClick;
     * any brand without its own match yields PP_FCM.
     */
    public static final String PP_XIAOMI = "XIAOMI";
    public static final String PP_MEIZU = "MEIZU";
    public static final String PP_HUAWEI = "HUAWEI";
    public static final String PP_OPPO = "OPPO";
    public static final String PP_VIVO = "VIVO";
    public static final String PP_FCM = "FCM";

    //系统推送平台的token，同时保存在本地
    private static String os_token = "null";
    //当前使用的推送平台
    private static String pushPlatform = "null";

    public static final String ACTION_ON_OS_NOTIFICATION_ARRIVED = "com.renvovio.libpush.PushManger.ACTION_ON_OS_NOTIFICATION_ARRIVED";
    public static final String ACTION_ON_OS_NOTIFICATION_CLICKED = "com.renvovio.libpush.PushManger.ACTION_ON_OS_NOTIFICATION_CLICKED";
    public static final String ACTION_ON_OS_PUSH_REGISTER_RESULT = "com.renvovio.libpush.PushManger.ACTION_ON_OS_PUSH_REGISTER_RESULT";

    public static final String EXTRA_ERROR_CODE = "ERROR_CODE";
    public static final String EXTRA_PUSH_PLATFORM = "PUSH_PLATFORM";
    public static final String EXTRA_OS_TOKEN = "OS_TOKEN";
    public static final String EXTRA_PUSHINFO = "EXTRA_PUSHINFO";
    public static final String EXTRA_PUSH_DATA = "PUSH_DATA";

    public class ErrorCode {
        public static final int SUCCESS = 0;
        public static final int ERROR_REGISTER_FAILED = 1;
    }

    /**
     * 获取并打印设备标识信息（oaid、vaid、aaid）。
     */

    public static void test(Context context) {

        // The callback only logs the support flag and the three ids; unlike registerPush, it
        // stores nothing.
        MiitHelper appIdsHelper = new MiitHelper(new MiitHelper.AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(boolean isSupport, String oaid, String vaid, String amid) {
                Log.d(TAG, "isSupport: "+ isSupport);
                Log.d(TAG, "oaid: "+ oaid);
                Log.d(TAG, "vaid: "+ vaid);
                Log.d(TAG, "aaid: "+ amid);
            }
        });
        appIdsHelper.getDeviceIds(context);
    }

    //初始化设备标识SDK
    public static void initAttachBaseContext(Context context) {
        JLibrary.InitEntry(context);
    }

    /**
     * On Android 9 (P) and later this makes sure OAID and AAID are cached in the "config"
     * preferences before registering. On older versions, when both ids are already cached, or when
     * the id SDK has reported no support, it registers at once.
     */
    public static void registerPush(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
            // Defaults to true so the first run attempts a fetch; once the helper reports no
            // support, false is stored and later calls skip the fetch entirely.
            boolean api_support = preferences.getBoolean("api_support", true);
            if (api_support) {
                String oaid = preferences.getString("api_oaid", "");
                String aaid = preferences.getString("api_aaid", "");
                // A fetch happens when either id is missing; with both cached, registration
                // proceeds immediately.
                if (TextUtils.isEmpty(oaid) || TextUtils.isEmpty(aaid)) {
                    MiitHelper helper = new MiitHelper(new MiitHelper.AppIdsUpdater() {
                        @Override
                        public void OnIdsAvalid(boolean support, String _oaid, String _vaid, String _aaid) {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean("api_support", support);
                            // Ids are written only when supported, so an unsupported device keeps
                            // empty ids but stops retrying because api_support is now false.
                            if (support) {
                                editor.putString("api_oaid", _oaid);
                                editor.putString("api_aaid", _aaid);
                            }
                            editor.apply();
                            // Registration waits for this callback, so on this path nothing is
                            // registered until the helper reports ids.
                            register(context);
                        }
                    });
                    helper.getDeviceIds(context);
                } else {
                    register(context);
                }
            } else {
                register(context);
            }
        } else {
            register(context);
        }
    }

    /**
     * Starts the long-lived SSLPushService connection first, then registers with the brand's push
     * service chosen by getPlatform.
     */
    private static void register(Context context) {
        //启动后台服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(new Intent(context, SSLPushService.class));
        } else {
            context.startService(new Intent(context, SSLPushService.class));
        }
        switch (PushManager.getPlatform()) {
            case PushManager.PP_XIAOMI:
                //注册小米
               XiaomiPushManager.registerPush(context);
                break;
            case PushManager.PP_MEIZU:
                //注册魅族
                MeizuPushManager.registerPush(context);
                break;

            case PushManager.PP_OPPO:
                System.out.println("os>>>>OPPO");
                //注册oppo
                OppoPushManager.registerPush(context);
                break;
            case PushManager.PP_VIVO:
                //注册vivo
                VivoPushManager.registerPush(context);
                break;
            // Covers PP_FCM and any other value, so devices of unmatched brands use FCM.
            default:
                System.out.println("os>>FCM");
                FcmPushManager.registerPush(context);
                break;
        }
    }

    /**
     * Returns the value last set by getPlatform, or the literal string "null" if that has not run
     * yet in this process.
     */
    public static String getPushPlatform() {
        return pushPlatform;
    }


    /**
     * Serves the in-memory token unless it is empty or the placeholder "null"; otherwise it falls
     * back to the value saved in preferences.
     */
    public static String getOsToken(Context context) {
        if (!TextUtils.isEmpty(os_token) && !"null".equals(os_token)) {
            return os_token;
        }

        return getLocalOsToken(context);
    }

    /**
     * With a context, overwrites the cache with the stored token (default "null"); with a null
     * context the current cache is returned unchanged.
     */
    private static String getLocalOsToken(Context context) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
            os_token = preferences.getString("os_token", "null");
        }

        return os_token;
    }

    /**
     * Persists before updating the cache; with a null context only the in-memory value changes, so
     * it does not survive a process restart.
     */
    public static void setOsToken(String token, Context context) {
        saveLocalOsToken(token, context);
        os_token = token;
    }

    private static void saveLocalOsToken(String token, Context context) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("os_token", token);
            // apply writes asynchronously, so right after this call readers see the in-memory
            // os_token.
            editor.apply();
        }
    }

    /**
     * @return 推送平台: 小米PP_XIAOMI、魅族PP_MEIZU、OPPO PP_OPPO、VIVO PP_VIVO，其余为PP_FCM
     */

    public static String getPlatform() {
        // Example: brand "REDMI" matches OS_REDMI ignoring case and yields PP_XIAOMI; a brand
        // equal to OS_HUAWEI matches nothing here and yields PP_FCM.
        String brand = Utils.getBrand();
        if (brand.equalsIgnoreCase(OS_XIAOMI) || brand.equalsIgnoreCase(OS_REDMI)) {
            pushPlatform = PP_XIAOMI;
        } else if (brand.equalsIgnoreCase(OS_MEIZU)) {
            pushPlatform = PP_MEIZU;
        } else if (brand.equalsIgnoreCase(OS_OPPO)) {
            pushPlatform = PP_OPPO;
        } else if (brand.equalsIgnoreCase(OS_VIVO)) {
            pushPlatform = PP_VIVO;
        } else {
            pushPlatform = PP_FCM;
        }
        return pushPlatform;
    }

    /**
     * Every key read with getString except info is required. A missing key or bad JSON is logged
     * and yields null, which callers pass on unchanged.
     */
    public static PushInfo parsePushInfo(String str) {
        PushInfo item = null;
        try {
            JSONObject object = new JSONObject(str);
            String uid = object.getString(SSLPushService.FLAG_PUSH_CLIENT_PUSH_UID);
            String device = object.getString(SSLPushService.FLAG_PUSH_CLIENT_PUSH_DEVICE);
            String type = object.getString(SSLPushService.FLAG_PUSH_CLIENT_PUSH_TYPE);
            String action = object.getString(SSLPushService.FLAG_PUSH_CLIENT_PUSH_ACTION);
            // aps is read as text and parsed again, so alert, sound, message and name must be
            // inside it, while guid and other sit at the top level.
            String apsStr = object.getString(SSLPushService.FLAG_PUSH_CLIENT_PUSH_APS);
            JSONObject apsObj = new JSONObject(apsStr);
            String alert = apsObj.getString(SSLPushService.FLAG_PUSH_CLIENT_PUSH_ALERT);
            String sound = apsObj.getString(SSLPushService.FLAG_PUSH_CLIENT_PUSH_SOUND);
            String guid = object.getString(SSLPushService.FLAG_PUSH_CLIENT_PUSH_GUID);
            String other = object.getString(SSLPushService.FLAG_PUSH_CLIENT_PUSH_OTHER);
            String message = apsObj.getString(SSLPushService.FLAG_PUSH_CLIENT_PUSH_MESSAGE);
            String name = apsObj.getString(SSLPushService.FLAG_PUSH_CLIENT_PUSH_NAME);
            String info = "";
            // info is optional: if it is absent the value stays empty and PushInfo keeps
            // orientation 0.
            try {
                info = object.getString(SSLPushService.FLAG_PUSH_CLIENT_PUSH_INFO_2);
            } catch (Exception ignore) {
            }

            item = new PushInfo(uid, device, type, action, alert, sound, guid, other, message, name,info);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "parsePushInfo: error ");
        }
        return item;
    }


    /**
     * One listener is shared process-wide; SSLPushService invokes it from its worker thread, not
     * the main thread.
     */
    public static onEventListener eventListener;

    public interface onEventListener {
        void onReceiveHeart();//收到心跳

        void onRegistered(String token);//推送注册成功

        void onReceivePush(PushInfo pushInfo);//收到一个推送

        void onNotificationArrived(PushInfo pushInfo); //通知到达

        void onNotificationClick(PushInfo pushInfo);//通知被点击

    }

    /**
     * Replaces any earlier listener; passing null stops callbacks because callers check for null.
     */
    public static void setOnEventListener(onEventListener listener) {
        eventListener = listener;
    }


    /**
     * Returns true when the platform manager consumed the click data carried by the activity. Only
     * PP_OPPO and the FCM default delegate; the other platforms always return false.
     */
    public static boolean checkNotificationClick(Activity activity) {
        boolean consume = false;
        String os = PushManager.getPlatform();
        Log.d(TAG, "checkNotificationClick: " + os);
        switch (os) {
            case PushManager.PP_OPPO:
                consume = OppoPushManager.oppoClickExtraData(activity);
                break;

            case PushManager.PP_VIVO:
            case PushManager.PP_MEIZU:
            case PushManager.PP_XIAOMI:

                break;


            default:
                consume = FcmPushManager.onFcmBackgroundNotificationClick(activity);
        }
        return consume;
    }

}
