/*
 * Robolectric tests that drive the app's push path end to end against two in-process stubs: a
 * CloudServer that answers login and token-binding calls, and a PushServer that the SSLPushService
 * connects to. Most tests log in and start the app and the service through startApp, then wait
 * until both token bindings are answered "success". They then push JSON built by pushJson, or hand
 * it to a receiver or service directly, and check the resulting activities, notifications,
 * broadcasts and preferences. The wait helpers spin the main looper while the service's threads
 * and HTTP calls run, for up to 12 s. setUp points the app at the cloud stub through the
 * "dalmevan.server" system property, and tearDown stops the service thread and resets its static
 * fields.
 */
package com.dalmevan.dalmevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalmevan.dalmevan.api.PushInfoManager;
import com.dalmevan.dalmevan.api.WXDoorbellAPI;
import com.dalmevan.dalmevan.view.CallRingingActivity;
import com.dalmevan.dalmevan.view.DeviceFragment;
import com.dalmevan.dalmevan.view.FriendsActivity;
import com.dalmevan.dalmevan.view.FriendsDialogActivity;
import com.dalmevan.dalmevan.view.LiveViewActivity;
import com.dalmevan.dalmevan.view.LoginActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvovio.libpush.PushManager;
import com.renvovio.libpush.api.PushInfo;
import com.renvovio.libpush.api.SSLPushService;
import com.renvovio.libpush.fcm.MyFirebaseMessagingService;
import com.renvovio.libpush.meizu.MeizuPushReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import stubs.CloudServer;
import stubs.PushServer;

