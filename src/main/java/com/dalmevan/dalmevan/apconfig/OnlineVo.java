/*
 * Holds one device's last online record from the server; BleConfigActivity compares online_time
 * with server_time to tell whether the device came online after set-up began.
 */
package com.dalmevan.dalmevan.apconfig;

import java.io.Serializable;

/**
 * 设备最后一次上线的记录，GET v1/api/device/online 的一项（Gson 按同名 JSON 键填充）
 */
public class OnlineVo implements Serializable {

    private long online_id;
    // 设备 uid
    private String uuid;
    // 上线时间，秒
    private long online_time;
    private String online_type;
    // 服务器当前时间，秒
    private long server_time;

    public OnlineVo(long online_id, String uuid, long online_time, String online_type, long server_time) {
        this.online_id = online_id;
        this.uuid = uuid;
        this.online_time = online_time;
        this.online_type = online_type;
        this.server_time = server_time;
    }

    public String getUid() {
        return uuid;
    }

    public long getOnlineTime() {
        return online_time;
    }

    public long getServerTime() {
        return server_time;
    }
}
