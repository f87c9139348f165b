// Stand-in for the OPPO push (heytap mcssdk) SDK (not served by any registry): only the members this app calls.
package com.heytap.mcssdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.heytap.mcssdk.callback.PushCallback;

public class PushManager {
    /** Packages of the phone's OPPO push service (ColorOS and later builds). */
    private static final String[] MCS_PACKAGES = {"com.coloros.mcs", "com.heytap.mcs"};
    /** Register result code: the push service could not be reached. */
    private static final int CODE_SERVICE_UNAVAILABLE = -1;

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Push works only where the phone has OPPO's push service installed.
     */
    public static boolean isSupportPush(Context context) {
        PackageManager pm = context.getPackageManager();
        for (String pkg : MCS_PACKAGES) {
            try {
                pm.getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignore) {
            }
        }
        return false;
    }

    /**
     * No OPPO push server exists here, so no register id is handed out: the callback is told,
     * later on the main thread as the SDK does, that the service is unavailable.
     */
    public void register(Context context, String appKey, String appSecret, final PushCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onRegister(CODE_SERVICE_UNAVAILABLE, null);
            }
        });
    }
}
