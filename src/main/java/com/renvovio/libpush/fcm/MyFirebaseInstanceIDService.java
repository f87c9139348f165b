/*
 * On each FCM token refresh, stores the new token through PushManager.setOsToken and broadcasts
 * the same register-result intent as FcmPushManager.registerPush, with error code 0.
 */
package com.renvovio.libpush.fcm;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.renvovio.libpush.PushManager;

public class MyFirebaseInstanceIDService  extends FirebaseInstanceIdService {
    private String TAG = "FCM>>";
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Unlike registerPush, this has no empty check, so whatever getToken returned is stored and
     * broadcast.
     */
    private void sendRegistrationToServer(String fcmToken) {
        Intent intent = new Intent("com.renvovio.libpush.PushManger.ACTION_ON_OS_PUSH_REGISTER_RESULT");
        intent.setPackage(getPackageName());
        intent.putExtra("ERROR_CODE", 0);
        PushManager.setOsToken(fcmToken,getBaseContext());
        intent.putExtra("OS_TOKEN", fcmToken);
        sendBroadcast(intent);
    }
}
