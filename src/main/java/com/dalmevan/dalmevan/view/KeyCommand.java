/*
 * Builds fixed-length byte frames for lock commands in two layouts and reads the command byte back
 * out of received frames. In the first layout, addHeadAndEnd writes the header, the order byte and
 * the two end bytes, the builder fills payload from index 6, and checkSum2 runs last because it
 * sums the header and payload. In the second layout, addHead writes a seven-byte header and the
 * builder sets a two-byte length at 7–8, the command at 9 and payload from 10. checkSum then
 * writes a sum into the last two bytes. getCMDFromData checks a received frame of the second
 * layout and returns its command byte, or 0.
 */
package com.dalmevan.dalmevan.view;

import com.dalmevan.dalmevan.utils.LogUtils;

public class KeyCommand {
    public static final byte CMD_HEARD = (byte)0xc9;
    public static final byte CMD_LOCK = (byte)0xca;
    public static final byte CMD_GET_UNLOCK_RECORD = (byte)0xcb;
    public static final byte CMD_ALARM = (byte)0xc5;
    public static final byte CMD_REMIND = (byte)0xc6;
    public static final byte CMD_SET_REFENSE = (byte)0xc7;
    public static final byte CMD_CONFIGURE_NET = (byte)0xc8;
    public static final byte CMD_RESTORE = (byte)0xc4;
    public static final byte CMD_UNLOCK = (byte)0xc3;
    public static final byte CMD_MODIFY_PASSWORD = (byte)0xc2;
    public static final byte CMD_DELETE_USER = (byte)0xc1;
    public static final byte CMD_ADD_USER = (byte)0xc0;
    public static final byte CMD_GET_USER_INFO = (byte)0xcf;
    public static final byte CMD_SET_USER_PASSWORD = (byte)0xcd;
    public static final byte CMD_GET_USER_LIST = (byte)0xd1;
    public static final byte CMD_GET_SYSTEM_TIME = (byte)0xd0;
    public static final byte CMD_SET_SYSTEM_TIME = (byte)0xce;
    public static final byte CMD_SET_AUTO_LOCK_TIME = (byte)0xd2;
    public static final byte CMD_GET_LOCK_BATTERY = (byte)0xa6;
    public static final int USER_TYPE_GUEST = 3;
    public static final int USER_TYPE_NORMAL = 2;
    public static final int USER_TYPE_ADMIN = 1;
    public static final int KEY_TYPE_KEY = 4;
    public static final int KEY_TYPE_CARD = 2;
    public static final int KEY_TYPE_PASSWORD = 1;
    public static final int KEY_TYPE_FINGERPRINT = 0;


    /**
     * Always returns a 15-byte frame with order at index 5. Only 0xcf, 0xc1 and 0xc0 put payload
     * into bytes 6–7; for every other code extraInfo is ignored and those bytes stay zero.
     */
    public static byte[] requestData(byte order,int extraInfo) {
        byte[] bytes = new byte[15];
        addHeadAndEnd(bytes, order);
        switch (order){
            case (byte)0xd2:
                break;
            case (byte)0xd0:
                break;
            case (byte)0xcf:
                // Low byte first: extraInfo 300 (= 256 + 44) gives bytes[6] = 44 and bytes[7] = 1.
                bytes[6] = (byte) (extraInfo % 0x100);
                bytes[7] = (byte) (extraInfo / 0x100);
                break;
            case (byte)0xce:
                break;
            case (byte)0xcd:
                break;
            case (byte)0xc8:
                break;
            case (byte)0xc4:
                break;
            case (byte)0xc2:
                break;
            case (byte)0xc1:
                // Low byte first, as for 0xcf.
                bytes[6] = (byte) (extraInfo % 0x100);
                bytes[7] = (byte) (extraInfo / 0x100);
                break;
            case (byte)0xc0:
                // A fixed 0xff followed by only the low 8 bits of extraInfo, so 260 would go out
                // as 4.
                bytes[6] = (byte) (0xff);
                bytes[7] = (byte) (extraInfo);
                break;
            default:
                break;
        }
        // Must come after the payload writes, since the sum covers bytes 2 through 10 and is
        // stored at 11–12.
        checkSum2(bytes);
        return bytes;
    }

