// Stand-in for the Firebase Instance ID SDK (not served by any registry): only the members this app calls.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Dropped from firebase-iid in the releases that are served (token refreshes reach
 * FirebaseMessagingService.onNewToken there); the app's subclass still extends it. onTokenRefresh
 * is the hook the old SDK called on a token change; here it does nothing by itself.
 */
public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
