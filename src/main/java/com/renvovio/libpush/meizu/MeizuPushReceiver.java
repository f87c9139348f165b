/*
 * Receives Meizu push callbacks and forwards them into the library. A registration status turns
 * push on, stores the push id as the OS token and broadcasts a register result. Arrived and
 * clicked notifications go first to PushManager.eventListener, then out as package-scoped
 * broadcasts carrying both the raw payload and the parsed PushInfo. Other callbacks only log or
 * defer to the base receiver.
 */
package com.renvovio.libpush.meizu;

import android.content.Context;
import android.content.Intent;

import com.renvovio.libpush.PushManager;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public class MeizuPushReceiver extends MzPushMessageReceiver {
    private String TAG = "MeizuPushReceiver>>";

    @Override
    public void onRegister(Context context, String s) {
        System.out.println(TAG+"onRegister: "+s);
    }

    @Override
    public void onUnRegister(Context context, boolean b) {

        System.out.println(TAG+"onUnRegister: "+b);
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
        System.out.println(TAG+"onPushStatus: "+pushSwitchStatus.getPushId()+">>" + pushSwitchStatus.getCode());
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        // The code must be non-null because it is compared with equals below.
        String code = registerStatus.getCode();
        String pushId= registerStatus.getPushId();
        System.out.println(TAG+"onRegisterStatus: "+ registerStatus.getPushId() + ">>" + code);
        // Push is switched on with this status's push id for every status, whether registration
        // succeeded or not.
        MeizuPushManager.switchPush(context,pushId,true);
        Intent intent = new Intent("com.renvovio.libpush.PushManger.ACTION_ON_OS_PUSH_REGISTER_RESULT");
        intent.setPackage(context.getPackageName());
        // Only the code "200" maps to ERROR_CODE 0; any other string, for example "500", becomes
        // 1.
        intent.putExtra("ERROR_CODE", code.equals("200")?0:1);
        // The push id is stored as the OS token whatever the code was.
        PushManager.setOsToken(pushId,context);
        intent.putExtra("OS_TOKEN", pushId);
        context.sendBroadcast(intent);
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {

    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {

    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {

        System.out.println(TAG+"onUnRegisterStatus: "+ unRegisterStatus.getMessage() + ">>" + unRegisterStatus.getCode());
    }

    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {

        System.out.println(TAG+"onUpdateNotificationBuilder: ");
    }

    @Override
    public void onNotificationArrived(Context context, String title, String content, String pushData) {
        System.out.println(TAG+"onNotificationArrived: ");
        // The listener is called before the broadcast, in the same order as the FCM arrival path.
        if(PushManager.eventListener!=null){
            PushManager.eventListener.onNotificationArrived(PushManager.parsePushInfo(pushData));
        }

        Intent intent = new Intent("com.renvovio.libpush.PushManger.ACTION_ON_OS_NOTIFICATION_ARRIVED");
        intent.setPackage(context.getPackageName());
        intent.putExtra("PUSH_DATA", pushData);
        intent.putExtra("EXTRA_PUSHINFO", PushManager.parsePushInfo(pushData));
        context.sendBroadcast(intent);
    }

    @Override
    public void onNotificationClicked(Context context, String title, String content, String pushData) {
        System.out.println(TAG+"onNotificationClicked: "+title+">>"+content+">>"+pushData);
        if(PushManager.eventListener!=null){
            // PushInfo is parsed once for the listener and again for the broadcast extra, so each
            // receives its own result.
            PushManager.eventListener.onNotificationClick(PushManager.parsePushInfo(pushData));
        }

        Intent intent = new Intent("com.renvovio.libpush.PushManger.ACTION_ON_OS_NOTIFICATION_CLICKED");
        intent.setPackage(context.getPackageName());
        intent.putExtra("PUSH_DATA", pushData);
        intent.putExtra("EXTRA_PUSHINFO", PushManager.parsePushInfo(pushData));
        context.sendBroadcast(intent);
        // The base class's click handling runs after the library has been notified.
        super.onNotificationClicked(context, title, content, pushData);
    }

    @Override
    public void onNotificationDeleted(Context context, String messageId, String title, String content) {
        System.out.println(TAG+"onNotificationDeleted: "+title+">>"+content);
        // Deletions are only logged; no listener call or broadcast is made.
        super.onNotificationDeleted(context, messageId, title, content);
    }

    @Override
    public void onNotifyMessageArrived(Context context, String s) {
        System.out.println(TAG+"onNotifyMessageArrived: "+s );
        super.onNotifyMessageArrived(context, s);
    }

    @Override
    public void onMessage(Context context, Intent intent) {

        System.out.println(TAG+"onMessage: 1" );
        // Each of the three onMessage overloads logs a different marker and then defers to the
        // base receiver.
        super.onMessage(context, intent);
    }

    @Override
    public void onMessage(Context context, String s) {
        System.out.println(TAG+"onMessage: 2"+ s );
        super.onMessage(context, s);
    }

    @Override
    public void onMessage(Context context, String s, String s1) {
        System.out.println(TAG+"onMessage: 3"+s1 );
        super.onMessage(context, s, s1);
    }
}
