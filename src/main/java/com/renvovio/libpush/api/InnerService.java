/*
 * Short-lived service that SSLPushService starts on its pre-Android-8 foreground path; on each
 * start it enters the foreground, removes its notification and stops itself.
 */
package com.renvovio.libpush.api;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InnerService extends Service {

    public InnerService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(0,new Notification());
        stopForeground(true); //去除通知图标
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }



    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