@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    /**
     * Device uid put into every push by pushJson; tests compare it with the PushInfo that reaches
     * the ringing screen.
     */
    private static final String UID = "ABCDEFGHIJ0123456789";

    private CloudServer cloud;
    private PushServer push;
    private Application app;
    /**
     * Controller for the running MainActivity; tests deliver notification taps to it with
     * newIntent.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        cloud = CloudServer.start();
        // The app takes its server base URL from this property;
        // heartbeatsKeepTheLinkAndBindWhatIsNotYetBound overwrites it to make the cloud
        // unreachable, then restores it.
        System.setProperty("dalmevan.server", cloud.url());
        cloud.addUser("alice001", "password1", "alice@example.com");
        push = PushServer.start(600);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws InterruptedException {
        // The push service's thread outlives a test: stop it, as no later test may meet it.
        ReflectionHelpers.setStaticField(SSLPushService.class, "isStart", false);
        push.stop();
        // Every thread whose stack is currently inside SSLPushService.run is interrupted and
        // joined for up to 5 s; the break leaves the frame loop so each such thread is handled
        // once.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement e : t.getStackTrace()) {
                if (e.getClassName().equals(SSLPushService.class.getName()) && e.getMethodName().equals("run")) {
                    t.interrupt();
                    t.join(5000);
                    break;
                }
            }
        }
        // Static fields survive between tests in the same JVM, so the service's token is reset
        // here along with isStart.
        ReflectionHelpers.setStaticField(SSLPushService.class, "token", "");
        cloud.stop();
    }

    @Test
    public void registrationAtStartBindsThePushTokenToTheAccount() {
        startApp();
        // bound only turns true once both the call and the notify binding responses say "success".
        assertTrue(waitUntil(this::bound));
        List<PushServer.Registration> regs = push.registrations();
        assertEquals(1, regs.size());
        // The registration sent to the push server names the app package as its bundle_id.
        assertTrue(regs.get(0).info.contains("\"bundle_id\":\"com.dalmevan.dalmevan\""));
        // binding reads what the cloud stub stored for the user; the call binding must hold the
        // very token the push server received.
        Map<String, String> call = binding("call_push");
        assertEquals(regs.get(0).token, call.get("push_token"));
        assertEquals("FCM", call.get("push_platform"));
        assertEquals(regs.get(0).token, binding("notify_push").get("push_token"));
        // No OAID service on this phone: that is kept, and later starts register at once.
        assertFalse(app.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("api_support", true));
    }

    @Test
    public void aDoorbellCallRingsTheRingingScreenAndPostsItsNotification() {
        startApp();
        assertTrue(waitUntil(this::bound));
        // The "other" field carries a picture URL on the cloud stub, which the notification loads.
        push.push(pushJson("1", cloud.url() + "snap.jpg"));
        Intent ring = waitForActivity(CallRingingActivity.class);
        assertEquals(UID, ((PushInfo) ring.getSerializableExtra("pushInfo")).getUid());
        assertTrue(app.getSharedPreferences("PageDataConfig", Context.MODE_PRIVATE).getBoolean("isPushInfoIn", false));
        // Exactly one broadcast, so a duplicate handling of the same push would fail here.
        assertEquals(1, broadcasts("com.dalmevan.dalmevan.api.ACTION_FINISH_RINGING_ACCEPT"));
        Notification n = waitForNotification();
        assertEquals("com.dalmevan.dalmevan_call", n.getChannelId());
    }

    @Test
    public void anAlarmPostsANotificationWhoseTapOpensTheMessageTab() {
        startApp();
        assertTrue(waitUntil(this::bound));
        push.push(pushJson("0", cloud.url() + "snap.jpg"));
        Notification n = waitForNotification();
        assertEquals("Front door", n.extras.getString(Notification.EXTRA_TITLE));
        // Simulates the tap: the intent saved in the notification's PendingIntent is delivered to
        // the running MainActivity.
        main.newIntent(shadowOf(n.contentIntent).getSavedIntent());
        idle();
        // Page 1 of vp_body is where the tap must land.
        assertEquals(1, ((ViewPager) main.get().findViewById(R.id.vp_body)).getCurrentItem());
        assertEquals(1, broadcasts(MainActivity.ACTION_NEED_TO_REFRESH));
    }

    @Test
    public void aFriendRequestOpensTheFriendsDialogInTheForegroundElseANotification() {
        startApp();
        assertTrue(waitUntil(this::bound));
        // Cleared first so the assertion below only sees the effect of this push.
        FriendsActivity.dataHasChanged = false;
        push.push(pushJson("200", "bob00001"));
        Intent dialog = waitForActivity(FriendsDialogActivity.class);
        // The dialog is built from the captured intent to read the text it shows, which is the
        // push's aps alert.
        TextView text = Robolectric.buildActivity(FriendsDialogActivity.class, dialog).setup().get()
                .findViewById(R.id.tv_dialog_content);
        assertEquals("alert 200", text.getText().toString());
        assertTrue(FriendsActivity.dataHasChanged);

        // Reporting the app's process as cached makes it look backgrounded, so the second request
        // must take the notification path instead of the dialog.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        push.push(pushJson("201", "bob00001"));
        Notification n = waitForNotification();
        // The title is the requester's account, taken from the push's "other" field.
        assertEquals("bob00001", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(FriendsActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void anOfflineNoticeReloadsTheDevicesOnlyWhenTapped() {
        startApp();
        assertTrue(waitUntil(this::bound));
        push.push(pushJson("20", cloud.url() + "snap.jpg"));
        Notification n = waitForNotification();
        // Posting the notification alone sends no offline broadcast; only the tap below does.
        assertEquals(0, broadcasts(DeviceFragment.ACTION_DEVICE_OFFLINE));
        main.newIntent(shadowOf(n.contentIntent).getSavedIntent());
        idle();
        assertEquals(1, broadcasts(DeviceFragment.ACTION_DEVICE_OFFLINE));
        assertEquals(1, ((ViewPager) main.get().findViewById(R.id.vp_body)).getCurrentItem());
    }

    @Test
    public void aTransferredCallRingsOnTheCallChannelToo() {
        startApp();
        assertTrue(waitUntil(this::bound));
        // Here "other" holds the transfer token and a picture URL joined by a comma; addEvent
        // creates an event on the cloud stub whose picture URL is used.
        push.push(pushJson("100", "transfer-token," + cloud.eventPictureUrl(cloud.addEvent(UID, 1))));
        Intent ring = waitForActivity(CallRingingActivity.class);
        assertEquals("transfer-token", ((PushInfo) ring.getSerializableExtra("pushInfo")).getTransfer_token());
        Notification n = waitForNotification();
        // The channel is looked up from the manager so its sound can be checked, not only its id.
        NotificationChannel channel = app.getSystemService(NotificationManager.class).getNotificationChannel(n.getChannelId());
        assertEquals("com.dalmevan.dalmevan_call", channel.getId());
        assertEquals(Uri.parse("android.resource://com.dalmevan.dalmevan/" + R.raw.door), channel.getSound());
        // A non-null bigContentView shows the downloaded picture made it into the expanded view.
        assertNotNull("the picture", n.bigContentView);
    }

    @Test
    public void aCallTapOpensTheLiveViewWithinAMinuteLaterTheMessageTab() {
        startApp();
        // A tap on a brand notification (here Meizu's) reaches the app through its receiver.
        new MeizuPushReceiver().onNotificationClicked(app, "Front door", "message 1", pushJson("1", ""));
        // The receiver starts MainActivity; that intent is forwarded to the MainActivity that
        // startApp already built.
        Intent tap = waitForActivity(MainActivity.class);
        main.newIntent(tap);
        // A tap right after the notification opens the live view with the push attached.
        assertNotNull(waitForActivity(LiveViewActivity.class).getSerializableExtra("pushInfo"));

        // Backdating the notify time by 61 s puts the same tap past one minute, so it falls back
        // to the message tab.
        tap.putExtra(PushInfoManager.EXTRA_NOTIFY_TIME, System.currentTimeMillis() - 61_000);
        main.newIntent(tap);
        idle();
        assertEquals(1, ((ViewPager) main.get().findViewById(R.id.vp_body)).getCurrentItem());
        assertEquals(1, broadcasts(MainActivity.ACTION_NEED_TO_REFRESH));
    }

    @Test
    public void anFcmMessageIsHandledAsAPush() {
        startApp();
        // The payload goes under the "data" key, the same key the launcher intent carries in
        // aTappedFcmNotificationOpensTheAppAtTheMessageTab.
        MyFirebaseMessagingService fcm = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        fcm.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("data", pushJson("200", "bob00001")).build());
        waitForActivity(FriendsDialogActivity.class);
    }

    @Test
    public void aTappedFcmNotificationOpensTheAppAtTheMessageTab() {
        // Only a login: no MainActivity and no push service exist before the tap.
        logIn();
        // With the app in the background the system shows FCM's notification; its tap opens the launcher
        // activity with the data as extras.
        Intent launch = new Intent(app, LoginActivity.class).putExtra("data", pushJson("0", ""));
        Robolectric.buildActivity(LoginActivity.class, launch).setup();
        Intent tap = null;
        // Drains every started activity and keeps the last one that carries pushInfo.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.hasExtra("pushInfo")) {
                tap = i;
            }
        }
        assertNotNull(tap);
        // MainActivity is built fresh from the tap intent, as a cold start.
        main = Robolectric.buildActivity(MainActivity.class, tap).setup();
        assertEquals(1, ((ViewPager) main.get().findViewById(R.id.vp_body)).getCurrentItem());
    }

    @Test
    public void anOppoNotificationTapOpensTheApp() {
        ShadowBuild.setBrand("OPPO");
        logIn();
        // With the OPPO brand, the payload arrives Base64-encoded in the "ext" extra of the
        // launcher intent.
        String ext = Base64.encodeToString(pushJson("0", "").getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
        Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("ext", ext)).setup();
        Intent tap = waitForActivity(MainActivity.class);
        // Walks past earlier MainActivity starts until one carries pushInfo; a null ends the loop
        // and fails the assertion below.
        while (tap != null && !tap.hasExtra("pushInfo")) {
            tap = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(tap);
    }

    @Test
    public void theBrandDecidesThePushPlatformBoundToTheAccount() {
        startApp();
        assertTrue(waitUntil(this::bound));
        // Pairs of brand set on the device and the platform expected in the call binding.
        String[][] brands = {{"Redmi", "XIAOMI"}, {"vivo", "VIVO"}, {"Meizu", "MEIZU"}, {"Pixel", "FCM"}};
        for (String[] brand : brands) {
            ShadowBuild.setBrand(brand[0]);
            PushManager.registerPush(app);
            // FCM is not waited for because the call binding already held FCM after startup, so
            // the wait would pass without proving anything.
            if (!brand[1].equals("FCM")) {
                assertTrue(brand[0], waitUntil(() -> brand[1].equals(binding("call_push").get("push_platform"))));
            }
        }
        // The last brand in the table, Pixel, leaves the platform at FCM.
        assertEquals("FCM", PushManager.getPushPlatform());
    }

    @Test
    public void pushesAreIgnoredWithoutALogin() {
        // No logIn call, so LoginActivity finds no stored token.
        Robolectric.buildActivity(LoginActivity.class).setup();
        MyFirebaseMessagingService fcm = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        fcm.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("data", pushJson("1", "")).build());
        idle();
        // Every started activity is drained, and none may carry a push.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse(i.hasExtra("pushInfo"));
        }
        assertFalse(app.getSharedPreferences("PageDataConfig", Context.MODE_PRIVATE).getBoolean("isPushInfoIn", false));
    }

    @Test
    public void silenceOf130SecondsOrAnOversizedFrameDropsTheLinkAndTheServiceReconnects() {
        startApp();
        assertTrue(waitUntil(this::bound));
        // 129 s of looper time keeps the link; one more second reaches 130 s, which drops it, and
        // the service reconnects and registers a second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(129));
        assertTrue(push.isConnected());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(waitUntil(() -> push.registrations().size() == 2 && push.isConnected()));
        // The reconnect re-registers with the same token.
        assertEquals(push.registrations().get(0).token, push.registrations().get(1).token);

        // A single frame of 1001 spaces is treated as oversized: the link drops again and a third
        // registration follows.
        char[] big = new char[1001];
        Arrays.fill(big, ' ');
        push.push(new String(big));
        assertTrue(waitUntil(() -> push.registrations().size() == 3 && push.isConnected()));
    }

    @Test
    public void heartbeatsKeepTheLinkAndBindWhatIsNotYetBound() {
        // Stops setUp's push server so the service starts with nothing to connect to.
        push.stop();
        startApp();
        // The token comes while the cloud is out of reach: the binding fails.
        System.setProperty("dalmevan.server", "http://127.0.0.1:1/");
        // The push server comes up only now, so the token arrives while the cloud is unreachable.
        push = PushServer.start(1);
        assertTrue(waitUntil(() -> broadcasts(WXDoorbellAPI.ACTION_BIND_NOTIFY_PUSH_TOKEN_RESPONSE) >= 1));
        assertNull(binding("notify_push"));
        System.setProperty("dalmevan.server", cloud.url());
        // With the cloud back, a later heartbeat completes the binding.
        assertTrue(waitUntil(this::bound));

        // Once bound, heartbeats bind no more; each one restarts the 130 s wait.
        int binds = broadcasts(WXDoorbellAPI.ACTION_BIND_NOTIFY_PUSH_TOKEN_RESPONSE);
        // 100 s is below the 130 s limit; the second 100 s totals 200 s, so the link only survives
        // if the heartbeat in between restarted the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        int beats = broadcasts(SSLPushService.ACTION_PUSH_CLIENT_HEART);
        assertTrue(waitUntil(() -> broadcasts(SSLPushService.ACTION_PUSH_CLIENT_HEART) > beats));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        idle();
        assertEquals(binds, broadcasts(WXDoorbellAPI.ACTION_BIND_NOTIFY_PUSH_TOKEN_RESPONSE));
        // One registration means no reconnect happened during the 200 s.
        assertEquals(1, push.registrations().size());
        assertTrue(push.isConnected());
    }

    // ---------------------------------------------------------------- helpers

    /** Logs in over the API and keeps the token where LoginActivity keeps it; the app starts at MainActivity,
     *  and the system starts the push service that MainActivity asks for. */
    private MainActivity startApp() {
        // The stored token lets LoginActivity move straight on to MainActivity.
        logIn();
        Robolectric.buildActivity(LoginActivity.class).setup();
        // The MainActivity that LoginActivity started is taken from the recorded starts and built
        // from that intent.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // Robolectric only records the service start MainActivity asks for, so the test creates
        // the service and delivers the start command itself.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SSLPushService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(SSLPushService.class, service).create().startCommand(0, 1);
        return main.get();
    }

    /**
     * Stores the login response under LoginActivity's own keys in "config"; commit writes
     * synchronously, so activities built right after read the values.
     */
    private void logIn() {
        JsonObject body = new JsonObject();
        body.addProperty("username", "alice001");
        body.addProperty("password", "password1");
        JsonObject vo = post("v1/api/user/login", body.toString());
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString(LoginActivity.HTTP_ACCESS_TOKEN, vo.get("token").getAsString())
                .putString(LoginActivity.HTTP_TOKEN_REFRESH_KEY, vo.get("reflash_key").getAsString())
                .putLong(LoginActivity.HTTP_TOKEN_ID, vo.get("id").getAsLong())
                .putLong(LoginActivity.HTTP_TOKEN_TIME, vo.get("time").getAsLong())
                .commit();
    }

    /** Both bindings have been answered "success" (what App's bind flags are set from). */
    private boolean bound() {
        return "success".equals(lastMessage(WXDoorbellAPI.ACTION_BIND_CALL_PUSH_TOKEN_RESPONSE))
                && "success".equals(lastMessage(WXDoorbellAPI.ACTION_BIND_NOTIFY_PUSH_TOKEN_RESPONSE));
    }

    /**
     * The last matching broadcast wins, since later broadcasts overwrite the value; the result is
     * null when none was sent.
     */
    private String lastMessage(String action) {
        String message = null;
        for (Intent i : sentBroadcasts()) {
            if (action.equals(i.getAction())) {
                message = i.getStringExtra("message");
            }
        }
        return message;
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> binding(String key) {
        return (Map<String, String>) cloud.user("alice001").get(key);
    }

    private JsonObject post(String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(cloud.url() + path).openConnection();
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/json");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Error responses are read from the error stream, so a failing login still yields
            // parseable JSON.
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            // The "\\A" delimiter makes the scanner return the whole body as one token.
            return JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Push JSON as the servers send it. */
    private static String pushJson(String type, String other) {
        // The alert and message carry the type, so each test can tell which push produced what it
        // sees.
        JsonObject aps = new JsonObject();
        aps.addProperty("alert", "alert " + type);
        aps.addProperty("sound", "default");
        aps.addProperty("message", "message " + type);
        aps.addProperty("name", "Front door");
        JsonObject o = new JsonObject();
        o.addProperty("uid", UID);
        o.addProperty("device", "1");
        o.addProperty("type", type);
        o.addProperty("action", "push");
        o.add("aps", aps);
        o.addProperty("guid", "guid-" + type);
        // "other" is the per-type argument: a picture URL, a friend's account, or a transfer token
        // plus URL.
        o.addProperty("other", other);
        return o.toString();
    }

    private Intent waitForActivity(Class<?> cls) {
        // A one-element array lets the lambda hand its match back.
        Intent[] found = new Intent[1];
        assertTrue(waitUntil(() -> {
            Intent i;
            // Each poll consumes the recorded starts, so non-matching intents are discarded and
            // later waits will not see them.
            while ((i = shadowOf(app).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        }));
        return found[0];
    }

    /** The push notifications posted (the push service's own foreground notification has no tap intent). */
    private List<Notification> notifications() {
        List<Notification> list = new ArrayList<>();
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            // Filters out notifications without a tap intent, so the push service's foreground
            // notification is excluded.
            if (n.contentIntent != null) {
                list.add(n);
            }
        }
        return list;
    }

    /** The first push notification; one with a picture to load comes after its retries (about 7 s). */
    private Notification waitForNotification() {
        // The list is rebuilt after the wait; the first entry is the earliest push notification.
        assertTrue(waitUntil(() -> !notifications().isEmpty()));
        return notifications().get(0);
    }

    private int broadcasts(String action) {
        int n = 0;
        // Counts over a snapshot, so threads adding broadcasts meanwhile do not disturb the loop.
        for (Intent i : sentBroadcasts()) {
            if (action.equals(i.getAction())) {
                n++;
            }
        }
        return n;
    }

    /** A copy of the broadcasts sent so far (Robolectric's list is synchronized; the push threads add to it meanwhile). */
    private List<Intent> sentBroadcasts() {
        return new ArrayList<>(shadowOf(app).getBroadcastIntents());
    }

    private static void idle() {
        // Runs only the main-looper tasks due now, without moving its clock; idleFor is used where
        // time must pass.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (push and HTTP threads work meanwhile), at most 12 s. */
    private static boolean waitUntil(BooleanSupplier condition) {
        // The 12 s deadline is real time from nanoTime, not looper time.
        long end = System.nanoTime() + 12_000_000_000L;
        while (System.nanoTime() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // The 50 ms sleep gives the push and HTTP threads time to progress; an interrupt
                // ends the wait as a failure.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }
}
