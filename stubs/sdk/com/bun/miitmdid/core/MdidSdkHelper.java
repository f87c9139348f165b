// Stand-in for the MSA (miit_mdid OAID) SDK (not served by any registry): only the members this app calls.
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdkHelper {

    /**
     * No phone maker's identifier service exists here, so this answers as the SDK does on a device
     * without one: INIT_ERROR_DEVICE_NOSUPPORT, and the listener is not called.
     */
    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        return ErrorCode.INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