    /**
     * Ten bytes leaves no payload: header at 0–5, checksum at 6–7, end bytes at 8–9.
     */
    public static byte[] requestBattery(){
        byte[] bytes = new byte[10];
        addHeadAndEnd(bytes,CMD_GET_LOCK_BATTERY);
        checkSum2(bytes);
        return bytes;
    }

    /**
     * pwsStr must have at least six characters and each must be a decimal digit. A shorter string
     * throws StringIndexOutOfBoundsException and a non-digit throws NumberFormatException.
     */
    public static byte[] requestAddUserBytePassword(int userIndex,String pwsStr) {
        byte[] bytes = new byte[18];
        addHeadAndEnd(bytes,CMD_SET_USER_PASSWORD);
        bytes[6] = (byte) 0xff;
        bytes[7] = (byte) userIndex;
        // Each character becomes its digit value, not its character code: "123456" gives bytes
        // 8–13 of 1, 2, 3, 4, 5, 6, with the checksum at 14–15.
        bytes[8] = (byte) Integer.parseInt(String.valueOf(pwsStr.charAt(0)));
        bytes[9] = (byte) Integer.parseInt(String.valueOf(pwsStr.charAt(1)));
        bytes[10] = (byte) Integer.parseInt(String.valueOf(pwsStr.charAt(2)));
        bytes[11] = (byte) Integer.parseInt(String.valueOf(pwsStr.charAt(3)));
        bytes[12] = (byte) Integer.parseInt(String.valueOf(pwsStr.charAt(4)));
        bytes[13] = (byte) Integer.parseInt(String.valueOf(pwsStr.charAt(5)));
        checkSum2(bytes);
        return bytes;
    }

    /**
     * The length field is the total length minus 7, split base 16 into bytes 3 and 4. For 15
     * bytes, 8 gives 8 and 0; for 18 bytes, 11 gives 11 and 0. Arrays shorter than 10 are returned
     * unchanged.
     */
    private static byte[] addHeadAndEnd(byte[] bytes,byte order) {
        if (bytes == null || bytes.length < 10) {
            return bytes;
        }
        bytes[0] = (byte)0xAB;
        bytes[1] = (byte)0xCD;
        bytes[2] = (byte)(1);
        bytes[3] = (byte)((bytes.length - 7) % 0x10);
        bytes[4] = (byte)((bytes.length - 7) / 0x10);
        bytes[5] =  order;
        bytes[bytes.length - 2] = 0xA;
        bytes[bytes.length - 1] = 0xD;
        return bytes;
    }

    /**
     * Adds the unsigned bytes from index 2 up to length-5 and stores the high byte at length-4 and
     * the low byte at length-3, just before the two end bytes. For a 15-byte frame it sums indices
     * 2..10.
     */
    private static byte[] checkSum2(byte[] data) {
        if (data.length < 4) return data;
        int sum = 0;
        for(int i = 2; i < data.length - 4; i++) {
            sum += data[i] & 0xff;
        }
        data[data.length - 4] = (byte) (sum / 0x100);
        data[data.length - 3] = (byte) (sum % 0x100);
        return data;
    }









    /**
     * Header for the second layout; the length field then goes at 7–8 and the command at 9. Arrays
     * shorter than 7 are returned unchanged.
     */
    private static byte[] addHead(byte[] bytes) {
        if (bytes.length < 7) {
            return bytes;
        }
        bytes[0] = (byte) 0xEE;
        bytes[1] = (byte) 1;
        bytes[2] = (byte) 0xFF;
        bytes[3] = (byte) 0xFF;
        bytes[4] = (byte) 0xFF;
        bytes[5] = (byte) 0xFF;
        bytes[6] = (byte) 1;
        return bytes;
    }

    /**
     * The length field is the total length minus 9 (17 gives 8), which is the same rule
     * getCMDFromData checks on incoming frames.
     */
    public static byte[] getUserList() {
        byte[] data = new byte[17];
        addHead(data);
        data[7] = 0;
        data[8] = 8;
        data[9] = (byte) 0xD1;
        checkSum(data);
        return data;
    }

