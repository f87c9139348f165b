// Stand-in for the vendor's native JavaToC library: encodes the control requests and decodes the replies
// of the device protocol in fixed little-endian layouts; the device stand-in builds and reads
// the same layouts through the static helpers below; see README.
package stubs.shadows;

import com.renvovio.api.JavaToC;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Layouts (bytes, little-endian; i32/i64 = int/long):
 * <pre>
 * 104 request  start i32, end i32 (minutes), motion u8, voice u8, delay u8            11
 * 108 request  mode u8                                                               1
 * 116 request  start i64, end i64, skip i32                                           20
 * 118/126 req  start i64, end i64, size i64                                           24
 * 136 request  mode u8, time i32                                                     5
 * 101/105/109/137 reply  result u8                                                   1
 * 103 reply    motion u8, voice u8, start i32, end i32 (minutes), delay u8           11
 * 107 reply    mode u8 [, time i32] (the time only when the device has a clip time)  1 or 5
 * 111 reply    current version ASCII[32], newest version ASCII[32], NUL padded       64
 * 117 reply    count i32, then count x (start i64, end i64, size i64, type u8)       4 + 25n
 * 127 reply    status u8, total size i64, offset i64, start i32, end i32, length i32,
 *              flag u8, 6 reserved, then the chunk                                   36 + length
 * 129 reply    operation u8, result u8, length i32, then the code                    6 + length
 * 141 reply    status i32, total MB i32, free MB i32                                 12
 * </pre>
 */
@Implements(value = JavaToC.class, isInAndroidSdk = false)
public class ShadowJavaToC {

    /** Size of the header in front of each 127 file chunk. */
    public static final int FILE_HEADER_LENGTH = 36;
    private static final int RECORD_LENGTH = 25;

    /**
     * Robolectric runs this empty body in place of JavaToC's own static initializer, so nothing
     * that initializer does happens under these tests.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int ctrlJava2c(int reqType, byte[] contentByte, long[] offSetArray, byte[] costAccountUidCache,
                                    int onlineEvent) {
        switch (reqType) {
            // Requests: the values go into contentByte, the length written is returned.
            case JavaToC.APP_CTRL_SET_ALARM_SETTING_REQ:
                return le(contentByte).putInt((int) offSetArray[0]).putInt((int) offSetArray[1])
                        .put(costAccountUidCache[0]).put(costAccountUidCache[1]).put(costAccountUidCache[2]).position();
            case JavaToC.APP_CTRL_SET_RECORD_SETTING_REQ:
                return le(contentByte).put(costAccountUidCache[0]).position();
            case JavaToC.APP_CTRL_GET_VIDEO_RECORD_LIST_REQ:
                return le(contentByte).putLong(offSetArray[0]).putLong(offSetArray[1]).putInt(onlineEvent).position();
            case JavaToC.APP_CTRL_GET_VIDEO_RECORD_DATA_REQ:
            case JavaToC.APP_CTRL_DOWNLOAD_VIDEO_FILE_REQ:
                return le(contentByte).putLong(offSetArray[0]).putLong(offSetArray[1]).putLong(offSetArray[2]).position();
            case JavaToC.APP_CTRL_SET_RECODE_WITH_TIME_REQ:
                return le(contentByte).put((byte) offSetArray[0]).putInt((int) offSetArray[1]).position();
        }

        // Replies: costAccountUidCache holds onlineEvent bytes of payload.
        int length = Math.min(onlineEvent, costAccountUidCache == null ? 0 : costAccountUidCache.length);
        ByteBuffer in = ByteBuffer.wrap(costAccountUidCache == null ? new byte[0] : costAccountUidCache, 0, length)
                .order(ByteOrder.LITTLE_ENDIAN);
        switch (reqType) {
            case JavaToC.APP_CTRL_UNLOCK_RESP:
            case JavaToC.APP_CTRL_SET_ALARM_SETTING_RESP:
            case JavaToC.APP_CTRL_SET_RECORD_SETTING_RESP:
            case JavaToC.APP_CTRL_SET_RECODE_WITH_TIME_RESP:
                if (length < 1) return JavaToC.APP_CTRL_DATA_ANALYSIS_FAILED;
                contentByte[0] = in.get();
                return JavaToC.APP_CTRL_DATA_ANALYSIS_SUCCESSED;
            case JavaToC.APP_CTRL_GET_ALARM_SETTING_RESP:
                if (length < 11) return JavaToC.APP_CTRL_DATA_ANALYSIS_FAILED;
                contentByte[0] = in.get();
                contentByte[1] = in.get();
                offSetArray[0] = in.getInt();
                offSetArray[1] = in.getInt();
                contentByte[2] = in.get();
                return JavaToC.APP_CTRL_DATA_ANALYSIS_SUCCESSED;
            case JavaToC.APP_CTRL_GET_RECORD_SETTING_RESP:
                if (length < 1) return JavaToC.APP_CTRL_DATA_ANALYSIS_FAILED;
                contentByte[0] = in.get();
                offSetArray[0] = length >= 5 ? in.getInt() : 0;
                return JavaToC.APP_CTRL_DATA_ANALYSIS_SUCCESSED;
            case JavaToC.APP_CTRL_GET_FIRMWARE_VERSION_RESP:
                if (length < 64) return JavaToC.APP_CTRL_DATA_ANALYSIS_FAILED;
                in.get(contentByte, 0, 64);
                return JavaToC.APP_CTRL_DATA_ANALYSIS_SUCCESSED;
            case JavaToC.APP_CTRL_GET_VIDEO_RECORD_LIST_RESP:
                if (length < 4) return 0;
                int count = Math.min(in.getInt(), (length - 4) / RECORD_LENGTH);
                count = Math.min(count, Math.min(offSetArray.length / 3, contentByte.length));
                for (int i = 0; i < count; i++) {
                    offSetArray[i * 3] = in.getLong();
                    offSetArray[i * 3 + 1] = in.getLong();
                    offSetArray[i * 3 + 2] = in.getLong();
                    contentByte[i] = in.get();
                }
                return count;
            case JavaToC.APP_CTRL_DOWNLOAD_VIDEO_FILE_RESP:
                if (length < FILE_HEADER_LENGTH) return JavaToC.APP_CTRL_DATA_ANALYSIS_FAILED;
                contentByte[0] = in.get();
                offSetArray[0] = in.getLong();
                offSetArray[1] = in.getLong();
                offSetArray[2] = in.getInt();
                offSetArray[3] = in.getInt();
                offSetArray[4] = in.getInt();
                contentByte[1] = in.get();
                return JavaToC.APP_CTRL_DATA_ANALYSIS_SUCCESSED;
            case JavaToC.APP_CTRL_LEARN_IR_RESP:
                if (length < 6) return JavaToC.APP_CTRL_DATA_ANALYSIS_FAILED;
                contentByte[0] = in.get();
                contentByte[1] = in.get();
                offSetArray[0] = in.getInt();
                return JavaToC.APP_CTRL_DATA_ANALYSIS_SUCCESSED;
            case JavaToC.APP_CTRL_GET_SD_CARD_INFO_RESP:
                if (length < 12) return JavaToC.APP_CTRL_DATA_ANALYSIS_FAILED;
                offSetArray[0] = in.getInt();
                offSetArray[1] = in.getInt();
                offSetArray[2] = in.getInt();
                return JavaToC.APP_CTRL_DATA_ANALYSIS_SUCCESSED;
            default:
                return -1;
        }
    }

    /** The 8-byte playback timestamp of a frame header, little-endian like every other field. */
    @Implementation
    protected static long bytes2Long(byte[] uidByte) {
        return ByteBuffer.wrap(uidByte).order(ByteOrder.LITTLE_ENDIAN).getLong();
    }

