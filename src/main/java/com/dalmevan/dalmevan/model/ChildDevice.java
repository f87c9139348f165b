package com.dalmevan.dalmevan.model;

import android.util.Base64;

import com.dalmevan.dalmevan.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 子设备（一个主设备下挂的摄像头），JSON 形式 {"name":"..","id":n}
 */
public class ChildDevice implements Serializable {

    private String name;
    private int id;

    public ChildDevice(String name, int id) {
        this.name = name;
        this.id = id;
    }

    /**
     * Same as the other constructor, with the arguments in the other order.
     */
    public ChildDevice(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The device takes the child id as one byte (command 148).
     */
    public byte getId() {
        // Only the low 8 bits are kept: id 300 is sent as 44, and id 200 as -56.
        return (byte) id;
    }

    /**
     * The info text a transferred call carries: Base64 (one line) of {"device":"<child json>"},
     * the child JSON being itself a string, as MessageEntity.getFireflyDeviceInfo reads it back.
     */
    public String decodeFireDeviceToBase64() {
        // Stays empty when building the JSON fails.
        String info = "";
        try {
            JSONObject child = new JSONObject();
            child.put("name", name);
            child.put("id", id);
            JSONObject root = new JSONObject();
            // Put as a string, not a nested object, so the child JSON appears quoted inside root.
            root.put("device", child.toString());
            // getBytes uses the platform charset; NO_WRAP keeps the Base64 on one line.
            info = Base64.encodeToString(root.toString().getBytes(), Base64.NO_WRAP);
        } catch (JSONException e) {
            LogUtils.e("ChildDevice>>", "decodeFireDeviceToBase64: JSONException");
        }
        return info;
    }
}
