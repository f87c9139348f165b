/*
 * Serializable model for a control button: two image resource ids, a text resource id, a type that
 * is one of the TYPE_* constants, and a checked flag. getImgRid picks the image from the checked
 * state, so toggling setChecked switches the icon without changing the ids. type has no setter and
 * stays fixed after construction.
 */
package com.dalmevan.dalmevan.model;

import java.io.Serializable;

public class ControlButtonVo implements Serializable {
    private int normalRid;
    private int checkedRid;
    private int stringRid;
    private int type;
    private boolean checked;

    /**
     * Negative value, kept apart from the real types 1 to 9.
     */
    public final static int TYPE_PLACEHOLDER = -100;

    public final static int TYPE_TRANSFER = 1;
    public final static int TYPE_UNLOCK = 2;
    public final static int TYPE_SPEAK = 3;
    public final static int TYPE_RECORD = 4;
    public final static int TYPE_PHOTOGRAPH = 5;
    public final static int TYPE_TONE = 6;
    public final static int TYPE_ROTATE = 7;
    public final static int TYPE_RESOLUTION = 8;
    public final static int TYPE_SOUNDD_SWITCH = 9;  //主扬声器


    public ControlButtonVo(int normalRid, int checkedRid, int stringRid, int type, boolean checked) {
        this.normalRid = normalRid;
        this.checkedRid = checkedRid;
        this.stringRid = stringRid;
        this.type = type;
        this.checked = checked;
        this.stringRid = stringRid;
    }

    public int getType() {
        return type;
    }

    /**
     * Example: with checked true this returns checkedRid, otherwise normalRid.
     */
    public int getImgRid() {
        return checked ? checkedRid : normalRid;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getStringRid() {
        return stringRid;
    }

    public void setStringRid(int stringRid) {
        this.stringRid = stringRid;
    }

    public void setNormalRid(int normalRid) {
        this.normalRid = normalRid;
    }

    public void setCheckedRid(int checkedRid) {
        this.checkedRid = checkedRid;
    }
}
