/*
 * Robolectric tests that drive the app's Messages tab against a stub cloud server and stub device:
 * the event-day list, paging, caching, deletion, naming of lock members, snapshots, clip
 * downloads, the local album and purging of old cache. setUp starts a fresh server, registers a
 * user and a device, and logs in over HTTP so that LoginActivity finds a stored token. Each test
 * then opens MainActivity through startMain or openMessages and reaches views through the fragment
 * and pager helpers at the end. Server replies come back on background threads, so checks go
 * through waitUntil, which pumps the paused main looper and sleeps in real time in turns. The
 * database managers and the device stub hold state across an activity's life, so setUp and
 * tearDown close and clear them for every test.
 */
package com.dalmevan.dalmevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalmevan.dalmevan.room.message.MessageDBManager;
import com.dalmevan.dalmevan.room.message.MessageEntity;
import com.dalmevan.dalmevan.room.message_date.MessageDateDBManager;
import com.dalmevan.dalmevan.room.message_date.MessageDateEntity;
import com.dalmevan.dalmevan.utils.DeviceVideoDownloadManager;
import com.dalmevan.dalmevan.utils.FileManager;
import com.dalmevan.dalmevan.view.ImageActivity;
import com.dalmevan.dalmevan.view.LocalAlbumFragment;
import com.dalmevan.dalmevan.view.LoginActivity;
import com.dalmevan.dalmevan.view.ServerMessageFragment;
import com.dalmevan.dalmevan.view.VideoActivity;
import com.dalmevan.dalmevan.view.adapter.MessageEventsAdapter;
import com.dalmevan.dalmevan.widget.ScaleView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import stubs.CloudServer;
import stubs.Device;

