/*
 * Holds one profile reply, filled once by the constructor, with no setters; the nickname is the
 * only value with a getter. The privilege field keeps the list reference passed in, so later
 * changes the caller makes to that list show here too.
 */
package com.dalmevan.dalmevan.wxapi;

import java.util.List;

/**
 * WeChat user profile reply (openid, nickname, sex, province, city, country, headimgurl,
 * privilege, unionid).
 */
public class WXUserInfo {
    private String openid;
    private String nickname;
    private int sex;
    private String province;
    private String city;
    private String country;
    private String headimgurl;
    private List<String> privilege;
    private String unionid;

    public WXUserInfo(String openid, String nickname, int sex, String province, String city, String country, String headimgurl, List<String> privilege, String unionid) {
        this.openid = openid;
        this.nickname = nickname;
        this.sex = sex;
        this.province = province;
        this.city = city;
        this.country = country;
        this.headimgurl = headimgurl;
        this.privilege = privilege;
        this.unionid = unionid;
    }

    public String getNickname() {
        return nickname;
    }
}
