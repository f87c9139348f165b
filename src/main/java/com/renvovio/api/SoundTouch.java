/*
 * Java face of the native SoundTouch audio library for changing the tempo, pitch and playback rate
 * of PCM audio. Samples go in through putSamples, processed audio comes back as bytes or shorts,
 * and releaseSoundTouch frees the native resources.
 */
package com.renvovio.api;

/**
 * 对PCM音频数据进行编辑
 *
 */
public final class SoundTouch 
{
	/**
	 * The native state is set up here, so a new instance is ready for putSamples right away.
	 */
	public SoundTouch() {
		// 单声道, 8000Hz, 节拍/音高/音率均为1
		initSoundTouchWithSet(1, 8000, 1.0f, 1.0d, 1.0f);
	}

	/** 初始化SoundTouch */
	private native void initSoundTouch();
	/** 初始化SoundTouch时进行参数设置 */
	private native void initSoundTouchWithSet(int channels, int sampleRate, float tempo, double pitch, float rate);
	/**  释放资源 */
	public native void releaseSoundTouch();
	/**  设置声道数 */
	public native void setChannels(int numChannels);
	/**  设置采样率 */
	public native void setSampleRate(int sampleRate);
	/**  设置音率 */
	public native void setRate(float newRate);
	/**  设置音高 */
	public native void setPitch(double newPitch);
	/**  设置节拍 */
	public native void setTempo(float newTempo);
	/**  设置音率变化值 */
	public native void setRateChange(float newRate);
	/**  设置音高变化值 */
	public native void setPitchSemiTones(int newPitch);
	/**  设置节拍变化值 */
	public native void setTempoChange(float newTempo);
	/**  放入编辑前音频数据 - short数组 */
	public native void putSamples(short[] samples, int numSamples);//short音频数据,与数据长度
	/**  取出编辑后音频数据 - byte数组*/
	public native byte[] receiveByteSamples();
	/**  取出编辑后音频数据 - short数组*/
	public native short[] receiveShortSamples();
	
	static
	{
		System.loadLibrary("soundtouch");
	}

	/**
	 * Static, so it can be called without creating an instance or its native state.
	 */
	public static native String getVersionString();
}
