package com.dalmevan.dalmevan.model;

import java.io.Serializable;

/**
 * 好友或好友申请
 */
public class FriendVo implements Serializable {

    // 已添加的好友
    public static final int TYPE_FRIEND = 0;
    // 自己发出、等待对方通过的申请
    public static final int TYPE_WAITING = 1;
    // 别人发来的申请
    public static final int TYPE_REQUEST = 2;

    // 记录id
    private long id;
    // 发起方的用户id
    private long uid;
    // 被添加方的用户id
    private long suid;
    // 用户名
    private String friendname;
    // 备注名
    private String realm;
    private int status;
    /**
     * Picks which id getFriendId returns; nothing checks that it is one of the three TYPE_ values.
     */
    private int type;
    /**
     * Phone, mail and avatar are in neither constructor and stay null until their setters run.
     */
    private String phone;
    private String mail;
    private String avatar;

    public FriendVo(long id, long uid, long suid, String friendname, String realm, int status, int type) {
        this.id = id;
        this.uid = uid;
        this.suid = suid;
        this.friendname = friendname;
        this.realm = realm;
        this.status = status;
        this.type = type;
    }

    /**
     * Rows of requests carry no realm, so the nickname stays empty.
     */
    public FriendVo(long id, long uid, long suid, String friendname, int status, int type) {
        this(id, uid, suid, friendname, "", status, type);
    }

    /**
     * The record id of the row, not the other user's id; getFriendId gives that.
     */
    public long getId() {
        return id;
    }

    /**
     * The other user of the row. In a request received from someone (type 2) that is the sender,
     * uid; in every other row it is the added user, suid.
     */
    public long getFriendId() {
        if (type == TYPE_REQUEST) {
            return uid;
        }
        return suid;
    }

    public String getAccount() {
        return friendname;
    }

    /**
     * Empty rather than null for rows built with the six-argument constructor.
     */
    public String getNickName() {
        return realm;
    }

    public int getType() {
        return type;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
