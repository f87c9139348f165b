/*
 * Builds and reads the text carried in a QR code. encode wraps a type number and a payload in a
 * JSON object under keys "1" and "2", then Base64-encodes it. UserData prepares a user payload
 * with keys "i" and "a". decode reverses encode into a QRCodeVo. encode and decode must agree on
 * TAG_TYPE and TAG_DATA, so changing either key makes codes built before the change unreadable.
 */
package com.dalmevan.dalmevan.model;

import android.util.Base64;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二维码所包含的信息
 */
public class QRCodeVo {

  private static String TAG = "QRCodeVo>>";
  public static final String TAG_TYPE = "1";
  public static final String TAG_DATA = "2";
  private int type;
  private Object data;
  // 添加用户
  public static final int TYPE_ADD_USER  = 1000;
  // 用户信息中的id
  public static final String USER_ID = "i";

  // 用户信息中的账号
  public static final String USER_ACCOUNT = "a";


  public QRCodeVo(int type, Object data) {
    this.type = type;
    this.data = data;
  }

  /**
   * 编码
   *
   * @param type type
   * @param data data
   * @return 编码后的字符串
   */
  public static String encode(int type, Object data) {
    JSONObject dataObj = new JSONObject();
    try {
      dataObj.put(TAG_TYPE, type);
      dataObj.put(TAG_DATA, data);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    Log.d(TAG, "encode: " + dataObj.toString()+ "<<");
    return Base64.encodeToString(dataObj.toString().getBytes(), Base64.DEFAULT);
  }

  /**
   * Returns an empty string rather than null for a missing user, so encode still gets a payload.
   * Otherwise it returns a JSONObject holding the user's id and account.
   */
  public static Object UserData(UserVo userVo) {
    if (userVo == null) {
      return "";
    }
    JSONObject dataObj = new JSONObject();
    try {
      dataObj.put(USER_ID, userVo.getId());
      dataObj.put(USER_ACCOUNT, userVo.getAccount());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    Log.d(TAG, "UserData: " + dataObj.toString()+ "<<");
    return dataObj;
  }

  /**
   * 解码
   *
   * @param data data
   * @return 解码后的对象
   */
  public static QRCodeVo decode(String data) {
    byte[] decode = null;
    try {
      // A string that is not valid Base64 throws here. The error is only logged, and decode falls
      // through to return null.
      decode = Base64.decode(data, Base64.DEFAULT);
    } catch (Exception e) {
      Log.e("QRCode>>", "decode:error ");
    }
    if (decode != null) {
      String str = new String(decode);
      Log.d("QRCode>>", "decode: " + str);
      JSONObject jsonObject = null;
      try {
        jsonObject = new JSONObject(str);
        // Both keys are required. A missing or non-integer type, or a missing payload, throws
        // JSONException, which is caught and also yields null.
        int type = jsonObject.getInt(TAG_TYPE);
        Object o = jsonObject.get(TAG_DATA);
        return new QRCodeVo(type, o);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  public Object getData() {
    return data;
  }

  public void setData(Object data) {
    this.data = data;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }


}
