/*
 * Builds byte frames for BLE commands. Each frame has a six-byte header, an optional payload
 * starting at index 6, and a four-byte trailer. addHead writes two sync bytes, the device type, a
 * little-endian length and the instruction byte. addEnd writes a little-endian checksum and two
 * end bytes, so it must run after the header and payload are in place. AESCheck builds a separate
 * 18-byte block: two marker bytes followed by one AES-encrypted 16-byte block containing a fixed
 * prefix, the caller's key and four random characters.
 */
package com.dalmevan.dalmevan.bleconfig;

import com.dalmevan.dalmevan.utils.LogUtils;

import java.nio.ByteOrder;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * BLE指令类
 */
public class BleCommand {

    public static final String TAG = "DataController>>";

    /**
     * These instruction codes are written into byte 5 of the frame by addHead.
     */
    public static final byte CMD_REQUEST_WIFI_LIST = (byte)0xAA;
    public static final byte CMD_STOP_CONFIG = (byte)0xAC;
    public static final byte CMD_CONFIG_WIFI = (byte)0xA2;

    public static final byte CMD_CONFIG_WIFI_VERSION = 0x0A;
    public static final byte CMD_CONFIG_WIFI_V2 = 0x02;

    /**
     * 获取WiFi列表
     */
    public static byte[] requestWiFiList() {
        // Ten bytes hold only the header and trailer. Traced through the code, bytes 2 to 5 are
        // 0x01, 3, 0 and 0xAA, so the checksum is 1+3+0+170 = 174, stored as 0xAE at index 6 and 0
        // at index 7.
        byte[] bytes = new byte[10];
        addHead(bytes, CMD_REQUEST_WIFI_LIST);
        addEnd(bytes);

        return bytes;
    }

    /**
     * 退出配置
     */
    public static byte[] requestStopConfig() {
        byte[] bytes = new byte[10];
        addHead(bytes, CMD_STOP_CONFIG);
        addEnd(bytes);
        return bytes;
    }

    /**
     * 配置WiFi
     */
    public static byte[] configWiFi(WiFiRequest wiFiRequest, byte commandVersion) {

        if (wiFiRequest == null) {
            return null;
        }

        byte[] bytes;
        byte[] wiFiData;

        // Only CMD_CONFIG_WIFI uses the fixed 59-byte frame with getWifiData. Any other
        // commandVersion uses getWifiDataV2 in a frame sized to fit it. In both cases,
        // commandVersion itself becomes the instruction byte.
        if (commandVersion == CMD_CONFIG_WIFI) {
            wiFiData = wiFiRequest.getWifiData();
            bytes = new byte[59];
        } else {
            wiFiData = wiFiRequest.getWifiDataV2();
            bytes = new byte[wiFiData.length + 10];
        }

        addHead(bytes, commandVersion);

        // The payload starts right after the six-byte header. In the 59-byte frame it must fit in
        // 49 bytes, or arraycopy throws.
        System.arraycopy(wiFiData, 0, bytes, 6, wiFiData.length);

        addEnd(bytes);

        return bytes;
    }

    /**
     * 添加包头
     */
    private static void addHead(byte[] bytes, byte instruction) {
        // Frames shorter than the 10-byte minimum are left unchanged.
        if (bytes == null || bytes.length < 10) {
            return;
        }
        bytes[0] = (byte) 0xAB;
        bytes[1] = (byte) 0xCD;
        // The length field is the frame size minus 7, stored low byte first. For example, a
        // 59-byte frame gives 52, so bytes[3] is 52 and bytes[4] is 0.
        int totalLen = bytes.length - 7;
        bytes[2] = 0x01;  //2：设备类型
        bytes[3] = (byte) (totalLen % 256);
        bytes[4] = (byte) (totalLen / 256);

        bytes[5] = instruction;
    }

    /**
     * 添加校验和包尾
     */
    private static void addEnd(byte[] bytes) {
        if (bytes == null || bytes.length < 10) {
            return;
        }
        int len = bytes.length;
        int check = 0;

        // The checksum adds unsigned values from index 2 through len-5. This covers the device
        // type, length, instruction and payload, but not the sync bytes.
        for (int i = 2; i < len - 4; i++) {
            check += bytes[i] & 0xFF;
        }

        bytes[len - 4] = (byte) (check % 256);
        bytes[len - 3] = (byte) (check / 256);

        // Every frame ends with 0x0A followed by 0x0D.
        bytes[len - 2] = (byte) 0x0A;
        bytes[len - 1] = (byte) 0x0D;
    }

    /**
     * 判断是大端还是小端字节序   true : 大端   false： 小端
     */
    public static boolean isBigEnding() {

        return ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
    }

    static final String srcString = "h@f1&5kN";
    static final String aesKey = "YOUR_AES_KEY_16B";

    /**
     * 校验数据：前缀 + key + 4字节随机数，AES加密后前加0x55 0xAA
     */
    public static byte[] AESCheck(byte[] key){
        //16+2
        byte[] data = new byte[18];
        // Exactly one 16-byte block is needed because NoPadding accepts only whole blocks. The
        // eight-byte prefix plus four random bytes fills it only when key has four bytes; a longer
        // key makes arraycopy throw.
        byte[] dataTotle = new byte[16];

        data[0] = 0x55;
        data[1] = (byte) 0xAA;

        System.arraycopy(srcString.getBytes(),0,dataTotle,0,srcString.getBytes().length);
        System.arraycopy(key,0,dataTotle,srcString.getBytes().length,key.length);

        byte[] fourByte = random(4);
        System.arraycopy(fourByte,0,dataTotle,srcString.getBytes().length+key.length,fourByte.length);

        byte[] aesKeyString = aesKey.getBytes();

        // If encryption throws, these 16 zero bytes are copied into the result instead of
        // ciphertext.
        byte[] encryData = new byte[16];
        try {
            encryData = encrypt(aesKeyString,dataTotle);
        } catch (Exception e) {
            LogUtils.e(TAG, "getAESEncryptData: error ");
            e.printStackTrace();
        }

        System.arraycopy(encryData,0,data,2,encryData.length);

        return data;
    }

    public static byte[] random(int length){
        // All 62 characters are ASCII, so getBytes returns exactly length bytes.
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random r = new SecureRandom();
        StringBuilder sb = new StringBuilder("");
        //遍历长度
        for (int i = 0; i < length; i++) {
            char ch = str.charAt(r.nextInt(str.length()));
            sb.append(ch);
        }

        return sb.toString().getBytes();

    }

    /**
     * 加密
     * @param key 秘钥
     * @param pData 明文
     * @return 密文
     */
    private static byte[] encrypt(byte[] key, byte[] pData) throws Exception {
        final SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
        // ECB encrypts each 16-byte block on its own with no IV, and NoPadding requires the input
        // length to be a multiple of 16.
        final Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        return cipher.doFinal(pData);
    }

    /**
     * 解密
     * @param key 秘钥
     * @param pData 密文
     * @return 明文
     */
    private static byte[] decrypt(byte[] key, byte[] pData) throws Exception {
        // Mirrors encrypt with the same mode and key handling, so the input must also be a
        // multiple of 16 bytes.
        final SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
        final Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        byte[] decryptedData = cipher.doFinal(pData);
        return decryptedData;
    }

}
