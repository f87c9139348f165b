/*
 * Describes one friend a device is shared with: the friend's id, names, group and share window
 * come from the constructor, while avatar, mail and phone are filled in later through setters.
 */
package com.dalmevan.dalmevan.model;

import java.io.Serializable;

/**
 * 设备已分享给的好友（转接来电时选择）
 */
public class ShareFriend implements Serializable {

    private long suid;
    private String friendname;
    private String realm;
    private String group_name;
    private long starttime;
    private long endtime;
    private String avatar;
    private String mail;
    private String phone;

    /**
     * Leaves avatar, mail and phone null until their setters run, so readers such as getAvatar can
     * return null.
     */
    public ShareFriend(long suid, String friendname, String realm, String group_name, long starttime, long endtime) {
        this.suid = suid;
        this.friendname = friendname;
        this.realm = realm;
        this.group_name = group_name;
        this.starttime = starttime;
        this.endtime = endtime;
    }

    /**
     * Returns the suid field; no field is named friendId.
     */
    public long getFriendId() {
        return suid;
    }

    public String getRealm() {
        return realm;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