    public static byte[] getBatteryLevel() {
        byte[] data = new byte[16];
        addHead(data);
        data[7] = 0;
        data[8] = 7;
        data[9] = (byte) 0xD0;
        checkSum(data);
        return data;
    }

    public static byte[] getLockUserInfo(int userId) {
        byte[] data = new byte[17];
        addHead(data);
        data[7] = 0;
        data[8] = 8;
        data[9] = (byte) 0xCF;
        // userId is split with divisor 0xff: 300 gives data[10] = 1 and data[11] = 45.
        data[10] = (byte) (userId / 0xff);
        data[11] = (byte) (userId % 0xff);
        checkSum(data);
        return data;
    }

    public static byte[] deleteLockUser(int userId) {
        byte[] data = new byte[16];
        addHead(data);
        data[7] = 0;
        data[8] = 7;
        data[9] = (byte) 0xC1;
        data[10] = (byte) (userId / 0xff);
        data[11] = (byte) (userId % 0xff);
        checkSum(data);
        return data;
    }

    public static byte[] addUserFromLock(int userId) {
        byte[] data = new byte[16];
        addHead(data);
        data[7] = 0;
        data[8] = 7;
        data[9] = (byte) 0xC0;
        data[10] = (byte) 0xff;
        // Only the low 8 bits of userId are sent, after a fixed 0xff.
        data[11] = (byte) userId;
        checkSum(data);
        return data;
    }

    public static byte[] addUserByPassword(int userId, String psd) {
        // Returns null unless exactly six characters are given; a non-digit character still throws
        // NumberFormatException.
        if (psd == null || psd.length() != 6) return null;
        byte[] data = new byte[20];
        addHead(data);
        data[7] = 0;
        data[8] = 11;
        data[9] = (byte) 0xCD;
        data[10] = (byte) 0xff;
        data[11] = (byte) userId;
        data[12] = (byte) Integer.parseInt(psd.charAt(0) + "");
        data[13] = (byte) Integer.parseInt(psd.charAt(1) + "");
        data[14] = (byte) Integer.parseInt(psd.charAt(2) + "");
        data[15] = (byte) Integer.parseInt(psd.charAt(3) + "");
        data[16] = (byte) Integer.parseInt(psd.charAt(4) + "");
        data[17] = (byte) Integer.parseInt(psd.charAt(5) + "");
        checkSum(data);
        return data;
    }

    /**
     * Sums the unsigned bytes from index 6 (the last header byte) up to length-3 and stores the
     * total big-endian in the last two bytes. For getUserList that covers indices 6..14, with the
     * result at 15–16.
     */
    private static void checkSum(byte[] data) {
        int sum = 0;
        for (int i = 6; i < data.length - 2; i++) {
            sum += (data[i] & 0xff);
        }

        data[data.length - 2] = (byte) (sum / 0x100);
        data[data.length - 1] = (byte) (sum % 0x100);
    }

    /**
     * len is the number of valid bytes in msgB. The header must match, including 7 at index 6, and
     * msgB[7]*0xff + msgB[8] must equal len-9: with bytes 0 and 8, len must be 17. The result is
     * msgB[9] read unsigned (0–255), and 0 means the frame was rejected.
     */
    public static int getCMDFromData(byte[] msgB, int len) {
        // msgB[8] is logged only after the null and length checks.
        if (msgB == null || len <= 11) return 0;
        LogUtils.d(">>>", "getCMDFromData: "+msgB[8]+">>"+len);
        if (msgB[0] == (byte) 0xee && msgB[1] == (byte) 1 && msgB[2] == (byte) 0xff && msgB[3] == (byte) 0xff && msgB[4] == (byte) 0xff && msgB[5] == (byte) 0xff && msgB[6] == (byte) 7) {
            if (msgB[7] * 0xff + (msgB[8] & 0xff) != len - 9) return 0;
            else return msgB[9]&0xff;
        } else return 0;
    }

}
