/*
 * Configuration response holding a device uid and a one-byte status, comparable against the
 * STATUS_ constants.
 */
package com.dalmevan.dalmevan.bleconfig;

import java.io.Serializable;

public class ConfigRespVo implements Serializable {
    public static final byte STATUS_ERROR = 0x01;
    public static final byte STATUS_SUCCESS =0x00;
    public static final byte STATUS_PARMS_ERRIR =-16;

    private byte[] uid;
    private byte status;

    public ConfigRespVo(byte[] uid,byte status){
this.uid = uid;
this.status =status;
    }

    public byte[] getUid() {
        return uid;
    }

    public void setUid(byte[] uid) {
        this.uid = uid;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    /**
     * Returns an empty string when uid is null or every byte is zero. Otherwise the bytes are
     * decoded with the platform default charset, keeping any zero padding.
     */
    public String getUidString(){
        if (uid != null) {
            boolean have = false;
            for (int i = 0; i < uid.length; i++) {
                if (uid[i] != 0) {
                    have = true;
                    break;
                }
            }
            if (have) {
                return new String(uid);
            }
        }
        return "";
    }
}
