// Stand-in for the Meizu (Flyme) push SDK (not served by any registry): only the members this app calls.
package com.meizu.cloud.pushsdk.platform.message;

/**
 * Answer to an unregister request (the app never unregisters, so none is sent here).
 */
public class UnRegisterStatus {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