    // ---- Device side: the same layouts, built and read by stubs.Device. ----

    /** 101, 105, 109, 137, 135 ...: one result byte. */
    public static byte[] resultReply(int result) {
        return new byte[]{(byte) result};
    }

    /** 104 request as {start, end, motion, voice, delay}. */
    public static int[] readAlarmRequest(byte[] request) {
        ByteBuffer in = le(request);
        return new int[]{in.getInt(), in.getInt(), in.get(), in.get(), in.get()};
    }

    public static byte[] alarmReply(byte motion, byte voice, int start, int end, byte delay) {
        byte[] reply = new byte[11];
        le(reply).put(motion).put(voice).putInt(start).putInt(end).put(delay);
        return reply;
    }

    /** 136 request as {mode, time}. */
    public static int[] readRecordTimeRequest(byte[] request) {
        ByteBuffer in = le(request);
        return new int[]{in.get(), in.getInt()};
    }

    /** 107 reply with the clip time; its first byte alone is the reply of a device without one. */
    public static byte[] recordReply(byte mode, int time) {
        byte[] reply = new byte[5];
        le(reply).put(mode).putInt(time);
        return reply;
    }

    public static byte[] versionReply(String current, String newest) {
        byte[] reply = new byte[64];
        byte[] c = current.getBytes(StandardCharsets.US_ASCII);
        byte[] n = newest.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(c, 0, reply, 0, Math.min(32, c.length));
        System.arraycopy(n, 0, reply, 32, Math.min(32, n.length));
        return reply;
    }

    /** 118 / 126 request as {start, end, size}. */
    public static long[] readClipRequest(byte[] request) {
        ByteBuffer in = le(request);
        return new long[]{in.getLong(), in.getLong(), in.getLong()};
    }

    /** One 127 reply: the header, then file[offset, offset + length). */
    public static byte[] fileChunk(byte status, byte[] file, int offset, int length, int start, int end, byte flag) {
        byte[] reply = new byte[FILE_HEADER_LENGTH + length];
        le(reply).put(status).putLong(file.length).putLong(offset).putInt(start).putInt(end).putInt(length).put(flag);
        System.arraycopy(file, offset, reply, FILE_HEADER_LENGTH, length);
        return reply;
    }

    public static byte[] sdCardReply(int status, int totalMb, int freeMb) {
        byte[] reply = new byte[12];
        le(reply).putInt(status).putInt(totalMb).putInt(freeMb);
        return reply;
    }

    private static ByteBuffer le(byte[] bytes) {
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
