/*
 * Robolectric tests drive the app's screens end to end against a local CloudServer and the Device
 * and DeviceBle objects from the stubs package: the device list, adding a device by AP mode,
 * Bluetooth LE and QR code, the introduction page, and the per-device setting screens. setUp logs
 * in as owner_user over HTTP, each test seeds the cloud and the devices, and startMain writes the
 * token into the app's preferences and follows LoginActivity into MainActivity. Later screens are
 * built from the intents the previous screen started (next, open, openSession), so each test walks
 * the app's own navigation, and every controller is recorded in opened so tearDown can destroy
 * them newest first. Background work is awaited with waitFor, which advances the main looper's
 * clock and real time together, while idle only runs tasks already due. Static fields of the app
 * are nulled by reflection in both setUp and tearDown so that no test sees another test's
 * singletons.
 */
package com.dalmevan.dalmevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmevan.dalmevan.apconfig.ConfigWiFiActivity;
import com.dalmevan.dalmevan.apconfig.WiFiAdmin;
import com.dalmevan.dalmevan.apconfig.WiFiConfigFirstActivity;
import com.dalmevan.dalmevan.bleconfig.BleConfigActivity;
import com.dalmevan.dalmevan.bleconfig.BleConfigFirstActivity;
import com.dalmevan.dalmevan.bleconfig.BleManager;
import com.dalmevan.dalmevan.bleconfig.BleNearbyActivity;
import com.dalmevan.dalmevan.qrcodeconfig.QrConfigFirstActivity;
import com.dalmevan.dalmevan.qrcodeconfig.QrConfigSecondActivity;
import com.dalmevan.dalmevan.qrcodeconfig.QrConfigThirdActivity;
import com.dalmevan.dalmevan.utils.FileManager;
import com.dalmevan.dalmevan.view.AlarmSettingActivity;
import com.dalmevan.dalmevan.view.DeviceFragment;
import com.dalmevan.dalmevan.view.IntroductionActivity;
import com.dalmevan.dalmevan.view.LoginActivity;
import com.dalmevan.dalmevan.view.ModifyNameActivity;
import com.dalmevan.dalmevan.view.RecordSettingActivity;
import com.dalmevan.dalmevan.view.SDCardManageActivity;
import com.dalmevan.dalmevan.view.SelectDeviceTypeActivity;
import com.dalmevan.dalmevan.view.SettingActivity;
import com.dalmevan.dalmevan.view.TimezoneListActivity;
import com.dalmevan.dalmevan.view.TimezoneSettingActivity;
import com.dalmevan.dalmevan.view.UpdateActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import stubs.CloudServer;
import stubs.Device;
import stubs.DeviceBle;

