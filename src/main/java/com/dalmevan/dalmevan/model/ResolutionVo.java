/*
 * Serializable pair of a resolution level, LOW, MID or HIGH as 0 to 2, and a reserved byte.
 */
package com.dalmevan.dalmevan.model;

import java.io.Serializable;

public class ResolutionVo implements Serializable {

  public final static byte LOW = 0;
  public final static byte MID = 1;
  public final static byte HIGH = 2;

  // 清晰度
  private byte resolution;
  // 保留长度
  private byte reserved;

  /**
   * With this constructor the reserved byte stays at its default of 0.
   */
  public ResolutionVo(byte resolution) {
    this.resolution = resolution;
  }

  public ResolutionVo(byte resolution, byte reserved) {
    this.resolution = resolution;
    this.reserved = reserved;
  }

  public byte getResolution() {
    return resolution;
  }

  public void setResolution(byte resolution) {
    this.resolution = resolution;
  }

  public byte getReserved() {
    return reserved;
  }

  public void setReserved(byte reserved) {
    this.reserved = reserved;
  }


}
