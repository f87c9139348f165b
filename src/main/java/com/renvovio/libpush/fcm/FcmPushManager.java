/*
 * Connects Firebase Cloud Messaging to the shared PushManager. registerPush reads the current FCM
 * token, stores it with PushManager.setOsToken and broadcasts a register-result intent to this
 * app's own package. onFcmBackgroundNotificationClick reads the payload string from the launching
 * activity's "data" extra, notifies the in-process listener and broadcasts a clicked intent, using
 * the same action strings as the other vendor classes.
 */
package com.renvovio.libpush.fcm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.renvovio.libpush.PushManager;

public class FcmPushManager
{
    private static String TAG = "FcmPushManager>>";
    public static String EXTRA_DATA = "data";
    public static String registerPush(Context context)
    {
        // The token stays "" if getToken throws, so the caller gets an empty string rather than an
        // exception.
        String fcmToken = "";
        try
        {
            fcmToken = FirebaseInstanceId.getInstance().getToken();
        }
        catch (Exception e)
        {
            Log.e(TAG, "registerPush: "+e );
        }
        // A null or empty token skips both storing and broadcasting, but it is still returned to
        // the caller.
        if (!TextUtils.isEmpty(fcmToken))
        {
            System.out.println("FCM>>" + fcmToken);
            Intent intent = new Intent("com.renvovio.libpush.PushManger.ACTION_ON_OS_PUSH_REGISTER_RESULT");
            // setPackage limits delivery of the broadcast to receivers inside this app.
            intent.setPackage(context.getPackageName());
            intent.putExtra("ERROR_CODE", 0);
            intent.putExtra("OS_TOKEN", fcmToken);
            PushManager.setOsToken(fcmToken,context);
            context.sendBroadcast(intent);
        }
        return fcmToken;
    }

    /**
     * Returns true only when the extras hold a "data" string, so the caller can tell whether the
     * activity was opened by a notification tap.
     */
    public static boolean onFcmBackgroundNotificationClick(Activity context)
    {
        Bundle bundle = context.getIntent().getExtras();
        if (bundle != null)
        {
            String data = bundle.getString(EXTRA_DATA);
            if (data != null)
            {
                // As the Meizu and OPPO clicks do, the in-process listener hears of the tap first.
                if (PushManager.eventListener != null)
                {
                    PushManager.eventListener.onNotificationClick(PushManager.parsePushInfo(data));
                }
                Intent intent = new Intent("com.renvovio.libpush.PushManger.ACTION_ON_OS_NOTIFICATION_CLICKED");
                intent.setPackage(context.getPackageName());
                intent.putExtra("PUSH_DATA", data);
                intent.putExtra("EXTRA_PUSHINFO", PushManager.parsePushInfo(data));
                context.sendBroadcast(intent);
                System.out.println(TAG + "onFcmBackgroundNotificationClick:" + data);
                return true;
            }

        } else
        {
            System.out.println(TAG + "onFcmBackgroundNotificationClick:NULL");
        }

        return false;
    }
}
