/*
 * Receives FCM messages, takes the payload under FcmPushManager.EXTRA_DATA, tells the in-process
 * listener first and then broadcasts an arrived intent to this app. The other callbacks only log.
 */
package com.renvovio.libpush.fcm;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.renvovio.libpush.PushManager;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private String TAG = "FCMReceiver>>";

    @Override
    public void onCreate()
    {
        super.onCreate();

        System.out.println(TAG+"消息服务已启动");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        System.out.println(TAG+ "===============通知来啦=================" + remoteMessage.toString());
        // Messages with an empty data map are ignored. If the map lacks the "data" key, pushData
        // is null and is still parsed and broadcast.
        if (remoteMessage.getData().size() > 0) {

            String pushData = remoteMessage.getData().get(FcmPushManager.EXTRA_DATA);
            System.out.println(TAG+pushData);

            if(PushManager.eventListener!=null){
                PushManager.eventListener.onNotificationArrived(PushManager.parsePushInfo(pushData));
            }

            Intent intent = new Intent("com.renvovio.libpush.PushManger.ACTION_ON_OS_NOTIFICATION_ARRIVED");
            intent.setPackage(getPackageName());
            intent.putExtra("PUSH_DATA", pushData);
            // parsePushInfo runs again here, separately from the call made for the listener.
            intent.putExtra("EXTRA_PUSHINFO", PushManager.parsePushInfo(pushData));
            sendBroadcast(intent);
        }

    }

    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
        Log.i("Service", "onMessageSent" + s);
    }

    private void sendNotification(String messageBody) {
    }
}
