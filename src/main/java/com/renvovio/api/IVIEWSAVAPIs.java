package com.renvovio.api;

/**
 * Audio/video session with a device (P2P, relay or LAN), backed by the "IVIEWSAVAPIs" native library.
 * One session per start(); its index is passed to every later send, getType and stop.
 */
public class IVIEWSAVAPIs {

    static {
        // This runs once, when the class is first used. If the library is missing, that first use
        // throws UnsatisfiedLinkError and no native method can be called.
        System.loadLibrary("IVIEWSAVAPIs");
    }

    /**
     * Native code calls back through this interface (JNI signature (III[B)V, on any thread), so the
     * method name and signature must stay as they are.
     * nType 0: login result, nArg2 -1 offline, -2 disconnected
     * nType 1: device online state, nArg2 == 0 connected
     * nType 2 / 4: data, nArg1 = command id, nArg2 = length, sContent = payload
     * nType 3: P2P result in nArg2, -100 = dropped
     */
    public interface AVAPISCallback {
        /**
         * This may run on a native thread, so it must hand work to the main thread before touching
         * views. A negative start result is an error code, not an index to pass on.
         */
        void callback(int nType, int nArg1, int nArg2, byte[] sContent);
    }

    /**
     * 开启会话
     * @param	uid				设备id
     * @param	token			设备访问令牌
     * @param	callback		会话回调
     * @return 	>=0				会话索引 avIndex
     * @return 	<0				错误码
     */
    public native static int start(String uid, String token, AVAPISCallback callback);

    /**
     * 关闭会话
     * @param	avIndex			会话索引
     * @return 	0				关闭成功
     */
    public native static int stop(int avIndex);

    /**
     * 发送指令或数据
     * @param	avIndex			会话索引
     * @param	cmd				指令号
     * @param	data			数据
     * @param	len				数据长度
     * @return 	>=0				发送成功
     * @return 	<0				错误码
     */
    public native static int send(int avIndex, int cmd, byte[] data, int len);

    /**
     * 获取连接类型
     * @param	avIndex			会话索引
     * @return 	0 局域网 LOCAL, 1 P2P, 2 中继 RELAY
     */
    public native static int getType(int avIndex);
}