@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    /**
     * Started fresh in every setUp and stopped in tearDown; helpers build their request URLs from
     * its url().
     */
    private CloudServer cloud;
    /**
     * The owner's token from setUp; startMain copies it into the app's preferences, so a test that
     * replaces it before startMain makes the app use the new value.
     */
    private String token;
    /**
     * The controller of the last MainActivity startMain built; tests pause and resume it to make
     * the list screen load again.
     */
    private ActivityController<MainActivity> mainController;
    /**
     * Every controller built by open or startMain, in creation order, so tearDown can end them in
     * reverse.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Read when JUnit creates the instance, before any test body calls TimeZone.setDefault, so
     * tearDown can put back the zone the test run began with.
     */
    private final TimeZone phoneZone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        // Stub devices are cleared before the cloud starts, so no device added by an earlier test
        // is found again.
        Device.clear();
        cloud = CloudServer.start();
        // The cloud's URL is published under the dalmevan.server property before any screen of the
        // app is created.
        System.setProperty("dalmevan.server", cloud.url());
        // Singletons held in statics are nulled so each test creates them anew inside its own
        // application instance.
        resetStatic(WiFiAdmin.class, "singlWiFiAdmin");
        resetStatic(BleManager.class, "sInstance");
        resetStatic(SettingActivity.class, "client");
        resetStatic(SettingActivity.class, "avClientCallbackMap");
        // Every test runs as owner_user; later steps such as startMain and shareWithOwner look
        // this account up by that name.
        cloud.addUser("owner_user", "password1", "owner@example.com");
        token = login("owner_user", "password1");
    }

    @After
    public void tearDown() throws Exception {
        // the screens left open end, so none of them hears the next test's broadcasts
        for (int i = opened.size() - 1; i >= 0; i--) {
            // Screens already destroyed are skipped, and the rest are taken through pause, stop
            // and destroy in the order a real closing would use.
            if (!opened.get(i).get().isDestroyed()) opened.get(i).pause().stop().destroy();
        }
        // Runs the tasks the destroy calls posted before the cloud goes away.
        idle();
        TimeZone.setDefault(phoneZone);
        DeviceBle.clear();
        Device.clear();
        cloud.stop();
        // the app's statics outlive this test's application
        resetStatic(SettingActivity.class, "client");
        resetStatic(SettingActivity.class, "avClientCallbackMap");
        resetStatic(LoginActivity.class, "preferences");
        // Replaced rather than cleared, so a list a finished screen may still hold is not changed
        // under it.
        App.devices = new ArrayList<>();
    }

    // ------------------------------------------------------------------ device list

    @Test
    public void deviceListShowsOwnAndSharedDevicesWithOnlineState() throws Exception {
        // The owner's own device; addDevice binds it on the cloud with configure_mode 2 and adds a
        // matching stub Device of type 4.
        addDevice(token, "AAAAAAAAAAAAAAAAAAA1", "Front door", "4");
        // The two devices report the values 21 and 20; the asserts below expect the own card to
        // show DeviceViewLanguage54 and the shared one DeviceViewLanguage53.
        cloud.deviceOnline("AAAAAAAAAAAAAAAAAAA1", 21);
        cloud.addUser("friend_user", "password2", "friend@example.com");
        String friend = login("friend_user", "password2");
        addDevice(friend, "BBBBBBBBBBBBBBBBBBB2", "Gate", "4");
        cloud.deviceOnline("BBBBBBBBBBBBBBBBBBB2", 20);
        // The friend's device reaches the owner's list only by this share, which makes it the
        // second card.
        shareWithOwner(friend, "BBBBBBBBBBBBBBBBBBB2");
        cloud.addNotice("Maintenance tonight");
        // A 64-pixel-wide PNG saved under the uid in the app's last-picture folder; the card
        // preview is later expected to be 64 wide, which shows it was read from this file.
        Bitmap snapshot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(FileManager.getLiveLastSavePicture() + "AAAAAAAAAAAAAAAAAAA1.png")) {
            snapshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainActivity main = startMain();
        RecyclerView rv = main.findViewById(R.id.rv_device);
        // The cloud is reached on another thread, so the test waits for both cards before laying
        // out the list.
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        layout(rv);
        View own = rv.findViewHolderForAdapterPosition(0).itemView;
        View shared = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Front door", text(own, R.id.tv_name));
        assertEquals(main.getString(R.string.DeviceViewLanguage54), text(own, R.id.tv_offline));
        // ll_share is expected on the card the owner owns and gone on the card shared with them.
        assertEquals(View.VISIBLE, own.findViewById(R.id.ll_share).getVisibility());
        assertEquals(64, ((BitmapDrawable) ((ImageView) own.findViewById(R.id.iv_preview)).getDrawable()).getBitmap().getWidth());
        assertEquals("Gate", text(shared, R.id.tv_name));
        assertEquals(main.getString(R.string.DeviceViewLanguage53), text(shared, R.id.tv_offline));
        assertEquals(View.GONE, shared.findViewById(R.id.ll_share).getVisibility());
        // The notice added to the cloud is expected somewhere in the text of the main screen.
        assertTrue(Start.screen(main).contains("Maintenance tonight"));
    }

    /** The preview is the cloud's snapshot, unless the phone kept a newer one of its own. */
    @Test
    public void previewIsTheNewerOfCloudAndOwnSnapshot() throws Exception {
        // Both uids get a cloud event 100 s old and a 64-wide snapshot of their own; only the age
        // of the own file differs between them.
        for (String uid : new String[]{"AAAAAAAAAAAAAAAAAAA1", "AAAAAAAAAAAAAAAAAAA2"}) {
            addDevice(token, uid, uid, "4");
            cloud.addEvent(uid, 1, System.currentTimeMillis() / 1000 - 100, false);
            File own = new File(FileManager.getLiveLastSavePicture() + uid + ".png");
            try (FileOutputStream out = new FileOutputStream(own)) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The first file is made one hour old (3,600,000 ms), older than the 100 s event, so
            // the cloud's image is expected to win; the second file, written just now, is newer
            // than the event and should stay.
            if (uid.endsWith("1")) assertTrue(own.setLastModified(System.currentTimeMillis() - 3600_000));
        }
        MainActivity main = startMain();
        RecyclerView rv = main.findViewById(R.id.rv_device);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        // The cloud's image arrives later, so each round lays the list out again before reading
        // the width; 320 is the width expected of the cloud's snapshot.
        waitFor(() -> {
            layout(rv);
            return previewWidth(rv, 0) == 320;
        });
        // Position 1 is the uid whose own file is newer, so its 64-pixel snapshot is expected to
        // remain.
        assertEquals(64, previewWidth(rv, 1));
    }

    /**
     * Width of the bitmap behind a card's preview, or -1 when the drawable is not a
     * BitmapDrawable, such as a placeholder, so a wait can poll it without a cast failing.
     */
    private static int previewWidth(RecyclerView rv, int position) {
        Drawable preview = ((ImageView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_preview)).getDrawable();
        return preview instanceof BitmapDrawable ? ((BitmapDrawable) preview).getBitmap().getWidth() : -1;
    }

    /** A card whose device had no online state gets its dot once the device reports, on a pull. */
    @Test
    public void pullToRefreshShowsADeviceThatCameOnline() throws Exception {
        // The device is bound but no online report is sent yet, so the first layout should show
        // ll_online as INVISIBLE.
        addDevice(token, "AAAAAAAAAAAAAAAAAAA1", "Front door", "4");
        MainActivity main = startMain();
        RecyclerView rv = main.findViewById(R.id.rv_device);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        layout(rv);
        assertEquals(View.INVISIBLE, rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_online).getVisibility());
        cloud.deviceOnline("AAAAAAAAAAAAAAAAAAA1", 21);
        // onRefresh is called on each DeviceFragment in place of a swipe gesture.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof DeviceFragment) ((DeviceFragment) tab).onRefresh();
        }
        // The refresh answer comes back on another thread, hence the layout inside the wait.
        waitFor(() -> {
            layout(rv);
            return rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_online).getVisibility() == View.VISIBLE;
        });
        assertEquals(main.getString(R.string.DeviceViewLanguage54), text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.tv_offline));
    }

    @Test
    public void addingIsRefusedAtTwentyDevices() throws Exception {
        // i from 10 to 29 gives 20 uids, each 18 C's plus two digits, 20 characters like the
        // others in this class.
        for (int i = 10; i < 30; i++) {
            addDevice(token, "CCCCCCCCCCCCCCCCCC" + i, "Cam " + i, "4");
        }
        MainActivity main = startMain();
        RecyclerView rv = main.findViewById(R.id.rv_device);
        waitFor(() -> rv.getAdapter().getItemCount() == 20);
        // With 20 cards the add button is expected to show DeviceViewLanguage50 and start no
        // screen at all.
        main.findViewById(R.id.iv_add).performClick();
        idle();
        assertEquals(main.getString(R.string.DeviceViewLanguage50), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void listWithAnExpiredTokenGoesBackToLogin() throws Exception {
        // A token the cloud never issued; startMain stores it, and the list request is expected to
        // be refused.
        token = "0123456789abcdef0123456789abcdef";
        MainActivity main = startMain();
        // peekNextStartedActivity leaves the intent queued, so the wait can poll without consuming
        // it.
        waitFor(() -> {
            Intent next = shadowOf(main).peekNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertEquals(main.getString(R.string.LoginViewLanguage9), ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ AP mode

    @Test
    public void apModeSetupBindsTheDeviceAndListsIt() throws Exception {
        // Asia/Kolkata is UTC+5:30, which the cloud record is later expected to hold as 330
        // minutes (5 × 60 + 30).
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        // A stub device of type 14 in AP mode; the introduction page is registered on the cloud
        // for that type as the string "14".
        Device bell = Device.add("TFAP0000000000000001", 14);
        bell.apMode = true;
        cloud.setIntroduction("14", cloud.url() + "intro/bell.html");
        // The phone is joined to TimeFlys_0001 and sees the three networks phoneOn lists.
        phoneOn("TimeFlys_0001");
        MainActivity main = startMain();
        main.findViewById(R.id.btn_add).performClick();
        SelectDeviceTypeActivity select = next(main, SelectDeviceTypeActivity.class);
        // Row 0 tapped twice leads to WiFiConfigFirstActivity; the QR tests tap row 0 then row 1,
        // the BLE tests row 1 once.
        clickRow(select.findViewById(R.id.rv), 0);
        clickRow(select.findViewById(R.id.rv), 0);
        WiFiConfigFirstActivity first = next(select, WiFiConfigFirstActivity.class);
        first.findViewById(R.id.btn_next).performClick();
        ConfigWiFiActivity config = next(first, ConfigWiFiActivity.class);
        // Although the phone is joined to TimeFlys_0001, the form is expected to offer Home as the
        // network name.
        assertEquals("Home", text(config, R.id.et_wifi_name));
        type(config, R.id.et_device_name, "Porch bell");
        // The trailing space is kept on purpose: the device and the recorded config string are
        // expected to carry it unchanged.
        type(config, R.id.et_wifi_pwd, "home pass ");
        config.findViewById(R.id.btn_next).performClick();
        // The app asks the system for a network after the tap; this helper answers every request
        // the app registered.
        networkAvailable();
        waitFor(() -> cloud.device(bell.uid) != null);
        assertEquals("Porch bell", cloud.device(bell.uid).get("name"));
        assertEquals(330, cloud.device(bell.uid).get("time_zone"));
        // The expected string carries the network name and the password verbatim, trailing space
        // included.
        assertEquals("__SL_P_ULD=Home_SSIDPASSWORD_home pass ", cloud.apConfig());
        assertEquals("Home", bell.wifiSsid);
        assertEquals("home pass ", bell.wifiPassword);
        waitFor(config::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        // The introduction screen is started from the config screen with the URL set for type 14
        // as its url extra.
        Intent intro = shadowOf(config).getNextStartedActivity();
        assertEquals(cloud.url() + "intro/bell.html", intro.getStringExtra("url"));
        IntroductionActivity page = open(IntroductionActivity.class, intro);
        assertEquals(cloud.url() + "intro/bell.html", shadowOf((WebView) page.findViewById(R.id.wb_data)).getLastLoadedUrl());
        // a swipe of the help pages redraws the page dots
        View dots = page.findViewById(R.id.vpi_help);
        shadowOf(dots).clearWasInvalidated();
        // onPageScrolled is called directly; 0.5 is a half-way swipe between the first two pages.
        page.onPageScrolled(0, 0.5f, 0);
        assertTrue(shadowOf(dots).wasInvalidated());
        page.findViewById(R.id.tv_skip).performClick();
        assertTrue(page.isFinishing());
        // Results are handed back up the chain by hand, since each screen was built on its own
        // controller.
        returnTo(config, first);
        returnTo(first, select);
        assertTrue(select.isFinishing());
        // Pausing and resuming MainActivity makes it load the list again, which should now hold
        // the new device.
        mainController.pause().resume();
        waitFor(() -> Start.screen(main).contains("Porch bell"));
    }

    @Test
    public void apSetupChecksTheFormFirst() throws Exception {
        phoneOn("TimeFlys_0001");
        // openApConfig walks from the main screen to the AP-mode form.
        ConfigWiFiActivity config = openApConfig();
        // An empty network name is expected to be refused with a toast before anything is sent.
        type(config, R.id.et_wifi_name, "");
        config.findViewById(R.id.btn_next).performClick();
        assertEquals(config.getString(R.string.ConfigViewLanguage20), ShadowToast.getTextOfLatestToast());
        // 33 characters ("S" plus 32 digits); the field is expected to keep 32 and the toast to
        // state 32.
        type(config, R.id.et_wifi_name, "S23456789012345678901234567890123");
        assertEquals(String.format(config.getString(R.string.ConfigViewLanguage41), 32), ShadowToast.getTextOfLatestToast());
        assertEquals(32, text(config, R.id.et_wifi_name).length());
        type(config, R.id.et_wifi_pwd, "P23456789012345678901234567890123");
        assertEquals(String.format(config.getString(R.string.ConfigViewLanguage42), 32), ShadowToast.getTextOfLatestToast());
        assertEquals(32, text(config, R.id.et_wifi_pwd).length());
        // '#' is expected to be removed as typed, with a toast, leaving "Porchbell".
        type(config, R.id.et_device_name, "Porch#bell");
        assertEquals(config.getString(R.string.ModifyDevNameLanguage9), ShadowToast.getTextOfLatestToast());
        assertEquals("Porchbell", text(config, R.id.et_device_name));
        // Home-5G appears in the scan at 5180 MHz, a 5 GHz channel, and its tap is expected to
        // open the ConfigViewLanguage60 dialog.
        type(config, R.id.et_wifi_name, "Home-5G");
        config.findViewById(R.id.btn_next).performClick();
        assertTrue(dialogScreen().contains(config.getString(R.string.ConfigViewLanguage60)));
        type(config, R.id.et_wifi_name, "Home");
        // An empty password is expected to open the ConfigViewLanguage16 dialog.
        type(config, R.id.et_wifi_pwd, "");
        config.findViewById(R.id.btn_next).performClick();
        assertTrue(dialogScreen().contains(config.getString(R.string.ConfigViewLanguage16)));
        // With the phone moved to Home and the fields left as they were, the same tap is expected
        // to open the ConfigViewLanguage36 dialog.
        joinWifi("Home");
        config.findViewById(R.id.btn_next).performClick();
        assertTrue(dialogScreen().contains(config.getString(R.string.ConfigViewLanguage36)));
    }

    @Test
    public void apSetupNeedsLocationPermissionLocationAndWifi() throws Exception {
        phoneOn("TimeFlys_0001");
        Application app = RuntimeEnvironment.getApplication();
        // Permission denied from the start, so the first tap must ask for it.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = startMain();
        main.findViewById(R.id.btn_add).performClick();
        SelectDeviceTypeActivity select = next(main, SelectDeviceTypeActivity.class);
        clickRow(select.findViewById(R.id.rv), 0);
        clickRow(select.findViewById(R.id.rv), 0);
        WiFiConfigFirstActivity first = next(select, WiFiConfigFirstActivity.class);
        first.findViewById(R.id.btn_next).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(first).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        // The denial is answered by hand with the request code the activity used.
        first.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(first.getString(R.string.tv_no_permission), ShadowToast.getTextOfLatestToast());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Permission now granted but location services off: the tap is expected to open the
        // tv_tip_unopened_location dialog.
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(false);
        first.findViewById(R.id.btn_next).performClick();
        assertTrue(dialogScreen().contains(first.getString(R.string.tv_tip_unopened_location)));
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        // Location back on, Wi-Fi off: the tap is expected to give a toast instead.
        app.getSystemService(WifiManager.class).setWifiEnabled(false);
        first.findViewById(R.id.btn_next).performClick();
        assertEquals(first.getString(R.string.tv_tip_open_wifi), ShadowToast.getTextOfLatestToast());
        // Every intent started from the first screen must lack a component, so none of the app's
        // own screens was opened in any of the three cases.
        for (Intent started; (started = shadowOf(first).getNextStartedActivity()) != null; ) {
            assertEquals(null, started.getComponent());
        }
    }

    @Test
    public void apSetupOfADeviceOwnedByAnotherAccountSaysSo() throws Exception {
        cloud.addUser("friend_user", "password2", "friend@example.com");
        // The friend's token binds the device to the friend's account before the owner tries to
        // set it up.
        addDevice(login("friend_user", "password2"), "TFAP0000000000000001", "Theirs", "14");
        Device.get("TFAP0000000000000001").apMode = true;
        phoneOn("TimeFlys_0001");
        ConfigWiFiActivity config = openApConfig();
        type(config, R.id.et_wifi_pwd, "homepass1");
        config.findViewById(R.id.btn_next).performClick();
        networkAvailable();
        // The refusal is expected as the ConfigViewLanguage21 dialog, and the cloud record keeps
        // the friend's name.
        waitFor(() -> dialogScreen().contains(config.getString(R.string.ConfigViewLanguage21)));
        assertEquals("Theirs", cloud.device("TFAP0000000000000001").get("name"));
    }

    // ------------------------------------------------------------------ Bluetooth LE

    @Test
    public void bleSetupBindsTheCameraOverGatt() throws Exception {
        Device cam = Device.add("TFBLE000000000000001", 4);
        // The stub advertises over Bluetooth LE under CAM-0001 with that address; networks maps
        // each network name the device reports to a value, and version is set so the device
        // reports one.
        DeviceBle ble = DeviceBle.advertise(RuntimeEnvironment.getApplication(), cam, "CAM-0001", "02:11:22:33:44:55");
        ble.networks.put("Home", 4);
        ble.networks.put("Guest", 0);
        ble.version = 0x00010002;
        // Bluetooth on, location on and allowed.
        phoneBluetoothOn(true);
        MainActivity main = startMain();
        main.findViewById(R.id.btn_add).performClick();
        SelectDeviceTypeActivity select = next(main, SelectDeviceTypeActivity.class);
        clickRow(select.findViewById(R.id.rv), 1);
        BleConfigFirstActivity first = next(select, BleConfigFirstActivity.class);
        first.findViewById(R.id.btn_next).performClick();
        // The scan runs in the background, so the wait polls until the nearby screen has been
        // started.
        waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
        BleNearbyActivity nearby = next(first, BleNearbyActivity.class);
        assertTrue(Start.screen(nearby).contains("CAM-0001"));
        // The first item of lv_ap is the advertised camera; the BLE connection follows and starts
        // the config screen.
        shadowOf((ListView) nearby.findViewById(R.id.lv_ap)).performItemClick(0);
        waitFor(() -> shadowOf(nearby).peekNextStartedActivity() != null);
        BleConfigActivity config = next(nearby, BleConfigActivity.class);
        // The network name is filled in from what the device reported over GATT, so the wait is
        // for that text.
        waitFor(() -> "Home".equals(text(config, R.id.et_wifi_name)));
        type(config, R.id.et_device_name, "Garden cam");
        // a device that told its version takes passwords longer than 16
        type(config, R.id.et_wifi_pwd, "a long home password");
        config.findViewById(R.id.btn_next).performClick();
        waitFor(() -> cloud.device(cam.uid) != null);
        assertEquals("Garden cam", cloud.device(cam.uid).get("name"));
        // A BLE setup is expected to record configure_mode 2 on the cloud.
        assertEquals(2, cloud.device(cam.uid).get("configure_mode"));
        assertEquals("a long home password", cam.wifiPassword);
        waitFor(config::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
    }

    @Test
    public void bleSetupAsksToTurnBluetoothOnAndSaysWhenNothingIsNear() throws Exception {
        // Bluetooth starts off, so the first tap must ask the system to turn it on.
        phoneBluetoothOn(false);
        MainActivity main = startMain();
        main.findViewById(R.id.btn_add).performClick();
        SelectDeviceTypeActivity select = next(main, SelectDeviceTypeActivity.class);
        clickRow(select.findViewById(R.id.rv), 1);
        BleConfigFirstActivity first = next(select, BleConfigFirstActivity.class);
        first.findViewById(R.id.btn_next).performClick();
        // The enable request is started for a result and answered by hand after Bluetooth is
        // switched on.
        ShadowActivity.IntentForResult enable = shadowOf(first).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        phoneBluetoothOn(true);
        shadowOf(first).receiveResult(enable.intent, Activity.RESULT_OK, null);
        // Nothing advertises, so the clock is moved 11 s, past the time the scan is expected to
        // give up, and the tv_tip_undiscovered_ble_device dialog should then show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(dialogScreen().contains(first.getString(R.string.tv_tip_undiscovered_ble_device)));
    }

    @Test
    public void bleSetupRefusedByTheDeviceSaysSo() throws Exception {
        Device cam = Device.add("TFBLE000000000000002", 4);
        DeviceBle ble = DeviceBle.advertise(RuntimeEnvironment.getApplication(), cam, "CAM-0002", "02:11:22:33:44:56");
        ble.networks.put("Home", 4);
        // A configStatus of 0x01 is expected to make the app show the ConfigViewLanguage23 dialog
        // and bind nothing on the cloud.
        ble.configStatus = 0x01;
        phoneBluetoothOn(true);
        MainActivity main = startMain();
        main.findViewById(R.id.btn_add).performClick();
        SelectDeviceTypeActivity select = next(main, SelectDeviceTypeActivity.class);
        clickRow(select.findViewById(R.id.rv), 1);
        BleConfigFirstActivity first = next(select, BleConfigFirstActivity.class);
        first.findViewById(R.id.btn_next).performClick();
        waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
        BleNearbyActivity nearby = next(first, BleNearbyActivity.class);
        shadowOf((ListView) nearby.findViewById(R.id.lv_ap)).performItemClick(0);
        waitFor(() -> shadowOf(nearby).peekNextStartedActivity() != null);
        BleConfigActivity config = next(nearby, BleConfigActivity.class);
        waitFor(() -> "Home".equals(text(config, R.id.et_wifi_name)));
        type(config, R.id.et_wifi_pwd, "homepass1");
        config.findViewById(R.id.btn_next).performClick();
        waitFor(() -> dialogScreen().contains(config.getString(R.string.ConfigViewLanguage23)));
        assertEquals(null, cloud.device(cam.uid));
    }

    // ------------------------------------------------------------------ QR code

    @Test
    public void qrSetupShowsTheCodeTheDeviceScans() throws Exception {
        Device bell = Device.add("TFQR0000000000000001", 14);
        // The phone is joined to Home; the QR flow is expected to offer that network.
        phoneOn("Home");
        MainActivity main = startMain();
        main.findViewById(R.id.btn_add).performClick();
        SelectDeviceTypeActivity select = next(main, SelectDeviceTypeActivity.class);
        clickRow(select.findViewById(R.id.rv), 0);
        clickRow(select.findViewById(R.id.rv), 1);
        QrConfigFirstActivity first = next(select, QrConfigFirstActivity.class);
        first.findViewById(R.id.btn_next).performClick();
        QrConfigSecondActivity second = next(first, QrConfigSecondActivity.class);
        assertEquals("Home", text(second, R.id.et_wifi_name));
        // iv_more_wifi opens a dialog listing the scanned networks; picking Home keeps the field
        // at Home.
        second.findViewById(R.id.iv_more_wifi).performClick();
        idle();
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView networks = list.findViewById(R.id.lv_wifi);
        clickItem(networks, "Home");
        assertEquals("Home", text(second, R.id.et_wifi_name));
        // a refused character typed into a full name is dropped, and the name stays
        type(second, R.id.et_device_name, "Side door by the garden gate 032");
        ((EditText) second.findViewById(R.id.et_device_name)).append("#");
        assertEquals("Side door by the garden gate 032", text(second, R.id.et_device_name));
        type(second, R.id.et_device_name, "Side door");
        type(second, R.id.et_wifi_pwd, "homepass1");
        second.findViewById(R.id.btn_next).performClick();
        QrConfigThirdActivity third = next(second, QrConfigThirdActivity.class);
        ImageView code = third.findViewById(R.id.iv_qrcode);
        // The code is drawn after the screen opens, so the wait is for a BitmapDrawable.
        waitFor(() -> code.getDrawable() instanceof BitmapDrawable);
        // The QR content is JSON: s and p are expected to hold the network name and password, e
        // and t the values 0 and 4, and k a key the cloud knows.
        JsonObject qr = JsonParser.parseString(decodeQr(((BitmapDrawable) code.getDrawable()).getBitmap())).getAsJsonObject();
        assertEquals("Home", qr.get("s").getAsString());
        assertEquals(0, qr.get("e").getAsInt());
        assertEquals("homepass1", qr.get("p").getAsString());
        assertEquals(4, qr.get("t").getAsInt());
        // The stub device joins the network itself, then reports the key k to the cloud as a
        // device does after scanning; the cloud is expected to answer "success".
        bell.configureWifi(qr.get("s").getAsString(), qr.get("p").getAsString());
        assertEquals("success", cloud.qrUserKeyReport(qr.get("k").getAsString(), bell.uid));
        waitFor(third::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(third).getResultCode());
        assertEquals("Side door", cloud.device(bell.uid).get("name"));
        // The device type is stored as the string "14".
        assertEquals("14", cloud.device(bell.uid).get("device"));
    }

    @Test
    public void qrSetupOfADeviceOwnedByAnotherAccountSaysSo() throws Exception {
        cloud.addUser("friend_user", "password2", "friend@example.com");
        addDevice(login("friend_user", "password2"), "TFQR0000000000000001", "Theirs", "14");
        phoneOn("Home");
        MainActivity main = startMain();
        main.findViewById(R.id.btn_add).performClick();
        SelectDeviceTypeActivity select = next(main, SelectDeviceTypeActivity.class);
        clickRow(select.findViewById(R.id.rv), 0);
        clickRow(select.findViewById(R.id.rv), 1);
        QrConfigFirstActivity first = next(select, QrConfigFirstActivity.class);
        first.findViewById(R.id.btn_next).performClick();
        QrConfigSecondActivity second = next(first, QrConfigSecondActivity.class);
        type(second, R.id.et_wifi_pwd, "homepass1");
        second.findViewById(R.id.btn_next).performClick();
        QrConfigThirdActivity third = next(second, QrConfigThirdActivity.class);
        ImageView code = third.findViewById(R.id.iv_qrcode);
        waitFor(() -> code.getDrawable() instanceof BitmapDrawable);
        JsonObject qr = JsonParser.parseString(decodeQr(((BitmapDrawable) code.getDrawable()).getBitmap())).getAsJsonObject();
        // The cloud answers "added to others" for a device the friend already owns, and the third
        // screen is expected to show the ConfigViewLanguage21 dialog.
        assertEquals("added to others", cloud.qrUserKeyReport(qr.get("k").getAsString(), "TFQR0000000000000001"));
        waitFor(() -> dialogScreen().contains(third.getString(R.string.ConfigViewLanguage21)));
    }

    // ------------------------------------------------------------------ re-provision, introduction

    @Test
    public void reprovisionFromSettingsKeepsTheDevice() throws Exception {
        Device bell = Device.add("TFAP0000000000000003", 14);
        // Bound with configure_mode 1 by a direct request, since the stub Device already exists
        // and addDevice would add it again.
        http("POST", "v1/api/user/device", token, "{\"uid\":\"" + bell.uid + "\",\"name\":\"Porch\",\"device\":\"14\",\"configure_mode\":1}");
        bell.apMode = true;
        phoneOn("TimeFlys_0001");
        SettingActivity setting = openSettings(startMain());
        setting.findViewById(R.id.lt_wifi_config).performClick();
        WiFiConfigFirstActivity first = next(setting, WiFiConfigFirstActivity.class);
        first.findViewById(R.id.btn_next).performClick();
        ConfigWiFiActivity config = next(first, ConfigWiFiActivity.class);
        // The current cloud name is expected to appear as the hint of the name field.
        assertEquals("Porch", ((EditText) config.findViewById(R.id.et_device_name)).getHint().toString());
        type(config, R.id.et_wifi_name, "New home");
        type(config, R.id.et_wifi_pwd, "newpass12");
        config.findViewById(R.id.btn_next).performClick();
        networkAvailable();
        // The ConfigViewLanguage13 dialog is expected, and the stub device should now hold the new
        // network name.
        waitFor(() -> dialogScreen().contains(config.getString(R.string.ConfigViewLanguage13)));
        assertEquals("New home", bell.wifiSsid);
        waitFor(config::isFinishing);
    }

    /** A page that fails to load shows the error view; a tap loads it again. */
    @Test
    public void introductionShowsItsErrorViewWhenThePageFails() throws Exception {
        String url = cloud.url() + "intro/bell.html";
        // The page opens on its own intent with the url extra, outside the add flow.
        IntroductionActivity page = open(IntroductionActivity.class, new Intent().putExtra("url", url));
        WebView web = page.findViewById(R.id.wb_data);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // WebViewClient callbacks are called by hand in the order a failing load produces them:
        // started, error, finished.
        client.onPageStarted(web, url, null);
        client.onReceivedError(web, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            // The request is marked as the main frame's.
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        }, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        client.onPageFinished(web, url);
        assertEquals(View.VISIBLE, page.findViewById(R.id.lt_error).getVisibility());
        // A tap on the error view; the second started and finished pair with no error in between
        // is expected to hide it and show the WebView.
        page.findViewById(R.id.lt_error).performClick();
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
        assertEquals(View.GONE, page.findViewById(R.id.lt_error).getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    // ------------------------------------------------------------------ device settings

    @Test
    public void renameFromSettingsReachesCloudAndCard() throws Exception {
        // addCamera binds CAM and opens the list; openSettings waits for the cloud's copy before
        // returning.
        SettingActivity setting = openSettings(addCamera());
        setting.findViewById(R.id.lt_device_name).performClick();
        ModifyNameActivity rename = next(setting, ModifyNameActivity.class);
        type(rename, R.id.et_name, "Back door");
        rename.findViewById(R.id.tv_confirm).performClick();
        waitFor(rename::isFinishing);
        // The rename result is handed back so the setting screen shows the new name.
        returnTo(rename, setting);
        assertEquals("Back door", text(setting, R.id.tv_name));
        assertEquals("Back door", cloud.device(CAM).get("name"));
    }

    @Test
    public void pushSwitchesReachCloud() throws Exception {
        SettingActivity setting = openSettings(addCamera());
        tapSwitch(setting.findViewById(R.id.sv_notification));
        // Each switch is tapped once; the wait expects the cloud field to turn to 0.
        waitFor(() -> Integer.valueOf(0).equals(cloud.device(CAM).get("push")));
        tapSwitch(setting.findViewById(R.id.sv_offline_notification));
        waitFor(() -> Integer.valueOf(0).equals(cloud.device(CAM).get("ispush")));
        // push is still 0 after the second tap, so that tap touched only ispush.
        assertEquals(0, cloud.device(CAM).get("push"));
    }

    @Test
    public void deleteFromSettingsRemovesTheDevice() throws Exception {
        MainActivity main = addCamera();
        SettingActivity setting = openSettings(main);
        setting.findViewById(R.id.lt_delete).performClick();
        // Confirms in the dialog the delete row opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        waitFor(setting::isFinishing);
        assertEquals(null, cloud.device(CAM));
        assertEquals(main.getString(R.string.SetgingViewLanguage19), ShadowToast.getTextOfLatestToast());
        mainController.pause().resume();
        // After MainActivity resumes, the list reloads empty and ll_no_data should show.
        waitFor(() -> main.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
    }

    @Test
    public void timeZoneIsSavedAndTheDeviceTold() throws Exception {
        SettingActivity setting = openSettings(addCamera());
        setting.findViewById(R.id.lt_timezone).performClick();
        TimezoneSettingActivity zone = next(setting, TimezoneSettingActivity.class);
        // The automatic switch is tapped before the zone row is used.
        tapSwitch(zone.findViewById(R.id.sv_auto));
        zone.findViewById(R.id.lt_timezone).performClick();
        TimezoneListActivity list = next(zone, TimezoneListActivity.class);
        ListView zones = list.findViewById(R.id.lv_timezone);
        // Each row is built anew with getView to read its label; each row whose label contains
        // Tokyo is tapped.
        for (int i = 0; i < zones.getAdapter().getCount(); i++) {
            View row = zones.getAdapter().getView(i, null, zones);
            if (((TextView) row.findViewById(R.id.tv_display_name)).getText().toString().contains("Tokyo")) {
                shadowOf(zones).performItemClick(i);
            }
        }
        returnTo(list, zone);
        zone.findViewById(R.id.tv_confirm).performClick();
        waitFor(zone::isFinishing);
        // Asia/Tokyo is UTC+9, which the cloud is expected to hold as 540 minutes (9 × 60), with
        // synchro 0; the device gets exactly one request of kind 132.
        assertEquals(540, cloud.device(CAM).get("time_zone"));
        assertEquals(0, cloud.device(CAM).get("synchro"));
        assertEquals(1, Device.get(CAM).requests(132).size());
        assertEquals(zone.getString(R.string.ShareSettingViewLanguage17), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firmwareUpdateRunsToTheNewestVersion() throws Exception {
        SettingActivity setting = openSettings(addCamera());
        UpdateActivity update = openSession(setting, R.id.lt_update, UpdateActivity.class);
        // The current version V1.2 B3.4 and the offered V1.3 B1.0 are what the stub device reports
        // here, since this test does not set them.
        waitFor(() -> "V1.3 B1.0".equals(text(update, R.id.tv_new_version)));
        assertEquals("V1.2 B3.4", text(update, R.id.tv_current_version));
        assertEquals(View.VISIBLE, update.findViewById(R.id.btn_confirm_update).getVisibility());
        update.findViewById(R.id.btn_confirm_update).performClick();
        waitFor(() -> "V1.3 B1.0".equals(text(update, R.id.tv_current_version)));
        // After the update, both the stub device and the version the app keeps for CAM are
        // expected to read V1.3 B1.0.
        assertEquals("V1.3 B1.0", Device.get(CAM).version);
        assertEquals("V1.3 B1.0", App.getInstance().getDeviceVersion(CAM));
        assertEquals(update.getString(R.string.DeviceVersionLanguage9), text(update, R.id.tv_tip));
    }

    /** Version parts are whole numbers: 1.10 is newer than 1.9. */
    @Test
    public void firmwareUpdateIsOfferedForATwoDigitMinorVersion() throws Exception {
        // Compared part by part as numbers, 10 > 9, so the update button should show.
        UpdateActivity update = updateScreen("V1.9 B1.0", "V1.10 B1.0");
        assertEquals(View.VISIBLE, update.findViewById(R.id.btn_confirm_update).getVisibility());
    }

    @Test
    public void alarmSettingsReadAndWrittenOnTheDevice() throws Exception {
        // The Device is added before addCamera, which then keeps it and its alarm fields.
        Device cam = Device.add(CAM, 4);
        cam.alarmDelay = 0;
        cam.alarmStart = 60;
        SettingActivity setting = openSettings(addCamera());
        AlarmSettingActivity alarm = openSession(setting, R.id.lt_alarm_setting, AlarmSettingActivity.class);
        // alarmStart 60 is expected to show as 01:00 (60 minutes), with the end time 23:59.
        waitFor(() -> "01:00".equals(text(alarm, R.id.btn_start_time)));
        assertEquals("23:59", text(alarm, R.id.btn_end_time));
        tapSwitch(alarm.findViewById(R.id.cv_switch));
        alarm.findViewById(R.id.tv_confirm).performClick();
        waitFor(alarm::isFinishing);
        // The switch tap is expected to turn alarmDelay from 0 to 1 and leave alarmStart at 60,
        // sent in one request of kind 224.
        assertEquals(1, cam.alarmDelay);
        assertEquals(60, cam.alarmStart);
        assertEquals(1, cam.requests(224).size());
        assertEquals(alarm.getString(R.string.HistoryViewLanguage42), ShadowToast.getTextOfLatestToast());
    }

    /** A device that does not answer ends the wait after 15 s. */
    @Test
    public void alarmSettingsOfASilentDeviceTimeOut() throws Exception {
        Device.add(CAM, 4).answers = false;
        SettingActivity setting = openSettings(addCamera());
        AlarmSettingActivity alarm = openSession(setting, R.id.lt_alarm_setting, AlarmSettingActivity.class);
        // The waiting dialog shows while the device stays silent.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The looper clock is moved 15 s without running real time, which is expected to close the
        // dialog and show the AlarmSettingViewLanguage16 toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertEquals(alarm.getString(R.string.AlarmSettingViewLanguage16), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordSettingsReadAndWrittenOnTheDevice() throws Exception {
        Device cam = Device.add(CAM, 4);
        cam.recordMode = 3;
        cam.recordTime = 20;
        SettingActivity setting = openSettings(addCamera());
        RecordSettingActivity record = openSession(setting, R.id.lt_record_setting, RecordSettingActivity.class);
        // With recordMode 3 and recordTime 20 set on the stub, the screen is expected to check
        // rb_30s and hide lt_button.
        waitFor(() -> ((RadioButton) record.findViewById(R.id.rb_30s)).isChecked());
        assertEquals(View.GONE, record.findViewById(R.id.lt_button).getVisibility());
        ((RadioButton) record.findViewById(R.id.rb_60s)).setChecked(true);
        record.findViewById(R.id.tv_confirm).performClick();
        waitFor(record::isFinishing);
        // Choosing 60 s is expected to change only recordTime; recordMode stays 3.
        assertEquals(60, cam.recordTime);
        assertEquals(3, cam.recordMode);
        assertEquals(record.getString(R.string.RecordSettingLanguage8), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sdCardStatusShownAndFormatted() throws Exception {
        Device cam = Device.add(CAM, 4);
        cam.sdFree = 10000;
        SettingActivity setting = openSettings(addCamera());
        SDCardManageActivity sd = openSession(setting, R.id.lt_sd_management, SDCardManageActivity.class);
        // sdFree 10000 is expected to read as 9.77G: 10000 / 1024 = 9.765625, shown with two
        // decimals.
        waitFor(() -> "9.77G".equals(text(sd, R.id.tv_available_capacity)));
        assertEquals("29.72G", text(sd, R.id.tv_all_capacity));
        assertEquals(sd.getString(R.string.SetgingViewLanguage44), text(sd, R.id.tv_status));
        sd.findViewById(R.id.tv_format).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // After the format, free space is expected to equal the total, 29.72G.
        waitFor(() -> "29.72G".equals(text(sd, R.id.tv_available_capacity)));
        // The card is read twice, before and after the format, and formatted once: 2 requests of
        // kind 140 and 1 of kind 142.
        assertEquals(2, cam.requests(140).size());
        assertEquals(1, cam.requests(142).size());
    }

    @Test
    public void renameChecksTheName() throws Exception {
        SettingActivity setting = openSettings(addCamera());
        setting.findViewById(R.id.lt_device_name).performClick();
        ModifyNameActivity rename = next(setting, ModifyNameActivity.class);
        // '#' is expected to be removed as typed, with a toast.
        type(rename, R.id.et_name, "Back#door");
        assertEquals(rename.getString(R.string.ModifyDevNameLanguage9), ShadowToast.getTextOfLatestToast());
        assertEquals("Backdoor", text(rename, R.id.et_name));
        // An empty name is refused with the TextFieldRegexErrorMsg5 toast when confirmed.
        type(rename, R.id.et_name, "");
        rename.findViewById(R.id.tv_confirm).performClick();
        assertEquals(rename.getString(R.string.TextFieldRegexErrorMsg5), ShadowToast.getTextOfLatestToast());
    }

    /** A refused name is not taken as the device's: the same name can be sent again. */
    @Test
    public void renameRefusedCanBeSentAgain() throws Exception {
        SettingActivity setting = openSettings(addCamera());
        setting.findViewById(R.id.lt_device_name).performClick();
        ModifyNameActivity rename = next(setting, ModifyNameActivity.class);
        // The device is deleted on the cloud by its record id, so the rename the screen sends next
        // is refused.
        http("DELETE", "v1/api/user/device/" + cloud.device(CAM).get("id"), token, null);
        type(rename, R.id.et_name, "Back door");
        rename.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Count of dialogs shown so far; the second tap on the same name must show one more
        // waiting dialog, which means a new request was sent.
        int waits = ShadowDialog.getShownDialogs().size();
        rename.findViewById(R.id.tv_confirm).performClick();
        assertEquals(waits + 1, ShadowDialog.getShownDialogs().size());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** A refused time zone ends the wait, and Save asks again. */
    @Test
    public void timeZoneRefusedCanBeSavedAgain() throws Exception {
        SettingActivity setting = openSettings(addCamera());
        setting.findViewById(R.id.lt_timezone).performClick();
        TimezoneSettingActivity zone = next(setting, TimezoneSettingActivity.class);
        // The cloud no longer has the device, so each save is expected to fail with a toast while
        // the screen stays open.
        http("DELETE", "v1/api/user/device/" + cloud.device(CAM).get("id"), token, null);
        zone.findViewById(R.id.tv_confirm).performClick();
        // ShadowToast counts toasts shown during this test; the first refusal makes it 1 and the
        // second 2.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        zone.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(zone.getString(R.string.ModifyDevNameLanguage6), ShadowToast.getTextOfLatestToast());
        assertTrue(!zone.isFinishing());
    }

    /** A device newer than the offered version is not offered a downgrade. */
    @Test
    public void firmwareIsNotDowngraded() throws Exception {
        UpdateActivity update = updateScreen("V1.3 B1.0", "V1.2 B3.4");
        // The device runs 1.3 and is offered 1.2, so the update button should not be visible.
        assertTrue(update.findViewById(R.id.btn_confirm_update).getVisibility() != View.VISIBLE);
        // With no intent the update screen is expected to finish at once with the
        // SetgingViewLanguage24 toast.
        UpdateActivity without = open(UpdateActivity.class, null);
        assertTrue(without.isFinishing());
        assertEquals(update.getString(R.string.SetgingViewLanguage24), ShadowToast.getTextOfLatestToast());
    }

    /** Each format is reported once, also after the card was read again. */
    @Test
    public void sdCardFormattedTwiceReportsEachOnce() throws Exception {
        Device cam = Device.add(CAM, 4);
        SettingActivity setting = openSettings(addCamera());
        SDCardManageActivity sd = openSession(setting, R.id.lt_sd_management, SDCardManageActivity.class);
        for (int round = 1; round <= 2; round++) {
            // One read on opening plus one after each format: round 1 expects 2 reads, round 2
            // expects 3.
            int reads = round + 1;
            waitFor(() -> sd.getString(R.string.SetgingViewLanguage44).equals(text(sd, R.id.tv_status)));
            int toasts = ShadowToast.shownToastCount();
            sd.findViewById(R.id.tv_format).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
            waitFor(() -> cam.requests(140).size() == reads);
            // Runs tasks left over after the read so a second toast for the same format would
            // already show.
            idle();
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals(sd.getString(R.string.SetgingViewLanguage42), ShadowToast.getTextOfLatestToast());
        }
    }

    /** A card with no SD card shows so, and formatting is not offered. */
    @Test
    public void sdCardMissingCannotBeFormatted() throws Exception {
        Device cam = Device.add(CAM, 4);
        // sdStatus 3 is expected to show as SetgingViewLanguage46 with a total of 0M.
        cam.sdStatus = 3;
        SettingActivity setting = openSettings(addCamera());
        SDCardManageActivity sd = openSession(setting, R.id.lt_sd_management, SDCardManageActivity.class);
        waitFor(() -> sd.getString(R.string.SetgingViewLanguage46).equals(text(sd, R.id.tv_status)));
        assertEquals("0M", text(sd, R.id.tv_all_capacity));
        Dialog before = ShadowDialog.getLatestDialog();
        sd.findViewById(R.id.tv_format).performClick();
        // The same dialog object is still the latest, so the format tap opened none, and no
        // request of kind 142 was sent.
        assertTrue(ShadowDialog.getLatestDialog() == before);
        assertEquals(0, cam.requests(142).size());
    }

    // ------------------------------------------------------------------ helpers

    /** From the start to the AP-mode form of the hybrid audio bell. */
    private ConfigWiFiActivity openApConfig() throws Exception {
        // Follows the same route as apModeSetupBindsTheDeviceAndListsIt: the add button, row 0
        // twice, then Next on the first AP screen.
        MainActivity main = startMain();
        main.findViewById(R.id.btn_add).performClick();
        SelectDeviceTypeActivity select = next(main, SelectDeviceTypeActivity.class);
        clickRow(select.findViewById(R.id.rv), 0);
        clickRow(select.findViewById(R.id.rv), 0);
        WiFiConfigFirstActivity first = next(select, WiFiConfigFirstActivity.class);
        first.findViewById(R.id.btn_next).performClick();
        return next(first, ConfigWiFiActivity.class);
    }

    /** What the dialog on top shows. */
    private static String dialogScreen() {
        // Runs due tasks first so a dialog just posted counts; returns "" when no dialog exists or
        // the latest is hidden, otherwise the text Start.screen reads from its window.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : Start.screen(dialog.getWindow());
    }

    /**
     * The camera's uid for the settings tests, 20 characters like the other uids.
     */
    private static final String CAM = "TFCAM000000000000001";

    /** The account owns camera CAM (type 4, online); the app is started on its list. */
    private MainActivity addCamera() throws Exception {
        // A Device the test already created and tuned is kept, not added again, so fields such as
        // alarmDelay or version stay as the test set them.
        if (Device.get(CAM) == null) Device.add(CAM, 4);
        // Bound with configure_mode 2 and reported with 21, as the own card in the list test.
        http("POST", "v1/api/user/device", token, "{\"uid\":\"" + CAM + "\",\"name\":\"Front door\",\"device\":\"4\",\"configure_mode\":2}");
        cloud.deviceOnline(CAM, 21);
        return startMain();
    }

    /** Opens the settings of the first card, and returns once the screen has loaded the cloud's copy of the device. */
    private SettingActivity openSettings(MainActivity main) throws Exception {
        // Waits for at least one card, then remembers the object App.devices held for it before
        // the setting screen opens.
        RecyclerView rv = main.findViewById(R.id.rv_device);
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        Object listed = App.devices.get(0);
        layout(rv);
        View card = rv.findViewHolderForAdapterPosition(0).itemView;
        View setting = card.findViewById(R.id.ll_setting);
        (setting != null ? setting : card.findViewById(R.id.iv_setting)).performClick();
        SettingActivity activity = next(main, SettingActivity.class);
        // A reference comparison: the wait ends once the private deviceInfo field holds a
        // different object than the list entry, meaning the screen has set the object it loaded
        // from the cloud.
        waitFor(() -> ReflectionHelpers.getField(activity, "deviceInfo") != listed);
        return activity;
    }

    /** A row that needs the device session: the screen opens once the client is connected. */
    /** The update screen of a camera that runs version and is offered newest, once it shows newest. */
    private UpdateActivity updateScreen(String version, String newest) throws Exception {
        // Created before addCamera so addCamera keeps these two version strings.
        Device cam = Device.add(CAM, 4);
        cam.version = version;
        cam.newestVersion = newest;
        UpdateActivity update = openSession(openSettings(addCamera()), R.id.lt_update, UpdateActivity.class);
        // Waits until the offered version is on screen, so callers can read the button's state at
        // once.
        waitFor(() -> newest.equals(text(update, R.id.tv_new_version)));
        return update;
    }

    /**
     * The row's screen is started only once the device session answers, which happens later, so
     * the start is polled with peek, which leaves it queued, before next takes it.
     */
    private <T extends Activity> T openSession(SettingActivity setting, int row, Class<T> type) throws Exception {
        setting.findViewById(row).performClick();
        waitFor(() -> shadowOf(setting).peekNextStartedActivity() != null);
        return next(setting, type);
    }

    /** A tap on a CustomSwitchView as drawn on screen, then its animation run to the end. */
    private static void tapSwitch(View view) {
        // Drawn first so the switch has run its drawing code before it gets the touch.
        draw(view);
        long now = SystemClock.uptimeMillis();
        // Down and up at the same time and point (5, 5) make a tap rather than a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        draw(view);
    }

    /**
     * Runs due tasks, draws the view onto a 100 × 100 bitmap, then runs the tasks that drawing
     * posted.
     */
    private static void draw(View view) {
        idle();
        view.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        idle();
    }

    /** Taps the row of a list that shows text. */
    private static void clickItem(ListView list, String text) {
        // Each row is built anew with a null convertView and read through tv_ssid; only the first
        // match is tapped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView row = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_ssid);
            if (text.equals(row.getText().toString())) {
                shadowOf(list).performItemClick(i);
                idle();
                return;
            }
        }
        // No row matched: the test fails with the text it looked for.
        throw new AssertionError("no row " + text);
    }

    private static String decodeQr(Bitmap bitmap) throws Exception {
        // Copies the bitmap's ARGB pixels row by row into one array of w × h ints for ZXing's
        // luminance source.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // HybridBinarizer turns the luminance into black and white before QRCodeReader decodes; if
        // no code is found decode throws and the test fails.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    /** The phone: location on and allowed, Bluetooth on or off. */
    private void phoneBluetoothOn(boolean on) {
        Application app = RuntimeEnvironment.getApplication();
        // Permission and location are set each time, so a test may call this helper alone before
        // opening a Bluetooth screen.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        // Both the enabled flag and the adapter state are set, so a check of either one sees the
        // same answer.
        shadowOf(adapter).setEnabled(on);
        shadowOf(adapter).setState(on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF);
    }

    /** The phone: location on and allowed, Wi-Fi on, joined to ssid, a 2.4 GHz and a 5 GHz home network near. */
    private void phoneOn(String ssid) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        WifiManager wifi = app.getSystemService(WifiManager.class);
        wifi.setWifiEnabled(true);
        // 2412 and 2437 MHz are 2.4 GHz channels and 5180 MHz is a 5 GHz one; TimeFlys_0001 is the
        // strongest at -40 dBm.
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("TimeFlys_0001", "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -40, 2412),
                ShadowScanResult.newInstance("Home-5G", "02:00:00:00:00:02", "[WPA2-PSK-CCMP][ESS]", -50, 5180),
                ShadowScanResult.newInstance("Home", "02:00:00:00:00:03", "[WPA2-PSK-CCMP][ESS]", -50, 2437)));
        joinWifi(ssid);
    }

    /**
     * Replaces the connection info with a fresh WifiInfo for ssid, always at 2437 MHz whatever
     * network is named.
     */
    private void joinWifi(String ssid) {
        WifiManager wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setFrequency(2437);
        shadowOf(wifi).setConnectionInfo(info);
    }

    /** The system finds the network the app asked for. */
    private void networkAvailable() {
        // Every NetworkCallback the app registered gets the same network with id 1, then the
        // posted work runs.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        idle();
    }

    /**
     * Laid out first, since without a layout pass the RecyclerView has no view holder for the
     * position.
     */
    private static void clickRow(RecyclerView rv, int position) {
        layout(rv);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /**
     * Runs due tasks so the adapter's updates are in, then measures and lays out at exactly 1080 ×
     * 1920 so view holders exist for the rows that fit.
     */
    private static void layout(RecyclerView rv) {
        idle();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
    }

    /**
     * Replaces the whole text, then runs the tasks the field's listeners posted, such as toasts
     * and filtered text.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        idle();
    }

    /**
     * The field's current text, as a String.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Hands child's result to the parent that started it. */
    private static void returnTo(Activity child, Activity parent) {
        // The intent names only the child's class; the parent gets the child's result code and
        // result intent as if the child had just finished.
        shadowOf(parent).receiveResult(new Intent(parent, child.getClass()), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        idle();
    }

    /**
     * Builds MainActivity the way the app does after a stored login, with the token of this test.
     */
    private MainActivity startMain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // LoginActivity's cached preferences are dropped so it reads the values written below.
        resetStatic(LoginActivity.class, "preferences");
        long id = ((Number) cloud.user("owner_user").get("id")).longValue();
        // Emptied so cards from a screen built earlier in the test are not shown again.
        App.devices = new ArrayList<>();
        // commit writes synchronously, so LoginActivity sees the token when it is created just
        // below.
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString(LoginActivity.HTTP_ACCESS_TOKEN, token)
                .putString(LoginActivity.HTTP_TOKEN_REFRESH_KEY, "key")
                .putLong(LoginActivity.HTTP_TOKEN_ID, id)
                .putLong(LoginActivity.HTTP_TOKEN_TIME, 3600)
                .commit();
        LoginActivity login = open(LoginActivity.class, null);
        // LoginActivity is expected to start MainActivity from the stored token; that intent is
        // used to build the main screen.
        Intent intent = shadowOf(login).getNextStartedActivity();
        mainController = Robolectric.buildActivity(MainActivity.class, intent).setup();
        opened.add(mainController);

        return mainController.get();
    }

    /** Starts the activity that from asked to start last. */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        // Runs due tasks first so a start posted by a click has been recorded.
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        // Fails when a different screen was started than the test expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, post-create, resume and visible; the
        // controller is recorded so tearDown ends it.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        idle();
        return controller.get();
    }

    private static void resetStatic(Class<?> type, String name) throws Exception {
        // getDeclaredField finds the field whatever its access; setting it to null on a null
        // target needs the field to be static.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper with its clock keeping pace with real time, up to 10 s, until condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds, each moving the looper clock 100 ms and then sleeping 100 ms of real
        // time so the cloud and other threads can answer: 100 × 100 ms = 10 s.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // One last pass so tasks posted by the final round run before the condition is checked
        // again.
        idle();
        assertTrue("condition not met in 10 s", condition.getAsBoolean());
    }

    private String login(String user, String password) throws Exception {
        // Sends no Token header; the reply's JSON is expected to hold a token field.
        String reply = http("POST", "v1/api/user/login", null,
                "{\"username\":\"" + user + "\",\"password\":\"" + password + "\"}");
        return JsonParser.parseString(reply).getAsJsonObject().get("token").getAsString();
    }

    private void addDevice(String userToken, String uid, String name, String type) throws Exception {
        http("POST", "v1/api/user/device", userToken, "{\"uid\":\"" + uid + "\",\"name\":\"" + name
                + "\",\"device\":\"" + type + "\",\"configure_mode\":2}");
        // The type string must be a number, since it is also parsed for the stub Device; "4"
        // becomes 4.
        Device.add(uid, Integer.parseInt(type));
    }

    /** The friend and the owner become friends, and the friend shares a device with the owner. */
    private void shareWithOwner(String friendToken, String uid) throws Exception {
        long ownerId = ((Number) cloud.user("owner_user").get("id")).longValue();
        long friendId = ((Number) cloud.user("friend_user").get("id")).longValue();
        // The friend asks the owner, the owner answers on the second call, and the third shares
        // uid with the owner with the See_video right and start and end times of 0.
        http("POST", "v1/api/add/share/friend", friendToken, "{\"uid\":" + friendId + ",\"suid\":" + ownerId + ",\"status\":1}");
        http("POST", "v1/api/device/share/friend", token, "{\"uid\":" + ownerId + ",\"suid\":" + friendId + ",\"status\":1}");
        http("POST", "v1/api/device/app/share", friendToken, "{\"duid\":\"" + uid + "\",\"suids\":[" + ownerId
                + "],\"group_name\":\"home\",\"starttime\":0,\"endtime\":0,\"per\":[\"See_video\"],\"status\":1}");
    }

    /**
     * Same as the Activity overload, for a view inside a list row.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Every call sends a JSON content type; the Token header goes only with a non-null token and a
     * body only when one is given.
     */
    private String http(String method, String path, String userToken, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(cloud.url() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Content-Type", "application/json");
        if (userToken != null) c.setRequestProperty("Token", userToken);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Replies of 400 or more are read from the error stream, so a refusal returns its body
        // instead of throwing.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        // The \A delimiter makes the whole stream one token; an empty reply gives "".
        try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }
}
