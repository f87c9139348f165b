package com.dalmevan.dalmevan.model;

import java.io.Serializable;

/**
 * 设备文件下载（命令127）的一个数据块：36 字节头解出的信息加上其后的文件数据。
 * Header order as AvClient passes it: byte status, long totalSize, long offset, int startTime,
 * int endTime, int length (of this chunk), byte flag (the container), then the chunk itself.
 */
public class FileVo implements Serializable {

    // 容器格式，其他值为 mp4
    public static final int FLAG_MKV = 1;
    public static final int FLAG_MOV = 2;
    public static final int FLAG_AVI = 3;

    private byte status;
    private long totalSize;
    private long offset;
    private int startTime;
    private int endTime;
    private int length;
    private byte flag;
    private byte[] current;

    /**
     * Arguments follow the header order; the chunk array is kept as passed, not copied.
     */
    public FileVo(byte status, long totalSize, long offset, int startTime, int endTime, int length, byte flag,
                  byte[] current) {
        this.status = status;
        this.totalSize = totalSize;
        this.offset = offset;
        this.startTime = startTime;
        this.endTime = endTime;
        this.length = length;
        this.flag = flag;
        this.current = current;
    }

    public byte[] getCurrent() {
        return current;
    }

    /**
     * The byte is widened to int for comparison with the FLAG_ values; any other value means mp4.
     */
    public int getFlag() {
        return flag;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getOffset() {
        return offset;
    }

    /**
     * Takes an int although the field is long, so offsets beyond Integer.MAX_VALUE cannot be set
     * here.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }
}
