/*
 * Drives the app's friend, device-sharing and call-transfer screens under Robolectric against a
 * local CloudServer that holds two accounts, alice001 and bob00001. setUp logs both in over HTTP
 * and stores alice's login where LoginActivity reads it, so the phone starts as alice;
 * sharedDeviceSetting switches it to bob. Each test sets up the server through callRaw as either
 * account, then opens screens, clicks views and checks both the screens and the server. Screen
 * checks that depend on a reply go through waitUntil. Screens the app starts are built by
 * waitForNext, which keeps each controller in CONTROLLERS.
 */
package com.dalmevan.dalmevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalmevan.dalmevan.model.QRCodeVo;
import com.dalmevan.dalmevan.model.UserVo;
import com.dalmevan.dalmevan.view.AddFriendActivity;
import com.dalmevan.dalmevan.view.FriendsActivity;
import com.dalmevan.dalmevan.view.FriendsDialogActivity;
import com.dalmevan.dalmevan.view.LoginActivity;
import com.dalmevan.dalmevan.view.MyShareActivity;
import com.dalmevan.dalmevan.view.RenameShareDeviceActivity;
import com.dalmevan.dalmevan.view.ShareDeviceSettingActivity;
import com.dalmevan.dalmevan.view.SharePermissionsActivity;
import com.dalmevan.dalmevan.view.ShareTimeActivity;
import com.dalmevan.dalmevan.view.ShareToFriendActivity;
import com.dalmevan.dalmevan.view.ShareToFriendSettingActivity;
import com.dalmevan.dalmevan.view.TransferActivity;
import com.dalmevan.dalmevan.view.UserActivity;
import com.dalmevan.dalmevan.widget.CustomSwitchView;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvovio.libpush.fcm.MyFirebaseMessagingService;
import com.renvovio.libscan.activity.CaptureActivity;
import com.renvovio.libscan.encoding.EncodingUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import stubs.CloudServer;

