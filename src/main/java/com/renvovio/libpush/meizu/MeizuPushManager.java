/*
 * Registers with Meizu push and turns it on or off. The app id and key are read from meta-data
 * declared on the MeizuPushReceiver manifest entry.
 */
package com.renvovio.libpush.meizu;

import android.content.Context;

import com.renvovio.libpush.utils.Utils;
import com.meizu.cloud.pushsdk.PushManager;

public class MeizuPushManager {
    private static final String TAG_APP_ID = "com.renvovio.libpush.meizu.MeizuPushManager.appid";
    private static final String TAG_APP_KEY = "com.renvovio.libpush.meizu.MeizuPushManager.appkey";

    private final static  String appId = "YOUR_MEIZU_APP_ID";
    private final static  String appKey = "YOUR_MEIZU_APP_KEY";

    public static void registerPush(Context context){
        // The application context is passed so the SDK does not hold on to an activity.
        PushManager.register(context.getApplicationContext(),getMetaData(context,TAG_APP_ID), getMetaData(context,TAG_APP_KEY));
    }
    public static void switchPush(Context context,String pushId, boolean isSwitch){
        PushManager.switchPush(context,getMetaData(context,TAG_APP_ID), getMetaData(context,TAG_APP_KEY),pushId,0,isSwitch);
    }
    /**
     * Uses Utils to look up the name among the meta-data of the receiver component, so both keys
     * must be declared on that receiver's entry.
     */
    private static String getMetaData(Context context,String name){
        return Utils.getReceiverMetaData(context, "com.renvovio.libpush.meizu.MeizuPushReceiver", name);
    }
}
