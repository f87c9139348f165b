/*
 * Describes a device memory card as a status code plus total and available sizes; only the two
 * sizes can change after construction, through their setters, so the status stays as the
 * constructor set it.
 */
package com.dalmevan.dalmevan.model;

import java.io.Serializable;

/**
 * 设备 SD 卡信息，容量单位 MB
 */
public class SDCardVo implements Serializable {

    private int status;
    private int total;
    private int available;

    public SDCardVo(int status, int total, int available) {
        this.status = status;
        this.total = total;
        this.available = available;
    }

    public int getStatus() {
        return status;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getAvailable() {
        return available;
    }

    public void setAvailable(int available) {
        this.available = available;
    }
}
