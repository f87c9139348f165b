/*
 * Pairs a byte payload with a send counter that addNum raises by one per call. MAX_RESEND_NUM
 * exposes a limit of 5 for code that compares it with getSendNum.
 */
package com.dalmevan.dalmevan.bleconfig;

public class BleWriteEntity {
    private int sendNum = 0;
    private byte[]sendData;
    public final static int MAX_RESEND_NUM = 5;

    public BleWriteEntity(int num, byte[] mData){
        sendNum = num;
        sendData = mData;
        }

    public int getSendNum() {return sendNum;}
    public void addNum(){
        sendNum++;
    }

    public void setSendNum(int sendNum) {this.sendNum = sendNum;}

    public byte[] getSendData() {return sendData;}

    public void setSendData(byte[] sendData) {this.sendData = sendData;}

}
