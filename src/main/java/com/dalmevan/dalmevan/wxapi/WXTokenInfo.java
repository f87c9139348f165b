/*
 * Holds one token reply. Every field is set once by the constructor and there are no setters. Only
 * the access token and openid can be read back; the other four values are kept but not exposed.
 */
package com.dalmevan.dalmevan.wxapi;

/**
 * WeChat OAuth token reply (access_token, expires_in, refresh_token, openid, scope, unionid).
 */
public class WXTokenInfo {
    private String access_token;
    private int expires_in;
    private String refresh_token;
    private String openid;
    private String scope;
    private String unionid;

    public WXTokenInfo(String access_token, int expires_in, String refresh_token, String openid, String scope, String unionid) {
        this.access_token = access_token;
        this.expires_in = expires_in;
        this.refresh_token = refresh_token;
        this.openid = openid;
        this.scope = scope;
        this.unionid = unionid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
