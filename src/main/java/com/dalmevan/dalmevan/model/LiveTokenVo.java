package com.dalmevan.dalmevan.model;

import java.io.Serializable;

/**
 * 直播凭证，GET v1/api/user/device/all/{uid}/token 的返回。
 * Gson fills it straight from the reply, so the field names are the JSON keys: message, asc
 * ("self" for an own device, "other" for a shared one), token, device, and for a shared device
 * per, starttime and endtime.
 */
public class LiveTokenVo implements Serializable {

    private String message;
    private String asc;
    private String token;
    private String device;
    /**
     * Gson maps by field name, so per, starttime and endtime must keep these names even though the
     * accessors use other names.
     */
    private String per;
    /**
     * For an own device the reply has no times, so they stay 0 and per stays null.
     */
    private long starttime;
    private long endtime;

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAsc() {
        return asc;
    }

    public void setAsc(String asc) {
        this.asc = asc;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getPermission() {
        return per;
    }

    public void setPermission(String permission) {
        this.per = permission;
    }

    public void setStartTime(long startTime) {
        this.starttime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endtime = endTime;
    }
}
