/*
 * Extends DeviceInfo with the terms of a device shared by another user: start and end time,
 * permission names, group name and the sharer's id. getShareDeviceListByJsonArray turns a Gson
 * array of server records into these objects. It passes core fields to the constructor and sets
 * the rest through inherited setters. Both constructors call setShare(true), so every instance
 * built here is flagged as shared.
 */
package com.dalmevan.dalmevan.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ShareDeviceVo extends DeviceInfo implements Serializable {

  private long startTime;
  private long endTime;
  private List<String> permissions;
  private String groupName;
  private long friendId;

  /**
   * Unlike the shorter constructor, this one also forwards total and realm to the superclass.
   */
  public ShareDeviceVo(long id, String duid, long friendId,
      String groupName, long startTime, long endTime,
      List<String> permissions, String remarkName, String img, int isConnect
      , String deviceToken, int total, String realm) {
    super(id, duid, remarkName, isConnect, img, deviceToken, total, realm);
    this.startTime = startTime;
    this.endTime = endTime;
    this.groupName = groupName;
    this.permissions = permissions;
    this.friendId = friendId;
    setShare(true);
  }

  public ShareDeviceVo(long id, String duid, long friendId,
      String groupName, long startTime, long endTime,
      List<String> permissions, String remarkName, String img, int isConnect, String deviceToken) {
    super(id, duid, remarkName, isConnect, img, deviceToken);
    this.startTime = startTime;
    this.endTime = endTime;
    this.groupName = groupName;
    this.permissions = permissions;
    this.friendId = friendId;
    setShare(true);
  }

  public long getEndTime() {
    return endTime;
  }

  public void setEndTime(long endTime) {
    this.endTime = endTime;
  }

  public List<String> getPermissions() {
    return permissions;
  }

  public void setPermissions(List<String> permissions) {
    this.permissions = permissions;
  }

  public long getStartTime() {
    return startTime;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public String getGroupName() {
    return groupName;
  }

  public void setGroupName(String groupName) {
    this.groupName = groupName;
  }

  public long getFriendId() {
    return friendId;
  }

  public void setFriendId(long friendId) {
    this.friendId = friendId;
  }

  /**
   * Fields id, duid, suid, group_name, starttime, endtime, per, remarkname, status, device and
   * rssi are read with no guard. If any of them is absent or not convertible, the exception leaves
   * this method and no list is returned. An empty array gives an empty list.
   */
  public static List<ShareDeviceVo> getShareDeviceListByJsonArray(JsonArray obj) {
    List<ShareDeviceVo> shareDeviceVos = new ArrayList<>();

    for (JsonElement jsonElement : obj) {
      JsonObject jsonObject = jsonElement.getAsJsonObject();

      long id = jsonObject.get("id").getAsLong();
      String duid = jsonObject.get("duid").getAsString();
      // The record's suid is stored as friendId.
      long friendId = jsonObject.get("suid").getAsLong();
      String groupName = jsonObject.get("group_name").getAsString();
      long startTime = jsonObject.get("starttime").getAsLong();
      long endTime = jsonObject.get("endtime").getAsLong();
      String perStr = jsonObject.get("per").getAsString();
      List<String> permissions = new ArrayList<>();
      try {
        // per holds comma-separated JSON values without brackets, so wrapping them makes the text
        // parseable: "\"See_video\",\"Alarm_push\"" becomes a two-element array. If parsing fails,
        // the list stays empty and the device is still added.
        perStr = "[" + perStr + "]";
        JSONArray jsonArray = new JSONArray(perStr);
        for (int i = 0; i < jsonArray.length(); i++) {
          String per = (String) jsonArray.get(i);
          permissions.add(per);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
      String remarkName = jsonObject.get("remarkname").getAsString();
      // img stays null when the key is missing or its value cannot be read as a string. The same
      // holds for realm, which stays "".
      String img = null;
      try {
        img = jsonObject.get("img").getAsString();
      } catch (Exception e) {
      }
      int isConnect = jsonObject.get("status").getAsInt();
      String deviceToken = jsonObject.get("device").getAsString();
      String realm = "";
      try {
        realm = jsonObject.get("realm").getAsString();
      } catch (Exception e) {
      }
      // These defaults are used when an optional key is missing or unreadable: -1 for battery,
      // online_type and orientation, 0 for total, and -1000 for video_able.
      int battery = -1;
      int online_type = -1;
      int direction = -1;
      int countByDuid = 0;
      int videoAble = -1000;
      int rssi;
      try {
        battery = jsonObject.get("battery").getAsInt();
      } catch (Exception e) {
      }

      try {
        online_type = jsonObject.get("online_type").getAsInt();
      } catch (Exception e) {
      }
      try {
        direction = jsonObject.get("orientation").getAsInt();
      } catch (Exception e) {
      }
      try {
        countByDuid = jsonObject.get("total").getAsInt();
      } catch (Exception e) {
      }

      try {
        videoAble = jsonObject.get("video_able").getAsInt();
      } catch (Exception e) {
      }

      rssi = jsonObject.get("rssi").getAsInt();
      // The 13-argument constructor is used so that total and realm reach DeviceInfo. The
      // remaining parsed values are applied afterwards through setters.
      ShareDeviceVo shareDeviceVo = new ShareDeviceVo(id, duid,friendId,groupName,startTime,endTime,permissions,remarkName,img,isConnect,deviceToken,countByDuid,realm);
      shareDeviceVo.setBattery(battery);
      shareDeviceVo.setOrientation(direction);
      shareDeviceVo.setVideo_able(videoAble);
      shareDeviceVo.setRssi(rssi);
      shareDeviceVo.setOnline_type(online_type);

      shareDeviceVos.add(shareDeviceVo);
    }
    return shareDeviceVos;
  }

}
