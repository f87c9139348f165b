package com.renvovio.libpush.xiaomi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.renvovio.libpush.PushManager;

/**
 * Xiaomi push. The Xiaomi push SDK is not part of this build, so there is no Xiaomi channel to
 * register with: registerPush only reports the registration as failed (no token) through the same
 * register-result broadcast the other platforms send. Kept minimal on purpose; the private push
 * service (SSLPushService) still delivers pushes on these phones.
 */
public class XiaomiPushManager {
    private static String TAG = "XiaomiPushManager>>";

    public static void registerPush(Context context) {
        Log.e(TAG, "registerPush: Xiaomi push is not available in this build");
        Intent intent = new Intent(PushManager.ACTION_ON_OS_PUSH_REGISTER_RESULT);
        // The explicit package keeps the broadcast within this app and reaches manifest receivers
        // on Android 8 and later.
        intent.setPackage(context.getPackageName());
        // A failure code is sent with no token; receivers must handle a result without one.
        intent.putExtra(PushManager.EXTRA_ERROR_CODE, PushManager.ErrorCode.ERROR_REGISTER_FAILED);
        // Delivery is asynchronous, so listeners hear of the failure after registerPush returns.
        context.sendBroadcast(intent);
    }
}
