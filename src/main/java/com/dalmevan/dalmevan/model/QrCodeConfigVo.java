package com.dalmevan.dalmevan.model;

import java.io.Serializable;

/**
 * 二维码配网结果查询的返回，Gson 按 JSON 键 message, time, expTime 填充
 */
public class QrCodeConfigVo implements Serializable {

    /**
     * All three are filled only by Gson, so a missing key leaves time or expTime at 0.
     */
    private String message;
    // 服务器当前时间
    private long time;
    // user_key 的过期时间
    private long expTime;

    public String getMessage() {
        return message;
    }

    public long getTime() {
        return time;
    }

    public long getExpTime() {
        return expTime;
    }
}
