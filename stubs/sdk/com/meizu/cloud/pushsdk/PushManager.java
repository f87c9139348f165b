// Stand-in for the Meizu (Flyme) push SDK (not served by any registry): only the members this app calls.
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;

/**
 * No Flyme push service exists here, so nothing registers and no push id is handed out. Like the
 * SDK on a phone without the service, each request is answered asynchronously with a failure code
 * through the app's MzPushMessageReceiver (a broadcast to this package; the receiver is declared in
 * the manifest with the two actions named in MzPushMessageReceiver).
 */
public class PushManager {

    /**
     * appId and appKey are ignored in this stub; the Flyme SDK sends them to the push service to
     * register.
     */
    public static void register(Context context, String appId, String appKey) {
        Intent intent = new Intent(MzPushMessageReceiver.ACTION_REGISTER_FEEDBACK);
        intent.setPackage(context.getPackageName());
        intent.putExtra(MzPushMessageReceiver.EXTRA_CODE, MzPushMessageReceiver.CODE_SERVICE_NOT_AVAILABLE);
        context.sendBroadcast(intent);
    }

    public static void switchPush(Context context, String appId, String appKey, String pushId, int pushType, boolean switcher) {
        Intent intent = new Intent(MzPushMessageReceiver.ACTION_PUSH_STATUS);
        intent.setPackage(context.getPackageName());
        intent.putExtra(MzPushMessageReceiver.EXTRA_CODE, MzPushMessageReceiver.CODE_SERVICE_NOT_AVAILABLE);
        intent.putExtra(MzPushMessageReceiver.EXTRA_PUSH_ID, pushId);
        context.sendBroadcast(intent);
    }
}
