/*
 * Holds a byte value and two int image ids, imageId and selctImageId. It has no logic beyond
 * getters and setters, and nothing here checks the ids.
 */
package com.dalmevan.dalmevan.model;

public class SelectItemVo {
   private byte value;
   private int imageId;
   private int selctImageId;

  public SelectItemVo(byte value, int imageId, int selctImageId) {
    this.value = value;
    this.imageId = imageId;
    this.selctImageId = selctImageId;
  }

  public byte getValue() {
    return value;
  }

  public void setValue(byte value) {
    this.value = value;
  }

  public int getImageId() {
    return imageId;
  }

  public void setImageId(int imageId) {
    this.imageId = imageId;
  }

  public int getSelctImageId() {
    return selctImageId;
  }

  public void setSelctImageId(int selctImageId) {
    this.selctImageId = selctImageId;
  }
}
