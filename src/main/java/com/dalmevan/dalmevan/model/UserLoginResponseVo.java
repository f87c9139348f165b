/*
 * Serializable result of a login: the user id, access token, refresh key and validity time. It
 * also defines the response message strings named for each login outcome.
 */
package com.dalmevan.dalmevan.model;

import java.io.Serializable;

/**
 * 用户登录后 接收到的token 和 refresh_key
 */
public class UserLoginResponseVo implements Serializable {
  // 用户成功登录后返回
  public static final String USER_LOGIN_RESP_SUCCESS = "success";
  // 用户登录失败，用户名或密码错误
  public static final String USER_LOGIN_RESP_USER_PWD_ERROR = "username or password error";
  // 用户登录失败，密码长度错误
  public static final String USER_LOGIN_RESP_PWD_LENGTH_ERROR = "password length error";
  // 用户登录失败
  public static final String USER_LOGIN_RESP_ERROR = "error";

  private long id;
  private String token;
  private String refresh_key;
  // 用户有效时间
  private long time;

  /**
   * Stores the values as given; nothing here checks that the token or refresh key is non-null or
   * that time is positive.
   */
  public UserLoginResponseVo(long id, String token, String refresh_key, long time) {
    this.id = id;
    this.token = token;
    this.refresh_key = refresh_key;
    this.time = time;
  }

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public String getRefresh_key() {
    return refresh_key;
  }

  public void setRefresh_key(String refresh_key) {
    this.refresh_key = refresh_key;
  }

  public long getTime() {
    return time;
  }

  public void setTime(long time) {
    this.time = time;
  }
}
