// Stand-in for the doorbell / lock cameras that the vendor's IVIEWSAVAPIs library reaches: a
// registry of devices by uid, their settings, a session per start() with callbacks on a device thread, the
// reply to each command, live media (jcodec H.264 or JPEG video, G.711 tone) and a generated clip to download;
// it also takes Wi-Fi credentials from the AP-mode set-up; see README.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvovio.api.IVIEWSAVAPIs;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.Codec;
import org.jcodec.common.Format;
import org.jcodec.common.io.ByteBufferSeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Rational;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;
import java.util.function.BiPredicate;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import stubs.shadows.ShadowJNIInterface;
import stubs.shadows.ShadowJavaToC;

public class Device {

    /** Media types, byte 3 of the 40-byte frame header. */
    public static final int VIDEO_H264 = 160;
    public static final int AUDIO_G711 = 164;
    public static final int VIDEO_JPEG = 165;

    private static final int WIDTH = 320;
    private static final int HEIGHT = 240;
    private static final int FRAME_HEADER = 40;
    private static final int CHUNK = 16 * 1024;

    /** Time a device takes to join the Wi-Fi it was given. */
    private static final long JOIN_MS = 1500;
    private static final ScheduledExecutorService RADIO = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "device-radio");
        t.setDaemon(true);
        return t;
    });

    private static final BiPredicate<String, String> ANY_TOKEN = (uid, token) -> token != null && !token.isEmpty();

    private static final Map<String, Device> DEVICES = new ConcurrentHashMap<>();
    private static final Map<Integer, Session> SESSIONS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_INDEX = new AtomicInteger();

    /** Whether start(uid, token) is let in: set it to ask the cloud stand-in; by default any non-empty token. */
    public static volatile BiPredicate<String, String> tokenCheck = ANY_TOKEN;
    /** Told when a device has been given Wi-Fi credentials (UDP or HTTP set-up). */
    public static volatile Consumer<Device> onWifiConfigured;
    /** Told of each event a device reports to the cloud, with its type (1 doorbell call, 0 motion alarm). */
    public static volatile BiConsumer<Device, Integer> onEvent;

    public final String uid;
    public final int type;
    public volatile boolean online = true;
    /** In AP mode the device answers the UDP search and Wi-Fi set-up. */
    public volatile boolean apMode;
    /** VIDEO_H264, VIDEO_JPEG, or 0 for an audio-only device. */
    public volatile int videoType = VIDEO_H264;
    /** Sent as 10003 after the connection. */
    public volatile String permissions = "{\"live\":1,\"talk_enable\":1}";
    public volatile int unlockResult = 1;
    /** false: the session is opened but the device (asleep, or out of reach) answers no command. */
    public volatile boolean answers = true;
    public volatile byte motionSensitivity = 50;
    public volatile byte voiceSensitivity = 50;
    public volatile int alarmStart = 0;
    public volatile int alarmEnd = 1439;
    public volatile byte alarmDelay = 10;
    public volatile byte recordMode = 2;
    public volatile int recordTime = 15;
    /** Whether the device reports (and takes) a clip time with its record mode. */
    public volatile boolean recordTimeSetting = true;
    public volatile String version = "V1.2 B3.4";
    public volatile String newestVersion = "V1.3 B1.0";
    public volatile int battery = 85;
    /** 1 HD, 2 UHD. */
    public volatile byte resolution = 1;
    public volatile int sdStatus = 1;
    public volatile int sdTotal = 30436;
    public volatile int sdFree = 29120;
    public volatile int rssi = -52;
    public volatile byte flip;
    public volatile byte nightLight;
    public volatile byte[] fillLight = {1};
    public volatile byte temperature = 23;
    /** Child cameras (type 7) by id. */
    public final Map<Integer, String> children = new ConcurrentSkipListMap<>();
    public volatile String wifiSsid;
    public volatile String wifiPassword;
    private volatile boolean joining;

    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private final ByteArrayOutputStream talk = new ByteArrayOutputStream();
    private byte[] clip;

    /** A command the app sent; the inner frames of a 1000 are also listed after it on their own. */
    public static class Request {
        public final int cmd;
        public final byte[] data;

        Request(int cmd, byte[] data) {
            this.cmd = cmd;
            this.data = data;
        }
    }

    private Device(String uid, int type) {
        this.uid = uid;
        this.type = type;
    }

    // ---- Registry ----

    public static Device add(String uid, int type) {
        Device device = new Device(uid, type);
        DEVICES.put(uid, device);
        return device;
    }

    public static Device get(String uid) {
        return DEVICES.get(uid);
    }

    public static Collection<Device> all() {
        return DEVICES.values();
    }

    /** Ends every session and forgets every device and hook. */
    public static void clear() {
        for (Integer index : new ArrayList<>(SESSIONS.keySet())) {
            stop(index);
        }
        DEVICES.clear();
        tokenCheck = ANY_TOKEN;
        onWifiConfigured = null;
    }

    // ---- What the app sent ----

    public List<Request> requests() {
        return new ArrayList<>(requests);
    }

    public List<Request> requests(int cmd) {
        List<Request> list = new ArrayList<>();
        for (Request request : requests) {
            if (request.cmd == cmd) list.add(request);
        }
        return list;
    }

    /** The talk audio (cmd 5) received so far, decoded to PCM16 LE. */
    public byte[] talkPcm() {
        synchronized (talk) {
            return talk.toByteArray();
        }
    }

    public boolean isStreaming() {
        for (Session session : SESSIONS.values()) {
            if (session.device == this && session.audio != null) return true;
        }
        return false;
    }

    /** Sends a message of the device's own (27 closed, 153 busy, 10002 ...) to each of its open sessions. */
    public void deliver(final int cmd, final byte[] data) {
        for (final Session session : SESSIONS.values()) {
            if (session.device == this) {
                session.post(() -> session.reply(cmd, data));
            }
        }
    }

    /** A visitor presses the doorbell's button: the device reports a call event. */
    public void press() {
        report(1);
    }

    /** The device detects motion: it reports an alarm event. */
    public void motion() {
        report(0);
    }

    private void report(int type) {
        BiConsumer<Device, Integer> listener = onEvent;
        if (listener != null) listener.accept(this, type);
    }

    /**
     * Wi-Fi credentials from the set-up (UDP, HTTP or BLE): JOIN_MS later the device has left AP
     * mode, joined that network and is online, and onWifiConfigured is told (once for credentials
     * given together).
     */
    public void configureWifi(String ssid, String password) {
        wifiSsid = ssid;
        wifiPassword = password;
        if (joining) return;
        joining = true;
        RADIO.schedule(() -> {
            apMode = false;
            online = true;
            joining = false;
            Consumer<Device> listener = onWifiConfigured;
            if (listener != null) listener.accept(this);
        }, JOIN_MS, TimeUnit.MILLISECONDS);
    }

    private void record(int cmd, byte[] data) {
        requests.add(new Request(cmd, data));
        if (cmd == 5) {
            synchronized (talk) {
                talk.write(ShadowJNIInterface.decodeMuLaw(data), 0, data.length * 2);
            }
        } else if (cmd == 1000) {
            for (Request inner : innerFrames(data)) {
                requests.add(inner);
            }
        }
    }

    // ---- The AV library calls (ShadowIVIEWSAVAPIs) ----

    public static int start(String uid, String token, IVIEWSAVAPIs.AVAPISCallback callback) {
        Device device = DEVICES.get(uid);
        if (device == null || !tokenCheck.test(uid, token)) return -1;
        final Session session = new Session(NEXT_INDEX.getAndIncrement(), device, callback);
        SESSIONS.put(session.index, session);
        if (!device.online) {
            // the login result: the device is offline
            session.thread.schedule(() -> session.callback.callback(0, 0, -1, null), 20, TimeUnit.MILLISECONDS);
            return session.index;
        }
        // online, connected
        session.thread.schedule(() -> session.callback.callback(1, 0, 0, null), 20, TimeUnit.MILLISECONDS);
        return session.index;
    }

    public static int send(int avIndex, final int cmd, byte[] data, int len) {
        final Session session = SESSIONS.get(avIndex);
        if (session == null) return -1;
        final byte[] payload = Arrays.copyOf(data, len);
        session.device.record(cmd, payload);
        session.post(() -> session.handle(cmd, payload));
        return len;
    }

    public static int stop(int avIndex) {
        Session session = SESSIONS.remove(avIndex);
        if (session == null) return -1;
        session.thread.shutdownNow();
        return 0;
    }

    public static int getType(int avIndex) {
        return SESSIONS.containsKey(avIndex) ? 0 : -1;
    }

    private static class Session {
        final int index;
        final Device device;
        final IVIEWSAVAPIs.AVAPISCallback callback;
        final ScheduledExecutorService thread;
        boolean connected;
        volatile ScheduledFuture<?> audio;
        ScheduledFuture<?> video;
        ScheduledFuture<?> download;
        ScheduledFuture<?> update;
        H264Encoder encoder;
        int frame;
        int tone;
        int progress;
        int sent;

        Session(int index, Device device, IVIEWSAVAPIs.AVAPISCallback callback) {
            this.index = index;
            this.device = device;
            this.callback = callback;
            thread = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "device-" + device.uid + "-" + index);
                t.setDaemon(true);
                return t;
            });
        }

        void post(Runnable task) {
            try {
                thread.execute(task);
            } catch (RejectedExecutionException e) {
                // stopped meanwhile
            }
        }

        void reply(int cmd, byte[] data) {
            callback.callback(2, cmd, data.length, data);
        }

        /** A reply inside 1001: int32 LE cmd, int32 LE length, payload. */
        void replyInner(int cmd, byte[] data) {
            byte[] frame = new byte[8 + data.length];
            ByteBuffer.wrap(frame).order(ByteOrder.LITTLE_ENDIAN).putInt(cmd).putInt(data.length).put(data);
            reply(1001, frame);
        }

        void handle(int cmd, byte[] data) {
            if (!device.answers) return;
            if (!connected) {
                connected = true;
                callback.callback(3, 0, 0, null);
                reply(10003, device.permissions.getBytes());
                replyInner(223, device.fillLight);
                replyInner(239, new byte[]{device.nightLight});
                replyInner(243, new byte[]{device.temperature});
            }
            switch (cmd) {
                case 20:
                    startStream();
                    break;
                case 21:
                    stopStream();
                    if (download != null) download.cancel(false);
                    reply(23, new byte[0]);
                    break;
                case 100:
                    reply(101, ShadowJavaToC.resultReply(device.unlockResult));
                    break;
                case 102:
                    reply(103, ShadowJavaToC.alarmReply(device.motionSensitivity, device.voiceSensitivity,
                            device.alarmStart, device.alarmEnd, device.alarmDelay));
                    break;
                case 104:
                    int[] alarm = ShadowJavaToC.readAlarmRequest(data);
                    device.alarmStart = alarm[0];
                    device.alarmEnd = alarm[1];
                    device.motionSensitivity = (byte) alarm[2];
                    device.voiceSensitivity = (byte) alarm[3];
                    device.alarmDelay = (byte) alarm[4];
                    reply(105, ShadowJavaToC.resultReply(1));
                    break;
                case 106:
                    byte[] record = ShadowJavaToC.recordReply(device.recordMode, device.recordTime);
                    reply(107, device.recordTimeSetting ? record : Arrays.copyOf(record, 1));
                    break;
                case 108:
                    device.recordMode = data[0];
                    reply(109, ShadowJavaToC.resultReply(1));
                    break;
                case 136:
                    int[] modeTime = ShadowJavaToC.readRecordTimeRequest(data);
                    device.recordMode = (byte) modeTime[0];
                    device.recordTime = modeTime[1];
                    reply(137, ShadowJavaToC.resultReply(1));
                    break;
                case 110:
                    reply(111, ShadowJavaToC.versionReply(device.version, device.newestVersion));
                    break;
                case 112:
                    startUpdate();
                    break;
                case 114:
                    reply(115, new byte[]{(byte) device.battery});
                    break;
                case 126:
                    startDownload(ShadowJavaToC.readClipRequest(data));
                    break;
                case 132:
                    reply(133, new byte[0]);
                    break;
                case 134:
                    device.resolution = data[0];
                    reply(135, ShadowJavaToC.resultReply(1));
                    break;
                case 138:
                    reply(139, new byte[]{device.resolution, 0});
                    break;
                case 140:
                    reply(141, ShadowJavaToC.sdCardReply(device.sdStatus, device.sdTotal, device.sdFree));
                    break;
                case 142:
                    device.sdFree = device.sdTotal;
                    reply(143, ShadowJavaToC.resultReply(1));
                    break;
                case 144:
                    reply(145, ShadowJavaToC.resultReply(1));
                    break;
                case 146:
                    reply(147, device.childList().getBytes());
                    break;
                case 148:
                    boolean known = device.children.containsKey(data[0] & 0xFF);
                    reply(149, ShadowJavaToC.resultReply(known ? 1 : 0));
                    if (known) startStream();
                    break;
                case 154:
                    reply(155, new byte[]{(byte) device.rssi});
                    break;
                case 1000:
                    for (Request inner : innerFrames(data)) {
                        handleInner(inner.cmd, inner.data);
                    }
                    break;
                default:
                    break;
            }
        }

        void handleInner(int cmd, byte[] data) {
            switch (cmd) {
                case 210:
                    replyInner(211, ShadowJavaToC.resultReply(1));
                    break;
                case 214:
                    device.flip = data[0];
                    replyInner(215, ShadowJavaToC.resultReply(1));
                    break;
                case 224:
                    device.fillLight = data;
                    replyInner(225, ShadowJavaToC.resultReply(1));
                    break;
                case 240:
                    device.nightLight = data[0];
                    replyInner(241, ShadowJavaToC.resultReply(1));
                    replyInner(239, new byte[]{device.nightLight});
                    break;
                default:
                    break;
            }
        }

        void startStream() {
            if (audio != null) return;
            encoder = H264Encoder.createH264Encoder();
            encoder.setKeyInterval(10);
            frame = 0;
            if (device.videoType != 0) {
                video = thread.scheduleAtFixedRate(this::sendVideo, 0, 100, TimeUnit.MILLISECONDS);
            }
            audio = thread.scheduleAtFixedRate(this::sendAudio, 0, 20, TimeUnit.MILLISECONDS);
        }

        void stopStream() {
            if (video != null) video.cancel(false);
            if (audio != null) audio.cancel(false);
            video = null;
            audio = null;
        }

        void sendVideo() {
            int type = device.videoType;
            byte[] payload;
            if (type == VIDEO_JPEG) {
                payload = jpeg(frame);
            } else {
                Picture picture = yuvPicture(frame);
                ByteBuffer out = ByteBuffer.allocate(encoder.estimateBufferSize(picture));
                ByteBuffer encoded = encoder.encodeFrame(picture, out).getData();
                payload = new byte[encoded.remaining()];
                encoded.get(payload);
            }
            frame++;
            sendMedia(type, payload);
        }

        /** 20 ms of a 400 Hz tone, 8 kHz mono, as G.711. */
        void sendAudio() {
            byte[] pcm = new byte[320];
            for (int i = 0; i < 160; i++, tone++) {
                short sample = (short) (8000 * Math.sin(2 * Math.PI * 400 * tone / 8000.0));
                pcm[2 * i] = (byte) sample;
                pcm[2 * i + 1] = (byte) (sample >> 8);
            }
            sendMedia(AUDIO_G711, ShadowJNIInterface.encodeMuLaw(pcm));
        }

        /** cmd 8: byte 3 type, bytes 4-7 payload length, 8-11 sequence, 12-19 timestamp (ms), payload from 40. */
        void sendMedia(int type, byte[] payload) {
            byte[] packet = new byte[FRAME_HEADER + payload.length];
            ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN)
                    .put(3, (byte) type)
                    .putInt(4, payload.length)
                    .putInt(8, frame)
                    .putLong(12, System.currentTimeMillis());
            System.arraycopy(payload, 0, packet, FRAME_HEADER, payload.length);
            reply(8, packet);
        }

        /** 113 progress in steps of 20; at 100 the device runs the newest version. */
        void startUpdate() {
            if (update != null) return;
            progress = 0;
            update = thread.scheduleAtFixedRate(() -> {
                if (progress == 100) device.version = device.newestVersion;
                reply(113, new byte[]{(byte) progress});
                if (progress == 100) {
                    update.cancel(false);
                    update = null;
                }
                progress += 20;
            }, 0, 300, TimeUnit.MILLISECONDS);
        }

        /** 127 chunks of the device's clip from the offset the app already holds. */
        void startDownload(long[] request) {
            if (download != null) download.cancel(false);
            final byte[] file = device.clip();
            final int start = (int) request[0];
            final int end = (int) request[1];
            sent = (int) Math.min(request[2], file.length);
            download = thread.scheduleAtFixedRate(() -> {
                int length = Math.min(CHUNK, file.length - sent);
                reply(127, ShadowJavaToC.fileChunk((byte) 0, file, sent, length, start, end, (byte) 0));
                sent += length;
                if (sent == file.length) download.cancel(false);
            }, 0, 20, TimeUnit.MILLISECONDS);
        }
    }

    private String childList() {
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, String> child : children.entrySet()) {
            JsonObject info = new JsonObject();
            info.addProperty("name", child.getValue());
            info.addProperty("id", child.getKey());
            JsonObject entry = new JsonObject();
            entry.addProperty("device", info.toString());
            list.add(entry);
        }
        return list.toString();
    }

    /** A 2 s, 10 fps H.264 clip (MP4 container) of the test picture, made once. */
    private synchronized byte[] clip() {
        if (clip == null) {
            try {
                ByteBufferSeekableByteChannel channel =
                        ByteBufferSeekableByteChannel.writeToByteBuffer(ByteBuffer.allocate(4 << 20));
                SequenceEncoder encoder = new SequenceEncoder(channel, Rational.R(10, 1), Format.MOV, Codec.H264, null);
                for (int n = 0; n < 20; n++) {
                    Picture picture = Picture.create(WIDTH, HEIGHT, ColorSpace.RGB);
                    byte[] rgb = picture.getPlaneData(0);
                    for (int y = 0; y < HEIGHT; y++) {
                        for (int x = 0; x < WIDTH; x++) {
                            int color = pixel(x, y, n);
                            int at = 3 * (y * WIDTH + x);
                            rgb[at] = (byte) ((color >> 16 & 0xFF) - 128);
                            rgb[at + 1] = (byte) ((color >> 8 & 0xFF) - 128);
                            rgb[at + 2] = (byte) ((color & 0xFF) - 128);
                        }
                    }
                    encoder.encodeNativeFrame(picture);
                }
                encoder.finish();
                ByteBuffer contents = channel.getContents();
                clip = new byte[(int) channel.size()];
                contents.position(0);
                contents.get(clip);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return clip;
    }

    static List<Request> innerFrames(byte[] data) {
        List<Request> frames = new ArrayList<>();
        ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        while (in.remaining() >= 8) {
            int cmd = in.getInt();
            byte[] payload = new byte[Math.min(in.getInt(), in.remaining())];
            in.get(payload);
            frames.add(new Request(cmd, payload));
        }
        return frames;
    }

    /** The test picture of frame n: a colour gradient with a white bar that moves 8 pixels a frame. */
    private static int pixel(int x, int y, int n) {
        int bar = (n * 8) % WIDTH;
        if (x >= bar && x < bar + 24) return 0xFFFFFF;
        return (x * 255 / WIDTH) << 16 | (y * 255 / HEIGHT) << 8 | (n * 12) & 0xFF;
    }

    private static Picture yuvPicture(int n) {
        Picture picture = Picture.create(WIDTH, HEIGHT, ColorSpace.YUV420J);
        byte[] lum = picture.getPlaneData(0);
        byte[] u = picture.getPlaneData(1);
        byte[] v = picture.getPlaneData(2);
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                int color = pixel(x, y, n);
                int r = color >> 16 & 0xFF;
                int g = color >> 8 & 0xFF;
                int b = color & 0xFF;
                // full-range BT.601; jcodec keeps samples as value - 128
                lum[y * WIDTH + x] = (byte) (Math.round(0.299 * r + 0.587 * g + 0.114 * b) - 128);
                if (x % 2 == 0 && y % 2 == 0) {
                    int at = (y / 2) * (WIDTH / 2) + x / 2;
                    u[at] = (byte) Math.round(-0.168736 * r - 0.331264 * g + 0.5 * b);
                    v[at] = (byte) Math.round(0.5 * r - 0.418688 * g - 0.081312 * b);
                }
            }
        }
        return picture;
    }

    private static byte[] jpeg(int n) {
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                image.setRGB(x, y, pixel(x, y, n));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
