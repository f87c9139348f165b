/*
 * Drives the live-view, talk, recording, call-ringing, album and rename screens end to end under
 * Robolectric, against a local CloudServer and the stubs Device. Assertions cover what each device
 * receives and what the screens show. setUp registers a user, logs in over HTTP, stores the token
 * where LoginActivity keeps it and installs a real-time speaker. Each test then adds a device to
 * both the cloud account and Device before opening a screen. Screens are started through open, so
 * tearDown can finish their lifecycles in opening order. The app's background threads run in real
 * time, so the helpers mix main-looper steps with real sleeps, and audio sources and codecs are
 * emulated at real rates.
 */
package com.dalmevan.dalmevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.TrackBox;
import com.dalmevan.dalmevan.api.PushInfoManager;
import com.dalmevan.dalmevan.model.DeviceInfo;
import com.dalmevan.dalmevan.model.MediaVo;
import com.dalmevan.dalmevan.utils.FileManager;
import com.dalmevan.dalmevan.view.CallRingingActivity;
import com.dalmevan.dalmevan.view.LiveViewActivity;
import com.dalmevan.dalmevan.view.LiveViewBaseActivity;
import com.dalmevan.dalmevan.view.LiveViewPortraitActivity;
import com.dalmevan.dalmevan.view.LoginActivity;
import com.dalmevan.dalmevan.view.ModifyKeyUserNameActivity;
import com.dalmevan.dalmevan.view.MusicPlayActivity;
import com.dalmevan.dalmevan.view.TransferActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvovio.libpush.PushManager;
import com.renvovio.libpush.api.PushInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubs.CloudServer;
import stubs.Device;

