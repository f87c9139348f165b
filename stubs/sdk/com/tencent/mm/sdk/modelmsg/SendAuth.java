// Stand-in for the WeChat (Tencent mm) SDK (not served by any registry): only the members this app calls.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    private SendAuth() {
    }

    /**
     * Reply to an auth request; code is exchanged for an access token and openid.
     */
    public static class Resp extends BaseResp {
        public String code;

        @Override
        public int getType() {
            return 1;
        }
    }
}
