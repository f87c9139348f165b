/*
 * Encodes and decodes a command frame: a 4-byte little-endian cmd, a 4-byte little-endian len,
 * then the data bytes, if there are any. getSendData builds the frame and the byte[] constructor
 * parses one. The remaining constructors fill cmd, len and data directly.
 */
package com.dalmevan.dalmevan.model;

import java.util.Arrays;

public class Command {
    public int cmd;
    public int len;
    public byte[] data;

    public Command(int cmd,int len, byte[] data){
        this.cmd = cmd;
        this.len = len;
        this.data = data;
    }
    public Command(int cmd,byte b){
        this.cmd = cmd;
        this.len = 1;
        this.data = new byte[1];
        this.data[0] = b;
    }
    /**
     * With null data, len keeps its default of 0.
     */
    public Command(int cmd, byte[] data){
        this.cmd = cmd;
        if(data != null) {
            this.len = data.length;
        }
        this.data = data;
    }
    public Command(int cmd){
        this.cmd = cmd;
        this.len = 0;
        this.data = null;
    }
    /**
     * Input shorter than 8 bytes leaves cmd and len at 0 and data null. data takes every byte
     * after the header whatever len says, and stays null for exactly 8 bytes.
     */
    public Command(byte[] bytes){
        if(bytes != null && bytes.length >= 8) {
            this.cmd = Command.byteArrayToInt(Arrays.copyOfRange(bytes, 0, 4));
            this.len = Command.byteArrayToInt(Arrays.copyOfRange(bytes, 4, 8));
            if(bytes.length > 8) {
                this.data = Arrays.copyOfRange(bytes, 8, bytes.length);
            }
        }
    }

    /**
     * Example: cmd 0x0102, len 1, data {5} gives 02 01 00 00 01 00 00 00 05.
     */
    public byte[] getSendData(){
        byte[] cmds = Command.intToByteArray(cmd);
        byte[] lens = Command.intToByteArray(len);
        byte[] result;
        if(data == null) {
            result = new byte[cmds.length + lens.length];
            System.arraycopy(cmds, 0, result, 0, cmds.length);
            System.arraycopy(lens, 0, result, cmds.length, lens.length);
        }else{
            result = new byte[cmds.length + lens.length + data.length];
            System.arraycopy(cmds, 0, result, 0, cmds.length);
            System.arraycopy(lens, 0, result, cmds.length, lens.length);
            System.arraycopy(data, 0, result, cmds.length + lens.length, data.length);
        }
        return result;
    }

    // little-endian
    public static int byteArrayToInt(byte[] bytes){
        // Masking with 0xFF stops sign extension of negative bytes; {0x01,0x02,0,0} gives 513. The
        // array needs at least 4 bytes.
        int cmd = ((bytes[0] & 0xFF) << 0) | ((bytes[1] & 0xFF) << 8) | ((bytes[2] & 0xFF) << 16) | ((bytes[3] & 0xFF) << 24);

        return cmd;
    }

    // little-endian
    public static byte[] intToByteArray(final int integer) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) (integer & 0xFF);
        bytes[1] = (byte) ((integer >> 8) & 0xFF);
        bytes[2] = (byte) ((integer >> 16) & 0xFF);
        bytes[3] = (byte) ((integer >> 24) & 0xFF);
        return bytes;
    }

}
