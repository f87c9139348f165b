/*
 * Holds a user record: the constructor sets the identity, contact and account-state fields, avatar
 * and number are set later through setters, and getPhoneWithAsterisk derives a masked phone for
 * display.
 */
package com.dalmevan.dalmevan.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 用户信息（自己的账号信息，或搜索到的用户）
 */
public class UserVo implements Serializable {

    private long id;
    // 用户名
    private String account;
    // 昵称
    private String realm;
    private String email;
    private String phone;
    // 0: 自己的账号信息, 1: 搜索得到的用户
    private int type;
    private int trade_state;
    private long user_expire_time;
    /**
     * Set only through setSetNumber's counterpart setNumber; until then it holds the int default
     * 0.
     */
    private int number;
    /**
     * Left null by the constructor until setAvatar runs.
     */
    private String avatar;

    public UserVo(long id, String account, String realm, String email, String phone, int type,
                  int trade_state, long user_expire_time) {
        this.id = id;
        this.account = account;
        this.realm = realm;
        this.email = email;
        this.phone = phone;
        this.type = type;
        this.trade_state = trade_state;
        this.user_expire_time = user_expire_time;
    }

    public long getId() {
        return id;
    }

    public String getAccount() {
        return account;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * The phone with its middle digits hidden: the first three and the last four stay, for
     * example 13812345678 gives 138****5678. A number of seven digits or fewer is returned as it
     * is.
     */
    public String getPhoneWithAsterisk() {
        // TextUtils.isEmpty covers both null and "", so a null phone is returned as null without
        // throwing, and a short number keeps every digit.
        if (TextUtils.isEmpty(phone) || phone.length() <= 7) {
            return phone;
        }
        StringBuilder builder = new StringBuilder();
        // Copies characters 0 to 2, the first three.
        builder.append(phone, 0, 3);
        // Writes one '*' for each character between the first three and the last four, so the star
        // count is length minus 7; an 8-digit 12345678 gives 123*5678.
        for (int i = 3; i < phone.length() - 4; i++) {
            builder.append('*');
        }
        builder.append(phone.substring(phone.length() - 4));
        return builder.toString();
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