@RunWith(RobolectricTestRunner.class)
public class LiveJobsTest {
    /**
     * Device uid used by every test; album() also filters saved files by this prefix, so only this
     * device's files are counted.
     */
    private static final String UID = "DLMV0000000000000001";
    private CloudServer cloud;
    private String token;
    /**
     * Each activity started through open, mapped to its controller in insertion order, so that
     * tearDown can take it through the rest of its lifecycle.
     */
    private final Map<android.app.Activity, ActivityController<?>> opened = new LinkedHashMap<>();
    /** The speaker plays in real time: a write takes as long as its 8 kHz PCM16 lasts, as on a phone. */
    private final ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> pause(data.length / 16);

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        // Set after the server has started, because its url is only known then, and before any
        // screen is built.
        System.setProperty("dalmevan.server", cloud.url());
        // Called again in tearDown, so each test starts and ends with Device cleared.
        Device.clear();
        cloud.addUser("alice", "password1", "alice@example.com");
        String login = http("POST", "v1/api/user/login", null, "{\"username\":\"alice\",\"password\":\"password1\"}");
        // Pulls the lowercase hex token out of the login JSON by regex; if the body holds no such
        // token, the whole body is kept. Later requests send this value as their Token header.
        token = login.replaceAll(".*\"token\":\"([0-9a-f]+)\".*", "$1");
        // LoginActivity keeps the prefs of an earlier test's application in a static field
        Field prefs = LoginActivity.class.getDeclaredField("preferences");
        prefs.setAccessible(true);
        prefs.set(null, null);
        // Stores the token and its id under the keys LoginActivity defines, in the config prefs.
        // commit writes synchronously, so the values are there before any screen reads them.
        App.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString(LoginActivity.HTTP_ACCESS_TOKEN, token).putLong(LoginActivity.HTTP_TOKEN_ID, 1L).commit();
        LoginActivity.getLoginResponseVo();
        // Both permissions start out granted; talkWithoutMicrophonePermissionIsRefused and
        // snapshotGoesToTheAlbum each deny one of them to reach the refusal path.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // From here on, each AudioTrack write blocks for as long as its audio lasts. For example,
        // 3200 bytes of 8 kHz PCM16 at 16 bytes a millisecond sleep 200 ms. The listener is
        // removed in tearDown so listeners do not pile up across tests.
        ShadowAudioTrack.addAudioDataListener(speaker);
    }

    @After
    public void tearDown() {
        // Closes screens in the order they were opened. A screen a test already closed is
        // destroyed by then, so close only idles the looper for it.
        for (android.app.Activity activity : opened.keySet()) {
            close(activity);
        }
        ShadowAudioTrack.removeAudioDataListener(speaker);
        Device.clear();
        cloud.stop();
    }

    /** A device of the given type on alice's account and in the device stand-in. */
    private Device addDevice(String uid, String type, int configureMode) throws Exception {
        // Registers the device on the logged-in user's account through the REST API. The type
        // string is both the cloud's device field and, parsed as an int, the Device type, so it
        // must be numeric.
        http("POST", "v1/api/user/device", token, "{\"uid\":\"" + uid + "\",\"name\":\"Door\",\"device\":\"" + type
                + "\",\"configure_mode\":" + configureMode + "}");
        return Device.add(uid, Integer.parseInt(type));
    }

    private String http(String method, String path, String tok, String body) throws Exception {
        // The path is appended to the server's base url as given. The Token header is sent only
        // when tok is non-null, since login itself needs none.
        HttpURLConnection c = (HttpURLConnection) new URL(cloud.url() + path).openConnection();
        c.setRequestMethod(method);
        if (tok != null) c.setRequestProperty("Token", tok);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Codes of 400 and above are read from the error stream, so a failing call returns its
        // error body instead of throwing. The \A delimiter makes next() return the whole body, and
        // an empty body gives an empty string.
        try (Scanner s = new Scanner(c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream())
                .useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** Runs the main looper (50 ms of app time a step) until the condition holds, at most 10 s. */
    private static void waitFor(BooleanSupplier condition) {
        // At most 200 steps of 50 ms of looper time, i.e. 10 s. The condition is checked before
        // each step, so one that already holds costs no time. waitFor never fails by itself; the
        // caller's next assertion reports a timeout.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // Real time for the app's background threads to produce what the next looper step
                // delivers; 200 steps add about 4 s of wall time.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs whatever is due now, including callbacks posted during the last real sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves only the looper clock: unlike waitFor, no real time passes, so background threads get
     * no extra time.
     */
    private static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The device list, then a tap on the device's card, as a user opens the live view. */
    private <T extends LiveViewBaseActivity> T openFromCard() throws Exception {
        // MainActivity is opened through open as well, so tearDown closes it before the live view
        // that was opened after it.
        MainActivity main = open(new Intent(App.getInstance(), MainActivity.class));
        // Either view counts as the card being shown; the click below prefers rt_preview when it
        // exists.
        waitFor(() -> main.findViewById(R.id.rt_preview) != null || main.findViewById(R.id.root_view) != null);
        View card = main.findViewById(R.id.rt_preview);
        (card != null ? card : main.findViewById(R.id.root_view)).performClick();
        // The card's click only records a started intent; that intent is taken from the shadow and
        // started under this test's control.
        return open(shadowOf(main).getNextStartedActivity());
    }

    /** What the device card does, without the device list screen: gotoLiveActivity with the card's values. */
    private <T extends LiveViewBaseActivity> T openLive(String uid) throws Exception {
        return openLive(uid, 0);
    }

    /** As openLive, for a camera the cloud records as mounted turned by orientation degrees. */
    private <T extends LiveViewBaseActivity> T openLive(String uid, int orientation) throws Exception {
        // App.devices is replaced with the cloud's mainList first, because gotoLiveActivity
        // receives the device's index in that list.
        JsonObject list = JsonParser.parseString(http("GET", "v1/api/user/all/device/list", token, null)).getAsJsonObject();
        App.devices.clear();
        App.devices.addAll(DeviceInfo.getDeviceInfoByJsonArray(list.getAsJsonArray("mainList")));
        // A bare Activity used only as the caller of gotoLiveActivity; it is not put in opened, so
        // tearDown never closes it.
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        for (int position = 0; position < App.devices.size(); position++) {
            DeviceInfo info = App.devices.get(position);
            if (info.getUid().equals(uid)) {
                info.setOrientation(orientation);
                // With the uid added once there is a single match. If the uid is absent, no intent
                // is started and getNextStartedActivity below returns null.
                LiveViewBaseActivity.gotoLiveActivity(caller, info.getOrientation(), info.getDevice(), 0,
                        position, null, info.getVideo_able());
            }
        }
        return open(shadowOf(caller).getNextStartedActivity());
    }

    /** Starts the activity an intent names and brings it to the resumed state. */
    @SuppressWarnings("unchecked")
    private <T extends android.app.Activity> T open(Intent intent) throws Exception {
        // Loads the class named by the intent's component, so the intent must be explicit and name
        // an Activity; asSubclass throws ClassCastException otherwise.
        Class<? extends android.app.Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(android.app.Activity.class);
        // setup() takes the activity through create, start, postCreate, resume and visible, with
        // the intent as its getIntent().
        ActivityController<? extends android.app.Activity> controller = Robolectric.buildActivity(type, intent).setup();
        opened.put(controller.get(), controller);
        return (T) controller.get();
    }

    /** The rest of the lifecycle of an activity that has finished (or is being left). */
    private void close(android.app.Activity activity) {
        ActivityController<?> controller = opened.get(activity);
        // Skipped for an activity that is already destroyed. This covers one that a test closed
        // and tearDown closes again.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // Lets callbacks posted during pause, stop and destroy run before the next step or test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(android.app.Activity activity, int id) {
        // Throws ClassCastException if the view is not a TextView, or NullPointerException if no
        // view has the id.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String string(int id) {
        return App.getInstance().getString(id);
    }

    @Test
    public void watchLiveFromDeviceCard() throws Exception {
        // Type "1" with configure mode 2, as most live-view tests use; this test reaches the live
        // view through MainActivity's card instead of openLive.
        Device device = addDevice(UID, "1", 2);
        LiveViewActivity live = openFromCard();
        // first frame: battery (114) and Wi-Fi signal (154) are asked for and shown
        waitFor(() -> !device.requests(154).isEmpty());
        // A second wait, because the temperature text fills in separately from request 154 and the
        // assertion below needs it non-empty.
        waitFor(() -> ((TextView) live.findViewById(R.id.tv_temperature)).getText().length() > 0);
        // Exactly one request 20 and one 114 by this point, so nothing was asked twice while the
        // test waited.
        assertEquals(1, device.requests(20).size());
        assertEquals(1, device.requests(114).size());
        assertEquals("Door", text(live, R.id.tv_title));
        assertEquals("23 \u2103", text(live, R.id.tv_temperature));
        // the GL thread draws the H.264 picture the decoder stand-in made
        live.renderer.onDrawFrame(null);
        assertEquals(320, live.renderer.getVideoWidth());
        assertEquals(240, live.renderer.getVideoHeight());

        // Back in portrait finishes the page. Once close drives pause, stop and destroy, the
        // checks expect request 21, one 132, the last picture saved as UID.png under
        // getLiveLastSavePicture(), and streaming stopped.
        live.onBackPressed();
        assertTrue(live.isFinishing());
        close(live);
        waitFor(() -> !device.requests(21).isEmpty());
        assertEquals(1, device.requests(132).size());
        assertTrue(new File(FileManager.getLiveLastSavePicture() + UID + ".png").length() > 0);
        assertFalse(device.isStreaming());
    }

    /** Live view of a fresh device of type 1 (doorbell), up to its first frame. */
    private LiveViewActivity watch(Device device) throws Exception {
        // Opens the page through openLive, not the card, and returns once request 154 has arrived,
        // so callers start with streaming under way.
        LiveViewActivity live = openLive(device.uid);
        waitFor(() -> !device.requests(154).isEmpty());
        return live;
    }

    @Test
    public void someoneElseWatchingEndsTheSession() throws Exception {
        cloud.addUser("bob", "password2", "bob@example.com");
        Device device = addDevice(UID, "1", 2);
        LiveViewActivity live = watch(device);
        // The 10002 payload names the second user. The session ends with request 21, and the
        // status line shows that name in the LiveViewLanguage6 format.
        device.deliver(10002, "{\"username\":\"bob\"}".getBytes());
        waitFor(() -> !device.requests(21).isEmpty());
        waitFor(() -> text(live, R.id.tv_show_info).contains("bob"));
        assertEquals(String.format(string(R.string.LiveViewLanguage6), "bob"), text(live, R.id.tv_show_info));
        assertFalse(device.isStreaming());
    }

    @Test
    public void refusalsAndBusyDeviceShowTheirMessage() throws Exception {
        Device device = addDevice(UID, "1", 2);
        // The device reports live 0, so the first open ends with request 21 and the
        // LiveViewLanguage12 message.
        device.permissions = "{\"live\":0,\"talk_enable\":0}";
        LiveViewActivity live = openLive(UID);
        waitFor(() -> !device.requests(21).isEmpty());
        assertEquals(string(R.string.LiveViewLanguage12), text(live, R.id.tv_show_info));

        // Permission is given back before the retry, so the play button starts a second session,
        // seen as a second request 20.
        device.permissions = "{\"live\":1,\"talk_enable\":1}";
        live.findViewById(R.id.btn_play).performClick();
        waitFor(() -> device.requests(20).size() == 2 && device.isStreaming());
        // Once streaming, the 153 payload of 3 ends the session with a second 21 and shows
        // LiveViewLanguage73.
        device.deliver(153, new byte[]{3});
        waitFor(() -> device.requests(21).size() == 2);
        assertEquals(string(R.string.LiveViewLanguage73), text(live, R.id.tv_show_info));
    }

    @Test
    public void retryAfterTheDeviceClosedTheSession() throws Exception {
        Device device = addDevice(UID, "1", 2);
        LiveViewActivity live = watch(device);
        // Code 27 with an empty payload, sent from the device side; the app must stop streaming
        // and show LiveViewLanguage16.
        device.deliver(27, new byte[0]);
        waitFor(() -> !device.isStreaming() && text(live, R.id.tv_show_info).equals(string(R.string.LiveViewLanguage16)));
        assertEquals(string(R.string.LiveViewLanguage16), text(live, R.id.tv_show_info));

        live.findViewById(R.id.btn_play).performClick();
        // The play button shows LiveViewLanguage44 at once, before anything reaches the device;
        // the second 154 then marks the new session's first frame.
        assertEquals(string(R.string.LiveViewLanguage44), text(live, R.id.tv_show_info));
        waitFor(() -> device.requests(154).size() == 2);
        assertEquals(2, device.requests(20).size());
        assertTrue(device.isStreaming());

        // the phone moves to another network: confirming the dialog reconnects
        ConnectivityManager connectivity = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Picks the network type the phone is not on now, so the broadcast reads as a change; with
        // no active network it picks Wi-Fi.
        int other = connectivity.getActiveNetworkInfo() != null
                && connectivity.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI
                ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI;
        App.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, other, 0, true, NetworkInfo.State.CONNECTED)));
        // 10 ms of looper time lets the receiver run and show its dialog.
        later(10);
        android.app.AlertDialog reconnect = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.LiveViewLanguage74), shadowOf(reconnect).getMessage().toString());
        reconnect.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> device.requests(154).size() == 3);
        // Still a single 21, so reconnecting from the dialog starts the third session (the third
        // 154) without another 21 being sent.
        assertEquals(1, device.requests(21).size());
        assertTrue(device.isStreaming());
    }

    /** Seconds of app time until the status line shows the text (at most a minute). */
    private static int secondsUntil(LiveViewBaseActivity live, int text) {
        // Checks before each 1 s step, 61 checks in all, and returns -1 if the text never appears.
        // Counting starts where the previous call stopped, so chained calls measure the gaps
        // between messages.
        for (int s = 0; s <= 60; s++) {
            if (text(live, R.id.tv_show_info).equals(string(text))) {
                return s;
            }
            later(1000);
        }
        return -1;
    }

    @Test
    public void stagedTimeoutsWhenTheDeviceNeverAnswers() throws Exception {
        Device device = addDevice(UID, "1", 2);
        // The device takes requests but sends nothing back, so only the app's own timers change
        // the status line.
        device.answers = false;
        LiveViewActivity live = openLive(UID);
        waitFor(() -> !device.requests(20).isEmpty());
        assertEquals(string(R.string.LiveViewLanguage45), text(live, R.id.tv_show_info));
        // The stages are chained, each with 1 s tolerance: LiveViewLanguage44 about 30 s after
        // request 20, then 45 10 s later, then 46 20 s after that, about 60 s in all. By then the
        // play button is offered again and one 21 has been sent.
        assertEquals(30, secondsUntil(live, R.string.LiveViewLanguage44), 1);
        assertEquals(10, secondsUntil(live, R.string.LiveViewLanguage45), 1);
        assertEquals(20, secondsUntil(live, R.string.LiveViewLanguage46), 1);
        assertEquals(View.VISIBLE, live.findViewById(R.id.btn_play).getVisibility());
        assertEquals(1, device.requests(21).size());
    }

    /**
     * The microphone: a 440 Hz tone, 8 kHz PCM16, at most the given samples a read and at the speed a
     * real one delivers them; counts the samples given.
     */
    private static AtomicInteger microphone(int samplesPerRead) {
        // Counts the samples handed out so far. It is also the index into the tone, so the output
        // is one continuous sine across reads and threads.
        AtomicInteger given = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // size is in bytes, two per sample. For example, a 1024-byte request with
                // samplesPerRead 160 fills 160 samples and returns 320 bytes.
                int count = Math.min(size / 2, samplesPerRead);
                for (int i = 0; i < count; i++) {
                    short sample = tone(given.getAndIncrement());
                    // Little-endian PCM16: the low byte first, then the high byte.
                    data[offset + 2 * i] = (byte) sample;
                    data[offset + 2 * i + 1] = (byte) (sample >> 8);
                }
                // 8 samples a millisecond at 8 kHz, so a read of 160 samples waits 20 ms.
                pause(count / 8);
                return count * 2;
            }

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // The short-array variant counts size in samples, so only the samplesPerRead cap
                // applies.
                int count = Math.min(size, samplesPerRead);
                for (int i = 0; i < count; i++) {
                    data[offset + i] = tone(given.getAndIncrement());
                }
                pause(count / 8);
                return count;
            }
        });
        return given;
    }

    private static short tone(int n) {
        // Amplitude 8000 out of a possible 32767; one period is 8000/440 ≈ 18.2 samples. For
        // example, n = 0 gives 0 and n = 5 gives about 7901.
        return (short) (8000 * Math.sin(2 * Math.PI * 440 * n / 8000.0));
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of failing, since pause also runs on the app's
            // audio threads.
            Thread.currentThread().interrupt();
        }
    }

    private static void touch(View view, int action) {
        // A single event at (10, 10) with zero times; press and release differ only in the action.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
    }

    /** Files in the album folder whose names end with the suffix. */
    private static File[] album(String suffix) {
        // listFiles returns null when MediaVo.folder() does not exist yet; that case becomes an
        // empty array, so counts read 0.
        File[] files = new File(MediaVo.folder()).listFiles((dir, name) -> name.startsWith(UID) && name.endsWith(suffix));
        return files == null ? new File[0] : files;
    }

    @Test
    public void holdToTalkSendsTheMicrophoneAsG711() throws Exception {
        // Installed before the live view opens, so the talk recorder reads from this source; 160
        // samples a read is 20 ms of audio.
        microphone(160);
        Device device = addDevice(UID, "1", 2);
        LiveViewActivity live = watch(device);
        View hold = live.findViewById(R.id.rl_hold_intercom);
        touch(hold, MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, live.findViewById(R.id.lt_speaking_status).getVisibility());
        // Playback is switched off while the hold-to-talk button is down and back on when it is
        // released.
        assertFalse(live.audioPlayer.isEnable());
        // 3200 bytes is 1600 samples, i.e. 200 ms of talk.
        waitFor(() -> device.talkPcm().length >= 3200);
        touch(hold, MotionEvent.ACTION_UP);
        assertEquals(View.GONE, live.findViewById(R.id.lt_speaking_status).getVisibility());
        assertTrue(live.audioPlayer.isEnable());
        // what the device decodes is the microphone's tone (G.711 keeps it within a few per cent)
        byte[] pcm = device.talkPcm();
        for (int i = 0; i < 1600; i++) {
            // Rebuilds each little-endian sample: the low byte is masked to 0..255 and the high
            // byte is shifted with its sign. The comparison starts at tone(0), so the device's
            // first talk samples must be the microphone's first.
            short sample = (short) ((pcm[2 * i] & 0xFF) | (pcm[2 * i + 1] << 8));
            assertEquals(tone(i), sample, 300);
        }
    }

    @Test
    public void talkWithoutMicrophonePermissionIsRefused() throws Exception {
        // Denied before the live view opens, overriding the grant from setUp.
        shadowOf(App.getInstance()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        Device device = addDevice(UID, "1", 2);
        LiveViewActivity live = watch(device);
        touch(live.findViewById(R.id.rl_hold_intercom), MotionEvent.ACTION_DOWN);
        assertEquals(string(R.string.tv_get_talk_permission_failed), ShadowToast.getTextOfLatestToast());
        touch(live.findViewById(R.id.rl_hold_intercom), MotionEvent.ACTION_UP);
        // Real time for any talk thread to start; none may start, so request 5 never arrives.
        pause(300);
        assertEquals(0, device.requests(5).size());
    }

    @Test
    public void muteStopsThePlayback() throws Exception {
        Device device = addDevice(UID, "1", 2);
        LiveViewActivity live = watch(device);
        assertTrue(live.audioPlayer.isEnable());
        live.findViewById(R.id.cb_voice).performClick();
        assertFalse(live.audioPlayer.isEnable());
        live.findViewById(R.id.cb_voice).performClick();
        assertTrue(live.audioPlayer.isEnable());
    }

    @Test
    public void snapshotGoesToTheAlbum() throws Exception {
        Device device = addDevice(UID, "1", 2);
        LiveViewActivity live = watch(device);
        // The snapshot is saved before performClick returns, so the PNG is counted without
        // waiting.
        live.findViewById(R.id.btn_photo).performClick();
        assertEquals(1, album(".png").length);
        assertTrue(album(".png")[0].length() > 0);
        waitFor(() -> live.findViewById(R.id.iv_thumbnail).getVisibility() == View.VISIBLE);
        // The thumbnail hides again within 2 s of looper time.
        later(2000);
        assertEquals(View.GONE, live.findViewById(R.id.iv_thumbnail).getVisibility());

        // Without write permission the second snapshot is refused with a toast, and the album
        // still holds one PNG.
        shadowOf(App.getInstance()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        live.findViewById(R.id.btn_photo).performClick();
        assertEquals(string(R.string.tv_get_write_permission_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(1, album(".png").length);
    }

    /**
     * The platform's AAC encoder: a frame for each 1024 samples (2048 bytes of PCM) as AAC-LC makes;
     * the ADTS framing is the app's own (AacEncoder). Robolectric has no codecs of its own.
     */
    private static void aacEncoder() {
        ByteArrayOutputStream pending = new ByteArrayOutputStream();
        // Both buffers hold 4096 bytes. Input collects until 2048 bytes (1024 samples) are
        // pending; then exactly 2048 go out as one frame and the rest waits. For example, 3000
        // pending gives one 2048-byte frame and keeps 952. At most one frame leaves per call.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> {
            while (in.hasRemaining()) {
                pending.write(in.get());
            }
            if (pending.size() >= 2048) {
                byte[] all = pending.toByteArray();
                out.put(all, 0, 2048);
                pending.reset();
                pending.write(all, 2048, all.length - 2048);
            }
        }));
    }

    @Test
    public void aTurnedCameraIsSnappedUpright() throws Exception {
        Device device = addDevice(UID, "1", 2);
        // Orientation 90 is set on the listed device before the live intent is built; the activity
        // keeps it in its orientation field.
        LiveViewActivity live = openLive(UID, 90);
        waitFor(() -> !device.requests(154).isEmpty());
        assertEquals(90, live.orientation);
        live.findViewById(R.id.btn_photo).performClick();
        java.awt.image.BufferedImage shot = javax.imageio.ImageIO.read(album(".png")[0]);
        // The 320×240 picture is saved turned upright, 240 wide by 320 high, and is read back with
        // the JVM's ImageIO.
        assertEquals(240, shot.getWidth());
        assertEquals(320, shot.getHeight());
    }

    @Test
    public void recordH264VideoToMp4() throws Exception {
        aacEncoder();
        Device device = addDevice(UID, "1", 2);
        LiveViewActivity live = watch(device);
        live.findViewById(R.id.cb_record).performClick();
        // 1 s of looper time for the REC indicator to appear.
        later(1000);
        assertEquals(View.VISIBLE, live.findViewById(R.id.lt_rec_status).getVisibility());
        // A real 2.5 s so that frames and audio reach the recorder from background threads.
        pause(2500);
        live.findViewById(R.id.cb_record).performClick();
        assertEquals(View.GONE, live.findViewById(R.id.lt_rec_status).getVisibility());
        // the encoder's broadcast shows the clip's thumbnail
        waitFor(() -> live.findViewById(R.id.iv_thumbnail).getVisibility() == View.VISIBLE);
        assertEquals(1, album(".mp4").length);
        IsoFile mp4 = new IsoFile(album(".mp4")[0].getAbsolutePath());
        // The MP4 holds two tracks in its movie box, and no .h264 file is left in the album once
        // it is made.
        assertEquals(2, mp4.getMovieBox().getBoxes(TrackBox.class).size());
        mp4.close();
        assertEquals(0, album(".h264").length);
    }

    @Test
    public void jpegCameraShowsPicturesAndRecordsThroughTheEncoder() throws Exception {
        aacEncoder();
        // the platform's AVC encoder, listed and created as on a phone; the frames it takes are counted
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240))
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar}).build())
                .build());
        // Copy-on-write lists, because the codec callbacks add from the app's encoder thread while
        // the test thread reads.
        List<Integer> frames = new java.util.concurrent.CopyOnWriteArrayList<>();
        List<MediaFormat> configured = new java.util.concurrent.CopyOnWriteArrayList<>();
        // The input buffer holds one 320×240 YUV420 frame: 76800 luma bytes plus 38400 chroma
        // bytes, 115200 in all. Each frame's size is recorded and a single byte is output.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(320 * 240 * 3 / 2, 320 * 240,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(java.nio.ByteBuffer in, java.nio.ByteBuffer out) {
                        frames.add(in.remaining());
                        out.put((byte) 0);
                    }

                    @Override
                    public void onConfigured(MediaFormat format, android.view.Surface surface, android.media.MediaCrypto crypto, int flags) {
                        configured.add(format);
                    }
                }));
        Device device = addDevice(UID, "1", 2);
        // The device sends JPEG pictures instead of H.264. They are shown in iv_live, and
        // recording must feed them to the AVC encoder registered above.
        device.videoType = Device.VIDEO_JPEG;
        LiveViewActivity live = watch(device);
        assertEquals(View.VISIBLE, live.findViewById(R.id.iv_live).getVisibility());

        live.findViewById(R.id.cb_record).performClick();
        pause(2500);
        live.findViewById(R.id.cb_record).performClick();
        waitFor(() -> frames.size() > 10 && live.findViewById(R.id.iv_thumbnail).getVisibility() == View.VISIBLE);
        assertEquals(320, configured.get(0).getInteger(MediaFormat.KEY_WIDTH));
        assertEquals(240, configured.get(0).getInteger(MediaFormat.KEY_HEIGHT));
        assertEquals(320 * 240 * 3 / 2, (int) frames.get(0));
        // about 10 frames a second were recorded
        assertEquals(10, configured.get(0).getInteger(MediaFormat.KEY_FRAME_RATE), 4);
    }

    @Test
    public void audioOnlyDeviceRecordsAnAudioClip() throws Exception {
        aacEncoder();
        // Configure mode 1 with videoType 0: the page shows the visualizer, and recording goes
        // through rl_recording instead of cb_record.
        Device device = addDevice(UID, "1", 1);
        device.videoType = 0;
        LiveViewActivity live = openLive(UID);
        waitFor(() -> live.findViewById(R.id.rl_recording).isEnabled());
        assertEquals(View.VISIBLE, live.findViewById(R.id.visualizer).getVisibility());
        live.findViewById(R.id.rl_recording).performClick();
        pause(1000);
        live.findViewById(R.id.rl_recording).performClick();
        assertEquals(1, album(".aac").length);
        byte[] head = new byte[2];
        try (java.io.FileInputStream in = new java.io.FileInputStream(album(".aac")[0])) {
            assertEquals(2, in.read(head));
        }
        // Checks only that the first byte is the 0xFF that starts an ADTS header.
        assertEquals((byte) 0xFF, head[0]);
    }

    @Test
    public void nightLightFollowsTheDevice() throws Exception {
        Device device = addDevice(UID, "1", 1);
        device.videoType = 0;
        LiveViewActivity live = openLive(UID);
        waitFor(() -> live.findViewById(R.id.rl_night_light).isEnabled());
        CheckBox light = live.findViewById(R.id.cb_night_light);
        assertFalse(light.isChecked());
        live.findViewById(R.id.rl_night_light).performClick();
        // Clicking the row sends the switch; the device's nightLight becoming 1 and the box being
        // checked show it was applied.
        waitFor(() -> device.nightLight == 1);
        assertTrue(light.isChecked());
        // a refused switch (241 result 0) goes back
        device.deliver(1001, new byte[]{(byte) 241, 0, 0, 0, 1, 0, 0, 0, 0});
        waitFor(() -> !light.isChecked());
        assertFalse(light.isChecked());
    }

    @Test
    public void landscapeBackAndVolumeKeys() throws Exception {
        Device device = addDevice(UID, "1", 2);
        LiveViewActivity live = watch(device);
        live.findViewById(R.id.cb_orientation).performClick();
        // cb_orientation requests landscape; Back then returns to portrait without finishing the
        // page.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, live.getRequestedOrientation());
        live.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, live.getRequestedOrientation());
        assertFalse(live.isFinishing());

        AudioManager audio = (AudioManager) App.getInstance().getSystemService(Context.AUDIO_SERVICE);
        // Twenty volume-down presses are expected to reach 0. One volume-up then raises the volume
        // by max/15, e.g. to 1 when the maximum is 15.
        for (int i = 0; i < 20; i++) {
            live.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        }
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        live.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 15, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // a swipe up on the right half of the picture (above the control bar) raises the volume; a
        // double tap zooms in 3x
        live.renderer.onDrawFrame(null);
        // A drawn frame and a looper step give the video view its size. The swipe starts on the
        // right quarter at 45% of the height and ends at y 1.
        later(10);
        View video = live.findViewById(R.id.rt_video);
        float x = video.getWidth() * 0.75f;
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, video.getHeight() * 0.45f, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, 1, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, 1, 0));
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 1);
        // Down, up, down at the same point is a double tap; 1 s of looper time lets the zoom
        // settle at 3x.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        later(1000);
        assertEquals(3f, live.renderer.getScale(), 0.01f);
    }

    /** The portrait live view of a device with a lock, up to its first picture (the test draws as the GL thread). */
    private LiveViewPortraitActivity watchLock(Device device) throws Exception {
        LiveViewPortraitActivity live = openLive(device.uid);
        // Draws a frame on each check, on the test thread as the GL thread would. The loading
        // spinner being gone marks the first picture shown.
        waitFor(() -> {
            live.renderer.onDrawFrame(null);
            return live.findViewById(R.id.pb_loading).getVisibility() == View.GONE;
        });
        assertTrue(device.isStreaming());
        return live;
    }

    /** The next activity the given one started for a result, of the given class. */
    private static ShadowActivity.IntentForResult startedForResult(android.app.Activity from, Class<?> type) {
        List<ShadowActivity.IntentForResult> found = new ArrayList<>();
        waitFor(() -> {
            ShadowActivity.IntentForResult next;
            // Drains the intents started for a result until one for the wanted class turns up.
            // Earlier ones are dropped, and draining stops at the first match, so later ones stay
            // queued.
            while (found.isEmpty() && (next = shadowOf(from).getNextStartedActivityForResult()) != null) {
                if (next.intent.getComponent() != null && next.intent.getComponent().getClassName().equals(type.getName())) {
                    found.add(next);
                }
            }
            return !found.isEmpty();
        });
        return found.get(0);
    }

    /** The rows of the popup window shown last, laid out. */
    private static RecyclerView popupList() {
        // Takes the application's latest popup and measures and lays out its list at 400×400 by
        // hand, because a RecyclerView creates its rows only during layout.
        RecyclerView list = shadowOf(App.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 400);
        return list;
    }

    @Test
    public void lockOpensThePortraitScreenToUnlockAndFlip() throws Exception {
        Device device = addDevice(UID, "2", 2);
        LiveViewPortraitActivity live = watchLock(device);
        live.findViewById(R.id.btn_unlock).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The unlock button asks with LiveViewLanguage35 first; only confirming sends request 100.
        assertEquals(string(R.string.LiveViewLanguage35), ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        confirm.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(string(R.string.LiveViewLanguage7), ShadowToast.getTextOfLatestToast());
        assertEquals(1, device.requests(100).size());
        // 1.5 s after a successful unlock the page is still open.
        later(1500);
        assertFalse(live.isFinishing());

        // The device now answers the unlock with -1. The toasts are reset before confirming, so
        // waitFor sees the new toast and not the earlier LiveViewLanguage7.
        device.unlockResult = -1;
        live.findViewById(R.id.btn_unlock).performClick();
        ShadowToast.reset();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(string(R.string.LiveViewLanguage70), ShadowToast.getTextOfLatestToast());

        // cb_rotate toggles the device's flip between 3 and 0, with one request 214 each time.
        live.findViewById(R.id.cb_rotate).performClick();
        waitFor(() -> device.flip == 3);
        live.findViewById(R.id.cb_rotate).performClick();
        waitFor(() -> device.flip == 0);
        assertEquals(2, device.requests(214).size());

        live.onBackPressed();
        close(live);
        // Closing the portrait page also sends one 132, like the landscape one.
        assertEquals(1, device.requests(132).size());
    }

    @Test
    public void unlockWhileConnectingIsRefused() throws Exception {
        KeyguardManager keyguard = (KeyguardManager) App.getInstance().getSystemService(Context.KEYGUARD_SERVICE);
        // A secure keyguard sends unlock through the phone's credential screen first.
        shadowOf(keyguard).setIsKeyguardSecure(true);
        shadowOf(keyguard).setIsDeviceSecure(true);
        Device device = addDevice(UID, "2", 2);
        device.answers = false;
        LiveViewPortraitActivity live = openLive(UID);
        waitFor(() -> !device.requests(20).isEmpty());
        live.findViewById(R.id.btn_unlock).performClick();
        // the phone's own lock screen confirms the user, then the page is still connecting
        ShadowActivity.IntentForResult password = shadowOf(live).getNextStartedActivityForResult();
        // Skips intents started with requestCode -1, i.e. plain startActivity calls, to reach the
        // credential request.
        while (password.requestCode == -1) {
            password = shadowOf(live).getNextStartedActivityForResult();
        }
        assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, password.intent.getAction());
        // Returning RESULT_OK resumes the unlock. The device never answered, so the page is still
        // connecting and refuses with SetgingViewLanguage27, and no request 100 is sent.
        shadowOf(live).receiveResult(password.intent, android.app.Activity.RESULT_OK, null);
        assertEquals(string(R.string.SetgingViewLanguage27), ShadowToast.getTextOfLatestToast());
        assertEquals(0, device.requests(100).size());
    }

    @Test
    public void resolutionOfTheDevice() throws Exception {
        Device device = addDevice(UID, "8", 2);
        LiveViewPortraitActivity live = watchLock(device);
        // the keep-alive 0x8A of types 6/8/9 is answered with the resolution (139)
        waitFor(() -> live.findViewById(R.id.iv_resolution).getTag() != null);
        assertEquals(View.VISIBLE, live.findViewById(R.id.iv_resolution).getVisibility());
        live.findViewById(R.id.iv_resolution).performClick();
        RecyclerView rows = popupList();
        TextView uhd = (TextView) rows.getChildAt(0).findViewById(R.id.tv_resolution);
        TextView hd = (TextView) rows.getChildAt(1).findViewById(R.id.tv_resolution);
        // themeColor marks the current row: HD is marked and UHD is not.
        int marked = App.getInstance().getResources().getColor(R.color.themeColor);
        assertEquals(marked, hd.getCurrentTextColor());
        assertFalse(marked == uhd.getCurrentTextColor());

        uhd.performClick();
        waitFor(() -> device.resolution == 2);
        // Choosing UHD sends one 134 with a 2-byte payload, and the device's resolution becomes 2.
        assertEquals(2, device.requests(134).get(0).data.length);
        // a refused change (135 result 0) goes back to HD
        device.deliver(135, new byte[]{0});
        waitFor(() -> Byte.valueOf((byte) 1).equals(live.findViewById(R.id.iv_resolution).getTag()));

        // Back closes the resolution panel of the control row and the page stays as it was
        RecyclerView controls = live.findViewById(R.id.rv_control);
        // The control row is laid out at 600×600 so its buttons exist; the button labelled
        // LiveViewLanguage32 opens the resolution panel.
        controls.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        controls.layout(0, 0, 600, 600);
        for (View button : shown(controls, R.id.tv_control)) {
            if (((TextView) button).getText().toString().equals(string(R.string.LiveViewLanguage32))) {
                ((View) button.getParent()).findViewById(R.id.btn_control).performClick();
            }
        }
        // Exactly one shown btn_uhd proves the panel is open. Back closes it without finishing the
        // page, and a later 27 still ends the session as usual.
        assertTrue(shown(live.getWindow().getDecorView(), R.id.btn_uhd).size() == 1);
        live.onBackPressed();
        assertFalse(live.isFinishing());
        assertTrue(shown(live.getWindow().getDecorView(), R.id.btn_uhd).isEmpty());
        device.deliver(27, new byte[0]);
        waitFor(() -> text(live, R.id.tv_show_info).equals(string(R.string.LiveViewLanguage16)));
        assertEquals(string(R.string.LiveViewLanguage16), text(live, R.id.tv_show_info));
    }

    @Test
    public void transferTheCallToAFriend() throws Exception {
        Device device = addDevice(UID, "2", 2);
        LiveViewPortraitActivity live = watchLock(device);
        live.findViewById(R.id.btn_transfer).performClick();
        // With no friends yet, the transfer is refused with TransferViewLanguage6.
        waitFor(() -> string(R.string.TransferViewLanguage6).equals(ShadowToast.getTextOfLatestToast()));

        cloud.addUser("bob", "password2", "bob@example.com");
        // The friend relation is set up from both sides, then the device is shared with the second
        // user with the Video_intercom permission, which gives the transfer list one entry.
        long bob = ((Number) cloud.user("bob").get("id")).longValue();
        http("POST", "v1/api/add/share/friend", token, "{\"uid\":1,\"suid\":" + bob + ",\"status\":1}");
        String bobLogin = http("POST", "v1/api/user/login", null, "{\"username\":\"bob\",\"password\":\"password2\"}");
        http("POST", "v1/api/device/share/friend", bobLogin.replaceAll(".*\"token\":\"([0-9a-f]+)\".*", "$1"),
                "{\"uid\":" + bob + ",\"suid\":1,\"status\":1}");
        http("POST", "v1/api/device/app/share", token, "{\"duid\":\"" + UID + "\",\"suids\":[" + bob
                + "],\"group_name\":\"home\",\"starttime\":0,\"endtime\":4102444800,\"per\":[\"Video_intercom\"],\"status\":1}");

        live.findViewById(R.id.btn_transfer).performClick();
        // TransferActivity is started for a result; the test opens it from that intent and later
        // hands its result code back to the live view.
        ShadowActivity.IntentForResult started = startedForResult(live, TransferActivity.class);
        TransferActivity transfer = open(started.intent);
        ListView friends = transfer.findViewById(R.id.lv_friends);
        waitFor(() -> friends.getAdapter().getCount() == 1);
        transfer.findViewById(R.id.btn_transfer).performClick();
        // Transferring with no friend selected shows TransferViewLanguage3 and the screen stays
        // open.
        assertEquals(string(R.string.TransferViewLanguage3), ShadowToast.getTextOfLatestToast());
        friends.performItemClick(friends.getAdapter().getView(0, null, friends), 0, 0);
        transfer.findViewById(R.id.btn_transfer).performClick();
        waitFor(transfer::isFinishing);
        assertEquals(string(R.string.TransferViewLanguage4), ShadowToast.getTextOfLatestToast());

        // The result is passed back by hand because the two activities run under separate
        // controllers; it leads to request 210 and the live view finishing.
        shadowOf(live).receiveResult(started.intent, shadowOf(transfer).getResultCode(), null);
        waitFor(() -> !device.requests(210).isEmpty());
        assertTrue(live.isFinishing());
    }

    @Test
    public void voiceChangerRaisesTheTalkPitch() throws Exception {
        AtomicInteger spoken = microphone(160);
        Device device = addDevice(UID, "2", 2);
        LiveViewPortraitActivity live = watchLock(device);
        live.findViewById(R.id.btn_tone).performClick();
        RecyclerView tones = popupList();
        // Three voice options are listed; the second turns the voice changer on.
        assertEquals(3, tones.getChildCount());
        tones.getChildAt(1).performClick();
        assertTrue(live.audioPlayer.hasOpenVoiceChange());

        live.findViewById(R.id.cb_mic).performClick();
        // cb_mic toggles talk. 6400 bytes, i.e. 3200 samples or 400 ms, must reach the device
        // before talk is stopped.
        waitFor(() -> device.talkPcm().length >= 6400);
        live.findViewById(R.id.cb_mic).performClick();
        // Real time for the last talk packets to arrive before the counts are compared.
        pause(200);
        // 8 semitones up: 2^(8/12) = 1.587 times fewer samples than the microphone gave
        double ratio = spoken.get() / (device.talkPcm().length / 2.0);
        assertEquals(1.587, ratio, 0.15);
    }

    /** Opens the ringing screen as PushInfoManager.handlerPushInfo does for a doorbell call (type 1). */
    private CallRingingActivity ring(String type) throws Exception {
        // the arrows' endless slide animation: frames only as the test's clock moves on
        ShadowChoreographer.setPaused(true);
        // Each ringtone lasts 600000 ms (10 minutes), so it never ends by itself during a test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        // The call is parsed by PushManager from JSON; the type argument fills the device field.
        PushInfo call = PushManager.parsePushInfo("{\"uid\":\"" + UID + "\",\"device\":\"" + type
                + "\",\"type\":\"1\",\"action\":\"call\",\"aps\":{\"alert\":\"Door\",\"sound\":\"door\","
                + "\"message\":\"Someone is at the door\",\"name\":\"Door\"},\"guid\":\"g1\",\"other\":\"\"}");
        // isPushInfoIn marks a pending call. callPending reads it back, and the answer, decline
        // and ring-out tests each expect it cleared.
        App.getInstance().getSharedPreferences("PageDataConfig", Context.MODE_PRIVATE).edit()
                .putBoolean("isPushInfoIn", true).commit();
        CallRingingActivity ringing = open(new Intent(App.getInstance(), CallRingingActivity.class)
                .putExtra("pushInfo", call).putExtra(PushInfoManager.EXTRA_NOTIFY_ID, 0)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // 600 ms of looper time for the screen to start its ringtone and animations.
        later(600);
        return ringing;
    }

    private static boolean callPending() {
        return App.getInstance().getSharedPreferences("PageDataConfig", Context.MODE_PRIVATE).getBoolean("isPushInfoIn", false);
    }

    private static MediaPlayer ringtone(CallRingingActivity ringing) throws Exception {
        // The ringtone player is read from the private mPlayer field by reflection.
        Field player = CallRingingActivity.class.getDeclaredField("mPlayer");
        player.setAccessible(true);
        return (MediaPlayer) player.get(ringing);
    }

    @Test
    public void answerADoorbellCall() throws Exception {
        Device device = addDevice(UID, "1", 2);
        CallRingingActivity ringing = ring("1");
        assertEquals(UID, text(ringing, R.id.tv_uid));
        assertTrue(ringtone(ringing).isPlaying());
        // slide the answer button to the right
        View answer = ringing.findViewById(R.id.iv_answer);
        // A drag from x 0 to 5000, far past the button's track, counts as a full slide to answer.
        answer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 10, 0));
        answer.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 5000, 10, 0));
        answer.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 5000, 10, 0));
        assertTrue(ringing.isFinishing());
        assertFalse(callPending());
        Intent started = shadowOf(ringing).getNextStartedActivity();
        // The live intent is marked as entered from a push. The ringing screen is closed before
        // the live view opens from that intent.
        assertEquals(LiveViewBaseActivity.ENTRANCE_PUSH, started.getIntExtra(LiveViewBaseActivity.TAG_ENTRANCE, -1));
        close(ringing);
        LiveViewActivity live = open(started);
        waitFor(() -> !device.requests(154).isEmpty());
        assertTrue(device.isStreaming());
        assertEquals("Door", text(live, R.id.tv_title));
    }

    @Test
    public void declineACall() throws Exception {
        addDevice(UID, "1", 2);
        CallRingingActivity ringing = ring("1");
        // Back declines: the screen finishes, the pending flag is cleared and nothing is started.
        ringing.onBackPressed();
        assertTrue(ringing.isFinishing());
        assertFalse(callPending());
        assertNull(shadowOf(ringing).getNextStartedActivity());
    }

    @Test
    public void anUnansweredCallRingsOut() throws Exception {
        addDevice(UID, "1", 2);
        CallRingingActivity ringing = ring("1");
        // the screen going off silences the ring
        App.getInstance().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        later(10);
        assertFalse(ringtone(ringing).isPlaying());
        // After 30 s of looper time unanswered, the screen finishes and posts notification id 10
        // with the call-cancel text.
        later(30000);
        assertTrue(ringing.isFinishing());
        assertFalse(callPending());
        NotificationManager notifications = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification missed = shadowOf(notifications).getNotification(10);
        assertEquals(string(R.string.NotificationAction_CallCancel), missed.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void playAndShareARecordedAudioClip() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        // An album clip named with the UID prefix and holding a few bytes; its 4000 ms duration
        // comes from the media info above and shows as 00:04.
        File clip = new File(MediaVo.folder(), UID + "_2024-05-01_10_00_00.aac");
        clip.getParentFile().mkdirs();
        java.nio.file.Files.write(clip.toPath(), new byte[]{(byte) 0xFF, (byte) 0xF1, 0x6C, 0x40, 0x01, 0x1F, (byte) 0xFC});
        MainActivity main = open(new Intent(App.getInstance(), MainActivity.class));
        // lt_live, then tv_album, opens the album view; cl_item is its first row.
        main.findViewById(R.id.lt_live).performClick();
        main.findViewById(R.id.tv_album).performClick();
        waitFor(() -> main.findViewById(R.id.cl_item) != null);
        main.findViewById(R.id.cl_item).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(clip.getAbsolutePath(), started.getStringExtra("EXTRA_PATH"));
        MusicPlayActivity player = open(started);
        later(100);
        assertEquals("00:04", text(player, R.id.tv_all_time));
        player.findViewById(R.id.iv_play).performClick();
        player.findViewById(R.id.bt_more).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        // Sharing goes through a chooser; the wrapped intent's stream is a content uri of the
        // selector provider authority.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.dalmevan.dalmevan.selector.provider", stream.getAuthority());

        // a clip that is gone (the platform player cannot open it) closes the player
        String gone = new File(MediaVo.folder(), "missing.aac").getAbsolutePath();
        // setDataSource on the missing path throws IOException, and calls in an invalid state are
        // emulated instead of thrown, so the screen takes its own error path and finishes.
        ShadowMediaPlayer.addException(DataSource.toDataSource(gone), new java.io.IOException("no such file"));
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        MusicPlayActivity broken = open(new Intent(App.getInstance(), MusicPlayActivity.class).putExtra("EXTRA_PATH", gone));
        assertTrue(broken.isFinishing());
    }

    /** The views with this id under root that are shown. */
    private static List<View> shown(View root, int id) {
        // Walks the tree depth first. isShown also needs every ancestor to be visible, so views
        // inside hidden panels are left out.
        List<View> found = new ArrayList<>();
        if (root.getId() == id && root.isShown()) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(shown(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    @Test
    public void renameTheKeyUserOfALockEvent() throws Exception {
        addDevice(UID, "2", 2);
        // Noon yesterday in the system time zone, as epoch seconds.
        long yesterday = java.time.LocalDate.now().minusDays(1).atTime(12, 0).atZone(java.time.ZoneId.systemDefault()).toEpochSecond();
        // A lock event for key user 7 with an empty user_name, so the rename screen starts from
        // the default name User7.
        cloud.addLockEvent(UID, 6, yesterday, "7", 1, "{\"user_id\":\"7\",\"user_name\":\"\",\"event_type\":\"10\","
                + "\"event_device\":\"LOCK\",\"content\":\"01\",\"other\":\"\"}");
        MainActivity main = open(new Intent(App.getInstance(), MainActivity.class));
        main.findViewById(R.id.lt_live).performClick();
        View root = main.getWindow().getDecorView();
        waitFor(() -> !shown(root, R.id.tv_event_time).isEmpty());
        View row = shown(root, R.id.tv_event_time).get(0);
        // Climbs from the time text up to the long-clickable row that holds it.
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // In this dialog the tv_album entry is the one that starts ModifyKeyUserNameActivity.
        chooser.findViewById(R.id.tv_album).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        ModifyKeyUserNameActivity rename = open(started);
        EditText name = rename.findViewById(R.id.et_name);
        assertEquals("User7", name.getText().toString());
        // An empty name is refused with KeyManagerViewLanguage9 and the screen stays open. A real
        // name is saved, reported with ShareSettingViewLanguage17, and returned by
        // App.getLockUserName.
        name.setText("");
        rename.findViewById(R.id.btn_complete).performClick();
        assertEquals(string(R.string.KeyManagerViewLanguage9), ShadowToast.getTextOfLatestToast());
        assertFalse(rename.isFinishing());
        name.setText("Grandpa");
        rename.findViewById(R.id.btn_complete).performClick();
        assertEquals(string(R.string.ShareSettingViewLanguage17), ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isFinishing());
        assertEquals("Grandpa", App.getInstance().getLockUserName(UID, 7));
        // Handing the result back to MainActivity makes the event row show the new name.
        shadowOf(main).receiveResult(started, shadowOf(rename).getResultCode(), null);
        later(100);
        assertTrue(((TextView) shown(root, R.id.tv_event_type).get(0)).getText().toString().contains("Grandpa"));
    }
}
