/*
 * Holds a display text and a mipmap resource id, as filled in by
 * MessageEntity.getErrorIdAndTextId.
 */
package com.dalmevan.dalmevan.room.message;

public class MsgPara {
    public String text;
    public int imageErrorId;
}
