// Stand-in for the OPPO push (heytap mcssdk) SDK (not served by any registry): only the members this app calls.
package com.heytap.mcssdk.callback;

import com.heytap.mcssdk.mode.SubscribeResult;

import java.util.List;

public interface PushCallback {
    void onRegister(int responseCode, String registerID);

    void onUnRegister(int responseCode);

    void onGetAliases(int responseCode, List<SubscribeResult> alias);

    void onSetAliases(int responseCode, List<SubscribeResult> alias);

    void onUnsetAliases(int responseCode, List<SubscribeResult> alias);

    void onSetTags(int responseCode, List<SubscribeResult> tags);

    void onUnsetTags(int responseCode, List<SubscribeResult> tags);

    void onGetTags(int responseCode, List<SubscribeResult> tags);

    void onGetPushStatus(int responseCode, int status);

    void onGetNotificationStatus(int responseCode, int status);

    void onSetPushTime(int responseCode, String pushTime);
}
