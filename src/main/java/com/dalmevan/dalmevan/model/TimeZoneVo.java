/*
 * Stores a time zone id, a display label and a raw offset, and derives long and short names from
 * java.util.TimeZone using the id. As in the Java library, an id it does not recognise resolves to
 * GMT.
 */
package com.dalmevan.dalmevan.model;

import java.io.Serializable;
import java.util.TimeZone;

public class TimeZoneVo implements Serializable {

  /**
   * “GMT-8:00” 作为一个区域名称 "PST" 作为一个美国/太平洋的区域名称
   */
  private String timZoneId;
  /**
   * GMT +8 :00
   */
  private String name;
  /**
   * 28800000 偏移
   */
  private int rawOffset;

  public TimeZoneVo(String timZoneId, String name, int rawOffset) {
    this.timZoneId = timZoneId;
    this.name = name;
    this.rawOffset = rawOffset;
  }

  public String getTimZoneId() {
    return timZoneId;
  }

  public String getName() {
    return name;
  }

  public int getRawOffset() {
    return rawOffset;
  }
  public String getDisplayName(){
    return java.util.TimeZone.getTimeZone(timZoneId).getDisplayName();
  }

  /**
   * Uses the short standard-time name, ignoring daylight saving, in the default locale.
   */
  public String getTimeZone() {
    java.util.TimeZone timeZone = java.util.TimeZone.getTimeZone(timZoneId);
    return timeZone.getDisplayName(false, java.util.TimeZone.SHORT);
  }

}
