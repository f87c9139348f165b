/*
 * Registers with the heytap mcssdk push SDK when the device supports it, reading the key and
 * secret from meta-data on OppoPushMessageService. Registration results come back through one
 * shared static callback; code 0 stores the token and tells the listener. oppoClickExtraData
 * decodes the Base64 "ext" extra of the launching activity and reports it as a click. Within this
 * file, OPPO events reach only the listener and send no broadcasts.
 */
package com.renvovio.libpush.oppo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.heytap.mcssdk.callback.PushAdapter;
import com.heytap.mcssdk.callback.PushCallback;
import com.heytap.mcssdk.mode.SubscribeResult;
import com.renvovio.libpush.PushManager;
import com.renvovio.libpush.api.PushInfo;
import com.renvovio.libpush.utils.Utils;

import java.util.List;

public class OppoPushManager {
    /**
     * Set only when registration starts; onRegister reads it when storing the token, and it stays
     * null if the device lacks support.
     */
    private static Context appContext ;
    private static String TAG_APP_KEY = "com.renvovio.libpush.oppo.OppoPushManager.appkey";
    private static String TAG_APP_SECRET = "com.renvovio.libpush.oppo.OppoPushManager.appsecret";
    private static String TAG_APP_ID = "com.renvovio.libpush.oppo.OppoPushManager.appid";
    private static String TAG = "OppoPushManager>>";
    public static void registerPush(Context context){


        // On unsupported devices nothing is registered, appContext stays unset and no callback
        // fires.
        if(com.heytap.mcssdk.PushManager.isSupportPush(context))
        {
            appContext = context.getApplicationContext();
            com.heytap.mcssdk.PushManager.getInstance().register(context.getApplicationContext(),getMetaData(context,TAG_APP_KEY),getMetaData(context,TAG_APP_SECRET),mPushCallback);//oppo注册
        }
    }
    /**
     * Looks the name up in the meta-data of the OppoPushMessageService component, so the key and
     * secret must be declared on that service entry.
     */
    private static String getMetaData(Context context,String name){
        return Utils.getServiceMetaData(context,"com.renvovio.libpush.oppo.OppoPushMessageService",name);
    }

    /**
     * One static callback instance, created at class load, serves every registerPush call.
     */
    private static PushCallback mPushCallback =new PushAdapter() {
        @Override
        public void onRegister(int i, String s) {
            Log.d(TAG, "onRegister: "+i+">>"+s);
            System.out.println("os>>code>>"+i);
            System.out.println("os>>s>>"+s);
            // Only code 0 counts as success. Any other code is only logged, with no token stored
            // and no listener call.
            if(i==0){
                PushManager.setOsToken(s,appContext);
                if(PushManager.eventListener!=null){
                    PushManager.eventListener.onRegistered(s);
                }
            }
        }

        @Override
        public void onUnRegister(int i) {
            System.out.println("os>>>>onUnRegister>>>"+i);
        }

        @Override
        public void onGetAliases(int i, List<SubscribeResult> list) {
            System.out.println("os>>>>onGetAliases"+i);
        }

        @Override
        public void onSetAliases(int i, List<SubscribeResult> list) {
            System.out.println("os>>>>onSetAliases"+i);
        }

        @Override
        public void onUnsetAliases(int i, List<SubscribeResult> list) {
            System.out.println("os>>>>onUnsetAliases"+i);
        }

        @Override
        public void onSetTags(int i, List<SubscribeResult> list) {
            System.out.println("os>>>>onSetTags"+i);
        }

        @Override
        public void onUnsetTags(int i, List<SubscribeResult> list) {
            System.out.println("os>>>>onUnsetTags>>>"+i);
        }

        @Override
        public void onGetTags(int i, List<SubscribeResult> list) {
            System.out.println("os>>>>onGetTags>>>"+i);
        }

        @Override
        public void onGetPushStatus(int i, int i1) {
            System.out.println("os>>>>onGetPushStatus>>>"+i);
        }

        @Override
        public void onGetNotificationStatus(int i, int i1) {
            System.out.println("os>>>>onGetNotificationStatus>>>"+i);
        }

        @Override
        public void onSetPushTime(int i, String s) {
            System.out.println("os>>>>onSetPushTime>>>"+i);
        }
    };

    /**
     * Name of the launching intent's extra that carries the Base64-encoded payload.
     */
    private static final String EXTAR_KEY = "ext";

    /**
     * Returns true only when the extra decodes, parses to a non-null PushInfo and a listener
     * exists. A parsed click with no listener still returns false.
     */
    public static boolean oppoClickExtraData(Activity activity){
        if (activity == null) {
            return false;
        }
        try {
            Bundle b = activity.getIntent().getExtras();
            if(b!=null){
                String data = b.getString(EXTAR_KEY);
                Log.d(TAG, "oppoClickExtraData: "+data);
                if(data!=null){

                    // Spaces are turned back into '+' before decoding, so "ab c" becomes "ab+c".
                    // This restores a '+' that was turned into a space in transit.
                    byte[] xdata = Base64.decode(data.replaceAll(" ", "+"), Base64.DEFAULT);
                    // The String(byte[]) constructor uses the platform default charset, which is
                    // UTF-8 on Android.
                    String xdataString = new String(xdata);//解析String中包含的字符创建字符串
                    Log.d(TAG, "oppoClickExtraData: "+xdataString);
                    PushInfo info = PushManager.parsePushInfo(xdataString);
                    if(info!=null){
                        if(PushManager.eventListener!=null){
                            PushManager.eventListener.onNotificationClick(info);
                            return true;
                        }

                }else{
                    Log.e(TAG, "oppoClickExtraData: parsePushInfo error:"+xdataString );
                }}else {
                    Log.e(TAG, "oppoClickExtraData: data==null " );
                }

            }else {
                Log.e(TAG, "oppoClickExtraData: extras==null" );
            }
        } catch (Exception e) {
            // Malformed Base64 makes decode throw IllegalArgumentException; it is logged here and
            // the method returns false.
            Log.e(TAG, "oppoClickExtraData: "+e );
        }
        return false;
    }
}
