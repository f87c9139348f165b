/*
 * Holds one share entry, made of the friend's suid and name, the realm, the device id duid, the
 * share window and the permission strings, all set in the constructor.
 */
package com.dalmevan.dalmevan.model;

import java.io.Serializable;
import java.util.List;

/**
 * 分享组中的一条分享：一个好友对一个设备的分享
 */
public class ShareVo implements Serializable {

    private long suid;
    private String friendname;
    private String realm;
    private String duid;
    private long starttime;
    private long endtime;
    private List<String> permissions;

    public ShareVo(long suid, String friendname, String realm, String duid, long starttime, long endtime,
                   List<String> permissions) {
        this.suid = suid;
        this.friendname = friendname;
        this.realm = realm;
        this.duid = duid;
        this.starttime = starttime;
        this.endtime = endtime;
        this.permissions = permissions;
    }

    /**
     * Returns the very list the constructor received, so changes made through either reference
     * show up in both places.
     */
    public List<String> getPermissions() {
        return permissions;
    }
}
