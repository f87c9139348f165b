package com.dalmevan.dalmevan.wxapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * WeChat login state shared between the WeChat callback and LoginActivity.
 */
public class Constants {

    /**
     * Last reply of the WeChat app (an auth reply carries the code); null until WeChat answers.
     */
    public static BaseResp resp;

    /**
     * Token and openid got for the auth code.
     */
    public static WXTokenInfo wxTokenInfo;

    /**
     * Profile of the WeChat user.
     */
    public static WXUserInfo userInfo;
}