/** Sharing devices and friends, with two accounts on the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {
    /**
     * Device uid for the main device in most tests; tests that need a second device pass their own
     * uid to addDevice.
     */
    private static final String DOORBELL = "DB0001";
    /**
     * Maps each activity built by waitForNext to its controller, so a test can pause and resume
     * that screen later, as shareADeviceToAFriend does; it is static, so tearDown clears it
     * between tests.
     */
    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new HashMap<>();

    /**
     * Started fresh in each setUp and stopped in tearDown; its url() is the base that every
     * request path is appended to.
     */
    private CloudServer cloud;
    /**
     * Login reply for alice001. Its token, reflash_key, id and time fields feed signIn, and its
     * token authorises the requests that as() makes as her.
     */
    private JsonObject alice;
    /**
     * Login reply for bob00001, used the same way; he plays the other phone.
     */
    private JsonObject bob;

    /**
     * Each test gets a new server with only the two accounts, so no friends, devices or shares
     * carry over; the static App.devices list would carry over, so it is cleared.
     */
    @Before
    public void setUp() {
        cloud = CloudServer.start();
        // The address goes into the dalmevan.server system property before any screen is built in
        // the test.
        System.setProperty("dalmevan.server", cloud.url());
        cloud.addUser("alice001", "password1", "alice@example.com");
        cloud.addUser("bob00001", "password2", "bob@example.com");
        // The logins go straight to the server without a token; call() expects each reply to be a
        // JSON object.
        alice = call("POST", "v1/api/user/login", null, "{\"username\":\"alice001\",\"password\":\"password1\"}");
        bob = call("POST", "v1/api/user/login", null, "{\"username\":\"bob00001\",\"password\":\"password2\"}");
        App.devices.clear();
        // The phone starts signed in as alice; tests that need bob's view call signIn(bob) later,
        // through sharedDeviceSetting.
        signIn(alice);
    }

    /**
     * Stops the server and forgets the controllers, so no activity from one test is paused or
     * resumed in the next.
     */
    @After
    public void tearDown() {
        cloud.stop();
        CONTROLLERS.clear();
    }

    // ---------------------------------------------------------------- friends

    @Test
    public void friendsListShowsARequestFromTheOtherAccount() {
        // A pending request from bob shows as one row whose name cell carries the
        // FriendManagerViewLanguage20 label instead of a name, with his email beneath it; the list
        // fills from a reply, so the row count is waited for.
        bobAsks();
        FriendsActivity friends = fromMine(R.id.lt_friends, FriendsActivity.class);
        ListView list = friends.findViewById(R.id.lv_friends);
        assertTrue(waitUntil(() -> list.getChildCount() == 1));
        assertEquals(s(R.string.FriendManagerViewLanguage20), text(list.getChildAt(0), R.id.tv_name));
        assertEquals("bob@example.com", text(list.getChildAt(0), R.id.tv_nickname));
    }

    /**
     * On a pending incoming row the edit button accepts. The wait covers both the server recording
     * the friendship and the row switching from the label to bob's account name. bob's own list
     * then holds alice, so the acceptance works in both directions.
     */
    @Test
    public void acceptingARequestMakesBothFriends() {
        bobAsks();
        FriendsActivity friends = fromMine(R.id.lt_friends, FriendsActivity.class);
        ListView list = friends.findViewById(R.id.lv_friends);
        assertTrue(waitUntil(() -> list.getChildCount() == 1));
        list.getChildAt(0).findViewById(R.id.btn_edit).performClick();
        assertTrue(waitUntil(() -> cloud.friends("alice001").contains("bob00001")
                && "bob00001".equals(text(list.getChildAt(0), R.id.tv_name))));
        assertEquals(Collections.singletonList("alice001"), cloud.friends("bob00001"));
    }

    /**
     * Three kinds of row leave the list in three ways: an incoming request through the row's
     * options dialog, alice's own request through its delete button with no confirmation, and a
     * friend through delete plus a confirmation dialog.
     */
    @Test
    public void rejectCancelAndDeleteFriends() {
        // a request to me, rejected from the row's dialog
        bobAsks();
        FriendsActivity friends = fromMine(R.id.lt_friends, FriendsActivity.class);
        ListView list = friends.findViewById(R.id.lv_friends);
        assertTrue(waitUntil(() -> list.getChildCount() == 1));
        list.getChildAt(0).findViewById(R.id.ll_item).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        assertEquals(s(R.string.FriendManagerViewLanguage16), text(options.findViewById(R.id.bt_op1)));
        options.findViewById(R.id.bt_delete).performClick();
        assertTrue(waitUntil(() -> list.getChildCount() == 0));
        // Read as bob, the path his request was posted to returns nothing once alice has rejected
        // it.
        assertEquals(0, as(bob, "GET", "v1/api/add/share/friend", null).getAsJsonArray().size());

        // my own request, cancelled
        as(alice, "POST", "v1/api/add/share/friend", "{\"uid\":" + id(alice) + ",\"suid\":" + id(bob) + ",\"status\":1}");
        // alice's request was made directly on the server, so the open list shows it only after a
        // pull to refresh.
        reload(friends);
        assertTrue(waitUntil(() -> list.getChildCount() == 1));
        assertEquals(s(R.string.FriendManagerViewLanguage21), text(list.getChildAt(0), R.id.tv_name));
        list.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        assertTrue(waitUntil(() -> list.getChildCount() == 0));
        // The cancelled request is gone from the path where bob reads the requests sent to him,
        // the same path addAFriendBySearchingTheAccount reads.
        assertEquals(0, as(bob, "GET", "v1/api/add/friend/share", null).getAsJsonArray().size());

        // a friend, deleted after the confirmation
        befriend();
        // befriend sent a fresh request from bob and accepted it, because the earlier one was
        // rejected; the list again needs a refresh.
        reload(friends);
        assertTrue(waitUntil(() -> list.getChildCount() == 1));
        list.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(s(R.string.FriendManagerViewLanguage23), text(confirm.findViewById(R.id.tv_dialog_content)));
        confirm.findViewById(R.id.btn_confirm).performClick();
        assertTrue(waitUntil(() -> list.getChildCount() == 0));
        // Removal works in both directions: bob's friend list on the server is empty as well.
        assertTrue(cloud.friends("bob00001").isEmpty());
    }

    /**
     * The rename dialog checks the name before it sends anything. An empty name, a name of 33
     * characters and a name containing "!" each raise a toast at once, and the test reads these
     * without waiting. A valid name then reaches the row once the reply is in.
     */
    @Test
    public void renameAFriend() {
        befriend();
        FriendsActivity friends = fromMine(R.id.lt_friends, FriendsActivity.class);
        ListView list = friends.findViewById(R.id.lv_friends);
        assertTrue(waitUntil(() -> list.getChildCount() == 1));
        list.getChildAt(0).findViewById(R.id.btn_edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.et_group_name);
        name.setText("");
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals(s(R.string.FriendManagerViewLanguage24), ShadowToast.getTextOfLatestToast());
        // 33 digits, one more than the limit of 32 that ModifyDevNameLanguage8 is formatted with.
        name.setText("123456789012345678901234567890123");
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals(String.format(s(R.string.ModifyDevNameLanguage8), 32), ShadowToast.getTextOfLatestToast());
        name.setText("Bob!");
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals(s(R.string.ModifyDevNameLanguage9), ShadowToast.getTextOfLatestToast());
        name.setText("Neighbour Bob");
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertTrue(waitUntil(() -> "Neighbour Bob".equals(text(list.getChildAt(0), R.id.tv_name))));
        assertEquals(s(R.string.ShareSettingViewLanguage17), ShadowToast.getTextOfLatestToast());
    }

    /**
     * A friend-request push delivered to the messaging service while MainActivity runs starts
     * FriendsDialogActivity, which shows the aps alert text. Confirming it opens the friends list,
     * where bob's pending request loads.
     */
    @Test
    public void aFriendRequestArrivingOpensTheFriendsDialog() {
        bobAsks();
        startApp();
        // The payload travels as one JSON string under the data key "data"; only the fields this
        // flow reads carry values.
        String push = "{\"uid\":\"" + id(bob) + "\",\"device\":\"\",\"type\":\"200\",\"action\":\"\",\"aps\":{\"alert\":"
                + "\"bob00001 asks to be your friend\",\"sound\":\"\",\"message\":\"\",\"name\":\"\"},\"guid\":\"\",\"other\":\"\"}";
        MyFirebaseMessagingService fcm = Robolectric.setupService(MyFirebaseMessagingService.class);
        fcm.onMessageReceived(new RemoteMessage.Builder("app").addData("data", push).build());
        FriendsDialogActivity dialog = next(FriendsDialogActivity.class);
        assertEquals("bob00001 asks to be your friend", text(dialog.findViewById(R.id.tv_dialog_content)));
        dialog.findViewById(R.id.btn_confirm).performClick();
        FriendsActivity friends = next(FriendsActivity.class);
        ListView list = friends.findViewById(R.id.lv_friends);
        assertTrue(waitUntil(() -> list.getChildCount() == 1));
        assertEquals(s(R.string.FriendManagerViewLanguage20), text(list.getChildAt(0), R.id.tv_name));
    }

    /**
     * The typed account contains a space, yet bob's row is found. The add button is pressed twice
     * in a row: the second press, made while the first request is still out, only shows the
     * tv_tip_is_adding toast. Success shows a dialog with FriendManagerViewLanguage26, and bob's
     * incoming requests then list alice001.
     */
    @Test
    public void addAFriendBySearchingTheAccount() {
        FriendsActivity friends = fromMine(R.id.lt_friends, FriendsActivity.class);
        friends.findViewById(R.id.bt_add).performClick();
        AddFriendActivity add = next(AddFriendActivity.class);
        search(add, "bob @example.com");
        ListView results = add.findViewById(R.id.lv_friends);
        assertTrue(waitUntil(() -> results.getChildCount() == 1));
        assertEquals("bob@example.com", text(results.getChildAt(0), R.id.tv_nickname));
        results.getChildAt(0).findViewById(R.id.btn_add).performClick();
        results.getChildAt(0).findViewById(R.id.btn_add).performClick();
        assertEquals(s(R.string.tv_tip_is_adding), ShadowToast.getTextOfLatestToast());
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null));
        assertEquals(s(R.string.FriendManagerViewLanguage26), text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)));
        JsonArray incoming = as(bob, "GET", "v1/api/add/friend/share", null).getAsJsonArray();
        assertEquals("alice001", incoming.get(0).getAsJsonObject().get("friendname").getAsString());
    }

    /**
     * The screen is built directly, not through the Mine tab. A second search sent before the
     * first reply is refused with tv_tip_searching, and an unknown account shows the empty view.
     * Searching one's own account opens UserActivity. Adding someone who is already a friend gives
     * FriendManagerViewLanguage19 with the account name.
     */
    @Test
    public void searchAndAddMistakes() {
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        ListView results = add.findViewById(R.id.lv_friends);
        search(add, "nobody@example.com");
        search(add, "nobody@example.com");
        assertEquals(s(R.string.tv_tip_searching), ShadowToast.getTextOfLatestToast());
        assertTrue(waitUntil(() -> add.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE));

        // Searching the signed-in account's own name leads to the user screen instead of a result
        // row.
        search(add, "alice001");
        assertNotNull(waitForNext(UserActivity.class));

        befriend();
        search(add, "bob00001");
        assertTrue(waitUntil(() -> results.getChildCount() == 1));
        results.getChildAt(0).findViewById(R.id.btn_add).performClick();
        String exists = String.format(s(R.string.FriendManagerViewLanguage19), "bob00001");
        assertTrue(waitUntil(() -> exists.equals(ShadowToast.getTextOfLatestToast())));
    }

    /**
     * Covers the scanner path. The add button opens CaptureActivity, a made-up preview frame
     * carrying bob's QR code is fed to its camera, and the scan result goes back to
     * AddFriendActivity, which fills the account field and searches. A result whose text is not
     * one of the app's codes gives SetgingViewLanguage24.
     */
    @Test
    public void addAFriendByScanningTheirQrCode() {
        ActivityController<AddFriendActivity> screen = Robolectric.buildActivity(AddFriendActivity.class).setup();
        AddFriendActivity add = screen.get();
        add.findViewById(R.id.bt_add).performClick();
        // The add screen is paused as it would be beneath the scanner, so the later resume() shows
        // the screen after it has handled the result.
        screen.pause();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        // Robolectric reports no cameras by default, so one back camera at 90 degrees is
        // registered before next() builds CaptureActivity.
        ShadowCamera.addCameraInfo(0, back);
        CaptureActivity capture = next(CaptureActivity.class);
        // the system creates the preview's surface
        SurfaceView surface = findSurface(capture.getWindow().getDecorView());
        // Robolectric creates no surface for a SurfaceView, so the test calls surfaceCreated on
        // each registered callback itself; the scanner needs this before it can start its preview.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surface))
                .getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The scanner keeps its camera in a private field named camera; the frame must match that
        // camera's preview size.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Only bob's id, account name and email are read back in this test; the other arguments
        // are given as they stand.
        UserVo friend = new UserVo(id(bob), "bob00001", "", "bob@example.com", "", 1, 0, 0L);
        String content = QRCodeVo.encode(QRCodeVo.TYPE_ADD_USER, QRCodeVo.UserData(friend));
        // A 300x300 QR bitmap of the encoded content is turned into one NV21 frame of the preview
        // size and delivered through the camera's preview callback, the way a real frame would
        // arrive.
        shadowOf(camera).invokePreviewCallback(nv21(EncodingUtils.createQRCode(content, 300, 300, 3, null), size.width, size.height));
        assertTrue(waitUntil(capture::isFinishing));
        // A decoded code finishes the scanner with RESULT_OK and puts its text in the result
        // intent.
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // the result, and the search it starts, come before the screen is back in front
        shadowOf(add).receiveResult(capture.getIntent(), Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        // receiveResult hands the result straight to the add screen; the search it starts is
        // waited for before the resume.
        ListView results = add.findViewById(R.id.lv_friends);
        assertTrue(waitUntil(() -> results.getChildCount() == 1));
        screen.resume();
        // The account name taken from the code ends up in the search field.
        assertEquals("bob00001", ((EditText) add.findViewById(R.id.et_count)).getText().toString());
        assertEquals("bob@example.com", text(results.getChildAt(0), R.id.tv_nickname));

        // The add screen rejects a result extra that it cannot read as one of the app's codes, and
        // shows a toast.
        shadowOf(add).receiveResult(capture.getIntent(), Activity.RESULT_OK, new Intent().putExtra("result", "not ours"));
        assertEquals(s(R.string.SetgingViewLanguage24), ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- share groups

    @Test
    public void shareGroupsListFromTheMineTab() {
        // A share made directly on the server shows in the Mine tab's share list as one group row
        // under its group name.
        befriend();
        addDevice(alice, DOORBELL, "Front door", 4);
        share(DOORBELL, "Family", "See_video");
        MyShareActivity shares = fromMine(R.id.lt_share, MyShareActivity.class);
        ListView list = shares.findViewById(R.id.lv_share);
        assertTrue(waitUntil(() -> list.getChildCount() == 1));
        assertEquals("Family", text(list.getChildAt(0), R.id.tv_name));
    }

    /**
     * Runs the full new-share path: share list, device chooser, share settings. Confirming with no
     * friend ticked gives ShareSettingViewLanguage14 and the screen stays open. With bob ticked,
     * the screen finishes with ShareSettingViewLanguage11. With no group name chosen, the group
     * takes the friend's account name, and all four permissions are sent as one string of quoted
     * names joined by commas.
     */
    @Test
    public void shareADeviceToAFriend() {
        befriend();
        addDevice(alice, DOORBELL, "Front door", 4);
        MyShareActivity shares = fromMine(R.id.lt_share, MyShareActivity.class);
        shares.findViewById(R.id.tv_confirm).performClick();
        ShareToFriendActivity devices = next(ShareToFriendActivity.class);
        ListView deviceList = devices.findViewById(R.id.lv_device);
        assertTrue(waitUntil(() -> deviceList.getChildCount() == 1));
        // performItemClick runs the list's item listener for the first device, which opens its
        // share settings.
        deviceList.performItemClick(deviceList.getChildAt(0), 0, 0);
        ShareToFriendSettingActivity setting = next(ShareToFriendSettingActivity.class);
        ListView friends = setting.findViewById(R.id.lv_friends);
        assertTrue(waitUntil(() -> friends.getChildCount() == 1));
        setting.findViewById(R.id.tv_confirm).performClick();
        assertEquals(s(R.string.ShareSettingViewLanguage14), ShadowToast.getTextOfLatestToast());
        // Clicking the friend row ticks it.
        friends.getChildAt(0).performClick();
        setting.findViewById(R.id.tv_confirm).performClick();
        assertTrue(waitUntil(setting::isFinishing));
        assertEquals(s(R.string.ShareSettingViewLanguage11), ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("bob00001"), cloud.device(DOORBELL).get("shared_with"));
        JsonObject seen = shareList(bob).get(0).getAsJsonObject();
        assertEquals("bob00001", seen.get("group_name").getAsString());
        assertEquals("\"See_video\",\"Replay_theater\",\"Video_intercom\",\"Alarm_push\"", seen.get("per").getAsString());

        // back in the list, the new group shows
        shadowOf(devices).receiveResult(setting.getIntent(), Activity.RESULT_OK, null);
        // The chooser closes itself once the settings report RESULT_OK; then the share list
        // receives its own result.
        assertTrue(devices.isFinishing());
        shadowOf(shares).receiveResult(devices.getIntent(), Activity.RESULT_OK, null);
        // The stored controller pauses and resumes the share list, after which the list shows the
        // new group.
        CONTROLLERS.get(shares).pause().resume();
        ListView groups = shares.findViewById(R.id.lv_share);
        assertTrue(waitUntil(() -> groups.getChildCount() == 1));
    }

    /**
     * The share button on a device card goes one of two ways. For a device not yet shared, it
     * opens the share settings with the device name as title; for a shared device, it opens the
     * share list. Picking the shared device in the chooser, when bob, the only friend, already has
     * it, gives ShareSettingViewLanguage19.
     */
    @Test
    public void shareFromTheDeviceCards() {
        befriend();
        addDevice(alice, DOORBELL, "Front door", 4);
        addDevice(alice, "DB0002", "Back door", 4);
        share("DB0002", "Family", "See_video");
        MainActivity main = startApp();
        RecyclerView cards = main.findViewById(R.id.rv_device);
        // Cards keep the order the devices were added in: index 0 is Front door and index 1 is
        // Back door.
        assertTrue(waitUntil(() -> cards.getChildCount() == 2));
        // not shared yet: straight to the share settings
        cards.getChildAt(0).findViewById(R.id.ll_share).performClick();
        ShareToFriendSettingActivity setting = next(ShareToFriendSettingActivity.class);
        assertEquals("Front door", text(setting.findViewById(R.id.tv_title)));
        ListView friends = setting.findViewById(R.id.lv_friends);
        assertTrue(waitUntil(() -> friends.getChildCount() == 1));
        // shared: the share list
        cards.getChildAt(1).findViewById(R.id.ll_share).performClick();
        next(MyShareActivity.class);
        // no friend left to share it with
        ShareToFriendActivity devices = Robolectric.buildActivity(ShareToFriendActivity.class).setup().get();
        ListView list = devices.findViewById(R.id.lv_device);
        assertTrue(waitUntil(() -> list.getChildCount() == 2));
        list.performItemClick(list.getChildAt(1), 1, 1);
        next(ShareToFriendSettingActivity.class);
        assertTrue(waitUntil(() -> s(R.string.ShareSettingViewLanguage19).equals(ShadowToast.getTextOfLatestToast())));
    }

    /**
     * The permission list has four rows, and the first is locked on. All four start ticked, so
     * clicking the names in rows 3 and 2 leaves See_video and Replay_theater. These come back to
     * the settings as names, each followed by a space, and reach the server as a quoted,
     * comma-joined string. On the device added with configure mode 1, the second row is
     * Video_intercom and it is locked.
     */
    @Test
    public void sharePermissions() {
        befriend();
        addDevice(alice, DOORBELL, "Front door", 4);
        ShareToFriendSettingActivity setting = shareSetting(DOORBELL);
        setting.findViewById(R.id.lt_share_permissions).performClick();
        SharePermissionsActivity rights = next(SharePermissionsActivity.class);
        ListView rows = rights.findViewById(R.id.lv_rights);
        assertTrue(waitUntil(() -> rows.getChildCount() == 4));
        assertFalse(rows.getChildAt(0).findViewById(R.id.cb_permission).isEnabled());
        assertEquals(s(R.string.Replay_theater), text(rows.getChildAt(1), R.id.tv_permission));
        // Clicking a row's label toggles its checkbox; row 3 and then row 2 are switched off.
        rows.getChildAt(3).findViewById(R.id.tv_permission).performClick();
        rows.getChildAt(2).findViewById(R.id.tv_permission).performClick();
        rights.findViewById(R.id.tv_confirm).performClick();
        // SharePermissionsActivity's result intent is passed back by hand, as the system would
        // pass it when the screen finishes.
        shadowOf(setting).receiveResult(rights.getIntent(), Activity.RESULT_OK, shadowOf(rights).getResultIntent());
        assertEquals(s(R.string.See_video) + " " + s(R.string.Replay_theater) + " ", text(setting.findViewById(R.id.tv_share_rights)));
        shareTo(setting);
        assertEquals("\"See_video\",\"Replay_theater\"", shareList(bob).get(0).getAsJsonObject().get("per").getAsString());

        // an audio-only bell: talk comes second and is locked on
        addDevice(alice, "AU0001", "Side door", 1);
        ShareToFriendSettingActivity audio = shareSetting("AU0001");
        audio.findViewById(R.id.lt_share_permissions).performClick();
        SharePermissionsActivity audioRights = next(SharePermissionsActivity.class);
        ListView audioRows = audioRights.findViewById(R.id.lv_rights);
        assertTrue(waitUntil(() -> audioRows.getChildCount() == 4));
        assertEquals(s(R.string.Video_intercom), text(audioRows.getChildAt(1), R.id.tv_permission));
        assertFalse(audioRows.getChildAt(1).findViewById(R.id.cb_permission).isEnabled());
    }

    /**
     * The settings start with ShareSettingViewLanguage16 as the time text. A window from 22:00 to
     * 07:30 ends before it starts, so the time screen shows the next-day tip and the settings add
     * the ShareSettingViewLanguage8 suffix. The server gets minutes after midnight: 22*60 = 1320
     * and 7*60+30 = 450.
     */
    @Test
    public void shareTimeWindow() {
        befriend();
        addDevice(alice, DOORBELL, "Front door", 4);
        ShareToFriendSettingActivity setting = shareSetting(DOORBELL);
        assertEquals(s(R.string.ShareSettingViewLanguage16), text(setting.findViewById(R.id.tv_share_time)));
        setting.findViewById(R.id.lt_share_time).performClick();
        ShareTimeActivity time = next(ShareTimeActivity.class);
        pickTime(time, R.id.lt_start_time, 22, 0);
        pickTime(time, R.id.lt_end_time, 7, 30);
        // Hours and minutes are shown with two digits each.
        assertEquals("22:00", text(time.findViewById(R.id.tv_start_time)));
        assertEquals(View.VISIBLE, time.findViewById(R.id.tv_tip_next_day).getVisibility());
        time.findViewById(R.id.tv_confirm).performClick();
        shadowOf(setting).receiveResult(time.getIntent(), Activity.RESULT_OK, shadowOf(time).getResultIntent());
        assertEquals("22:00 - 07:30" + s(R.string.ShareSettingViewLanguage8), text(setting.findViewById(R.id.tv_share_time)));
        shareTo(setting);
        JsonObject seen = shareList(bob).get(0).getAsJsonObject();
        assertEquals(1320, seen.get("starttime").getAsInt());
        assertEquals(450, seen.get("endtime").getAsInt());
    }

    /**
     * Tapping an existing group opens the same settings screen, filled from the group: bob is
     * ticked and the rights are See_video and Alarm_push. Changing only the end time to 18:00 and
     * confirming saves with ShareSettingViewLanguage9 and keeps the group name; 18*60 gives 1080
     * minutes. The status of 0 that bob set before the screen opened comes back as 1 after the
     * edit.
     */
    @Test
    public void openAndEditAGroup() {
        befriend();
        addDevice(alice, DOORBELL, "Front door", 4);
        // bob has switched the alarm push off on his side
        share(DOORBELL, "Family", "See_video", "Alarm_push");
        // bob sets his own status for the device to 0 through his side of the API.
        as(bob, "PUT", "v1/api/device/share/per/" + DOORBELL, "{\"status\":0}");
        MyShareActivity shares = fromMine(R.id.lt_share, MyShareActivity.class);
        ListView list = shares.findViewById(R.id.lv_share);
        assertTrue(waitUntil(() -> list.getChildCount() == 1));
        // The group row sits in a swipeable container, so the test taps it with touch events.
        tap(list.getChildAt(0).findViewById(R.id.hsv_group));
        ShareToFriendSettingActivity setting = waitForNext(ShareToFriendSettingActivity.class);
        ListView friends = setting.findViewById(R.id.lv_friends);
        assertTrue(waitUntil(() -> friends.getChildCount() == 1));
        assertTrue(((CheckBox) friends.getChildAt(0).findViewById(R.id.cb_share)).isChecked());
        assertEquals(s(R.string.See_video) + " " + s(R.string.Alarm_push) + " ", text(setting.findViewById(R.id.tv_share_rights)));
        setting.findViewById(R.id.lt_share_time).performClick();
        ShareTimeActivity time = next(ShareTimeActivity.class);
        pickTime(time, R.id.lt_end_time, 18, 0);
        time.findViewById(R.id.tv_confirm).performClick();
        shadowOf(setting).receiveResult(time.getIntent(), Activity.RESULT_OK, shadowOf(time).getResultIntent());
        setting.findViewById(R.id.tv_confirm).performClick();
        assertTrue(waitUntil(setting::isFinishing));
        assertEquals(s(R.string.ShareSettingViewLanguage9), ShadowToast.getTextOfLatestToast());
        JsonObject seen = shareList(bob).get(0).getAsJsonObject();
        assertEquals(1080, seen.get("endtime").getAsInt());
        assertEquals("Family", seen.get("group_name").getAsString());
        // the edit sends the group's status under "status"
        assertEquals(1, seen.get("status").getAsInt());
    }

    /**
     * The device is deleted on the server after the settings screen has loaded. Confirming then
     * fails with ShareSettingViewLanguage10, and the screen stays open for another try.
     */
    @Test
    public void editingAGroupWhoseDeviceIsGoneFails() {
        befriend();
        addDevice(alice, DOORBELL, "Front door", 4);
        share(DOORBELL, "Family", "See_video");
        MyShareActivity shares = fromMine(R.id.lt_share, MyShareActivity.class);
        ListView list = shares.findViewById(R.id.lv_share);
        assertTrue(waitUntil(() -> list.getChildCount() == 1));
        tap(list.getChildAt(0).findViewById(R.id.hsv_group));
        ShareToFriendSettingActivity setting = waitForNext(ShareToFriendSettingActivity.class);
        // The delete path needs the device's server id, which the test reads from the server's own
        // record.
        as(alice, "DELETE", "v1/api/user/device/" + cloud.device(DOORBELL).get("id"), null);
        setting.findViewById(R.id.tv_confirm).performClick();
        assertTrue(waitUntil(() -> s(R.string.ShareSettingViewLanguage10).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(setting.isFinishing());
    }

    /**
     * Group names follow rules close to those for friend names. A name made only of spaces counts
     * as empty (ShareManagerLanguage8), and a comma is refused (ModifyDevNameLanguage9). A valid
     * name updates both the row and, on the server, the group_name that bob sees.
     */
    @Test
    public void renameAGroup() {
        befriend();
        addDevice(alice, DOORBELL, "Front door", 4);
        share(DOORBELL, "Family", "See_video");
        MyShareActivity shares = fromMine(R.id.lt_share, MyShareActivity.class);
        ListView list = shares.findViewById(R.id.lv_share);
        assertTrue(waitUntil(() -> list.getChildCount() == 1));
        list.getChildAt(0).findViewById(R.id.btn_edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.et_group_name);
        name.setText("   ");
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals(s(R.string.ShareManagerLanguage8), ShadowToast.getTextOfLatestToast());
        name.setText("Fam,ily");
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals(s(R.string.ModifyDevNameLanguage9), ShadowToast.getTextOfLatestToast());
        name.setText("Neighbours");
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertTrue(waitUntil(() -> "Neighbours".equals(text(list.getChildAt(0), R.id.tv_name))));
        assertEquals(s(R.string.ShareSettingViewLanguage17), ShadowToast.getTextOfLatestToast());
        assertEquals("Neighbours", shareList(bob).get(0).getAsJsonObject().get("group_name").getAsString());
    }

    /**
     * Deleting a group after the confirmation empties the share list and removes the device from
     * bob's share list.
     */
    @Test
    public void deleteAGroup() {
        befriend();
        addDevice(alice, DOORBELL, "Front door", 4);
        share(DOORBELL, "Family", "See_video");
        MyShareActivity shares = fromMine(R.id.lt_share, MyShareActivity.class);
        ListView list = shares.findViewById(R.id.lv_share);
        assertTrue(waitUntil(() -> list.getChildCount() == 1));
        list.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(waitUntil(() -> list.getChildCount() == 0));
        assertEquals(0, shareList(bob).size());
    }

    // ---------------------------------------------------------------- a device shared with me

    @Test
    public void aSharedDeviceShowsInTheFriendsDeviceListAndCanBeLeft() {
        // As bob, the shared device appears as a card under the name its owner gave it. Its
        // settings show the push row because Alarm_push was granted. Leaving the share after the
        // confirmation finishes the screen with SetgingViewLanguage19 and removes bob from the
        // device's shared_with list.
        befriend();
        addDevice(alice, DOORBELL, "Front door", 4);
        share(DOORBELL, "Family", "See_video", "Alarm_push");
        ShareDeviceSettingActivity setting = sharedDeviceSetting();
        assertEquals("Front door", text(setting.findViewById(R.id.tv_name)));
        assertEquals(View.VISIBLE, setting.findViewById(R.id.lt_push).getVisibility());
        setting.findViewById(R.id.lt_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(waitUntil(setting::isFinishing));
        assertEquals(s(R.string.SetgingViewLanguage19), ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.emptyList(), cloud.device(DOORBELL).get("shared_with"));
    }

    /**
     * Turning push off for a share is saved as status 0 on bob's share. After alice ends the
     * share, a flip cannot be saved: the switch settles back to off, and the cached device keeps
     * push 0. Leaving then fails with SetgingViewLanguage20. A new share without Alarm_push hides
     * the push row.
     */
    @Test
    public void sharedDevicePushSwitchAndLeavingAGoneShare() {
        befriend();
        addDevice(alice, DOORBELL, "Front door", 4);
        share(DOORBELL, "Family", "See_video", "Alarm_push");
        ShareDeviceSettingActivity setting = sharedDeviceSetting();
        CustomSwitchView push = setting.findViewById(R.id.sv_push);
        // The switch starts on, matching the status 1 the share was made with.
        assertTrue(isOn(push));
        flip(push);
        assertTrue(waitUntil(() -> shareList(bob).get(0).getAsJsonObject().get("status").getAsInt() == 0));
        assertFalse(isOn(push));

        // the owner ends the share: switching fails and the switch goes back, leaving fails
        as(alice, "DELETE", "v1/api/device/delete/group/share/Family", null);
        flip(push);
        // Both the drawn switch and App.devices.get(0), the one device in bob's list, must show
        // push off.
        assertTrue(waitUntil(() -> !isOn(push) && App.devices.get(0).getPush() == 0));
        setting.findViewById(R.id.lt_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(waitUntil(() -> s(R.string.SetgingViewLanguage20).equals(ShadowToast.getTextOfLatestToast())));

        // without the alarm push permission there is no switch
        share(DOORBELL, "Family", "See_video");
        // The device list is cleared, so the new share without Alarm_push loads fresh when
        // sharedDeviceSetting starts the app again.
        App.devices.clear();
        assertEquals(View.GONE, sharedDeviceSetting().findViewById(R.id.lt_push).getVisibility());
    }

    /**
     * The rename field filters as the user types: the apostrophe and the comma are dropped with
     * ModifyDevNameLanguage9 as a toast, and the rest is cut to 32 characters. Sending the owner's
     * current name leaves the screen open. A new name finishes the screen and is stored as bob's
     * remarkname for the device. Once alice ends the share, a rename finishes with
     * ModifyDevNameLanguage6.
     */
    @Test
    public void renameASharedDevice() {
        befriend();
        addDevice(alice, DOORBELL, "Front door", 4);
        share(DOORBELL, "Family", "See_video");
        ShareDeviceSettingActivity setting = sharedDeviceSetting();
        setting.findViewById(R.id.lt_device_name).performClick();
        RenameShareDeviceActivity rename = next(RenameShareDeviceActivity.class);
        EditText name = rename.findViewById(R.id.et_name);
        name.setText("Mum's door");
        assertEquals("Mums door", name.getText().toString());
        assertEquals(s(R.string.ModifyDevNameLanguage9), ShadowToast.getTextOfLatestToast());
        // still too long once filtered: cut to 32
        name.setText("Mum's front door, by the garden gate");
        // After filtering, "Mums front door by the garden gate" has 34 characters; its first 32
        // end in "ga".
        assertEquals("Mums front door by the garden ga", name.getText().toString());
        name.setText("Front door");
        // "Front door" is the name the device already shows, and the screen does not finish.
        rename.findViewById(R.id.tv_confirm).performClick();
        assertFalse(rename.isFinishing());
        name.setText("Mums door");
        rename.findViewById(R.id.tv_confirm).performClick();
        assertTrue(waitUntil(rename::isFinishing));
        // The rename screen's own result code and intent are forwarded, and the settings take the
        // new name from them.
        shadowOf(setting).receiveResult(rename.getIntent(), shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        assertEquals("Mums door", text(setting.findViewById(R.id.tv_name)));
        assertEquals("Mums door", shareList(bob).get(0).getAsJsonObject().get("remarkname").getAsString());

        // a share the owner has ended cannot be renamed
        as(alice, "DELETE", "v1/api/device/delete/group/share/Family", null);
        setting.findViewById(R.id.lt_device_name).performClick();
        RenameShareDeviceActivity again = next(RenameShareDeviceActivity.class);
        ((EditText) again.findViewById(R.id.et_name)).setText("Gate");
        again.findViewById(R.id.tv_confirm).performClick();
        assertTrue(waitUntil(again::isFinishing));
        assertEquals(s(R.string.ModifyDevNameLanguage6), ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- transfer

    @Test
    public void transferACallToAFriend() {
        // The transfer screen lists the friends the device is shared with. Pressing transfer with
        // nobody chosen gives TransferViewLanguage3. Choosing bob and pressing again finishes the
        // screen with RESULT_OK and TransferViewLanguage4.
        befriend();
        addDevice(alice, DOORBELL, "Front door", 4);
        share(DOORBELL, "Family", "See_video");
        // as the live view opens it (LiveViewBaseActivity.transfer)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransferActivity.class).putExtra("uid", DOORBELL)
                .putExtra("child_id", -1).putExtra("child_name", "").putExtra("orientation", 90);
        // The extras are the ones a live view passes; the next test gives only uid, and the list
        // still loads.
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class, intent).setup().get();
        ListView friends = transfer.findViewById(R.id.lv_friends);
        assertTrue(waitUntil(() -> friends.getChildCount() == 1));
        assertEquals("bob00001", text(friends.getChildAt(0), R.id.tv_nickname));
        transfer.findViewById(R.id.btn_transfer).performClick();
        assertEquals(s(R.string.TransferViewLanguage3), ShadowToast.getTextOfLatestToast());
        friends.performItemClick(friends.getChildAt(0), 0, 0);
        transfer.findViewById(R.id.btn_transfer).performClick();
        assertTrue(waitUntil(transfer::isFinishing));
        assertEquals(s(R.string.TransferViewLanguage4), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(transfer).getResultCode());
    }

    /**
     * A friend chosen before the list reloads empty no longer counts. After the share ends and the
     * friend list is fetched again, transfer gives TransferViewLanguage3, the same as with nobody
     * chosen.
     */
    @Test
    public void transferAfterTheFriendListChanged() {
        befriend();
        addDevice(alice, DOORBELL, "Front door", 4);
        share(DOORBELL, "Family", "See_video");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransferActivity.class).putExtra("uid", DOORBELL);
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class, intent).setup().get();
        ListView friends = transfer.findViewById(R.id.lv_friends);
        assertTrue(waitUntil(() -> friends.getChildCount() == 1));
        friends.performItemClick(friends.getChildAt(0), 0, 0);
        // the share ends and the list is asked for again (the live view underneath asks too)
        as(alice, "DELETE", "v1/api/device/delete/group/share/Family", null);
        // The list is fetched through the app's shared API instance with the current login token.
        // Its reply reaches the open transfer screen, whose adapter then empties.
        com.dalmevan.dalmevan.api.WXDoorbellAPI.getAPIInstance().getFriendsByUid(LoginActivity.getLoginToken(), DOORBELL);
        assertTrue(waitUntil(() -> friends.getAdapter().getCount() == 0));
        transfer.findViewById(R.id.btn_transfer).performClick();
        assertEquals(s(R.string.TransferViewLanguage3), ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- helpers: the app

    private MainActivity startApp() {
        // With a login already stored, the login screen goes on to MainActivity, which next() then
        // builds.
        Robolectric.buildActivity(LoginActivity.class).setup();
        return next(MainActivity.class);
    }

    /** From the start to the Mine tab, then one of its rows. */
    private <T extends Activity> T fromMine(int row, Class<T> screen) {
        // Starts the app, switches to the Mine tab and opens one of its rows; row is the view id
        // to click, and screen is the activity class expected from that click.
        MainActivity main = startApp();
        main.findViewById(R.id.lt_mine).performClick();
        // Runs the tab switch before the row is looked up and clicked.
        idle();
        main.findViewById(row).performClick();
        return next(screen);
    }

    /** Bob starts the app; his device list shows Alice's shared device; its card's setting opens. */
    private ShareDeviceSettingActivity sharedDeviceSetting() {
        // From here on the phone is signed in as bob, for the rest of the test.
        signIn(bob);
        MainActivity main = startApp();
        RecyclerView cards = main.findViewById(R.id.rv_device);
        // Exactly one card is expected, so bob must own no devices of his own.
        assertTrue(waitUntil(() -> cards.getChildCount() == 1));
        assertEquals("Front door", text(cards.getChildAt(0), R.id.tv_name));
        cards.getChildAt(0).findViewById(R.id.ll_setting).performClick();
        return next(ShareDeviceSettingActivity.class);
    }

    /** The share settings for a new share of one of Alice's devices, as the share list opens them. */
    private ShareToFriendSettingActivity shareSetting(String uid) {
        // Finds the device by uid among the chooser's adapter items and clicks it. If no item has
        // that uid, nothing starts and next() fails after its 10 s wait. It waits for exactly one
        // friend row, which callers provide with befriend.
        ShareToFriendActivity devices = Robolectric.buildActivity(ShareToFriendActivity.class).setup().get();
        ListView list = devices.findViewById(R.id.lv_device);
        assertTrue(waitUntil(() -> list.getAdapter().getCount() > 0));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (uid.equals(((com.dalmevan.dalmevan.model.DeviceInfo) list.getAdapter().getItem(i)).getUid())) {
                // performItemClick with a null view still runs the item listener with the
                // position.
                list.performItemClick(null, i, i);
            }
        }
        ShareToFriendSettingActivity setting = next(ShareToFriendSettingActivity.class);
        ListView friends = setting.findViewById(R.id.lv_friends);
        assertTrue(waitUntil(() -> friends.getChildCount() == 1));
        return setting;
    }

    /** Ticks the one friend and shares. */
    private void shareTo(ShareToFriendSettingActivity setting) {
        ((ListView) setting.findViewById(R.id.lv_friends)).getChildAt(0).performClick();
        // Ticks the first friend row and confirms, then waits for the settings screen to finish.
        setting.findViewById(R.id.tv_confirm).performClick();
        assertTrue(waitUntil(setting::isFinishing));
    }

    /**
     * Clicks the start or end row to open the time dialog, sets its TimePicker to the given hour
     * (0 to 23) and minute, then confirms.
     */
    private static void pickTime(ShareTimeActivity time, int row, int hour, int minute) {
        time.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TimePicker picker = dialog.findViewById(R.id.tp_timing);
        picker.setHour(hour);
        picker.setMinute(minute);
        dialog.findViewById(R.id.btn_confirm).performClick();
    }

    /**
     * Types an account into the search field and sends one ENTER key-down, which starts the
     * search. Before that, the field takes focus and is also set as the activity's current focus
     * in the shadow.
     */
    private static void search(AddFriendActivity add, String account) {
        EditText field = add.findViewById(R.id.et_count);
        field.requestFocus();
        shadowOf(add).setCurrentFocus(field);
        field.setText(account);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** A tap on a swipeable row (no horizontal movement). */
    private static void tap(View row) {
        // Down, then up 10 ms later at the same point (1, 1), so the row sees no horizontal
        // movement and handles a tap rather than a swipe.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** A tap on the switch; it reports the change once its thumb has moved across (drawn). */
    private static void flip(CustomSwitchView view) {
        // The same down and up as tap; the switch reports the change only after it has been drawn,
        // which isOn does.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        isOn(view);
    }

    /** Where the switch settles once its animation has run and been drawn (Robolectric draws no frames itself). */
    private static boolean isOn(CustomSwitchView view) {
        // Runs pending main-thread work before drawing.
        idle();
        // The bitmap is at least 1x1 because Bitmap.createBitmap refuses a zero width or height,
        // which a view not yet laid out would have.
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888)));
        return view.isChecked();
    }

    /** Pull to refresh. */
    private static void reload(Activity screen) {
        // Calls SwipeRefreshLayout's private listener directly, as a pull gesture would. The
        // screen needs a view with id srl whose listener is set, or the call fails.
        SwipeRefreshLayout srl = screen.findViewById(R.id.srl);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(srl, "mListener")).onRefresh();
    }

    private static <T extends Activity> T next(Class<T> screen) {
        // Works like waitForNext, but fails the test with the class name when no such screen
        // starts within 10 s.
        T found = waitForNext(screen);
        assertNotNull("not started: " + screen.getSimpleName(), found);
        return found;
    }

    /** Builds the next activity of this class that the app started (others started before it are passed over). */
    private static <T extends Activity> T waitForNext(Class<T> screen) {
        // Takes each started intent from the application's queue once, and drops intents for other
        // classes, so a later call cannot find them. A match is built with its intent, set up
        // through resume and stored in CONTROLLERS. The looper then runs once more so the new
        // screen's first work is done. Returns null after 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Sleeps only when the queue is empty; intents for other classes are skipped without a
            // pause.
            if (intent == null) {
                sleep();
            } else if (screen.getName().equals(intent.getComponent().getClassName())) {
                ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
                T activity = controller.get();
                CONTROLLERS.put(activity, controller);
                idle();
                return activity;
            }
        }
        return null;
    }

    /**
     * Searches depth-first from the given view and returns the first SurfaceView in child order,
     * or null when the tree has none.
     */
    private static SurfaceView findSurface(View view) {
        if (view instanceof SurfaceView) {
            return (SurfaceView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SurfaceView found = findSurface(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A camera preview frame (NV21) showing the picture in its middle on white. */
    private static byte[] nv21(Bitmap picture, int width, int height) {
        // NV21 holds width*height luma bytes followed by half as many interleaved chroma bytes, so
        // a 640x480 frame is 307200 + 153600 = 460800 bytes. Luma starts white (255) and chroma
        // neutral (128), so only brightness carries the picture.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, 0, width * height, (byte) 255);
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        // These offsets centre the picture: a 300-wide picture in a 640-wide frame gives left =
        // 170. The picture must fit inside the frame.
        int left = (width - picture.getWidth()) / 2;
        int top = (height - picture.getHeight()) / 2;
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                int rgb = picture.getPixel(x, y);
                // Weighted luma from red, green and blue. The weights sum to 1000, so white (255,
                // 255, 255) stays 255 and black gives 0.
                int luma = (((rgb >> 16) & 0xff) * 299 + ((rgb >> 8) & 0xff) * 587 + (rgb & 0xff) * 114) / 1000;
                frame[(top + y) * width + left + x] = (byte) luma;
            }
        }
        return frame;
    }

    /**
     * Returns the text of a child view, found by id inside a list row or card.
     */
    private static String text(View row, int id) {
        return text(row.findViewById(id));
    }

    /**
     * The view must be a TextView or a subclass such as EditText, or the cast fails.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Returns a string resource of the running application, for comparison with what screens and
     * toasts show.
     */
    private static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Runs the tasks queued on the main looper, so work posted there by screens or by other
     * threads takes effect.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pauses briefly between polls so other threads can make progress; an interrupt becomes an
     * IllegalStateException and ends the test.
     */
    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (background HTTP replies arrive meanwhile), at most 10 s. */
    private static boolean waitUntil(BooleanSupplier condition) {
        // Polls roughly every 20 ms for 10 s, running the looper before each check. After the
        // deadline it idles and checks once more, so a result that arrived during the last sleep
        // still counts.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            sleep();
        }
        idle();
        return condition.getAsBoolean();
    }

    // ---------------------------------------------------------------- helpers: the other phone and the cloud

    /** Keeps a login where LoginActivity keeps it, as after logging in on this phone. */
    private static void signIn(JsonObject login) {
        // LoginActivity caches the preferences statically; each test has a new App
        ReflectionHelpers.setStaticField(LoginActivity.class, "preferences", null);
        // The token, refresh key (reflash_key), id and time go into the config preferences under
        // LoginActivity's keys. They are committed synchronously before getLoginResponseVo is
        // called, so that call sees the new login. Calling signIn again with the other login
        // switches the signed-in account.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString(LoginActivity.HTTP_ACCESS_TOKEN, login.get("token").getAsString())
                .putString(LoginActivity.HTTP_TOKEN_REFRESH_KEY, login.get("reflash_key").getAsString())
                .putLong(LoginActivity.HTTP_TOKEN_ID, login.get("id").getAsLong())
                .putLong(LoginActivity.HTTP_TOKEN_TIME, login.get("time").getAsLong())
                .commit();
        LoginActivity.getLoginResponseVo();
    }

    /**
     * Returns the numeric account id from a login reply, used as uid and suid in friend and share
     * requests.
     */
    private static long id(JsonObject login) {
        return login.get("id").getAsLong();
    }

    /** Bob asks Alice to be friends. */
    private void bobAsks() {
        // Sent as bob, with uid as the sender and suid as the receiver.
        as(bob, "POST", "v1/api/add/share/friend", "{\"uid\":" + id(bob) + ",\"suid\":" + id(alice) + ",\"status\":1}");
    }

    /** Bob asks, Alice accepts. */
    private void befriend() {
        // alice answers on a different path, again with herself as uid and bob as suid.
        bobAsks();
        as(alice, "POST", "v1/api/device/share/friend", "{\"uid\":" + id(alice) + ",\"suid\":" + id(bob) + ",\"status\":1}");
    }

    /**
     * Registers a device for the owner with the given uid, name and configure mode. The uid and
     * name go into the JSON unescaped, so they must not contain double quotes or backslashes.
     */
    private void addDevice(JsonObject owner, String uid, String name, int configureMode) {
        as(owner, "POST", "v1/api/user/device", "{\"uid\":\"" + uid + "\",\"name\":\"" + name + "\",\"push\":1,\"device\":\"2\","
                + "\"product\":\"\",\"configure_mode\":" + configureMode + ",\"time_zone\":0,\"synchro\":1}");
    }

    /** Alice shares a device with Bob. */
    private void share(String uid, String group, String... permissions) {
        // Collects the permissions in a JsonArray, whose toString writes them as a quoted JSON
        // array such as ["See_video","Alarm_push"]. The share goes to bob alone, with start and
        // end time 0 and status 1; the group name goes in unescaped.
        JsonArray per = new JsonArray();
        for (String p : permissions) {
            per.add(p);
        }
        as(alice, "POST", "v1/api/device/app/share", "{\"duid\":\"" + uid + "\",\"suids\":[" + id(bob) + "],\"group_name\":\""
                + group + "\",\"starttime\":0,\"endtime\":0,\"per\":" + per + ",\"status\":1}");
    }

    /** The devices shared with an account, as its device list reads them. */
    private JsonArray shareList(JsonObject login) {
        // Returns the shareList array from the account's device-list reply.
        return as(login, "GET", "v1/api/user/all/device/list", null).getAsJsonObject().getAsJsonArray("shareList");
    }

    /**
     * Returns a JsonElement because some replies are arrays and others are objects.
     */
    private JsonElement as(JsonObject login, String method, String path, String body) {
        return callRaw(method, path, login.get("token").getAsString(), body);
    }

    /**
     * For replies that must be JSON objects; getAsJsonObject throws IllegalStateException for
     * anything else.
     */
    private JsonObject call(String method, String path, String token, String body) {
        return callRaw(method, path, token, body).getAsJsonObject();
    }

    /**
     * Sends one request to the server's url plus the path. It adds the Token header only when a
     * token is given and a UTF-8 JSON body only when a body is given.
     */
    private JsonElement callRaw(String method, String path, String token, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(cloud.url() + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Content-Type", "application/json");
            if (token != null) {
                c.setRequestProperty("Token", token);
            }
            if (body != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Codes of 400 and above are read from the error stream, so failure replies are parsed
            // and returned, not thrown.
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            // The \A delimiter makes next() return the whole stream as one token; an empty body
            // throws at this point, and the catch below wraps it.
            return JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            // Any failure, from connecting to parsing, is rethrown unchecked, so the calling test
            // fails.
            throw new IllegalStateException(e);
        }
    }
}
