/*
 * Encodes an SSID and password into bytes for the device in two layouts. getWifiData builds a
 * fixed 49-byte block, and getWifiDataV2 builds a variable run of records. In both, strings are
 * trimmed and converted with the platform default charset, so limits count bytes, not characters.
 */
package com.dalmevan.dalmevan.bleconfig;

import android.text.TextUtils;

public class WiFiRequest {
    public static final byte SEC_TYPE_NONE = 0x00;
    public static final byte SEC_TYPE_WEP = 0x01;
    public static final byte SEC_TYPE_WPA = 0x02;
    public static final byte SEC_TYPE_WPA2 = 0x04;

    private String ssidStr;
    private String passwordStr;

    private final byte TYPE_SSID =0x01;
    private final byte TYPE_PASSWORD =0x02;
    private final byte TYPE_ENCRYPTION =0x03;
    private final byte TYPE_USER_KEY =0x04;

    public WiFiRequest(String ssid, String password) {
        this.ssidStr=ssid;
        this.passwordStr=password;
    }

    /**
     * Layout: bytes 0–31 hold the SSID cut to 32 bytes, byte 32 holds the security type, and bytes
     * 33–48 hold the password cut to 16 bytes. Unused bytes stay zero.
     */
    public byte[] getWifiData(){
        byte[] data =new byte[49];
        byte[] ssid = ssidStr.trim().getBytes();
        int total_length=ssid.length;
        int current_length=(total_length>32?32:total_length);
        System.arraycopy(ssid, 0, data, 0, current_length);
        // The emptiness test runs on the untrimmed password, so a password of only spaces still
        // sets 0x04 while no password bytes are written.
        if (TextUtils.isEmpty(passwordStr))
            data[32] = (byte) 0x00;
        else {
            data[32] = 0x04;
        }

        // A null password is treated as empty here, after the type byte has already been chosen.
        byte[] password = (passwordStr == null ? "" : passwordStr).trim().getBytes();
        total_length=password.length;
        current_length=(total_length>16?16:total_length);
        System.arraycopy(password, 0, data, 33, current_length);

        return data;}

    /**
     * Each record is one length byte counting the type byte plus the value, then the type, then
     * the value. For example, SSID "abc" with password "1234" gives 4,1,a,b,c,5,2,1,2,3,4,2,3,4,
     * which is 14 bytes (3+4+7).
     */
    public byte[] getWifiDataV2(){
        byte[] ssid = ssidStr.trim().getBytes();
        byte[] data;

        if (TextUtils.isEmpty(passwordStr)){
            data =new byte[ssid.length+7];
            // The length is cast to a byte, so a value longer than 254 bytes wraps around.
            data[0]= (byte) (ssid.length+1);
            data[1]=TYPE_SSID;
            System.arraycopy(ssid, 0, data, 2, ssid.length);
            // empty password record
            data[ssid.length+2] = 0x01;
            data[ssid.length+3] = TYPE_PASSWORD;
            data[ssid.length+4] = 0x02;
            data[ssid.length+5] = TYPE_ENCRYPTION;
            data[ssid.length+6] = SEC_TYPE_NONE;

        } else {
            byte[] password = passwordStr.trim().getBytes();
            data =new byte[ssid.length+password.length+7];
            data[0]= (byte) (ssid.length+1);
            data[1]=TYPE_SSID;
            System.arraycopy(ssid, 0, data, 2, ssid.length);
            data[ssid.length+2] = (byte) (password.length+1);
            data[ssid.length+3] = TYPE_PASSWORD;
            System.arraycopy(password, 0, data, ssid.length+4 , password.length);
            data[ssid.length+4 +password.length] = 0x02;
            data[ssid.length+5 +password.length] = TYPE_ENCRYPTION;
            // 0x04 matches SEC_TYPE_WPA2, and it is used for every non-empty password.
            data[ssid.length+6 +password.length]= (byte) 0x04;

        }

        return data;
        }
}
