/*
 * Pairs an image id and a string id with the option's type code; all three are set only in the
 * constructor and read through getters.
 */
package com.dalmevan.dalmevan.model;

import java.io.Serializable;

/**
 * 变声选项：图标、文字和类型（1 原声，2 萝莉，3 大叔）
 */
public class SoundCntrollerVo implements Serializable {

    private int imageId;
    private int stringId;
    private int type;

    public SoundCntrollerVo(int imageId, int stringId, int type) {
        this.imageId = imageId;
        this.stringId = stringId;
        this.type = type;
    }

    public int getImageId() {
        return imageId;
    }

    public int getStringId() {
        return stringId;
    }

    public int getType() {
        return type;
    }
}
