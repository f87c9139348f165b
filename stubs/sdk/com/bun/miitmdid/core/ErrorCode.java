// Stand-in for the MSA (miit_mdid OAID) SDK (not served by any registry): only the members this app calls.
package com.bun.miitmdid.core;

/**
 * Return codes of MdidSdkHelper.InitSdk.
 */
public class ErrorCode {
    /** The device offers no identifier service. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
    /** The answer is delivered later through IIdentifierListener. */
    public static final int INIT_ERROR_RESULT_DELAY = 1008614;
}
