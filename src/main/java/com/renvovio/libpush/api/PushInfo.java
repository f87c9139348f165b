/*
 * Holds one parsed push message as a Serializable value so it can travel in an Intent extra. Both
 * constructors copy the fields and derive imgUrl from other, plus transfer_token for transfer
 * pushes. The longer constructor also decodes info from Base64 JSON to read orientation. The TYPE_
 * constants list the known values of type.
 */
package com.renvovio.libpush.api;

import android.text.TextUtils;
import android.util.Base64;

import java.io.Serializable;

import org.json.JSONObject;

public class PushInfo implements Serializable {


    public static final String TYPE_PIR = "0";//PIR
    public static final String TYPE_CALL = "1";//呼叫
    public static final String TYPE_FINGERPRINT_UNLOCK = "2";//指纹开锁
    public static final String TYPE_PASSWORD_UNLOCK = "3";//密码开锁
    public static final String TYPE_LOW_POWER = "4";//低电量
    public static final String TYPE_UART = "5";//UART
    public static final String TYPE_LOCK = "6";//反锁
    public static final String TYPE_LOW_TEMP_ALARM = "8";//低温报警
    public static final String TYPE_HIGHT_TEMP_ALARM = "9";//高温报警
    public static final String TYPE_NOISE_ALARM = "10";//噪音告警
    public static final String TYPE_TRANSFER = "100";//过户
    public static final String TYPE_ADD = "200";//设备添加
    public static final String TYPE_REFUSE = "201";//拒绝添加
    public static final String TYPE_OFFLINE = "20";//设备离线
    public static final String TYPE_ONLINE = "21";//设备上线


    private String uid;
    private String type;
    private String action;
    private String alert;
    private String sound;
    private String guid;
    private String other;
    private String transfer_token = ""; //传输型 token
    /**
     * Derived in the constructor from other; empty when a transfer push's other does not split
     * into exactly two parts.
     */
    private String imgUrl;
    private String device = ""; // 设备信息
    private String message ="";
    private String name ="";
    private String info = "";
    /**
     * Stays 0 unless info decodes to JSON with an integer orientation key.
     */
    private int orientation = 0;

    /**
     * Leaves info empty and orientation 0; only imgUrl and transfer_token are derived.
     */
    public PushInfo(String uid, String device, String type, String action, String alert, String sound, String guid, String other, String message, String name) {
        this.uid = uid;
        this.device = device;
        this.type = type;
        this.action = action;
        this.alert = alert;
        this.sound = sound;
        this.guid = guid;
        this.other = other;
        this.message = message;
        this.name = name;

        // The return value is unused; the call works through its side effects on imgUrl and
        // transfer_token. type must be non-null because equals is called on it.
        getImgUrlByType(type, other);

    }

    public PushInfo(String uid, String device, String type, String action, String alert, String sound, String guid, String other, String message, String name, String info) {
        this.uid = uid;
        this.device = device;
        this.type = type;
        this.action = action;
        this.alert = alert;
        this.sound = sound;
        this.guid = guid;
        this.other = other;
        this.message = message;
        this.name = name;
        this.info = info;
        getDeviceOrientation(info);
        getImgUrlByType(type, other);
    }

    /**
     * For TYPE_TRANSFER, other is "token,image": "abc,pic.jpg" gives transfer_token "abc" and
     * imgUrl "pic.jpg". A lone "abc", or three parts, leaves imgUrl empty and the token unchanged.
     * For any other type, imgUrl is other as is.
     */
    private String getImgUrlByType(String type, String other) {
        imgUrl = "";
        if (type.equals(TYPE_TRANSFER)) {
            String[] strs = other.split(",");
            if (strs.length == 2) {
                transfer_token = strs[0];
                imgUrl = strs[1];
            }
        } else {
            imgUrl = other;
        }
        return imgUrl;
    }

    /**
     * If info is not valid Base64, the decoded text is empty and orientation stays 0. If info
     * decodes to JSON without an integer orientation, orientation is reset to 0.
     */
    private void getDeviceOrientation(String info) {
        String deInfo = decodeBase64(info);
        if (!TextUtils.isEmpty(deInfo)) {
            try {
                JSONObject infoObj = new JSONObject(deInfo);
                this.orientation = infoObj.getInt("orientation");
            } catch (Exception ignore) {
                this.orientation = 0;
            }
        }
    }

    /**
     * Returns null or empty input unchanged, returns an empty string on a decoding error, and
     * builds the text with the platform default charset.
     */
    public String decodeBase64(String base64) {
        if (TextUtils.isEmpty(base64)) return base64;

        String transString = "";

        try {
            byte[] data = Base64.decode(base64, Base64.DEFAULT);
            transString = new String(data);
        } catch (Exception ignore) {
        }
        return transString;
    }

    public String getUid() {
        return uid;
    }

    public String getType() {
        return type;
    }

    public String getAction() {
        return action;
    }

    public String getAlert() {
        return alert;
    }

    public String getSound() {
        return sound;
    }

    public String getGuid() {
        return guid;
    }

    public String getOther() {
        return other;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTransfer_token() {
        return transfer_token;
    }

    public void setTransfer_token(String transfer_token) {
        this.transfer_token = transfer_token;
    }

    public String getDevice() {
        return device;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
