/*
 * Fixed-capacity append buffer. add copies a whole array only if it fits, data returns a copy of
 * the bytes written so far, and clear zeroes the storage and rewinds to the start.
 */
package com.dalmevan.dalmevan.bleconfig;

import java.util.Arrays;

public class ByteBuffer {
    private byte[] buffer;
    private int offset;
    private int max;

    public ByteBuffer(int max) {
        this.max = max;
        this.offset = 0;
        this.buffer = new byte[max];
    }

    public static ByteBuffer create(int max) {
        return new ByteBuffer(max);
    }

    public boolean add(byte[] data) {
        // Rejects the whole array rather than storing part of it. For example, with max 20 and 15
        // bytes held, adding 6 bytes returns false and nothing changes.
        if (data == null || data.length + offset > max) {
            return false;
        } else {
            System.arraycopy(data, 0, this.buffer, offset, data.length);
            offset += data.length;
            return true;
        }
    }

    public int length() {
        return offset;
    }

    public void clear() {
        offset = 0;
        Arrays.fill(buffer, (byte) 0);
    }

    public byte[] data() {
        // Copies only the bytes written, so later adds or a clear do not alter an array already
        // returned.
        return Arrays.copyOfRange(buffer, 0, offset);
    }

    public int getMax() {
        return this.max;
    }
}
