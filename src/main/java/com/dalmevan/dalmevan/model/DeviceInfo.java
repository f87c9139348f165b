/*
 * Serializable device record filled either by its constructors or from a server JSON array through
 * getDeviceInfoByJsonArray. Every constructor Base64-decodes the image URL it receives, and the
 * two-URL constructor also decodes the live URL. The device field holds a type code string that
 * the static helpers compare against the DEVICE_* constants. getTimeZoneString turns the stored
 * minute offset into a short GMT display name.
 */
package com.dalmevan.dalmevan.model;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceInfo implements Serializable {
    /**
     * Device type codes are strings and are compared with equals against the device field.
     */
    public static final String DEVICE_WIFI_LIGHT = "-1"; //wifi灯
    public static final String DEVICE_BELL_H264 = "1"; // wifi门铃
    public static final String DEVICE_LOCK = "2"; // wifi锁
    public static final String DEVICE_IPC = "3"; // wifi摄像头
    public static final String DEVICE_XQS_IPC = "4"; // 摄像头
    public static final String DEVICE_BELL_MP4 = "5"; //mp4 云存储门铃
    public static final String DEVICE_MCCARDY = "6"; //内存卡门铃
    public static final String DEVICE_FIREFLY = "7"; //萤火虫研发板
    public static final String DEVICE_MINI_PROGRAM = "8"; // 小程序APP
    public static final String DEVICE_LOCK_WITH_SCREEN = "9";//带屏锁
    public static final String DEVICE_DOOR_SENSOR_ALARM = "10"; //门磁报警器
    public static final String DEVICE_11 = "11";
    public static final String DEVICE_3D_FACE = "13";  //摄像头 + 锁 + 3d人脸识别
    public static final String DEVICE_DALMEVAN = "14";  //摄像头 + 锁


    /**
     * Stays -1 when a constructor without an id is used.
     */
    private long id = -1;
    /**
     * ip, wifi and device start as empty strings, but a constructor can overwrite them with null.
     */
    private String name, uid, headUrl, liveUrl, ip = "", wifi = "", device = "";
    private int push, orientation,rssi;
    private boolean isShare = false;
    private boolean hasLock = false;
    private String product;
    private int configure_mode;
    private int video_able;
    /**
     * Fields that a constructor does not set keep these zero defaults.
     */
    private int synchro = 0, timezone = 0, battery = 0, online_type = 0, offlinePush, standby_mode;
    private String realm = "";
    private int total = 0;

    /**
     * headUrl arrives Base64-encoded and is decoded with the platform default charset; if decoding
     * throws, the exception is swallowed and headUrl stays null.
     */
    public DeviceInfo(long id, String uid, String name, int push, int offlinePush, String headUrl, String wifi, int synchro, int timezone, String device) {
        this.name = name;
        this.uid = uid;
        this.id = id;
        this.push = push;
        this.synchro = synchro;
        this.timezone = timezone;
        this.wifi = wifi;
        this.device = device;
        this.offlinePush = offlinePush;
        try {
            this.headUrl = new String(Base64.decode(headUrl, Base64.DEFAULT));
        } catch (Exception e) {

        }
    }

    /**
     * Same as the first constructor plus total and realm; getDeviceInfoByJsonArray builds through
     * this one.
     */
    public DeviceInfo(long id, String uid, String name,
                      int push, int offlinePush, String headUrl, String wifi,
                      int synchro, int timezone, String device,
                      int total, String realm) {
        this.name = name;
        this.uid = uid;
        this.id = id;
        this.push = push;
        this.synchro = synchro;
        this.timezone = timezone;
        this.wifi = wifi;
        this.device = device;
        this.offlinePush = offlinePush;
        this.total = total;
        this.realm = realm;
        try {
            this.headUrl = new String(Base64.decode(headUrl, Base64.DEFAULT));
        } catch (Exception e) {

        }
    }

    public DeviceInfo(long id, String uid, String name, int push, int offlinePush,
                      String headUrl, String wifi, int synchro, int timezone, String device,
                      String product, int configure_mode) {
        this.name = name;
        this.uid = uid;
        this.id = id;
        this.push = push;
        this.synchro = synchro;
        this.timezone = timezone;
        this.wifi = wifi;
        this.device = device;
        this.offlinePush = offlinePush;
        this.product = product;
        this.configure_mode = configure_mode;
        try {
            this.headUrl = new String(Base64.decode(headUrl, Base64.DEFAULT));
        } catch (Exception e) {

        }
    }

    /**
     * wifi, synchro, timezone and offlinePush keep their field defaults here.
     */
    public DeviceInfo(long id, String uid, String name, int push, String headUrl, String device) {
        this.name = name;
        this.uid = uid;
        this.id = id;
        this.push = push;
        this.device = device;
        try {
            this.headUrl = new String(Base64.decode(headUrl, Base64.DEFAULT));
        } catch (Exception e) {

        }
    }

    public DeviceInfo(long id, String uid, String name, int push, String headUrl, String device,
                      int total, String realm) {
        this.name = name;
        this.uid = uid;
        this.id = id;
        this.push = push;
        this.device = device;
        this.total = total;
        this.realm = realm;
        try {
            this.headUrl = new String(Base64.decode(headUrl, Base64.DEFAULT));
        } catch (Exception e) {

        }
    }

    public DeviceInfo(String name, String uid, String headUrl) {
        this.name = name;
        this.uid = uid;
        try {
            this.headUrl = new String(Base64.decode(headUrl, Base64.DEFAULT));
        } catch (Exception e) {

        }
    }

    /**
     * Both URLs are decoded in one try: if headUrl throws, liveUrl is never decoded, while a
     * liveUrl failure leaves the decoded headUrl in place. push is assigned after the try, so it
     * is set in every case.
     */
    public DeviceInfo(String name, String uid, String headUrl, String liveUrl, int push) {
        this.name = name;
        this.uid = uid;
        try {
            this.headUrl = new String(Base64.decode(headUrl, Base64.DEFAULT));
            this.liveUrl = new String(Base64.decode(liveUrl, Base64.DEFAULT));
        } catch (Exception e) {

        }
        this.push = push;
    }

    public int getVideo_able() {
        return video_able;
    }

    public void setVideo_able(int video_able) {
        this.video_able = video_able;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public String getRealm() {
        return realm;
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    public long getId() {
        return id;
    }

    /**
     * Takes an int that is widened into the long field.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public int getPush() {
        return push;
    }

    /**
     * Any non-zero push value counts as true.
     */
    public boolean push() {
        return push != 0;
    }

    public void setPush(int push) {
        this.push = push;
    }

    public boolean isShare() {
        return isShare;
    }

    public void setShare(boolean share) {
        isShare = share;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public boolean isHasLock() {
        return hasLock;
    }

    public void setHasLock(boolean hasLock) {
        this.hasLock = hasLock;
    }

    public int getSynchro() {
        return synchro;
    }

    public void setSynchro(int synchro) {
        this.synchro = synchro;
    }

    public int getTimezone() {
        return timezone;
    }

    public void setTimezone(int timezone) {
        this.timezone = timezone;
    }

    public String getWifi() {
        return wifi;
    }

    /**
     * timezone is taken as an offset in minutes, for example 480 gives 480*60*1000 = 28800000 ms.
     * TimeZone.getTimeZone returns a new instance, so the default zone is not changed.
     */
    public String getTimeZoneString() {
        // Example: timezone -330 gives absMinutes 330, the ID "GMT-05:30" and a rawOffset of
        // -19800000 ms.
        int rawOffset = timezone * 60 * 1000;
        int absMinutes = Math.abs(timezone);
        // Locale.US keeps the digits ASCII, so the ID is well-formed whatever the default locale
        // is.
        TimeZone tz = TimeZone.getTimeZone(String.format(Locale.US, "GMT%s%02d:%02d",
                timezone < 0 ? "-" : "+", absMinutes / 60, absMinutes % 60));
        // Sets the offset from the minute value directly, so the instance carries that offset even
        // when the parsed ID did not.
        tz.setRawOffset(rawOffset);
        return tz.getDisplayName(false, TimeZone.SHORT);
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public int getOfflinePush() {
        return offlinePush;
    }

    public void setOfflinePush(int offlinePush) {
        this.offlinePush = offlinePush;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public int getConfigure_mode() {
        return configure_mode;
    }

    public void setConfigure_mode(int configure_mode) {
        this.configure_mode = configure_mode;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getOnline_type() {
        return online_type;
    }

    public void setOnline_type(int online_type) {
        this.online_type = online_type;
    }

    public void setStandby_mode(int standby_mode) {
        this.standby_mode = standby_mode;
    }

    public int getStandby_mode() {
        return standby_mode;
    }

    /**
     * Null or empty input gives false; it is true only for the codes DEVICE_MCCARDY,
     * DEVICE_MINI_PROGRAM and DEVICE_LOCK_WITH_SCREEN.
     */
    public static boolean audioHalfDuplex(String device) {
        if (TextUtils.isEmpty(device)) {
            return false;
        }
        return device.equals(DeviceInfo.DEVICE_MCCARDY)
                || device.equals(DeviceInfo.DEVICE_MINI_PROGRAM)
                || device.equals(DeviceInfo.DEVICE_LOCK_WITH_SCREEN);
    }

    /**
     * Null or empty input gives false; it is true only for DEVICE_LOCK_WITH_SCREEN, DEVICE_LOCK
     * and DEVICE_MINI_PROGRAM.
     */
    public static boolean hasUnlock(String device) {
        if (TextUtils.isEmpty(device)) {
            return false;
        }
        return device.equals(DeviceInfo.DEVICE_LOCK_WITH_SCREEN)
                || device.equals(DeviceInfo.DEVICE_LOCK)
                || device.equals(DeviceInfo.DEVICE_MINI_PROGRAM);
    }

    /**
     * Keys read outside a try are required: id, uid, name, push, ispush, wifi, synchro, time_zone,
     * device, total, configure_mode and rssi. A missing key makes get return null, and the
     * following getAs call throws, which aborts the whole list. Optional keys fall back on
     * failure: img to null, battery and online_type to -1, orientation to 0, realm to an empty
     * string, standby_mode to -1 and video_able to -1000.
     */
    public static List<DeviceInfo> getDeviceInfoByJsonArray(JsonArray device_arrays) {
        List<DeviceInfo> list = new ArrayList<>();
        // An element that is not a JSON object makes getAsJsonObject throw.
        for (JsonElement element : device_arrays) {
            JsonObject object = element.getAsJsonObject();
            long did = object.get("id").getAsLong();        //设备id
            String uid = object.get("uid").getAsString();   //设备uid
            String name = object.get("name").getAsString(); //设备名(别名)
            int push = object.get("push").getAsInt();
            // The "ispush" key goes to offlinePush, separate from "push".
            int offlinePush = object.get("ispush").getAsInt();
            String headUrl = null;
            try {
                // Left as Base64 text; the constructor decodes it.
                headUrl = object.get("img").getAsString();
            } catch (Exception e) {

            }
            String wifi = object.get("wifi").getAsString();
            int synchro = object.get("synchro").getAsInt();
            int timeZone = object.get("time_zone").getAsInt();
            String device = object.get("device").getAsString();
            int total = object.get("total").getAsInt();
            int configure_mode = object.get("configure_mode").getAsInt();
            int battery = -1;
            try {
                battery = object.get("battery").getAsInt();
            }catch (Exception e){

            }
            int online_type = -1;
            try {
                online_type = object.get("online_type").getAsInt();
            }catch (Exception e){

            }
            int orientation =0;
            try {
                orientation = object.get("orientation").getAsInt();
            }catch (Exception e){

            }
            String realm = "";
            try {
                realm = object.get("realm").getAsString();
            }catch (Exception e){

            }

            int standby_mode = -1;
            try {
                standby_mode = object.get("standby_mode").getAsInt();
            }catch (Exception e){

            }

            // -1000 marks a record that had no usable video_able value.
            int video_able = -1000;
            try {
                video_able = object.get("video_able").getAsInt();
            }catch (Exception e){

            }


            // Read without a try, so a missing rssi fails the whole call.
            int rssi = object.get("rssi").getAsInt();
            // This constructor does not take battery, orientation, online_type, video_able,
            // standby_mode, rssi or configure_mode, so the setters below add them; product is
            // never set from JSON and stays null.
            DeviceInfo deviceInfo = new DeviceInfo(did, uid, name, push, offlinePush, headUrl, wifi, synchro, timeZone, device, total, realm);
            deviceInfo.setBattery(battery);
            deviceInfo.setOrientation(orientation);
            deviceInfo.setOnline_type(online_type);
            deviceInfo.setVideo_able(video_able);
            deviceInfo.setStandby_mode(standby_mode);
            deviceInfo.setRssi(rssi);
            deviceInfo.setConfigure_mode(configure_mode);
            // The list keeps the order of the JSON array.
            list.add(deviceInfo);
        }
        return list;
    }
}
