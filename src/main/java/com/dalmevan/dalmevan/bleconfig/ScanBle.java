/*
 * Immutable record of one Bluetooth device found by a scan: its name, address and signal strength
 * (rssi). All three are set in the constructor and only read afterwards.
 */
package com.dalmevan.dalmevan.bleconfig;

import java.io.Serializable;

/**
 * 扫描到的一个蓝牙设备
 */
public class ScanBle implements Serializable {

    private String name;
    private String address;
    private int rssi;

    public ScanBle(String name, String address, int rssi) {
        this.name = name;
        this.address = address;
        this.rssi = rssi;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getRssi() {
        return rssi;
    }
}
