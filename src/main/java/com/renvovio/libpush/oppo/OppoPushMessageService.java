/*
 * Receives heytap push service messages of three kinds, command, app and SptDataMessage. Each is
 * passed to the base PushService first and its content is then logged; none of them reach
 * PushManager or the listener.
 */
package com.renvovio.libpush.oppo;

import android.content.Context;
import android.util.Log;

import com.heytap.mcssdk.PushService;
import com.heytap.mcssdk.mode.AppMessage;
import com.heytap.mcssdk.mode.CommandMessage;
import com.heytap.mcssdk.mode.SptDataMessage;

public class OppoPushMessageService  extends PushService{
    private String TAG = "OppoPushMessageService>>";

    @Override
    public void processMessage(Context context, CommandMessage commandMessage) {
        super.processMessage(context, commandMessage);
        String s = commandMessage.getContent();
        Log.d(TAG, "CommandMessage: "+s);
    }

    @Override
    public void processMessage(Context context, AppMessage appMessage) {
        super.processMessage(context, appMessage);
        String s = appMessage.getContent();
        Log.d(TAG, "AppMessage: "+s);
    }

    @Override
    public void processMessage(Context context, SptDataMessage sptDataMessage) {
        // Only this overload hands the base class the application context instead of the incoming
        // one.
        super.processMessage(context.getApplicationContext(), sptDataMessage);

        String s = sptDataMessage.getContent();

        Log.d(TAG, "SptDataMessage: "+s);

    }
}
