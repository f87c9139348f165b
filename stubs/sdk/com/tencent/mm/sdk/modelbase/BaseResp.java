// Stand-in for the WeChat (Tencent mm) SDK (not served by any registry): only the members this app calls.
package com.tencent.mm.sdk.modelbase;

/**
 * Reply of the WeChat app to a request; errCode 0 is success, -2 is a cancel by the user.
 */
public abstract class BaseResp {
    public int errCode;

    /**
     * Kind of request this reply answers; 1 is an auth (SendAuth) reply.
     */
    public abstract int getType();
}