@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
    /**
     * Device id used for every registered device, event and album file name.
     */
    private static final String UID = "ABCDEFGHIJ0123456789";
    /** The lock's record of an unlock with a fingerprint by member 7. */
    private static final String UNLOCK_BY_7 = "{\"user_id\":\"7\",\"user_name\":\"\",\"event_type\":\"10\","
            + "\"event_device\":\"LOCK\",\"content\":\"00\",\"other\":\"\"}";
    /**
     * Started anew for each test in setUp; tests stop it early to simulate an unreachable server.
     */
    private CloudServer cloud;
    /**
     * Still null during the login call in setUp, so that request carries no Token header; http
     * adds the header to every later request.
     */
    private String token;
    /**
     * Kept by startMain so that closeApp and the album tests can reach the activity that was built
     * last.
     */
    private ActivityController<MainActivity> mainController;
    /**
     * Read when the test instance is built, before any test changes the default zone, so tearDown
     * can restore it.
     */
    private final TimeZone phoneZone = TimeZone.getDefault();

    @Before
    public void setUp() {
        // Closing the managers first means a test never reads a database instance or cache left
        // open by an earlier test.
        MessageDBManager.close();
        MessageDateDBManager.close();
        // Robolectric's media player opens no files: each clip it is given lasts 2 s, as the device's does.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        Device.clear();
        cloud = CloudServer.start();
        // The app reads its server address from this property, so it must be set before any
        // activity starts.
        System.setProperty("dalmevan.server", cloud.url());
        Device.add(UID, 1);
        cloud.addUser("alice001", "password1", "alice@example.com");
        // The token is stored before the device is registered, because the device request below
        // needs the Token header.
        token = login("alice001", "password1");
        http("POST", "v1/api/user/device", "{\"uid\":\"" + UID + "\",\"name\":\"Front door\",\"push\":1,\"device\":\"1\","
                + "\"product\":\"\",\"configure_mode\":2,\"time_zone\":0,\"synchro\":1}");
    }

    @After
    public void tearDown() {
        // Releases the download client that the clip tests may have opened.
        DeviceVideoDownloadManager.getInstance().closeClient();
        MessageDBManager.close();
        MessageDateDBManager.close();
        Device.clear();
        cloud.stop();
        // Undoes the zone change made by aClipOnTheDeviceIsDownloadedAndPlayed.
        TimeZone.setDefault(phoneZone);
    }

    @Test
    public void eventDaysListShowsTheDaysAndSelectsTheLatestWithEvents() {
        cloud.addEvent(UID, 1, noon(2), false);
        cloud.addEvent(UID, 1, noon(1), false);
        cloud.addEvent(UID, 1, noon(1) + 60, false);
        MainActivity main = openMessages();
        RecyclerView days = main.findViewById(R.id.rv_day);
        // Fifteen day cells, today last at index 14, so index 13 is yesterday (noon(1)), 12 is two
        // days ago and 11 is three days ago.
        assertEquals(15, days.getAdapter().getItemCount());
        // The pager lands on yesterday, the most recent day with events, and not on today, which
        // has none.
        assertEquals(13, dayPager(main).getCurrentItem());
        // The day two days ago has one event and shows a dot; the day three days ago has none, so
        // its dot is gone.
        assertEquals(View.VISIBLE, dayView(days, 12).findViewById(R.id.vw_dot).getVisibility());
        assertEquals(View.GONE, dayView(days, 11).findViewById(R.id.vw_dot).getVisibility());
        // Two events were added for yesterday (noon and noon plus 60 s), so its cached day entry
        // counts 2.
        assertEquals(2, MessageDateDBManager.getInstance().getDateInfoByTime(day(1)).getTotal());
        assertEquals(Arrays.asList("Front door", "Front door"), column(rows(main), R.id.tv_event_from));
    }

    @Test
    public void aRefreshRequestJumpsToTheNewEventsOfToday() {
        cloud.addEvent(UID, 1, noon(1), false);
        MainActivity main = openMessages();
        assertEquals(13, dayPager(main).getCurrentItem());
        // Type 0 event two minutes ago, which falls on today, index 14 in the pager.
        cloud.addEvent(UID, 0, System.currentTimeMillis() / 1000 - 120, false);
        main.sendBroadcast(new Intent(MainActivity.ACTION_NEED_TO_REFRESH));
        // The refresh broadcast makes the list move from yesterday (13) to today (14) and show the
        // one new event.
        assertTrue(waitUntil(() -> dayPager(main).getCurrentItem() == 14 && shown(main) == 1));
        assertEquals(main.getString(R.string.HistoryViewLanguage4), column(rows(main), R.id.tv_event_type).get(0));
    }

    @Test
    public void cachedDaysShowWhenTheServerCannotBeReached() {
        cloud.addEvent(UID, 1, noon(1), false);
        MainActivity main = openMessages();
        // The process and its caches stay, so the second open can only rely on what the first open
        // stored.
        closeApp();
        cloud.stop();
        main = openMessages();
        RecyclerView days = main.findViewById(R.id.rv_day);
        assertEquals(15, days.getAdapter().getItemCount());
        // With the server stopped, the day list, the selected day and the event row all come from
        // the cache.
        assertEquals(13, dayPager(main).getCurrentItem());
        assertEquals(Arrays.asList("Front door"), column(rows(main), R.id.tv_event_from));
    }

    @Test
    public void noServerAndNoCacheOffersReload() {
        cloud.addEvent(UID, 1, noon(1), false);
        MainActivity main = startMain();
        // The server is stopped before the Messages tab is first opened, so nothing has been
        // cached yet.
        cloud.stop();
        main.findViewById(R.id.lt_live).performClick();
        View reload = fragment(main, ServerMessageFragment.class).getView().findViewById(R.id.tv_reload);
        assertTrue(waitUntil(() -> reload.getVisibility() == View.VISIBLE));
    }

    @Test
    public void oneDaysEventsComeInPagesOfTwentyAsTheListIsScrolled() {
        for (int i = 0; i < 45; i++) {
            // Forty-five events one minute apart going back from noon, so the newest is at noon
            // and the oldest 44 minutes earlier.
            cloud.addEvent(UID, 1, noon(1) - i * 60, false);
        }
        MainActivity main = openMessages();
        // Pages hold 20 events: 20 after opening, 40 after the first scroll, and the remaining 5
        // make 45.
        assertEquals(20, shown(main));
        assertTrue(scrollUntil(main, 40));
        assertTrue(scrollUntil(main, 45));
        assertEquals(45, MessageDBManager.getInstance().getGroupNumByDate(day(1)));
        // No 46th event exists, so this wait runs out and returns false; its scrolling still lays
        // out the footer after the last event.
        scrollUntil(main, 46);
        // Position 45 follows the 45 event rows (positions 0 to 44), so it is the footer row.
        View footer = page(main).getLayoutManager().findViewByPosition(45);
        assertEquals(View.VISIBLE, footer.findViewById(R.id.lt_no_more).getVisibility());
    }

    @Test
    public void aCachedDayPagesFromTheCacheWithoutTheServer() {
        for (int i = 0; i < 45; i++) {
            cloud.addEvent(UID, 1, noon(1) - i * 60, false);
        }
        MainActivity main = openMessages();
        // Scrolling to all 45 makes every page get fetched and written to the cache before the app
        // is closed.
        scrollUntil(main, 45);
        closeApp();
        cloud.stop();
        main = openMessages();
        assertEquals(20, shown(main));
        assertTrue(scrollUntil(main, 40));
        assertTrue(scrollUntil(main, 45));
        List<MessageEntity> list = ((MessageEventsAdapter) page(main).getAdapter()).getShowMessage();
        // Events come newest first: position i holds noon(1) minus i minutes, e.g. position 2 is
        // 11:58.
        for (int i = 0; i < 45; i++) {
            assertEquals(noon(1) - i * 60, list.get(i).getTime_stamp());
        }
    }

    @Test
    public void eventsOfTheLastMinuteShowButAreNotCached() {
        cloud.addEvent(UID, 0, System.currentTimeMillis() / 1000 - 120, false);
        // The device stub records a press, which shows as a second, newer event on today's list.
        Device.get(UID).press();
        MainActivity main = openMessages();
        // Newest first: the press-made event is row 0 and the type 0 event from two minutes ago is
        // row 1.
        assertEquals(Arrays.asList(main.getString(R.string.HistoryViewLanguage5), main.getString(R.string.HistoryViewLanguage4)),
                column(rows(main), R.id.tv_event_type));
        // Only one of the two events shown for today is in the cache: the press-made event is
        // shown but not stored.
        assertEquals(1, MessageDBManager.getInstance().getGroupNumByDate(day(0)));
    }

    @Test
    public void deletingAnEventRemovesItHereAndOnTheServer() {
        long kept = cloud.addEvent(UID, 1, noon(1) - 60, false);
        // Being at noon, this type 0 event is newer than the kept one and so sits in row 0, the
        // row that gets long-clicked.
        long gone = cloud.addEvent(UID, 0, noon(1), false);
        MainActivity main = openMessages();
        rows(main).get(0).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.NewLanguage90), text(dialog, R.id.tv_content));
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertTrue(waitUntil(() -> shown(main) == 1));
        // The server holds only the kept event's id after the confirmed delete.
        assertEquals(Arrays.asList(kept), cloud.events(UID));
        assertNull(MessageDBManager.getInstance().getDataByID(gone));
        // The remaining row is the type 1 event, which shows this string.
        assertEquals(main.getString(R.string.HistoryViewLanguage5), column(rows(main), R.id.tv_event_type).get(0));
    }

    @Test
    public void aDeleteTheServerDoesNotTakeKeepsTheEvent() {
        cloud.addEvent(UID, 1, noon(1), false);
        MainActivity main = openMessages();
        // The delete request fails, so the app shows the failure toast and keeps the row.
        cloud.stop();
        rows(main).get(0).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(waitUntil(() -> main.getString(R.string.NewLanguage92).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, shown(main));
    }

    @Test
    public void namingALockMemberShowsTheNameOnTheirLockEvents() {
        // The older event, type 5, carries the lock's record of member 7's unlock; it sits in row
        // 1.
        cloud.addLockEvent(UID, 5, noon(1) - 60, "7", 1, UNLOCK_BY_7);
        // The newer event, type 2 with no lock record, is at noon and so is row 0, the row that
        // gets long-clicked.
        long unlock = cloud.addLockEvent(UID, 2, noon(1), "7", 1, null);
        MainActivity main = openMessages();
        rows(main).get(0).performLongClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.ModifyDevNameLanguage3), text(chooser, R.id.tv_album));
        chooser.findViewById(R.id.tv_album).performClick();
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) rename.findViewById(R.id.et_group_name)).setText("Grandma");
        rename.findViewById(R.id.btn_confirm).performClick();
        // Only row 1, the event carrying the unlock record, shows the member name with this suffix
        // once the rename is done.
        String named = "Grandma " + main.getString(R.string.DeviceViewLanguage6);
        assertTrue(waitUntil(() -> named.equals(column(rows(main), R.id.tv_event_type).get(1))));
        // The name is stored as remarks on the server and locally per device, member id "7" and
        // member type 1.
        assertEquals("Grandma", cloud.eventRemarks(unlock));
        assertEquals("Grandma", MessageDBManager.getInstance().getLocalRemarks(UID, "7", 1));
    }

    @Test
    public void aNameGivenOnAnotherPhoneReachesTheCachedEvents() {
        cloud.addLockEvent(UID, 5, noon(1), "7", 1, UNLOCK_BY_7);
        openMessages();
        closeApp();
        // The name is set over the API directly, the same way another phone would set it.
        http("POST", "v1/api/users/event/member", "{\"uid\":\"" + UID + "\",\"event_user_id\":\"7\",\"member_type\":1,"
                + "\"remarks\":\"Grandma\"}");
        // An event two minutes ago makes today the latest day with events, so the app opens on
        // today (index 14).
        cloud.addLockEvent(UID, 2, System.currentTimeMillis() / 1000 - 120, "7", 1, null);
        MainActivity main = openMessages();
        assertEquals(14, dayPager(main).getCurrentItem());
        // Yesterday's events come from the cache written by the first open, yet row 0 must show
        // the new name.
        dayView(main.findViewById(R.id.rv_day), 13).performClick();
        String named = "Grandma " + main.getString(R.string.DeviceViewLanguage6);
        assertTrue(waitUntil(() -> shown(main) > 0 && dayPager(main).getCurrentItem() == 13
                && named.equals(column(rows(main), R.id.tv_event_type).get(0))));
    }

    @Test
    public void aMemberNameMustBeShortAndPlain() {
        cloud.addLockEvent(UID, 2, noon(1), "7", 1, null);
        MainActivity main = openMessages();
        rows(main).get(0).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_album).performClick();
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = rename.findViewById(R.id.et_group_name);
        // Thirty-nine characters, over the limit of 32 that the toast reports.
        name.setText("Grandma Grandma Grandma Grandma Grandma");
        rename.findViewById(R.id.btn_confirm).performClick();
        assertEquals(String.format(main.getString(R.string.ModifyDevNameLanguage8), 32), ShadowToast.getTextOfLatestToast());
        // Short enough but has a punctuation mark, so a different toast is shown.
        name.setText("Grandma!");
        rename.findViewById(R.id.btn_confirm).performClick();
        assertEquals(main.getString(R.string.ModifyDevNameLanguage9), ShadowToast.getTextOfLatestToast());
        // Both rejections leave the rename dialog open, and no remarks reach the server.
        assertTrue(rename.isShowing());
        assertEquals("", cloud.eventRemarks(cloud.events(UID).get(0)));
    }

    @Test
    public void aSnapshotOpensFullScreenToBeSavedAndShared() {
        cloud.addEvent(UID, 1, noon(1), false);
        MainActivity main = openMessages();
        rows(main).get(0).findViewById(R.id.iv_preview).performClick();
        // The preview click starts ImageActivity; the test builds that activity from the intent
        // the click produced.
        ImageActivity image = Robolectric.buildActivity(ImageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ScaleView picture = image.findViewById(R.id.iv_event);
        // The picture loads in the background, so the test waits until the ScaleView holds a
        // 320-pixel-wide bitmap.
        assertTrue(waitUntil(() -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 320));
        assertEquals("1/1", ((TextView) image.findViewById(R.id.tv_count)).getText().toString());

        more(image).findViewById(R.id.btn_save).performClick();
        // The saved file is named by device id, the event's local date (yesterday) and local time
        // 12:00:00.
        File saved = new File(FileManager.getAlbumPath(), UID + "_" + LocalDate.now().minusDays(1) + "_12_00_00.png");
        assertTrue(saved.length() > 0);
        assertEquals(FileManager.getAlbumPath(), ShadowToast.getTextOfLatestToast());

        more(image).findViewById(R.id.btn_share).performClick();
        // The share action starts a chooser whose EXTRA_INTENT holds the ACTION_SEND intent.
        Intent send = shadowOf(image).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File[] shared = new File(FileManager.getShareImagePath()).listFiles();
        assertEquals(1, shared.length);
        // The shared copy is named from today's date, the day of sharing, not the day of the
        // event.
        assertTrue(shared[0].getName(), shared[0].getName().startsWith("share_" + LocalDate.now() + " "));
        // The stream URI ends with the encoded file name of the one copy in the share folder.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(Uri.encode(shared[0].getName())));
    }

    @Test
    public void aClipOnTheDeviceIsDownloadedAndPlayed() {
        // local noon is 22:00 of the day before in UTC
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati"));
        cloud.addEvent(UID, 1, noon(1), true);
        MainActivity main = openMessages();
        View play = rows(main).get(0).findViewById(R.id.apv_play);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        // named by the event's local date and time
        File clip = new File(FileManager.getAlbumPath(), UID + "_" + day(1) + "_12_00_00.mp4");
        assertTrue(waitUntil(() -> clip.exists()));
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(clip.getPath(), video.getStringExtra("EXTRA_PATH"));
        assertEquals(main.getString(R.string.LiveViewLanguage52), ShadowToast.getTextOfLatestToast());
        // The device stub logs each request by number; the clip request goes out exactly once.
        assertEquals(1, Device.get(UID).requests(126).size());
        assertTrue(Device.get(UID).requests(21).size() > 0);
        VideoView player = Robolectric.buildActivity(VideoActivity.class, video).setup().get().findViewById(R.id.vv_preview);
        // The media player shadow gives every clip 2 s, so the VideoView can start playing this
        // three-byte stub file.
        assertTrue(waitUntil(player::isPlaying));
    }

    @Test
    public void aClipOfAnOfflineDeviceIsNotDownloaded() {
        cloud.addEvent(UID, 1, noon(1), true);
        MainActivity main = openMessages();
        // Set after the messages load, so only the clip request meets the offline device.
        Device.get(UID).online = false;
        rows(main).get(0).findViewById(R.id.apv_play).performClick();
        assertTrue(waitUntil(() -> main.getString(R.string.LiveViewLanguage12).equals(ShadowToast.getTextOfLatestToast())));
        // The offline check comes before any clip request, so no request with that number reaches
        // the device.
        assertEquals(0, Device.get(UID).requests(126).size());
    }

    @Test
    public void withoutAccessToTheDeviceNoClipIsAsked() {
        cloud.addEvent(UID, 1, noon(1), true);
        MainActivity main = openMessages();
        // With the server down no device access token can be fetched, so no request of any kind
        // reaches the device.
        cloud.stop();
        rows(main).get(0).findViewById(R.id.apv_play).performClick();
        assertTrue(waitUntil(() -> main.getString(R.string.tv_tip_get_token_failed).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, Device.get(UID).requests().size());
    }

    @Test
    public void aDeviceThatSendsNoClipTimesOut() {
        cloud.addEvent(UID, 1, noon(1), true);
        MainActivity main = openMessages();
        // The device stub takes requests but sends no clip.
        Device.get(UID).answers = false;
        rows(main).get(0).findViewById(R.id.apv_play).performClick();
        assertTrue(waitUntil(() -> Device.get(UID).requests(126).size() == 1));
        // Moves the main looper's clock 15 s ahead without waiting in real time, so the download
        // times out and shows its toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(main.getString(R.string.tips15), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingTheTabBeforeTheDownloadStartsCancelsIt() {
        cloud.addEvent(UID, 1, noon(1), true);
        MainActivity main = openMessages();
        rows(main).get(0).findViewById(R.id.apv_play).performClick();
        // Switching to the device tab right after the click must cancel the download before any
        // request is sent.
        main.findViewById(R.id.lt_device).performClick();
        // A condition that never holds turns waitUntil into a 1 s pump of the looper and
        // background threads.
        waitUntil(() -> false, 1000);
        assertEquals(0, Device.get(UID).requests().size());
        assertNull(DeviceVideoDownloadManager.getInstance().getLoadingMessage());
    }

    @Test
    public void theAlbumListsItsFilesByDateTwentyAtATime() throws Exception {
        File[] folders = FileManager.getAlbumPathFiles();
        // Twenty-two pictures for yesterday, 10:00:00 to 10:00:21, in the first album folder.
        for (int i = 0; i < 22; i++) {
            albumFile(folders[0], UID + "_" + day(1) + String.format("_10_00_%02d.png", i));
        }
        albumFile(folders[1], UID + "_" + day(0) + "_09_00_00.mp4");
        // Not named by device, date and time, so the album leaves it out.
        albumFile(folders[0], "notes.png");
        RecyclerView album = openAlbum();
        // The first load stops at 23 items, with the clip under today at the top and yesterday's
        // pictures below.
        assertTrue(waitUntil(() -> album.getAdapter().getItemCount() == 23));
        assertEquals(day(0), text(item(album, 0), R.id.tv_date));
        // The 2 s that the media player shadow gives every clip show as 00:02.
        assertEquals("00:02", text(item(album, 1), R.id.tv_time));
        assertEquals(View.VISIBLE, item(album, 1).findViewById(R.id.iv_play).getVisibility());
        assertEquals(day(1), text(item(album, 2), R.id.tv_date));
        // Scrolling to the last item loads the next page.
        item(album, 22);
        assertTrue(waitUntil(() -> album.getAdapter().getItemCount() == 26));
        // 26 items: two date headers, the 23 files with device, date and time names, and the
        // footer at position 25.
        assertEquals(View.VISIBLE, item(album, 25).findViewById(R.id.lt_no_more).getVisibility());
    }

    @Test
    public void albumFilesOpenAndAreDeleted() throws Exception {
        File picture = albumFile(FileManager.getAlbumPathFiles()[0], UID + "_" + day(1) + "_10_00_00.png");
        File clip = albumFile(FileManager.getAlbumPathFiles()[0], UID + "_" + day(0) + "_09_00_00.mp4");
        RecyclerView album = openAlbum();
        // Today's clip comes first (position 1), yesterday's picture third (position 3).
        assertTrue(waitUntil(() -> album.getAdapter().getItemCount() == 5));
        Activity main = mainController.get();
        item(album, 1).findViewById(R.id.cl_item).performClick();
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(clip.getPath(), video.getStringExtra("EXTRA_PATH"));
        item(album, 3).findViewById(R.id.cl_item).performClick();
        Intent image = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(picture.getPath(), image.getStringExtra("EXTRA_PATH"));

        item(album, 1).findViewById(R.id.iv_delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.LocalVideoViewLanguage7), text(dialog, R.id.tv_content));
        dialog.findViewById(R.id.btn_confirm).performClick();
        // Deleting the file runs through the looper, so it must be pumped before the file and the
        // count are checked.
        idle();
        assertFalse(clip.exists());
        // One item fewer after the delete, and the picture file on disk is untouched.
        assertEquals(4, album.getAdapter().getItemCount());
        assertTrue(picture.exists());
    }

    @Test
    public void startingTheAppPurgesEventsOlderThanThirtyOneDays() {
        // Day 32 is past the 31-day limit and day 30 is within it; each day has one cached event.
        MessageDateDBManager.getInstance().addData(new ArrayList<>(Arrays.asList(
                new MessageDateEntity(day(32), 1), new MessageDateEntity(day(30), 1))));
        MessageDBManager.getInstance().addData(Arrays.asList(cachedEvent(1, noon(32)), cachedEvent(2, noon(30))));
        startMain();
        // The purge runs after MainActivity starts, so the test waits for it and then checks that
        // only the older day is gone.
        assertTrue(waitUntil(() -> MessageDBManager.getInstance().getDataByID(1) == null));
        assertNotNull(MessageDBManager.getInstance().getDataByID(2));
        assertNull(MessageDateDBManager.getInstance().getDateInfoByTime(day(32)));
        assertNotNull(MessageDateDBManager.getInstance().getDateInfoByTime(day(30)));
    }

    // ---------------------------------------------------------------- helpers

    /** An event as an earlier run of the app cached it. */
    private static MessageEntity cachedEvent(long id, long timeStamp) {
        // Only id, device, type and time stamp are set; the purge test needs no other field.
        MessageEntity event = new MessageEntity();
        event.setId(id);
        event.setUid(UID);
        event.setType("1");
        event.setTime_stamp(timeStamp);
        return event;
    }

    /** The album tab of the Messages tab, with the storage permission the user has granted. */
    private RecyclerView openAlbum() {
        // Granted before MainActivity is built, so the album does not ask for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = startMain();
        main.findViewById(R.id.lt_live).performClick();
        main.findViewById(R.id.tv_album).performClick();
        // A single looper step lets the album fragment create its view before it is looked up.
        idle();
        return fragment(main, LocalAlbumFragment.class).getView().findViewById(R.id.rv);
    }

    private static File albumFile(File folder, String name) throws IOException {
        // Creates the album folder, which may not exist yet under Robolectric's storage.
        folder.mkdirs();
        File file = new File(folder, name);
        // Three bytes, so the file is not empty; the album goes by the name, and the clip's length
        // comes from the media player shadow.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file;
    }

    /** The view at an adapter position, scrolled into view. */
    private static View item(RecyclerView rv, int position) {
        // RecyclerView keeps a holder only for laid-out positions, so scrolling and a looper step
        // must come before the lookup, or the lookup returns null.
        rv.scrollToPosition(position);
        idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Opens the share / save sheet of the picture viewer with its More button. */
    private static Dialog more(ImageActivity image) {
        // The More button is the second child of the bar that holds the count text.
        ViewGroup bar = (ViewGroup) image.findViewById(R.id.tv_count).getParent();
        bar.getChildAt(1).performClick();
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static int shown(MainActivity main) {
        RecyclerView.Adapter<?> adapter = page(main).getAdapter();
        // Counts events held by the adapter, not rows laid out; it is 0 until the list has its
        // event adapter.
        return adapter instanceof MessageEventsAdapter ? ((MessageEventsAdapter) adapter).getDataNum() : 0;
    }

    /** Scrolls the list shown to its end until it holds count events. */
    private static boolean scrollUntil(MainActivity main, int count) {
        // Each round scrolls to the last adapter position, which starts the next page's load, then
        // checks the count; returns false if 5 s pass first.
        return waitUntil(() -> {
            RecyclerView rv = page(main);
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            return shown(main) >= count;
        });
    }

    private MainActivity openMessages() {
        MainActivity main = startMain();
        main.findViewById(R.id.lt_live).performClick();
        // Waits until the shown day has at least one event; the result is not checked, so tests
        // with no reachable data still get the activity.
        waitUntil(() -> page(main) != null && page(main).getAdapter() instanceof MessageEventsAdapter
                && ((MessageEventsAdapter) page(main).getAdapter()).getDataNum() > 0);
        return main;
    }

    /** The event list of the day shown. */
    private static RecyclerView page(MainActivity main) {
        ViewPager vp = dayPager(main);
        // The day pager keeps pages next to the current one alive, so only a visible page whose
        // "index" argument equals the current item counts; null while none matches.
        for (Fragment f : fragment(main, ServerMessageFragment.class).getChildFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.getView() != null && vp.getCurrentItem() == f.getArguments().getInt("index")) {
                return f.getView().findViewById(R.id.rv);
            }
        }
        return null;
    }

    /** The pager of days (the album tab has a pager of its own, also "vp"). */
    private static ViewPager dayPager(MainActivity main) {
        // Searching inside ServerMessageFragment's view keeps the album's pager from being found.
        return fragment(main, ServerMessageFragment.class).getView().findViewById(R.id.vp);
    }

    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        // A copy, because the search adds child fragments to this list while walking it,
        // breadth-first.
        List<Fragment> list = new ArrayList<>(main.getSupportFragmentManager().getFragments());
        for (int i = 0; i < list.size(); i++) {
            if (type.isInstance(list.get(i))) {
                return type.cast(list.get(i));
            }
            // Only an added fragment's child manager is searched; the first match in breadth-first
            // order is returned, or null.
            if (list.get(i).isAdded()) {
                list.addAll(list.get(i).getChildFragmentManager().getFragments());
            }
        }
        return null;
    }

    /** The event rows laid out in the list shown. */
    private static List<View> rows(MainActivity main) {
        List<View> rows = new ArrayList<>();
        RecyclerView rv = page(main);
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Only event rows have an event time, so the footer and other rows are left out; rows
            // not laid out are missed too.
            if (rv.getChildAt(i).findViewById(R.id.tv_event_time) != null) {
                rows.add(rv.getChildAt(i));
            }
        }
        return rows;
    }

    private static List<String> column(List<View> rows, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows) {
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * Same scroll-then-look-up steps as item, for the day list.
     */
    private static View dayView(RecyclerView days, int position) {
        days.scrollToPosition(position);
        idle();
        return days.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Local noon of the day daysAgo days before today, in seconds. */
    private static long noon(int daysAgo) {
        // Uses the default zone at call time, so after the Kiritimati switch noon(1) is 22:00 UTC
        // two days ago.
        return LocalDate.now().minusDays(daysAgo).atTime(12, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    private static String day(int daysAgo) {
        // ISO year-month-day form of the local date, the form that appears in file names and
        // cached day keys.
        return LocalDate.now().minusDays(daysAgo).toString();
    }


    private MainActivity startMain() {
        // With a stored token LoginActivity starts MainActivity, and that intent is used to build
        // the real MainActivity.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent main = shadowOf(login).getNextStartedActivity();
        mainController = Robolectric.buildActivity(MainActivity.class, main).setup();
        // Waits for the device list to hold the registered device; the message screens need it.
        waitUntil(() -> App.isExist(UID));
        return mainController.get();
    }

    /** Leaves the app (the main screen is destroyed); the app's process and its caches stay. */
    private void closeApp() {
        // Runs the normal teardown of the activity; static managers and the database stay open, as
        // in a live process.
        mainController.pause().stop().destroy();
        idle();
    }

    /** Logs in over the API as the phone does and keeps the token where LoginActivity keeps it. */
    private String login(String user, String password) {
        JsonObject reply = http("POST", "v1/api/user/login", "{\"username\":\"" + user + "\",\"password\":\"" + password + "\"}");
        // The access token, refresh key, id and time go under the preference keys LoginActivity
        // reads; commit writes them before the next line runs.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString(LoginActivity.HTTP_ACCESS_TOKEN, reply.get("token").getAsString())
                .putString(LoginActivity.HTTP_TOKEN_REFRESH_KEY, reply.get("reflash_key").getAsString())
                .putLong(LoginActivity.HTTP_TOKEN_ID, reply.get("id").getAsLong())
                .putLong(LoginActivity.HTTP_TOKEN_TIME, reply.get("time").getAsLong())
                .commit();
        LoginActivity.getLoginResponseVo();
        return reply.get("token").getAsString();
    }

    /**
     * Sends a JSON request to the stub server and returns the reply as an object, or an empty
     * object if the reply is not a JSON object.
     */
    private JsonObject http(String method, String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(cloud.url() + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Content-Type", "application/json");
            // Null only for the login call in setUp, which is made before a token exists.
            if (token != null) {
                c.setRequestProperty("Token", token);
            }
            if (body != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Error statuses (400 and over) put their body on the error stream, so it is read from
            // there.
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            // The start-of-input delimiter makes next() return the whole body; an empty body
            // throws, and that ends up wrapped below.
            String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            return JsonParser.parseString(text).isJsonObject() ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
        } catch (Exception e) {
            // Any failure ends the test with an unchecked exception that keeps the cause.
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper, frames included (the clock moves on 20 ms). */
    private static void idle() {
        // The main looper is paused under Robolectric; this moves its clock 20 ms and runs every
        // task and frame due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the main looper until the condition holds (background replies arrive meanwhile), at most 5 s. */
    private static boolean waitUntil(BooleanSupplier condition) {
        // Five seconds of real time, the limit every test uses unless it gives its own.
        return waitUntil(condition, 5000);
    }

    private static boolean waitUntil(BooleanSupplier condition, long ms) {
        // The deadline is wall-clock time, as the stub server's replies arrive on real threads.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            // Each round pumps the looper first, so results posted by background threads are
            // handled before the check.
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // The real sleep gives background threads time; the looper clock moves only 20 ms
                // per round, at most about as fast as real time.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // One last pump and check after the deadline, so a condition met in the final round still
        // counts.
        idle();
        return condition.getAsBoolean();
    }
}
