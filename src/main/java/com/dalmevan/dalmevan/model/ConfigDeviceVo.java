/*
 * Serializable value object for a device's network setup: category, product serial, icon, name,
 * code, company, time, status and the configure_mode setup type. Each constructor fills a
 * different subset, and unset fields stay null or 0. configure_mode is meant to be compared with
 * the NETWORK_* constants, and an unset mode reads as NETWORK_DEFAULT because both are 0.
 */
package com.dalmevan.dalmevan.model;

import java.io.Serializable;

public class ConfigDeviceVo implements Serializable {
    private int category;
    private int network_id;
    private String product;//产品序列号
    private String code_icon;
    private String code_name;
    private int device;
    private String code; //获取设备二维码
    private String company_name;
    private String time;
    private int configure_mode; //配网类型0.默认 1.ap方式配网 2.蓝牙方式配网 3.声波配网 4.二维码
    private String network_hints;
    private int status;

    /**
     * Values for configure_mode; the no-argument constructor leaves that field at 0, which equals
     * this constant.
     */
    public final static int NETWORK_DEFAULT = 0;
    public final static int NETWORK_AP = 1;
    public final static int NETWORK_BLE = 2;//蓝牙方式配网
    public final static int NETWORK_VOICE = 3;
    public final static int NETWORK_QR_CODE = 4;


    public ConfigDeviceVo() {
    }

    /**
     * Parameter order differs from field order: status comes third and time fifth, so swapped ints
     * or strings still compile.
     */
    public ConfigDeviceVo(int category, int network_id, int status,  int device, String time,
                          String product, String code_icon, String code_name, String code,
                          String company_name, int configure_mode,  String network_hints) {
        this.category = category;
        this.network_id = network_id;
        this.status = status;
        this.device = device;
        this.time = time;
        this.product = product;
        this.code_icon = code_icon;
        this.code_name = code_name;
        this.code = code;
        this.company_name = company_name;
        this.configure_mode = configure_mode;
        this.network_hints = network_hints;
    }

    /**
     * Leaves status, time, code and company_name unset (0 or null).
     */
    public ConfigDeviceVo(int category, int network_id, int device, String product, String code_icon, String code_name, int configure_mode, String network_hints) {
        this.category = category;
        this.network_id = network_id;
        this.device = device;
        this.product = product;
        this.code_icon = code_icon;
        this.code_name = code_name;
        this.configure_mode = configure_mode;
        this.network_hints = network_hints;
    }

    /**
     * network_hints comes first and product last here, unlike the other constructors.
     */
    public ConfigDeviceVo(String network_hints, String code_name, int configure_mode, String product) {
        this.configure_mode = configure_mode;
        this.network_hints = network_hints;
        this.product = product;
        this.code_name = code_name;
    }

    /**
     * Only the mode and product serial are set; every other field keeps its default.
     */
    public ConfigDeviceVo(int configure_mode, String product) {
        this.configure_mode = configure_mode;
        this.product = product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getProduct() {
        return product;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getCategory() {
        return category;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public void setNetwork_id(int network_id) {
        this.network_id = network_id;
    }

    public int getNetwork_id() {
        return network_id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setCode_icon(String code_icon) {
        this.code_icon = code_icon;
    }

    public String getCode_icon() {
        return code_icon;
    }

    public void setDevice(int device) {
        this.device = device;
    }

    public int getDevice() {
        return device;
    }

    public void setCode_name(String code_name) {
        this.code_name = code_name;
    }

    public String getCode_name() {
        return code_name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setConfigure_mode(int configure_mode) {
        this.configure_mode = configure_mode;
    }

    public int getConfigure_mode() {
        return configure_mode;
    }

    public void setNetwork_hints(String network_hints) {
        this.network_hints = network_hints;
    }

    public String getNetwork_hints() {
        return network_hints;
    }

}
