// Stand-in for the Meizu (Flyme) push SDK (not served by any registry): only the members this app calls.
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

/**
 * Turns the answers that PushManager sends into the status callbacks. Messages and notifications
 * never arrive here (there is no Flyme push server); their hooks exist for the subclass to
 * override.
 */
public abstract class MzPushMessageReceiver extends BroadcastReceiver {
    static final String ACTION_REGISTER_FEEDBACK = "com.meizu.flyme.push.intent.REGISTER.FEEDBACK";
    static final String ACTION_PUSH_STATUS = "com.meizu.flyme.push.intent.PUSH_STATUS";
    static final String EXTRA_CODE = "code";
    static final String EXTRA_PUSH_ID = "push_id";
    /** "200" is success; this is the answer when the push service is unavailable. */
    static final String CODE_SERVICE_NOT_AVAILABLE = "500";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_REGISTER_FEEDBACK.equals(action)) {
            onRegisterStatus(context, new RegisterStatus(intent.getStringExtra(EXTRA_CODE), intent.getStringExtra(EXTRA_PUSH_ID)));
        } else if (ACTION_PUSH_STATUS.equals(action)) {
            onPushStatus(context, new PushSwitchStatus(intent.getStringExtra(EXTRA_CODE), intent.getStringExtra(EXTRA_PUSH_ID)));
        }
    }

    public abstract void onRegister(Context context, String pushId);

    public abstract void onUnRegister(Context context, boolean success);

    public abstract void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus);

    public abstract void onRegisterStatus(Context context, RegisterStatus registerStatus);

    public abstract void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus);

    public abstract void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus);

    public abstract void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus);

    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {
    }

    public void onNotificationArrived(Context context, String title, String content, String selfDefineContentString) {
    }

    public void onNotificationClicked(Context context, String title, String content, String selfDefineContentString) {
    }

    public void onNotificationDeleted(Context context, String messageId, String title, String content) {
    }

    public void onNotifyMessageArrived(Context context, String message) {
    }

    public void onMessage(Context context, Intent intent) {
    }

    public void onMessage(Context context, String message) {
    }

    public void onMessage(Context context, String message, String platformExtra) {
    }
}
