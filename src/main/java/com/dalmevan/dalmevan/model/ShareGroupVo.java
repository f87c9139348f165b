/*
 * Describes one sharing group: owner id, friend ids, name, a time window, permission names, a
 * status and the ShareVo items it contains. Permissions are plain strings taken from the
 * PERMISSION constants at the end of the class. addOtherPermission appends to the list without
 * checking for entries already there. getPermissions removes duplicates in place before returning
 * the list, so callers always receive it deduplicated.
 */
package com.dalmevan.dalmevan.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享组的实体类
 */
public class ShareGroupVo implements Serializable {
  // 所属用户id
  private String uid = "";
  // 分享好友id 列表
  private List<Long> friendId = new ArrayList<>();
  private String groupName;
  private long startTime = 0;
  private long endTime = 0;
  private List<String> permissions = new ArrayList<>();
  private int status;
  // 包含的分享item
  private List<ShareVo> shareVos = new ArrayList<>();

  /**
   * Defaults for a new group are status 1 with only live viewing allowed; addOtherPermission can
   * grant the rest.
   */
  public ShareGroupVo() {
    uid = "";
    friendId = new ArrayList<>();
    groupName = "";
    startTime = 0;
    endTime = 0;
    this.permissions = new ArrayList<>();
    permissions.add(PERMISSION_LIVE);
    status = 1;
  }

  /**
   * Only the name is set, and the other fields keep their initializers. So permissions is empty
   * and status is 0, unlike with the no-argument constructor.
   */
  public ShareGroupVo(String groupName) {
    this.groupName = groupName;
  }

  public ShareGroupVo(String uid, List<Long> friendId
      , String groupName, long startTime, long endTime, List<String> permissions
      , int status) {
    this.uid = uid;
    this.friendId = friendId;
    this.groupName = groupName;
    this.startTime = startTime;
    this.endTime = endTime;
    // The lists are stored as passed, so later changes through getPermissions or
    // addOtherPermission also reach the caller's list. A null permissions list makes
    // addOtherPermission do nothing and getPermissions return null.
    this.permissions = permissions;
    this.status = status;
  }

  /**
   * Appends without looking at existing entries, so calling it twice adds each name twice until
   * getPermissions filters them.
   */
  public void addOtherPermission() {
    if (permissions != null) {
      permissions.add(PERMISSION_REPLAY);
      permissions.add(PERMISSION_TALK);
      permissions.add(PERMISSION_PUSH);
    }
  }

  public String getUid() {
    return uid;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  public List<Long> getFriendId() {
    return friendId;
  }

  public void setFriendId(List<Long> friendId) {
    this.friendId = friendId;
  }

  public String getGroupName() {
    return groupName;
  }

  public void setGroupName(String groupName) {
    this.groupName = groupName;
  }

  public long getStartTime() {
    return startTime;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public long getEndTime() {
    return endTime;
  }

  public void setEndTime(long endTime) {
    this.endTime = endTime;
  }

  public List<String> getPermissions() {
    removeDuplicates();
    return permissions;
  }

  public void setPermissions(List<String> permissions) {
    this.permissions = permissions;
  }

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public List<ShareVo> getShareVos() {
    return shareVos;
  }

  public void setShareVos(List<ShareVo> shareVos) {
    this.shareVos = shareVos;
  }

  /**
   * Keeps the first occurrence of each name in original order: [See_video, Replay_theater,
   * See_video] becomes [See_video, Replay_theater]. The first element is seeded into temp, so the
   * loop finds it already present at i = 0.
   */
  private void removeDuplicates() {
    if (permissions == null || permissions.isEmpty()) return;
    List<String> temp = new ArrayList<>();
    temp.add(permissions.get(0));
    for (int i = 0; i < permissions.size(); i++) {
      int j = 0;
      for (; j < temp.size(); j++) {
        if (temp.get(j).equals(permissions.get(i))) break;
      }
      if (j == temp.size()) {
        temp.add(permissions.get(i));
      }
    }
    // The list is rewritten in place rather than replaced, so every holder of this list reference
    // sees the cleaned contents.
    permissions.clear();
    permissions.addAll(temp);
  }
// 实时查看
public static final String PERMISSION_LIVE = "See_video";
// 视频对讲
public static final String PERMISSION_TALK = "Video_intercom";
// 回放
public static final String PERMISSION_REPLAY = "Replay_theater";
// 通知
public static final String PERMISSION_PUSH = "Alarm_push";
}
