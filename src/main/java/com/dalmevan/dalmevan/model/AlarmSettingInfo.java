/*
 * Parcelable holder for five alarm settings: two byte sensitivity levels, a start and an end time
 * as longs, and a byte delay. writeToParcel writes them in the order byte, byte, long, long, byte,
 * and the Parcel constructor reads them back in exactly that order. CREATOR calls that
 * constructor, which lets the object travel in Intents and Bundles.
 */
package com.dalmevan.dalmevan.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AlarmSettingInfo implements Parcelable {


    private byte motionSen;
    private byte voiceSen;
    private long startTime;
    private long endTime;
    private byte delay;

    /**
     * Leaves every setting at 0.
     */
    public AlarmSettingInfo() {
    }



    public AlarmSettingInfo(byte motionSen, byte voiceSen, long startTime, long endTime, byte delay) {
        this.motionSen = motionSen;
        this.voiceSen = voiceSen;
        this.startTime = startTime;
        this.endTime = endTime;
        this.delay = delay;
    }

    /**
     * 获取移动感应等级
     *
     * @return
     */
    public byte getMotionSen() {
        return motionSen;
    }

    /**
     * 设置移动感应等级
     *
     * @param motionSen
     */
    public void setMotionSen(byte motionSen) {
        this.motionSen = motionSen;
    }

    /**
     * 获取声音感应等级
     *
     * @return
     */
    public byte getVoiceSen() {
        return voiceSen;
    }

    /**
     * 设置声音感应等级
     *
     * @param voiceSen
     */
    public void setVoiceSen(byte voiceSen) {
        this.voiceSen = voiceSen;
    }

    /**
     * 获取报警开始时间
     *
     * @return
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * 设置报警开始时间
     *
     * @param startTime
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * 获取报警结束时间
     *
     * @return
     */
    public long getEndTime() {
        return endTime;
    }

    /**
     * 设置报警结束时间
     *
     * @param endTime
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * 获取报警延时时间
     * @return
     */
    public byte getDelay() {
        return delay;
    }

    /**
     * 设置报警延时时间
     * @param delay
     */
    public void setDelay(byte delay) {
        this.delay = delay;
    }

    /**
     * Reads must follow the same order and types as writeToParcel; reordering either side shifts
     * every later value.
     */
    protected AlarmSettingInfo(Parcel in) {
        motionSen = in.readByte();
        voiceSen = in.readByte();
        startTime = in.readLong();
        endTime = in.readLong();
        delay = in.readByte();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(motionSen);
        dest.writeByte(voiceSen);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeByte(delay);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Must stay public, static and named CREATOR, because Android looks the field up by that name
     * when unparcelling.
     */
    public static final Creator<AlarmSettingInfo> CREATOR = new Creator<AlarmSettingInfo>() {
        @Override
        public AlarmSettingInfo createFromParcel(Parcel in) {
            return new AlarmSettingInfo(in);
        }

        @Override
        public AlarmSettingInfo[] newArray(int size) {
            return new AlarmSettingInfo[size];
        }
    };
}
