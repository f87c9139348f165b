/*
 * Holds a recording mode, one of the RECORD_MODE constants, together with a duration, as a
 * serializable value.
 */
package com.dalmevan.dalmevan.model;

import java.io.Serializable;

public class RecordSettingVo implements Serializable {

  // 按键录像
  public static final byte RECORD_MODE_BUTTON = 1;
  // 关闭录像
  public static final byte RECORD_MODE_CLOSE = 0;
  // 告警录像
  public static final byte RECORD_MODE_ALARM = 2;
  // 模式
  private byte mode;
  // 录像时长
  private int time;
  // 是否需要时长设置
  private boolean needSetTime = false;

  /**
   * Leaves mode at 0, which equals RECORD_MODE_CLOSE, with time 0 and needSetTime false.
   */
  public RecordSettingVo() {
  }

  public RecordSettingVo(byte mode, int time, int serialNo) {
    this.mode = mode;
    this.time = time;
    // Only a serialNo above 1 enables the duration setting: 2 gives true, while 1 or 0 gives
    // false.
    this.needSetTime = serialNo>1;
  }

  public boolean isNeedSetTime() {
    return needSetTime;
  }

  public byte getMode() {
    return mode;
  }

  public void setMode(byte mode) {
    this.mode = mode;
  }

  public int getTime() {
    return time;
  }

  public void setTime(int time) {
    this.time = time;
  }
}
