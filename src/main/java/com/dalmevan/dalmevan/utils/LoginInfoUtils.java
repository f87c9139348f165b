/*
 * Stores and reads a login account and password in a private SharedPreferences file named
 * LOGININFO.
 */
package com.dalmevan.dalmevan.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用于保存用户登录信息
 */

public class LoginInfoUtils {
    private SharedPreferences sharedPreferences;

    public LoginInfoUtils(Context context){
        sharedPreferences = context.getSharedPreferences("LOGININFO", Context.MODE_PRIVATE);
    }

    /**
     * 保存用户登录账号和密码
     * @param count
     * @param psd
     */
    public void saveInfo(String count, String psd) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("count", count);
        editor.putString("psd", psd);
        // apply() updates the in-memory values at once and writes them to disk in the background,
        // so the getters see the new pair straight away.
        editor.apply();
    }

    /**
     * 获取登录的用户名
     */
    public String getCount(){
        // Both getters return an empty string until saveInfo has run.
        return sharedPreferences.getString("count", "");
    }

    /**
     * 获取登录的密码
     */
    public String getPsd(){
        return sharedPreferences.getString("psd", "");
    }
}
