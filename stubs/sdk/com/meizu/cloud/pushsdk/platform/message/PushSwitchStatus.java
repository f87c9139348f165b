// Stand-in for the Meizu (Flyme) push SDK (not served by any registry): only the members this app calls.
package com.meizu.cloud.pushsdk.platform.message;

/**
 * Answer to a push on/off switch request for one push id.
 */
public class PushSwitchStatus {
    private String code;
    private String pushId;

    public PushSwitchStatus(String code, String pushId) {
        this.code = code;
        this.pushId = pushId;
    }

    public String getCode() {
        return code;
    }

    public String getPushId() {
        return pushId;
    }
}
