/*
 * Declares the JNI entry points of the native push transport, loaded by the static block, plus the
 * command and status codes passed to and from it. SSLPushService calls connect, then send and
 * recv, and release after each session; close is called from elsewhere to drop a connection.
 */
package com.renvovio.libpush.api;

public class IVIEWSPUSH {
    public static final int TYPE_PUSH_DATA = 1; //推送

    public static final int TYPE_CONNECTED = 0;//连接成功
    public static final int TYPE_DISCONNECT = -1 ;//断开连接
    public static final int TYPE_CONNECT_FAILED = -2;//连接失败

    /**
     * Command ids: passed to send and read from the first four bytes of each received header.
     */
    public static final int CMD_HEART = 0; //心跳命令
    public static final int CMD_REGISTER = 1; // 注册命令
    public static final int CMD_TOKEN = 2;       //返回token
    public static final int CMD_PUSH = 3;       //返回推送的设备

    public static final int RESULT_FAILED = -1;
    public static final int RESULT_OK = 0;

    /**
     * 连接推送服务器，失败返回负值
     */
    public static native int connect(String host);

    public static native int send(int cmd, byte[] buf, int len);

    public static native int recv(byte[] buf, int len);

    public static native int close();

    public static native int release();


    public static interface PUSHCallback {
        void callback(byte[] data, int dataLen, int cmd, int code);
    }

    static {
        System.loadLibrary("IVIEWSPUSH");
    }


}
