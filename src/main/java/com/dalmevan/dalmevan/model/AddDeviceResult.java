package com.dalmevan.dalmevan.model;

import java.io.Serializable;

/**
 * 添加设备的返回，Gson 按 JSON 键 message, introduction 填充
 */
public class AddDeviceResult implements Serializable {

    /**
     * Gson sets both fields, so a key missing from the reply leaves its field null.
     */
    private String message;
    // 设备介绍页地址，可能没有
    private String introduction;

    public String getMessage() {
        return message;
    }

    public String getIntroduction() {
        return introduction;
    }
}
