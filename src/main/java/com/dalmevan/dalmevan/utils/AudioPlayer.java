/*
 * Plays incoming PCM audio and sends encoded microphone audio for a two-way voice session. A
 * thread started by the constructor takes frames from a static queue shared by all instances and
 * writes them to an 8000 Hz mono 16-bit AudioTrack, writing silence when the queue is empty.
 * startSpeak runs a separate record loop that reads the microphone, optionally pitch-shifts
 * through SoundTouch, encodes to G.711 through JNIInterface and sends the result to the AvClient.
 * The two threads coordinate through the isPlay, isPause, isRecord and isSpeakOver flags. stopPlay
 * ends both loops, and the playback thread calls release when its loop exits.
 */
package com.dalmevan.dalmevan.utils;

import android.app.Activity;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.util.Log;

import com.renvovio.Lancensapp.JNIInterface;
import com.renvovio.api.SoundTouch;
import com.dalmevan.dalmevan.api.AvClient;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class AudioPlayer extends Thread {
    public static final int TYPE_GET = 2;
    public static final int TYPE_ADD = 1;
    public static final int TYPE_CLEAR = 3;
    private String TAG = "AudioPlayer>>";
    private int sampleRateInHz = 8000;
    private boolean closeSoundTouch = true;
    /**
     * Queue cap: adding the 51st frame drops and returns the oldest one.
     */
    private static int max = 50;
    /**
     * Static, so every AudioPlayer instance and every caller of addOrGetPcm share one queue,
     * guarded by the class lock.
     */
    private static LinkedList<byte[]> pcms;
    private AudioTrack mAudioTrack;
    private boolean isPlay;
    private int trackMin;
    private AudioManager audioManager;
    private AcousticEchoCanceler canceler;
    private AudioRecord audioRecord;
    private int min;
    private boolean isRecord;
    private AvClient client;
    private SoundTouch soundTouch;
    private WeakReference<VoicePlayCallBack> playCallBackWeakReference;
    private VoiceVisualizer visualizer;
    private boolean enable;
    private boolean isPause;

    public AudioPlayer(Activity activity, AvClient client, VoicePlayCallBack playCallBack) {
        // Only the first instance creates the queue; later instances reuse it together with any
        // frames still in it.
        if (pcms == null) pcms = new LinkedList<>();
        this.client = client;
        playCallBackWeakReference = new WeakReference<>(playCallBack);
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setSpeakerphoneOn(true);
        } else {
            LogUtils.e(TAG, "audioManager:null ");
        }
        // Must run before the track is built: it creates audioRecord, whose session id the track
        // below uses when an echo canceler exists.
        initAEC();
        trackMin = AudioTrack.getMinBufferSize(sampleRateInHz,
                AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
        LogUtils.e(TAG, "AudioPlayer:min=  " + trackMin);
        // trackMin is only logged; both branches use a fixed 4096-byte buffer.
        if (canceler != null) {
            // Building the track in the recorder's audio session puts playback in the same session
            // as the echo canceler attached to that recorder.
            mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRateInHz,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    4096, AudioTrack.MODE_STREAM, audioRecord.getAudioSessionId());
        } else {
            mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRateInHz,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    4096, AudioTrack.MODE_STREAM);
        }

        isPlay = true;
        // The loop starts at once, before setEnable or setVoiceVisualizer can be called, so frames
        // play zeroed until setEnable(true).
        start();
    }

    public interface VoicePlayCallBack {
        void onVoicePlay();
    }

    public void setVoiceVisualizer(VoiceVisualizer visualizer) {
        this.visualizer = visualizer;
    }

    public AudioPlayer setEnable(boolean enable) {
        // Enabling drops frames queued while disabled so they are not played late.
        if (enable) AudioPlayer.addOrGetPcm(TYPE_CLEAR, null);
        this.enable = enable;
        return this;
    }

    public AudioTrack getAudioTrack() {
        return mAudioTrack;
    }

    @Override
    public void run() {
        super.run();
        // Urgent-audio priority keeps the track fed without gaps.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        while (isPlay) {
            if (!isPause) {
                byte[] pcm = AudioPlayer.addOrGetPcm(TYPE_GET, null);
                if (pcm != null) {
                    if (mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_STOPPED) {
                        mAudioTrack.play();
                    }
                    mAudioTrack.play();
                    // Disabled playback still writes each frame, but as silence, so the queue
                    // keeps draining at playback speed.
                    if (!enable) Arrays.fill(pcm, (byte) 0);
                    playAudio(pcm, pcm.length);
                } else {
                    // 320 bytes is 160 16-bit samples, 20 ms at 8000 Hz; the blocking stream write
                    // paces this loop while no data arrives.
                    playAudio(null, 320);
                }
            } else {
                try {
                    // While paused the loop polls every 2 s, so rePlay or stopPlay can take up to
                    // that long to be noticed.
                    sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Teardown runs on this thread once stopPlay or setPlay(false) clears isPlay.
        release();
        LogUtils.e(TAG, "audioPlayer: over");
    }

    /**
     * A null frame becomes silence of the given length; only real frames trigger onVoicePlay,
     * while the visualizer also receives the silent buffers.
     */
    private void playAudio(byte[] pcm, int length) {
        if (pcm == null) {
            pcm = new byte[length];
        } else if (isPlay && !isPause) {
            if (playCallBackWeakReference != null && playCallBackWeakReference.get() != null) {
                playCallBackWeakReference.get().onVoicePlay();
            }
        }

        if (isPlay && !isPause && visualizer != null)
            visualizer.onVoiceVisualizer(pcm);

        mAudioTrack.write(pcm, 0, length);
    }

    /**
     * Shared PCM queue access: TYPE_ADD appends and returns the dropped oldest frame once the
     * queue exceeds its limit, TYPE_GET takes the oldest frame, TYPE_CLEAR empties the queue.
     */
    public static byte[] addOrGetPcm(int type, byte[] pcm) {
        // Lock on the class object because the queue is static.
        synchronized (AudioPlayer.class) {
            // Before any AudioPlayer exists the queue is null, so adds are dropped and gets return
            // null.
            if (pcms == null) return null;
            byte[] result = null;
            if (type == TYPE_ADD) {
                pcms.add(pcm);
                // Only TYPE_ADD past the cap returns a frame, the dropped oldest one; otherwise
                // adds return null.
                if (pcms.size() > max) return pcms.removeFirst();
            } else if (type == TYPE_GET) {
                // An empty queue yields null, which run turns into silence.
                if (pcms.size() > 0) result = pcms.removeFirst();
            } else if (type == TYPE_CLEAR) {
                pcms.clear();
            }
            return result;
        }
    }

    public static int getPcmSizes() {
        if (pcms != null) return pcms.size();
        return 0;
    }

    public boolean isEnable() {
        return enable;
    }

    /**
     * Setting isPause sends the playback loop to its sleep branch, and it exits after that sleep;
     * clearing isRecord also ends any record loop.
     */
    public void stopPlay() {
        isPause = true;
        isPlay = isRecord = false;
    }

    /**
     * Stopping the track here is why run checks for PLAYSTATE_STOPPED and restarts it when data
     * arrives after rePlay.
     */
    public void pause() {
        isPause = true;
        try {
            mAudioTrack.stop();
        } catch (Exception e) {
            LogUtils.e(TAG, "pause: mAudioTrack.stop() ERROR");
        }
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
        AudioPlayer.addOrGetPcm(TYPE_CLEAR, null);
    }

    public void rePlay() {
        isPause = false;
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
        // Discards frames added while paused, at most 50, so playback resumes with fresh audio.
        AudioPlayer.addOrGetPcm(TYPE_CLEAR, null);
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    public static boolean isDeviceSupport() {
        return AcousticEchoCanceler.isAvailable();
    }

    /**
     * Creates a new AudioRecord on each call; returns true only when a canceler was created and
     * reports itself enabled.
     */
    public boolean initAEC() {

        /**
         * 参数一：音频来源（选择 MediaRecorder.AudioSource.VOICE_COMMUNICATION 即可接入audioEffect）
         * 参数二：采样率
         * 参数三：音频通道
         * 参数四：数据位宽，音频数据格式 AudioFormat.ENCODING_PCM_8BIT 和 AudioFormat.ENCODING_PCM_16BIT
         * 参数五：录音缓冲区大小
         */
        int minBufferSize = AudioRecord.getMinBufferSize(sampleRateInHz,
                AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // VOICE_COMMUNICATION is the source whose session can carry the echo canceler effect.
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                sampleRateInHz, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);

        int sessionId = audioRecord.getAudioSessionId();
        LogUtils.d(TAG, "initAEC: " + sessionId + ">>isDeviceSupport " + isDeviceSupport());
        canceler = AcousticEchoCanceler.create(sessionId);

        if (canceler != null) {
            LogUtils.d(TAG, "initAEC: " + canceler);
            canceler.setEnabled(true);
        } else {
            LogUtils.e(TAG, "initAEC: error");
        }
        return !(canceler == null || !canceler.getEnabled());
    }

    /**
     * Returns the state the canceler reports after the change, or false when none exists.
     */
    public boolean setAECEnabled(boolean enabled) {
        if (canceler == null) {
            return false;
        }
        canceler.setEnabled(enabled);
        return canceler.getEnabled();
    }

    public void release() {
        if (canceler != null) {
            try {
                canceler.setEnabled(false);
                canceler.release();
            } catch (Exception e) {
                LogUtils.e(TAG, "release: canceler error ");
            }
        }
        if (mAudioTrack != null) {
            try {
                mAudioTrack.stop();
                mAudioTrack.release();
            } catch (Exception e) {
                LogUtils.e(TAG, "release: mAudioTrack error");
            }
        }
        // The queue is static, so this also empties frames other instances would see.
        AudioPlayer.addOrGetPcm(TYPE_CLEAR, null);

        // While a record loop is still running, it releases the recorder and SoundTouch itself
        // once it stops.
        if (isSpeakOver) {
            // While a record loop is running isSpeakOver is false; that loop sees isPlay false and
            // releases the recorder itself.
            releaseRecording();
        }
        // Nulling client makes a still-running record loop stop sending, since it checks client
        // before each send.
        audioManager = null;
        canceler = null;
        client = null;

    }

    /**
     * isSpeakOver stays false for the whole loop, so startSpeak refuses a second loop until this
     * one has stopped and cleaned up.
     */
    private Runnable recordThread = new Runnable() {

        @Override
        public void run() {
            if (!isSpeakOver || audioRecord == null) {
                LogUtils.d(TAG, "run: " + isSpeakOver + ">>" + (audioRecord != null));
                return;
            }
            isSpeakOver = false;
            try {
                audioRecord.startRecording();
            } catch (Exception e) {
                LogUtils.e(TAG, "run: audioRecord.startRecording() ");
            }
            // Byte reads take 320 bytes, 20 ms at 8000 Hz; short reads take 320 samples, 40 ms.
            min = 320;
            byte[] buffer = new byte[min];
            short[] shortBuffer = new short[min];
            while (isRecord) {
                int size = 0;
                if (soundTouch != null) {
                    size = audioRecord.read(shortBuffer, 0, min);
                    if (onVolumeCallback != null) getVolume(shortBuffer, size);
                } else {
                    size = audioRecord.read(buffer, 0, min);
                    if (onVolumeCallback != null) getVolume(buffer, size);
                }

                if (size > 0) {
                    if (soundTouch != null) {
                        // Pitch is reapplied on every chunk, so voice-changer calls take effect
                        // mid-speech.
                        soundTouch.setPitchSemiTones(pitchSemiTones);
                        soundTouch.putSamples(shortBuffer, size);
                        byte[] bytes = soundTouch.receiveByteSamples();
                        if (bytes.length > 0) {
                            // G.711 stores one byte per 16-bit sample, so 640 PCM bytes encode
                            // into 320 bytes.
                            byte[] outputBuf = new byte[bytes.length / 2];
                            int encodeSize = JNIInterface.encodeG711Audio(outputBuf, bytes, bytes.length);
                            if (client != null && encodeSize > 0)
                                client.send(5, outputBuf, encodeSize);
                        }
                        // closeVoiceChange does not release SoundTouch while a loop runs, so the
                        // loop releases it here; later chunks then take the byte path.
                        if (closeSoundTouch && soundTouch != null) {
                            soundTouch.releaseSoundTouch();
                            soundTouch = null;
                        }

                    } else {
                        // size bytes of 16-bit PCM encode into size/2 bytes, which fits in min
                        // bytes.
                        byte[] outputBuf = new byte[min];
                        int encodeSize = JNIInterface.encodeG711Audio(outputBuf, buffer, size);
                        if (client != null && encodeSize > 0)
                            client.send(5, outputBuf, encodeSize);
                    }

                }
            }
            try {
                audioRecord.stop();
            } catch (Exception e) {
                LogUtils.e(TAG, "recordThread: audioRecord stop");
            }
            // Playback has already ended, so release skipped releaseRecording and this loop must
            // release the recorder.
            if (!isPlay) {
                releaseRecording();
            }
            isSpeakOver = true;
        }
    };

    private void releaseRecording() {
        if (soundTouch != null) {
            soundTouch.releaseSoundTouch();
            soundTouch = null;
        }
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }

    /**
     * Semitone shift applied by SoundTouch: +8 for the Lolita voice, -6 for the Uncle voice.
     */
    private int pitchSemiTones = 0;

    /**
     * Returns 1 when a record loop is started, or -1 while the previous loop is still running.
     */
    public int startSpeak() {

        if (isSpeakOver) {
            isRecord = true;
            new Thread(recordThread).start();
            return 1;
        } else {
            return -1;
        }
    }

    public void stopSpeak() {
        isRecord = false;
    }

    public boolean isSpeaking() {
        return isRecord;
    }

    /**
     * True while no record loop is running; it gates startSpeak, closeVoiceChange and recorder
     * release.
     */
    private boolean isSpeakOver = true;

    /**
     * 变声羽音女声
     */
    public void openVoiceChanger_Lolita() {
        System.out.println("变声：openVoiceChanger_Lolita");
        // An existing SoundTouch is reused, so switching voices only changes the pitch.
        if (soundTouch == null)
            soundTouch = new SoundTouch();
        closeSoundTouch = false;
        pitchSemiTones = 8;
    }

    /**
     * 变声大叔
     */
    public void openVoiceChanger_Uncle() {
        System.out.println("变声：openVoiceChanger_Uncle");
        if (soundTouch == null)
            soundTouch = new SoundTouch();
        closeSoundTouch = false;
        pitchSemiTones = -6;
    }

    /**
     * 关闭变声
     */
    public void closeVoiceChange() {
        System.out.println("变声：closeVoiceChange");
        // While a loop runs, only the flag is cleared and the record loop releases SoundTouch
        // after its next chunk.
        if (isSpeakOver && soundTouch != null) {
            if (soundTouch != null) {
                soundTouch.releaseSoundTouch();
            }
            soundTouch = null;
        }
        closeSoundTouch = true;
    }

    /***
     * 获取是否开启变声
     * @return return     默认false
     */
    public boolean hasOpenVoiceChange() {
        Log.d(TAG, "hasOpenVoiceChange: " + !closeSoundTouch);
        return !closeSoundTouch;
    }

    /**
     * Concatenates the arrays in order: a 2-byte and a 3-byte array give 5 bytes.
     */
    private byte[] addAll(List<byte[]> buffs) {
        int allLength = 0;
        for (int i = 0; i < buffs.size(); i++) {
            allLength += buffs.get(i).length;
        }
        byte[] allBytes = new byte[allLength];
        int offset = 0;
        for (int i = 0; i < buffs.size(); i++) {
            System.arraycopy(buffs.get(i), 0, allBytes, offset, buffs.get(i).length);
            offset += buffs.get(i).length;
        }
        return allBytes;
    }

    /**
     * Mean of squared samples, in decibels: 320 bytes of value 10 give 32000/320 = 100 and
     * 10*log10(100) = 20 dB; all-zero input gives -Infinity.
     */
    private void getVolume(byte[] buf, int size) {
        long sum = 0;
        for (byte aBuf : buf) {
            sum += aBuf * aBuf;
        }
        double amplitude = (double) sum / size;
        double volume = 10 * Math.log10(amplitude);
        if (onVolumeCallback != null) onVolumeCallback.onVolume(volume);
    }

    /**
     * Each 16-bit square fits in an int, and the sum is kept in a long.
     */
    private void getVolume(short[] buf, int size) {
        long sum = 0;
        for (short aBuf : buf) {
            sum += aBuf * aBuf;
        }
        double amplitude = (double) sum / size;
        double volume = 10 * Math.log10(amplitude);
        if (onVolumeCallback != null) onVolumeCallback.onVolume(volume);
    }

    private OnVolumeCallback onVolumeCallback;

    public void setOnVolumeCallback(OnVolumeCallback onVolumeCallback) {
        this.onVolumeCallback = onVolumeCallback;
    }

    public interface OnVolumeCallback {
        void onVolume(double volume);
    }

    public interface VoiceVisualizer {
        void onVoiceVisualizer(byte[] pcm);

    }
}
