/*
 * Runs one native audio/video session with a device and turns its callbacks into results for an
 * AvClientCallback, posted through a Handler. IVIEWSAVAPIs.start opens the session and returns an
 * index, and the callback routes each event by type and command number into handlerData. Outgoing
 * requests are packed by JavaToC.ctrlJava2c and sent with send(). Live and playback media frames
 * go into a synchronized queue that a separate decode runnable drains into the native decoders,
 * Mp4Coder and AudioPlayer. File download chunks are appended to the cache file of
 * downloadMessage's MediaVo and renamed when complete. closeClient stops the session and releases
 * the queue so the decode loop ends.
 */
package com.dalmevan.dalmevan.api;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvovio.Lancensapp.JNIInterface;
import com.renvovio.api.IVIEWSAVAPIs;
import com.renvovio.api.JavaToC;
import com.dalmevan.dalmevan.model.AlarmSettingInfo;
import com.dalmevan.dalmevan.model.Command;
import com.dalmevan.dalmevan.model.FileVo;
import com.dalmevan.dalmevan.model.MediaVo;
import com.dalmevan.dalmevan.model.RecordSettingVo;
import com.dalmevan.dalmevan.model.ResolutionVo;
import com.dalmevan.dalmevan.room.message.MessageDBManager;
import com.dalmevan.dalmevan.room.message.MessageEntity;
import com.dalmevan.dalmevan.utils.AudioPlayer;
import com.dalmevan.dalmevan.utils.JpegToMp4Manager;
import com.dalmevan.dalmevan.utils.LogUtils;
import com.dalmevan.dalmevan.utils.Mp4Coder;
import com.dalmevan.dalmevan.widget.PlaybackView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class AvClient {

    public static final int P2P_TYPE_LOCAL = 0;
    public static final int P2P_TYPE_P2P = 1;
    public static final int P2P_TYPE_RELAY = 2;

    /**
     * Defaults to empty so createClient refuses to start until a real uid is set.
     */
    private String uid = "";
    private String token;
    /**
     * Session index returned by IVIEWSAVAPIs.start; -1 means no session, and it is reset to -1
     * only after a stop that returns 0.
     */
    private int avIndex = -1;
    private String TAG = "AvClient>>";
    private AvClientCallback avClientCallback;
    /**
     * send() refuses to transmit while this is false; it is cleared on stop, pause, offline and
     * disconnect.
     */
    private boolean isCreate = false;
    private boolean isPause = false;
    /**
     * Reset on each createClient and set by a type 3 callback (other than -100) or by command 9.
     */
    private boolean isP2P = false;

    /**
     * Static, so every AvClient shares one output buffer for ctrlJava2c; handlerData allocates it
     * at 1920*1080 bytes on first use.
     */
    private static byte[] out;
    /**
     * Gates both handlerData and the decode loop; only closeClient clears it.
     */
    private boolean running;
    private JpegDataCallBack jpegDataCallBack;

    private int orientation = 0;
    private Mp4Coder mp4Coder;
    private OnLiveStartListener onLiveStartListener;

    /**
     * Byte count summed from the length of every handlerData call, read and reset by getFlow.
     */
    public long flow;

    public MessageEntity downloadMessage;

    /**
     * Lets handleFileResp send progress callbacks at most once per 1000 ms.
     */
    private long lastUpdateFileTime;


    /**
     * nType selects the event: 0 is a login result, 1 is online state (nArg2 == 0 means
     * connected), 2 and 4 carry data with nArg1 as command number and nArg2 as length, and 3 is
     * the P2P result.
     */
    private IVIEWSAVAPIs.AVAPISCallback callback = new IVIEWSAVAPIs.AVAPISCallback() {

        @Override
        public void callback(int nType, int nArg1, int nArg2, byte[] sContent) {

            switch (nType) {
                case 0://登录结果回调
                    handleIVIEWSConnection(nArg2);
                    break;

                case 1://设备在线状态
                    handleDeviceConnectedorOffline(nArg2 == 0);
                    break;

                case 2://收到数据
                case 4://收到数据
                    handlerData(nArg1, nArg2, sContent);
                    break;

                case 3://uid 的p2p模式
                    handleP2PConnection(nArg2);
                    break;
            }
        }
    };


    /**
     * -100 is treated as a disconnect; any other value initialises the video decoder, marks the
     * session P2P and reports command 9 with the result as its object.
     */
    private void handleP2PConnection(int result) {
        if (result == -100) {
            handleDeviceDisconnect();
        } else {//建立连接回调函数
            JNIInterface.initVideo(0);
            isP2P = true;
            sendCallBack(9, null, result);
        }
    }

    /**
     * Only -1 (offline) and -2 (disconnect) are handled; other login results are ignored.
     */
    private void handleIVIEWSConnection(int result) {
        switch (result) {
            case -1:
                handleDeviceConnectedorOffline(false);
                break;
            case -2:
                handleDeviceDisconnect();
                break;
        }
    }

    /**
     * When offline, the session is stopped before the post, so the Runnable reads avIndex at run
     * time and usually reports -1 as the result code.
     */
    private void handleDeviceConnectedorOffline(boolean connected) {
        if (!connected) {
            isCreate = false;
            clientStop();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (avClientCallback != null) {
                    avClientCallback.clientResultCallBack(uid, avIndex);
                }
            }
        });
    }

    /**
     * Reported to the callback as command 27 with no data.
     */
    private void handleDeviceDisconnect() {
        isCreate = false;
        sendCallBack(27, null, null);
    }

    /**
     * Download-only constructor: uid comes from the message, and no Mp4Coder is built and no
     * decode runnable is started.
     */
    public AvClient(MessageEntity downloadMessage, String token, AvClientCallback avClientCallback) {
        this.downloadMessage = downloadMessage;
        this.avClientCallback = avClientCallback;
        uid = downloadMessage.getUid();
        this.token = token;
        running = true;
        createClient();
    }

    public AvClient(String uid, String token, AvClientCallback avClientCallback) {
        this(uid, token, 0, avClientCallback);
    }

    /**
     * Starts the session first, then the decode runnable on its own thread; frames that arrive in
     * between wait in the queue.
     */
    public AvClient(String uid, String token, int orientation, AvClientCallback avClientCallback) {
        running = true;
        this.uid = uid;
        this.token = token;
        this.avClientCallback = avClientCallback;
        this.orientation = orientation;
        mp4Coder = new Mp4Coder(15, 1);
        createClient();
        new Thread(decodeThread).start();
    }


    /**
     * Returns the native stop result; 0 also resets avIndex.
     */
    public int disconnect() {
        return clientStop();
    }

    public String getUid() {
        return uid;
    }

    private void release() {
        clientStop();
    }

    /**
     * Stops the session and clears isCreate, so send() returns -1 until a new session exists.
     */
    public void pause() {
        clientStop();
        isPause = true;
        isCreate = false;
        LogUtils.d(TAG, "pause: ");
    }

    /**
     * Read-and-reset: returns the bytes counted since the previous call.
     */
    public long getFlow() {
        long flow2 = this.flow;
        flow = 0;
        return flow2;
    }

    /**
     * Only clears the flag; it does not call createClient.
     */
    public void reStart() {
        isPause = false;
    }


    /**
     * value is the command number and nArg1 the payload length; decoded results are posted through
     * sendCallBack under the same command number.
     */
    private void handlerData(int value, int nArg1, byte[] buff) {
        if (!running) return;
        if (out == null) out = new byte[1920 * 1080];
        flow += nArg1;
        byte[] data = null;
        switch (value) {


            // Command 9 only marks the session P2P and is forwarded with no data.
            case 9:
                isP2P = true;
                sendCallBack(value, null, null);
                break;
            // Command 27 stops the native session before reporting the disconnect.
            case 27:
                release();
                handleDeviceDisconnect();
                break;

            // Command 101 yields a single status byte in out[0].
            case 101:
                int res = JavaToC.ctrlJava2c(value, out, new long[0], buff, nArg1);
                if (res == 0) {
                    data = new byte[1];
                    data[0] = out[0];
                    sendCallBack(value, data, null);
                }

                break;

            // Command 107 gives the mode byte in out[0] and a time in timeValue[0], and also
            // passes the raw length to RecordSettingVo.
            case 107:
                long[] timeValue = new long[1];
                res = JavaToC.ctrlJava2c(value, out, timeValue, buff, nArg1);
                if (res == 0) {
                    RecordSettingVo recordSettingVo = new RecordSettingVo(out[0], (int) timeValue[0], nArg1);
                    sendCallBack(value, null, recordSettingVo);
                }
                break;
            // The decode result is not checked here; the raw buffer is forwarded as is.
            case 111:

                timeValue = new long[1];
                res = JavaToC.ctrlJava2c(value, out, timeValue, buff, nArg1);
                sendCallBack(value, buff, null);

                break;

            // Each entry takes three consecutive longs and one byte of out. The count is capped at
            // 150 (450 / 3), so a native count of 200 yields 150 entries, and an empty or null
            // buffer sends a null list.
            case 117://回复录像列表
                List<PlaybackView.PlaybackVo> list = null;
                if (nArg1 > 0 && buff != null) {
                    list = new ArrayList<>();
                    timeValue = new long[450];
                    int count = JavaToC.ctrlJava2c(value, out, timeValue, buff, nArg1);
                    count = Math.min(count, Math.min(timeValue.length / 3, out.length));
                    for (int i = 0; i < count; i++) {
                        list.add(new PlaybackView.PlaybackVo(timeValue[i * 3], timeValue[i * 3 + 1], timeValue[i * 3 + 2],
                                out[i]));
                    }
                }
                sendCallBack(value, null, list);
                break;

            // Playback frames are queued with type 119 and parsed later by handlerRecordPlayback
            // on the decode thread.
            case 119://回复录像数据
                addOrGetData(buff, 0, value);
                break;

            // The first 36 bytes are a header decoded into p2 and val, and the payload runs from
            // 36 to the reported length: nArg1 = 1060 gives a 1024-byte chunk. A short or null
            // buffer reports an empty FileVo directly instead.
            case 127://文件下载
                if (nArg1 > 36 && buff != null && buff.length > 36) {
                    byte[] p2 = new byte[2];
                    long[] val = new long[5];
                    JavaToC.ctrlJava2c(value, p2, val, buff, nArg1);
                    byte[] current = Arrays.copyOfRange(buff, 36, Math.min(nArg1, buff.length));
                    FileVo fileVo = new FileVo(p2[0], val[0], val[1], (int) val[2], (int) val[3], (int) val[4], p2[1], current);
                    handleFileResp(fileVo);
                } else {
                    sendCallBack(value, null, new FileVo((byte) 0, 0, 0, 0, 0, 0, (byte) 0, new byte[1]));
                }
                break;
            // Commands 105, 109 and 137 each answer with one status byte.
            case 105:
            case 109:
            case 137:
                long[] ran = new long[1];
                res = JavaToC.ctrlJava2c(value, out, ran, buff, nArg1);
                if (res == 0) {
                    sendCallBack(value, new byte[]{out[0]}, null);

                }
                break;
            // Alarm reply: out[0], out[1] and out[2] are bytes and durations holds two times; the
            // raw buffer is forwarded too.
            case 103://告警设置
                long[] durations = new long[2];
                res = JavaToC.ctrlJava2c(value, out, durations, buff, nArg1);
                if (res == 0) {
                    AlarmSettingInfo settingInfo = new AlarmSettingInfo(out[0], out[1], durations[0], durations[1], out[2]);
                    sendCallBack(value, buff, settingInfo);

                }
                break;

            // The payload starts at offset 6 and its length comes from timeValue[0]. It is copied
            // only when nArg1 equals that length plus 6 (a 10-byte payload needs nArg1 = 16);
            // otherwise data stays null, while res is still sent.
            case 129:
                byte[] throughPipe = new byte[2];
                timeValue = new long[1];
                res = JavaToC.ctrlJava2c(value, throughPipe, timeValue, buff, nArg1);
                int dateLen = (int) timeValue[0];
                if (nArg1 == dateLen + 6 && dateLen > 0 && buff != null && buff.length >= nArg1) {
                    data = new byte[dateLen];
                    System.arraycopy(buff, 6, data, 0, dateLen);
                }
                sendCallBack(value, data, res);
                break;

            // Command 1001 wraps another command; Command parses it and handlerData recurses, so
            // flow counts both the outer and inner length.
            case 1001:
                if (buff != null && buff.length > 0) {
                    Command command = new Command(buff);
                    handlerData(command.cmd, command.len, command.data);
                }
                break;

            // Command 8 is a live media frame with a 40-byte header.
            case 8:
                handleAVData(buff, nArg1);
                break;
            // Unknown commands are forwarded raw.
            default:
                sendCallBack(value, buff, null);
                break;
        }
    }


    /**
     * The runtime type of defaultValue selects the getter. A parse error, a missing key (get
     * returns null) or a value that cannot convert all fall back to defaultValue: "{\"a\":5}" with
     * key "a" and default 0 gives 5, and key "b" gives 0.
     */
    public static Object getJsonObject(String json, String key, Object defaultValue) {
        Object value;
        try {
            JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
            if (defaultValue instanceof Integer) {
                value = jsonObject.get(key).getAsInt();
            } else if (defaultValue instanceof Float) {
                value = jsonObject.get(key).getAsFloat();
            } else if (defaultValue instanceof Long) {
                value = jsonObject.get(key).getAsLong();
            } else if (defaultValue instanceof Double) {
                value = jsonObject.get(key).getAsDouble();
            } else if (defaultValue instanceof String) {
                value = jsonObject.get(key).getAsString();
            } else {
                value = defaultValue;
            }
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }


    /**
     * The frame type is the unsigned byte at index 3 of the 40-byte header; for nArg1 = 1040, a
     * 1000-byte payload is queued under that type.
     */
    private void handleAVData(byte[] buff, int nArg1) {
        if (buff != null && buff.length > 40 && nArg1 > 40) {
            int type = buff[3] & 0xFF;
            buff = Arrays.copyOfRange(buff, 40, Math.min(nArg1, buff.length));
            addOrGetData(buff, 0, type);
        } else LogUtils.e(TAG, " GET_VIDEO error  " + nArg1);
    }


    /**
     * Appends each chunk to the cache file and tracks progress in mediaVo. It renames the file
     * once its length equals the reported total size.
     */
    private void handleFileResp(FileVo fileVo) {
        MediaVo mediaVo = downloadMessage.getMediaVo();
        // Without a MediaVo the chunk is dropped.
        if (mediaVo == null) return;
        File imei_file = new File(MediaVo.folder());
        File cache = new File(mediaVo.getCache());
        if (!imei_file.exists()) {
            imei_file.mkdirs();
        }
        // A directory at the cache path would stop FileOutputStream; File.delete only removes it
        // if it is empty.
        if (cache.isDirectory()) {
            cache.delete();
        }

        if (fileVo.getCurrent() != null && fileVo.getCurrent().length > 0) {
            long time = System.currentTimeMillis();
            try {
                // Append mode, so chunks accumulate in arrival order.
                FileOutputStream fos = new FileOutputStream(cache, true);
                fos.write(fileVo.getCurrent());
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            File tmp = new File(mediaVo.getCache());
            // The offset reported back is the file length after this write.
            fileVo.setOffset(((int) tmp.length()));
            // A changed total size is stored on the message and persisted with updateVideoSize.
            if (downloadMessage != null && downloadMessage.getMediaVo().getMaxSize() != fileVo.getTotalSize()) {
                downloadMessage.setVideo_size(fileVo.getTotalSize());
                downloadMessage.getMediaVo().setMaxSize(fileVo.getTotalSize());
                MessageDBManager.getInstance().updateVideoSize(downloadMessage.getId(), fileVo.getTotalSize());
            }
            if (mediaVo != null) {
                mediaVo.setMaxSize(fileVo.getTotalSize());
                mediaVo.setSize(tmp.length());
            }
            // With lastUpdateFileTime starting at 0, the first chunk always reports; chunks at 400
            // ms and 1100 ms after it report only at 1100.
            if (time - lastUpdateFileTime >= 1000) {
                lastUpdateFileTime = time;
                sendCallBack(127, null, fileVo);
            }
            // Completion always sends a final 127 callback, even if the throttled one just fired
            // for the same chunk.
            if (tmp.length() == fileVo.getTotalSize()) {
                String path = mediaVo.getPath();
                // Flags other than MKV, MOV and AVI keep the .mp4 path.
                if (fileVo.getFlag() == FileVo.FLAG_MKV) {
                    path = path.replace(".mp4", ".mkv");
                } else if (fileVo.getFlag() == FileVo.FLAG_MOV) {
                    path = path.replace(".mp4", ".mov");
                } else if (fileVo.getFlag() == FileVo.FLAG_AVI) {
                    path = path.replace(".mp4", ".avi");
                }
                File file = new File(path);
                // An existing target is removed so renameTo can take its name.
                if (file.exists()) file.delete();
                tmp.renameTo(file);
                sendCallBack(127, null, fileVo);
                System.out.println(TAG + "handleFileResp >>OVER");
            }
        } else {
            LogUtils.e(TAG, "handleFileResp: " + (fileVo.getCurrent() != null ? fileVo.getCurrent().length : null));
        }
    }


    /**
     * Parses a playback frame with the same 40-byte header as live frames, plus an 8-byte
     * timestamp at bytes 12 to 19.
     */
    private void handlerRecordPlayback(byte[] buff, int nArg1) {

        if (nArg1 > 40 && buff != null && buff.length > 40) {
            int type = buff[3] & 255;
            // G.711 decodes each 8-bit sample into 16-bit PCM, so the output needs twice the input
            // length.
            byte[] decodedPcm = new byte[2 * Math.min(nArg1, buff.length)];
            byte[] timeStamp = Arrays.copyOfRange(buff, 12, 20);
            byte[] pcm = Arrays.copyOfRange(buff, 40, Math.min(nArg1, buff.length));
            long frameTimeStamp = JavaToC.bytes2Long(timeStamp);
            switch (type) {
                case 160://视频
                case 161:
                case 162:
                    int ret = JNIInterface.decodeVideoMore(pcm, pcm.length, 0);
                    if (ret <= 0) {
                        LogUtils.e(TAG, "DECODE VIDEO ERROR : " + pcm.length + ">>" + nArg1);
                    }
                    if (mp4Coder != null) {
                        mp4Coder.cacheH264(pcm);
                    }
                    // Each video frame reports its timestamp as command 119, while audio frames
                    // report nothing.
                    sendCallBack(119, null, frameTimeStamp);
                    break;
                case 164://音频
                    ret = JNIInterface.decodeG711Audio(pcm, decodedPcm, pcm.length);
                    if (ret > 0) {
                        if (mp4Coder != null) {
                            mp4Coder.cachePCM(decodedPcm, ret);
                        }
                        AudioPlayer.addOrGetPcm(AudioPlayer.TYPE_ADD, Arrays.copyOf(decodedPcm, ret));
                        if (onLiveStartListener != null) {
                            onLiveStartListener.onLiveStart();
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            // A frame without a full header is reported as command 119 with a null object.
            sendCallBack(119, null, null);
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so AvClient must be
     * built on a thread with a Looper.
     */
    private Handler handler = new Handler();

    /**
     * The callback is checked when the Runnable runs, so posts still pending after closeClient
     * nulls it are dropped.
     */
    private void sendCallBack(final int cmd, final byte[] data, final Object object) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (avClientCallback != null) {
                    avClientCallback.commandCallback(uid, cmd, data, object);
                }
            }
        });
    }

    /**
     * Keys of the map each queued frame is stored in.
     */
    private static final String KEY_TYPE = "key_type";
    private static final String KEY_DATA = "key_data";
    /**
     * Actions accepted by addOrGetData.
     */
    private static final int QUEUE_ADD = 0;
    private static final int QUEUE_GET = 1;
    private static final int QUEUE_CLEAR = 2;
    private static final int QUEUE_RELEASE = 3;

    /**
     * FIFO of frames for the decode runnable; it is set to null on release, after which
     * addOrGetData always returns null.
     */
    private LinkedList<HashMap<String, Object>> frames = new LinkedList<>();

    /**
     * All queue access locks on this, the same lock used by clientStop and send. ADD appends, GET
     * removes the head or returns null, and CLEAR empties the queue. Every action except RELEASE
     * then wakes the decode runnable.
     */
    private HashMap<String, Object> addOrGetData(final byte[] data, int action, final int type) {
        synchronized (this) {
            if (frames == null) return null;
            HashMap<String, Object> newData = null;
            switch (action) {
                case QUEUE_ADD:
                    newData = new HashMap<>();
                    newData.put(KEY_TYPE, type);
                    newData.put(KEY_DATA, data);
                    frames.addLast(newData);
                    break;
                case QUEUE_GET:
                    if (!frames.isEmpty()) return frames.removeFirst();
                    break;
                case QUEUE_CLEAR:
                    frames.clear();
                    break;
                // Release clears the queue, wakes any waiting decode loop, then drops the runnable
                // reference so the loop no longer waits.
                case QUEUE_RELEASE:
                    frames.clear();
                    frames = null;

                    if (decodeThread != null) {
                        synchronized (decodeThread) {
                            decodeThread.notifyAll();
                            decodeThread = null;
                        }
                    }
                    return null;
            }

            // Re-checked inside the lock because RELEASE may null the reference.
            if (decodeThread != null) {
                synchronized (decodeThread) {
                    if (decodeThread != null) {
                        decodeThread.notifyAll();
                    }
                }
            }
            return newData;
        }
    }

    /**
     * Loops while running: it takes the next frame, or waits on the runnable's own monitor when
     * the queue is empty. It ends once closeClient clears running and RELEASE has woken it.
     */
    private Runnable decodeThread = new Runnable() {
        @Override
        public void run() {
            HashMap<String, Object> hashMap;
            byte[] data;
            // A fixed 3000-byte output buffer reused for every live audio frame; it is not sized
            // from the input.
            byte[] pcm = new byte[3 * 1000];
            int frameType;
            while (running) {
                hashMap = addOrGetData(null, QUEUE_GET, 0);
                if (hashMap != null) {
                    frameType = (int) hashMap.get(KEY_TYPE);
                    data = (byte[]) hashMap.get(KEY_DATA);
                    if (data == null) continue;

                    switch (frameType) {
                        // Playback frames still carry their 40-byte header, which
                        // handlerRecordPlayback parses.
                        case 119:
                            handlerRecordPlayback(data, data.length);
                            break;
                        // Decoded audio is cached for recording, queued to AudioPlayer, and fires
                        // onLiveStart on every decoded frame.
                        case 164:      // 音频
                            int ret = JNIInterface.decodeG711Audio(data, pcm, data.length);
                            if (ret > 0) {
                                if (mp4Coder != null) {
                                    mp4Coder.cachePCM(pcm, ret);
                                }
                                AudioPlayer.addOrGetPcm(AudioPlayer.TYPE_ADD, Arrays.copyOf(pcm, ret));

                                if (onLiveStartListener != null) {
                                    onLiveStartListener.onLiveStart();
                                }
                            }
                            break;

                        case 160:      // 视频
                        case 161:
                        case 162:
                            // The H.264 data is cached for recording even when decoding fails.
                            ret = JNIInterface.decodeVideoMore(data, data.length, 0);
                            if (mp4Coder != null) {
                                mp4Coder.cacheH264(data);
                            }
                            if (ret <= 0) {
                                LogUtils.e(TAG, "视频decode frame error ");
                            }
                            break;

                        // JPEG frames are handed to the callback without decoding.
                        case 165:
                            if (jpegDataCallBack != null) {
                                jpegDataCallBack.onJpegCallback(data);
                            } else {
                                LogUtils.e(TAG, "The data is jpeg data, but jpegDataCallBack is null");
                            }
                            break;

                        default:
                            break;
                    }
                } else {
                    try {
                        if (decodeThread != null) {
                            synchronized (decodeThread) {
                                decodeThread.wait();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };


    /**
     * running is cleared before RELEASE, so the woken decode loop exits. The callback is nulled
     * first, so results posted later are ignored.
     */
    public void closeClient() {
        clientStop();
        isCreate = false;
        running = false;
        isPause = false;
        avClientCallback = null;
        stopLocalRecord();
        mp4Coder = null;
        addOrGetData(null, QUEUE_RELEASE, 0);
        callback = null;
    }

    /**
     * The nested lock is reentrant. It returns the native stop result and clears avIndex only when
     * that result is 0.
     */
    private int clientStop() {
        synchronized (this) {
            LogUtils.e(TAG, "clientStop: ");
            int res;
            synchronized (this) {
                res = IVIEWSAVAPIs.stop(avIndex);
                if (res == 0) avIndex = -1;
            }
            return res;
        }
    }


    /**
     * Returns false for an empty uid or token, and true without starting once closeClient has
     * cleared running. A non-negative result is the new session index.
     */
    private boolean createClient() {
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) return false;
        if (!running) return true;
        isP2P = false;
        int result = IVIEWSAVAPIs.start(uid, token, callback);
        if (result >= 0) {
            isCreate = true;
            avIndex = result;
        } else {
            isCreate = false;
            clientStop();
        }
        return isCreate;
    }

    /**
     * Returns -1 without a live session; otherwise it returns the native send result.
     */
    public int send(int cmd, byte[] data, int length) {
        synchronized (this) {
            if (avIndex < 0 || !isCreate) return -1;
            int ret;
            synchronized (this) {
                ret = IVIEWSAVAPIs.send(avIndex, cmd, data, length);
            }
            return ret;
        }
    }

    /**
     * 请求暂停录像
     */
    synchronized public int requestPauseVideoRecord() {
        // Command 120 is sent directly with zero length, so it does not pass send()'s avIndex and
        // isCreate check.
        return IVIEWSAVAPIs.send(avIndex, 120, new byte[1], 0);
    }

    /**
     * Command 134 carries two bytes: resolution and reserved.
     */
    public int requestSetResolution(ResolutionVo vo) {

        return send(134,
                new byte[]{vo.getResolution(), vo.getReserved()}, 2);
    }

    /**
     * Start time, end time and size are packed into up to 50 bytes; a negative packed length
     * returns -1.
     */
    public int requestDownload(PlaybackView.PlaybackVo vo) {
        if (vo == null) return -1;
        byte[] data = new byte[50];
        int len = JavaToC.ctrlJava2c(126, data, new long[]{
                vo.getStartTime(), vo.getEndTime(), vo.getSize()
        }, new byte[]{0}, 0);
        if (len < 0) return -1;
        return send(126, data, len);
    }

    /**
     * Command 108 carries one mode byte packed by ctrlJava2c.
     */
    public int setRecordMode(byte mode) {

        byte[] data = new byte[10];
        int len = JavaToC.ctrlJava2c(108, data, new long[1],
                new byte[]{mode}, 1);
        int ret = send(108, data, len);
        System.out.println(TAG + "setRecordMode >>LEN=" + len + ">>ret=" + ret);
        return ret;
    }

    /**
     * Command 136 packs mode and time as longs.
     */
    public int setRecordModeWithTime(RecordSettingVo vo) {
        byte[] data = new byte[10];
        int len = JavaToC.ctrlJava2c(136, data, new long[]{vo.getMode(), vo.getTime()},
                new byte[1], 0);
        return send(136, data, len);
    }

    /**
     * Motion and voice sensitivity, delay, and start and end times are packed into a local 50-byte
     * out that hides the static field.
     */
    public int setAlarmSetting(AlarmSettingInfo settingInfo) {
        if (settingInfo == null) return -1;
        byte[] data = new byte[3];
        long[] times = new long[2];
        byte[] out = new byte[50];
        data[0] = settingInfo.getMotionSen();
        data[1] = settingInfo.getVoiceSen();
        data[2] = settingInfo.getDelay();
        times[0] = settingInfo.getStartTime();
        times[1] = settingInfo.getEndTime();
        int len = JavaToC.ctrlJava2c(104, out, times,
                data, 3);
        Log.d(TAG, "setAlarmSetting>>>>: " + out.length);
        return send(104, out, len);
    }


    /**
     * Command 116 packs the time range, and skipNum goes in the length slot; the reply arrives as
     * command 117.
     */
    public int getVideoRecordList(long startTime, long endTime, int skipNum) {
        byte[] data = new byte[50];
        int len = JavaToC.ctrlJava2c(116, data,
                new long[]{startTime, endTime}, new byte[1], skipNum);
        return send(116, data, len);
    }

    /**
     * Command 118 requests a recording's data, which arrives as command 119 frames.
     */
    public int getVideoRecordData(PlaybackView.PlaybackVo vo) {
        if (vo == null) return -1;
        byte[] data = new byte[50];
        int len = JavaToC.ctrlJava2c(118, data, new long[]{
                        vo.getStartTime(), vo.getEndTime(), vo.getSize()
                }
                , new byte[]{0}, 0);
        return send(118, data, len);

    }

    /**
     * Native connection type of the current session index.
     */
    public int getConnectionType() {
        return IVIEWSAVAPIs.getType(avIndex);
    }

    public boolean isP2P() {
        return isP2P;
    }

    /**
     * Needs both an Mp4Coder and a session; the file name is built from uid with an .mp4 extension
     * in MediaVo.folder().
     */
    public boolean startLocalRecord() {
        if (mp4Coder != null && avIndex >= 0) {
            return mp4Coder.start(MediaVo.folder(), MediaVo.formatFileName(uid, ".mp4"));
        }
        return false;
    }

    /**
     * Passes the stored orientation to Mp4Coder.stop.
     */
    public boolean stopLocalRecord() {
        if (mp4Coder != null) {
            return mp4Coder.stop(orientation);
        }
        return false;
    }

    /**
     * The PCM cache file is named by the current time in milliseconds.
     */
    public void startCachePCM(Context context) {
        if (mp4Coder != null) {
            mp4Coder.startCachePCM(JpegToMp4Manager.getAACCachePath(context), System.currentTimeMillis() + "");
        }
    }

    public String stopCachePCM() {
        if (mp4Coder != null) {
            return mp4Coder.stopCachePCM();
        }
        return null;
    }

    /**
     * A null callback is logged and ignored, so any earlier callback stays set.
     */
    public void setJpegDataCallBack(JpegDataCallBack callBack) {
        if (callBack == null) {
            LogUtils.e(TAG, "OnJpegDataCallBack: callBack can not be null");
            return;
        }
        jpegDataCallBack = callBack;
    }

    public void setOnLiveStartListener(OnLiveStartListener onLiveListener) {
        this.onLiveStartListener = onLiveListener;
    }

    /**
     * clientResultCallBack receives the current avIndex as resultCode; commandCallback receives
     * the command number with its decoded data or object.
     */
    public interface AvClientCallback {
        void clientResultCallBack(String uid, int resultCode);

        void commandCallback(String uid, int commandId, byte[] data, Object object);
    }

    public interface JpegDataCallBack {
        void onJpegCallback(byte[] data);
    }

    public interface OnLiveStartListener {
        void onLiveStart();
    }
}
