// Stand-in for the Meizu (Flyme) push SDK (not served by any registry): only the members this app calls.
package com.meizu.cloud.pushsdk.platform.message;

/**
 * Answer to a register request: code "200" and the push id on success.
 */
public class RegisterStatus {
    private String code;
    private String pushId;

    public RegisterStatus(String code, String pushId) {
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
