/*
 * Holds one device type that can be chosen when adding a device: name, icon resource, type code,
 * icon padding and an optional description resource. All are fixed at construction.
 */
package com.dalmevan.dalmevan.model;

import java.io.Serializable;

/**
 * 添加设备时可选的设备类型（配网方式）
 */
public class DistributionVo implements Serializable {

    private String name;
    // 图标资源id
    private int iconId;
    private int type;
    // 图标内边距(px)
    private int padding;
    // 说明文字的资源id，0 表示没有说明
    private int details;

    public DistributionVo(String name, int iconId, int type, int padding, int details) {
        this.name = name;
        this.iconId = iconId;
        this.type = type;
        this.padding = padding;
        this.details = details;
    }

    public String getName() {
        return name;
    }

    public int getIconId() {
        return iconId;
    }

    public int getType() {
        return type;
    }

    public int getPadding() {
        return padding;
    }

    public int getDetails() {
        return details;
    }
}
