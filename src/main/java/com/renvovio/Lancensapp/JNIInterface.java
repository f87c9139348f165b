/*
 * Static native entry points into the ServerInterface library for pulling frames and PCM audio,
 * decoding video, encoding and decoding G.711 audio, and decoding AAC audio; each takes
 * caller-owned arrays and returns an int.
 */
package com.renvovio.Lancensapp;

public class JNIInterface {
    public native static int initInterface();
    public native static int getFrame(byte[] frame_data);
    public native static int getPcmAudio(byte[] pcm_data);


    public native static int initMoreDecode(int decode_chanel_num);
    public native static int getFrameMore(byte[] frame_data,int[] chanel_b_c,int arraylen);

    //获取编码后图片数据
    public native static  int getBitmapBufferP(byte[] frame_data,int nLengthP);

    //初始化视频解码
    public native static  int initVideo(int req);
    //解码视频数据
    public native static  int decodeVideo(byte[] bufData,int nBufLen);
    //按业务类型解码视频数据
    public native static  int decodeVideoMore(byte[] bufData,int nBufLen,int businessType);
    //编码
    public native static  int encodeG711Audio(byte[] bufl,byte[] bufL,int arraysize);
    //解码
    public native static  int decodeG711Audio(byte[] bufl,byte[] bufL,int arraysize);
    //解码
    public native static  int decodeAacAudio(byte[] bufl,byte[] buf_inl,int nLen);
    static {
        // Runs once when the class is initialized, so the library is loaded before any method here
        // can run.
        System.loadLibrary("ServerInterface");
    }
}
