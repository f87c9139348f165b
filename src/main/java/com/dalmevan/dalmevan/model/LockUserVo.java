/*
 * Represents one user slot on a lock, identified by the lock uid and a numeric id, with the
 * display name kept by App rather than here. getName rereads the name from App on every call and
 * setName writes it back, so the field only caches the last value. type holds one of the key bytes
 * below, matching LockEventInfo.getKeyType.
 */
package com.dalmevan.dalmevan.model;

import com.dalmevan.dalmevan.App;

import java.io.Serializable;

public class LockUserVo implements Serializable {

    /**
     * Stored into the int type field these widen with sign, so TYPE_CARD becomes -128 there, not
     * 128.
     */
    public final static byte TYPE_PASSWORD = 0x02;
    public final static byte TYPE_FINGERPRINT = 0x01;
    public final static byte TYPE_CARD = (byte) 0x80;
    public final static String DEFAULT_NAME = "User";

    private int type = 0;
    private int id ;
    private byte[] password;
    private String name ;
    private String uid;


    public LockUserVo(String uid, int id) {
        this.id = id;
        this.uid = uid;
        this.name = App.getInstance().getLockUserName(uid ,id);
    }

    public LockUserVo(String uid ,int id, int type) {
        this.id = id;
        this.uid = uid;
        this.type = type;
        this.name = App.getInstance().getLockUserName(uid ,id);
    }

    public String getName() {
        name = App.getInstance().getLockUserName(uid ,id);
        return name;
    }

    public void setName(String name) {
        this.name = name;
        App.getInstance().saveLockUserName(uid , id , name);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public int getId() {
        return id;
    }

    public byte[] getPassword() {
        return password;
    }

    public void setPassword(byte[] password) {
        this.password = password;
    }
}
