// Stand-in for the OPPO push (heytap mcssdk) SDK (not served by any registry): only the members this app calls.
package com.heytap.mcssdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.mcssdk.mode.AppMessage;
import com.heytap.mcssdk.mode.CommandMessage;
import com.heytap.mcssdk.mode.SptDataMessage;

/**
 * Receives the push service's messages; none arrive here (there is no OPPO push server), so the
 * handlers exist only for the subclass to override.
 */
public class PushService extends Service {

    public void processMessage(Context context, CommandMessage commandMessage) {
    }

    public void processMessage(Context context, AppMessage appMessage) {
    }

    public void processMessage(Context context, SptDataMessage sptDataMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
