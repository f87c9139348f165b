/*
 * One Wi-Fi network entry decoded from a 44-byte record. The SSID is at bytes 0–31 and the stated
 * SSID length at byte 32. Then come the security type at byte 33, the BSSID at bytes 34–39, RSSI
 * at byte 40 and three reserved bytes at 41–43.
 */
package com.dalmevan.dalmevan.bleconfig;

import java.io.Serializable;
import java.util.Arrays;

public class WiFiVo implements Serializable {
    public static final int GROUP_LENGH = 56;
    public static final int WIFI_STRUCT_LENGTH = 44;
    private byte[] ssid;
    private byte ssid_len;
    private byte sec_type;
    private byte[] bssid;
    private byte rssi;
    private byte[] reserved;

    public WiFiVo(byte[] ssid, byte ssid_len, byte sec_type, byte[] bssid, byte rssi, byte[] reserved) {
        this.ssid = ssid;
        this.ssid_len = ssid_len;
        this.sec_type = sec_type;
        this.bssid = bssid;
        this.rssi = rssi;
        this.reserved = reserved;
    }

    public byte[] getSsid() {
        return ssid;
    }

    public void setSsid(byte[] ssid) {
        this.ssid = ssid;
    }

    public byte getSsid_len() {
        return ssid_len;
    }

    public void setSsid_len(byte ssid_len) {
        this.ssid_len = ssid_len;
    }

    public byte getSec_type() {
        return sec_type;
    }

    public void setSec_type(byte sec_type) {
        this.sec_type = sec_type;
    }

    public byte[] getBssid() {
        return bssid;
    }

    public void setBssid(byte[] bssid) {
        this.bssid = bssid;
    }

    public byte getRssi() {
        return rssi;
    }

    public void setRssi(byte rssi) {
        this.rssi = rssi;
    }

    public byte[] getReserved() {
        return reserved;
    }

    public void setReserved(byte[] reserved) {
        this.reserved = reserved;
    }

    public String getName(){
        // Ignores ssid_len and trims the decoded string. trim also strips the zero bytes that pad
        // a short SSID to 32.
        return ssid!=null?new String(ssid).trim():"";

    }

    public static WiFiVo parseWiFi(byte[] rdata){
        // Input of any length other than exactly 44 bytes yields null instead of a partial entry.
        if(rdata==null||rdata.length!=WIFI_STRUCT_LENGTH)
            return null;

        byte[] ssid = Arrays.copyOfRange(rdata,0,32);
        byte ssid_len = rdata[32];
        byte sec_type = rdata[33];
        byte[] bssid = Arrays.copyOfRange(rdata,34,40);
        // Kept as a signed byte, so a reading such as -70 dBm is stored directly.
        byte rssi = rdata[40];
        // Since the length is fixed at 44, the last three bytes are always bytes 41–43.
        byte[] reserved = Arrays.copyOfRange(rdata,rdata.length-3,rdata.length);
        return new WiFiVo(ssid,ssid_len,sec_type,bssid,rssi,reserved);
    }
}
