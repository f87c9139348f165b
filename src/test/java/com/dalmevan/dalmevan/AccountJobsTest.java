/*
 * Drives the app's account screens under Robolectric against a CloudServer that each test starts
 * on loopback and points the app at through the dalmevan.server system property. Tests walk from
 * LoginActivity through registration, password reset, the main screen's tabs and the account
 * pages. The app's startActivity calls only record intents, so helpers pull them from the shadow
 * application's queue and build the matching activity by hand. Server replies reach the UI through
 * the main looper, so waitFor idles it in real time until a condition holds. NetApi's static
 * region, the "config" preferences and the system property are shared with the app.
 */
package com.dalmevan.dalmevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalmevan.dalmevan.api.NetApi;
import com.dalmevan.dalmevan.model.QRCodeVo;
import com.dalmevan.dalmevan.view.AboutActivity;
import com.dalmevan.dalmevan.view.DeleteAccount2Activity;
import com.dalmevan.dalmevan.view.DeleteAccountActivity;
import com.dalmevan.dalmevan.view.FeedBackActivity;
import com.dalmevan.dalmevan.view.LoginActivity;
import com.dalmevan.dalmevan.view.MineFragment;
import com.dalmevan.dalmevan.view.ModifyPasswordActivity;
import com.dalmevan.dalmevan.view.ModifyUserNameActivity;
import com.dalmevan.dalmevan.view.MyQrcodeActivity;
import com.dalmevan.dalmevan.view.NewForgetActivity;
import com.dalmevan.dalmevan.view.NewRegisterActivity;
import com.dalmevan.dalmevan.view.UserActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stubs.CloudServer;

/** The account jobs from the login screen to the Mine tab, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * The account setUp registers before each test; form contents, toasts and server records are
     * checked against these three values.
     */
    private static final String USER = "alice_home";
    private static final String EMAIL = "alice@example.com";
    private static final String PASSWORD = "Secret-Pw1";

    /**
     * Replaced mid-test in logOutFailuresKeepTheSessionOrLeaveOnce, so tearDown stops whichever
     * server is current at the end.
     */
    private CloudServer cloud;
    private Context app;

    @Before
    public void setUp() {
        // The server must be running before the property is set, because the address comes from
        // the started instance and the app is built only after it.
        cloud = CloudServer.start();
        System.setProperty("dalmevan.server", cloud.url());
        // The record is kept under both name and e-mail: later checks look it up through
        // cloud.user(USER) as well as cloud.user(EMAIL).
        cloud.addUser(USER, PASSWORD, EMAIL);
        // Application context used for resources, preferences and the shadow application's
        // started-activity queue.
        app = RuntimeEnvironment.getApplication();
        // The region the area host reported is kept for the process; every test starts as a fresh one.
        NetApi.LOCAL_SERVICE_ADDRESS_ID = -1;
    }

    /**
     * Runs even when a test fails, so the loopback port of each test is given back.
     */
    @After
    public void tearDown() {
        cloud.stop();
    }

    // ------------------------------------------------------------------ helpers

    private SharedPreferences config() {
        // The preferences file where these tests read the token, REMEMBER_PSD and the region flag.
        return app.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /** The app's start after the region has been chosen once. */
    private LoginActivity startLogin() {
        // commit writes synchronously, so the flag is on disk before onCreate reads it;
        // firstRunAsksForTheRegionAndTvRegionChangesIt starts without it and gets the region
        // dialog.
        config().edit().putBoolean("select_region_has_choose", true).commit();
        return startLoginFresh();
    }

    private LoginActivity startLoginFresh() {
        // setup() runs create, start and resume; idling afterwards runs what those posted, such as
        // dialogs and delayed handlers.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return login;
    }

    /** Idles the main looper (where the replies are handed over) until the condition holds, at most 5 s. */
    private static void waitFor(BooleanSupplier condition) {
        // A wall-clock deadline, unlike idleFor, because replies come from other threads in real
        // time.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Idling before the check lets work already queued satisfy the condition on the first
            // pass without any sleep.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so the last idle before the deadline still counts.
            if (System.currentTimeMillis() > end) {
                fail("condition not reached");
            }
            try {
                // A short real sleep gives the network threads time to post their replies; an
                // interrupt fails the test as an AssertionError.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void idleFor(Duration duration) {
        // Advances the paused main looper's virtual clock and runs messages that fall due, so 30 s
        // or 500 ms pass at once without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static void waitForToast(String text) {
        // Only the latest toast counts: if the same text is already showing this returns at once,
        // hence ShadowToast.reset before a repeated wait.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String str(int id) {
        // Resolved through the app's resources, so assertions follow whatever text the app itself
        // shows.
        return app.getString(id);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The next activity the app started of that class, launched; the ones started before it are skipped. */
    private <T extends Activity> T launched(Class<T> type) {
        // The intent is reused so the activity sees the extras the app put in it.
        Intent intent = nextStarted(type);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Waits (at most 5 s) for the app to start an activity of that class; the ones started before it are skipped. */
    private Intent nextStarted(Class<?> type) {
        // Only explicit intents match; those without a component, such as a settings action, are
        // never taken for an activity class.
        return nextStarted(intent -> intent.getComponent() != null
                && type.getName().equals(intent.getComponent().getClassName()));
    }

    private Intent nextStarted(Predicate<Intent> wanted) {
        // One-element array because the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent intent;
            // Drains the queue: intents that do not match are consumed and lost, so a later call
            // cannot find an activity started before this one.
            while ((intent = shadowOf((Application) app).getNextStartedActivity()) != null) {
                if (wanted.test(intent)) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        // Never null here, because waitFor fails the test when no match turns up.
        return found[0];
    }

    private void logIn(LoginActivity login, String account, String password) {
        type(login, R.id.et_count, account);
        // 500 ms after the account the form fills in its stored password: a user types the password after that
        idleFor(Duration.ofMillis(500));
        type(login, R.id.et_pwd, password);
        // A click on a button that is not clickable does nothing, which
        // logInChecksTheFormAndTheServersAnswer relies on.
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Logs in with the account form and opens the main screen, once its (empty) device list has arrived. */
    private MainActivity loggedIn() {
        LoginActivity login = startLogin();
        logIn(login, USER, PASSWORD);
        // The login screen finishes after a successful reply; only then is MainActivity in the
        // queue.
        waitFor(login::isFinishing);
        MainActivity main = launched(MainActivity.class);
        // The empty-list view turning visible marks the device list reply as arrived, since the
        // server holds no devices for this account.
        waitFor(() -> main.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        return main;
    }

    private static String dialogMessage(Dialog dialog) {
        // android.R.id.message is the message view of a platform AlertDialog.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static Dialog latestDialog() {
        // The latest dialog may already have been dismissed, so it is also asserted to be showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Taps a row of the region dialog, then Done. */
    private static void chooseRegion(Dialog dialog, int position) {
        RecyclerView rows = dialog.findViewById(R.id.rv_list);
        // Robolectric gives a RecyclerView no layout pass of its own; measuring and laying it out
        // at 1000×1000 creates the holders for the first rows, else
        // findViewHolderForAdapterPosition returns null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.root_view).performClick();
        // Tapping a row only selects it; tv_done applies the choice, and the idle runs the
        // dismissal and the resulting UI update.
        dialog.findViewById(R.id.tv_done).performClick();
        ShadowLooper.idleMainLooper();
    }

    // ------------------------------------------------------------------ start, saved session, notice

    @Test
    public void savedSessionGoesStraightToTheMainScreen() {
        loggedIn();
        String token = config().getString(LoginActivity.HTTP_ACCESS_TOKEN, "");
        assertFalse(token.isEmpty());

        // With a token saved, the fresh start finishes at once and goes on to MainActivity.
        LoginActivity again = startLoginFresh();
        assertTrue(again.isFinishing());
        nextStarted(MainActivity.class);
        // The static token accessor returns the token saved by the first login.
        assertEquals(token, LoginActivity.getLoginToken());
    }

    @Test
    public void serverNoticesScrollInTheMarquee() {
        cloud.addNotice("Maintenance tonight");
        cloud.addNotice("Back at six");
        LoginActivity login = startLogin();
        waitFor(() -> login.findViewById(R.id.mqv).getVisibility() == View.VISIBLE);
        // Two notices are joined by four spaces into one marquee text.
        assertEquals("Maintenance tonight    Back at six", text(login, R.id.mqv));
    }

    // ------------------------------------------------------------------ server region

    @Test
    public void firstRunAsksForTheRegionAndTvRegionChangesIt() {
        // A null country means the server reports none, so the fresh start asks for the region.
        cloud.setCountry(null);
        LoginActivity login = startLoginFresh();
        Dialog dialog = latestDialog();
        // Three region rows; in this test row 1 maps to SERVICE_ID_USA and row 2 to
        // SERVICE_ID_EUR.
        assertEquals(3, ((RecyclerView) dialog.findViewById(R.id.rv_list)).getAdapter().getItemCount());
        chooseRegion(dialog, 1);

        assertFalse(dialog.isShowing());
        assertEquals(NetApi.SERVICE_ID_USA, NetApi.getServiceId());
        assertEquals(str(R.string.region_usa), text(login, R.id.tv_region));
        // Choosing a region also stores the flag that startLogin sets by hand.
        assertTrue(config().getBoolean("select_region_has_choose", false));

        // tv_region reopens the same dialog for a second choice.
        login.findViewById(R.id.tv_region).performClick();
        chooseRegion(latestDialog(), 2);
        assertEquals(NetApi.SERVICE_ID_EUR, NetApi.getServiceId());
        assertEquals(str(R.string.region_europe), text(login, R.id.tv_region));
    }

    @Test
    public void knownCountryPicksItsServerAndStillShowsTheNotice() {
        cloud.setCountry(NetApi.SERVICE_COUNTRY_USA);
        cloud.addNotice("Hello");
        // an earlier start in this process has heard the country
        NetApi.LOCAL_SERVICE_ADDRESS_ID = NetApi.SERVICE_ID_USA;
        LoginActivity login = startLoginFresh();

        assertEquals(NetApi.SERVICE_ID_USA, NetApi.getServiceId());
        assertEquals(str(R.string.region_usa), text(login, R.id.tv_region));
        assertTrue(config().getBoolean("select_region_has_choose", false));
        // The notice is still fetched and shown when the region was picked this way.
        waitFor(() -> login.findViewById(R.id.mqv).getVisibility() == View.VISIBLE);
        assertEquals("Hello", text(login, R.id.mqv));
    }

    @Test
    public void loggingInOnAnotherRegionsServerAsksFirst() {
        cloud.setCountry(NetApi.SERVICE_COUNTRY_USA);
        LoginActivity login = startLogin();
        // Waits until the app has taken the country the server reported into NetApi's static
        // before logging in.
        waitFor(() -> NetApi.LOCAL_SERVICE_ADDRESS_ID == NetApi.SERVICE_ID_USA);
        logIn(login, USER, PASSWORD);
        Dialog ask = latestDialog();
        // A confirmation dialog shows instead of finishing; only btn_confirm lets the login go
        // ahead.
        assertEquals(str(R.string.NewLanguage97), ((TextView) ask.findViewById(R.id.tv_content)).getText().toString());
        assertFalse(login.isFinishing());
        ask.findViewById(R.id.btn_confirm).performClick();
        waitFor(login::isFinishing);
        nextStarted(MainActivity.class);
    }

    // ------------------------------------------------------------------ log in

    @Test
    public void logInWithRememberMeSavesTokenAndRefillsTheForm() {
        LoginActivity login = startLogin();
        // After this tap the test expects REMEMBER_PSD to be stored as true once the login
        // succeeds.
        login.findViewById(R.id.tv_agreement).performClick();
        logIn(login, USER, PASSWORD);
        waitFor(login::isFinishing);
        nextStarted(MainActivity.class);
        assertFalse(config().getString(LoginActivity.HTTP_ACCESS_TOKEN, "").isEmpty());
        assertTrue(config().getBoolean(LoginActivity.REMEMBER_PSD, false));

        // Ends the session locally, so the next start stays on the login screen instead of jumping
        // to MainActivity.
        App.getInstance().clearLoginInfo();
        LoginActivity next = startLogin();
        assertFalse(next.isFinishing());
        assertEquals(USER, text(next, R.id.et_count));
        assertEquals(PASSWORD, text(next, R.id.et_pwd));

        // the stored password of an account typed in again is filled in as it was saved
        type(next, R.id.et_pwd, "");
        type(next, R.id.et_count, USER);
        idleFor(Duration.ofMillis(500));
        assertEquals(PASSWORD, text(next, R.id.et_pwd));
    }

    @Test
    public void logInChecksTheFormAndTheServersAnswer() {
        LoginActivity login = startLogin();
        // Not clickable while both fields are empty, nor with only the account filled.
        assertFalse(login.findViewById(R.id.btn_login).isClickable());
        type(login, R.id.et_count, USER);
        assertFalse(login.findViewById(R.id.btn_login).isClickable());

        // 17 characters: the field keeps 16 and shows a toast, and with both fields filled the
        // button becomes clickable.
        type(login, R.id.et_pwd, "12345678901234567");
        assertEquals(str(R.string.LoginViewLanguage12), ShadowToast.getTextOfLatestToast());
        assertEquals(16, text(login, R.id.et_pwd).length());
        assertTrue(login.findViewById(R.id.btn_login).isClickable());

        // "1234567890123456" is not the account's password, so the server refuses it and the
        // password field is emptied.
        login.findViewById(R.id.btn_login).performClick();
        waitForToast(str(R.string.LoginViewLanguage7));
        assertEquals("", text(login, R.id.et_pwd));
        assertFalse(login.isFinishing());

        // With no server listening the request fails to connect and a different toast shows; the
        // screen stays open.
        cloud.stop();
        logIn(login, USER, PASSWORD);
        waitForToast(str(R.string.tips21));
        assertFalse(login.isFinishing());
    }

    @Test
    public void logInTimesOutAfter30SecondsAndCanBeTriedAgain() throws Exception {
        LoginActivity login = startLogin();
        // A socket on a free loopback port with a backlog of 1 that never accepts: connects can
        // queue but no reply comes, so only the app's timeout ends the request.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("dalmevan.server", "http://127.0.0.1:" + silent.getLocalPort() + "/");
            logIn(login, USER, PASSWORD);
            // 30 s of virtual time lets the app's own timeout fire and show its toast.
            idleFor(Duration.ofSeconds(30));
            assertEquals(str(R.string.AlarmSettingViewLanguage16), ShadowToast.getTextOfLatestToast());
            // The retry is expected to reach the server set here and finish the login.
            System.setProperty("dalmevan.server", cloud.url());
            login.findViewById(R.id.btn_login).performClick();
            waitFor(login::isFinishing);
        }
        nextStarted(MainActivity.class);
    }

    // ------------------------------------------------------------------ register, forgotten password

    @Test
    public void registerByEmailWithTheMailedCodeThenLogIn() {
        LoginActivity login = startLogin();
        login.findViewById(R.id.tv_register_new_count).performClick();
        // The request intent is kept so the registration's result can be delivered back to the
        // login screen later.
        Intent request = nextStarted(NewRegisterActivity.class);
        NewRegisterActivity register = Robolectric.buildActivity(NewRegisterActivity.class, request).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(register.findViewById(R.id.btn_register).isClickable());

        type(register, R.id.et_account, "bob@example.com");
        register.findViewById(R.id.btn_captcha).performClick();
        waitForToast(str(R.string.RegisterViewLanguage34));
        // After the code is sent the button counts down from "60s" and stays disabled meanwhile.
        assertEquals("60s", text(register, R.id.btn_captcha));
        assertFalse(register.findViewById(R.id.btn_captcha).isClickable());

        type(register, R.id.et_password, "Bob-pass1");
        // The code the server issued for this address.
        type(register, R.id.et_code, cloud.lastCode("bob@example.com"));
        ((CheckBox) register.findViewById(R.id.cb_agreement)).setChecked(true);
        register.findViewById(R.id.btn_register).performClick();
        waitFor(register::isFinishing);
        assertEquals(str(R.string.screen_register_success), ShadowToast.getTextOfLatestToast());
        // A finished registration returns RESULT_OK with an intent that carries the new account.
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());

        // Hands that result to the login screen, which fills the account field from it.
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, shadowOf(register).getResultIntent());
        assertEquals("bob@example.com", text(login, R.id.et_count));
        logIn(login, "bob@example.com", "Bob-pass1");
        waitFor(login::isFinishing);
        nextStarted(MainActivity.class);
    }

    @Test
    public void registerChecksTheFormAndTheServersAnswers() {
        // Built without an intent, unlike the one opened from the login screen.
        NewRegisterActivity register = Robolectric.buildActivity(NewRegisterActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ((CheckBox) register.findViewById(R.id.cb_agreement)).setChecked(true);
        View submit = register.findViewById(R.id.btn_register);

        // Each click fills one more field than the last, so each toast names the first missing or
        // wrong field in order: account, password, password length, code.
        submit.performClick();
        assertEquals(str(R.string.RegisterViewLanguage9), ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_account, "bob@example.com");
        submit.performClick();
        assertEquals(str(R.string.RegisterViewLanguage31), ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_password, "short");
        submit.performClick();
        assertEquals(str(R.string.RegisterViewLanguage27), ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_password, "Bob-pass1");
        submit.performClick();
        assertEquals(str(R.string.ForgetViewLanguage8), ShadowToast.getTextOfLatestToast());

        // A code the server did not issue: it refuses, the screen stays open and no account is
        // created.
        type(register, R.id.et_code, "000000");
        submit.performClick();
        waitForToast(str(R.string.ForgetViewLanguage15));
        assertFalse(register.isFinishing());
        assertEquals(null, cloud.user("bob@example.com"));

        // Asking a code for an address that already has an account gives a toast and leaves the
        // button clickable, with no countdown.
        type(register, R.id.et_account, EMAIL);
        register.findViewById(R.id.btn_captcha).performClick();
        waitForToast(str(R.string.RegisterViewLanguage41));
        assertTrue(register.findViewById(R.id.btn_captcha).isClickable());
    }

    @Test
    public void forgottenPasswordIsResetWithTheMailedCode() {
        LoginActivity login = startLogin();
        login.findViewById(R.id.tv_forget_password).performClick();
        NewForgetActivity forget = launched(NewForgetActivity.class);

        type(forget, R.id.et_account, EMAIL);
        forget.findViewById(R.id.btn_captcha).performClick();
        waitForToast(str(R.string.RegisterViewLanguage34));
        type(forget, R.id.et_password, "Fresh-Pw22");
        type(forget, R.id.et_code, cloud.lastCode(EMAIL));
        forget.findViewById(R.id.btn_register).performClick();
        waitFor(forget::isFinishing);
        assertEquals(str(R.string.ForgetViewLanguage16), ShadowToast.getTextOfLatestToast());
        // The server's record now holds the new password.
        assertEquals("Fresh-Pw22", cloud.user(EMAIL).get("password"));
    }

    @Test
    public void forgottenPasswordRefusesAnUnknownAddressAndAWrongCode() {
        NewForgetActivity forget = Robolectric.buildActivity(NewForgetActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        type(forget, R.id.et_account, "nobody@example.com");
        forget.findViewById(R.id.btn_captcha).performClick();
        // An unknown address is refused when a code is asked for.
        waitForToast(str(R.string.ForgetViewLanguage15));
        // The next wait expects the same text again, so the old toast must not satisfy it.
        ShadowToast.reset();

        type(forget, R.id.et_account, EMAIL);
        type(forget, R.id.et_password, "Fresh-Pw22");
        type(forget, R.id.et_code, "000000");
        forget.findViewById(R.id.btn_register).performClick();
        waitForToast(str(R.string.ForgetViewLanguage15));
        assertFalse(forget.isFinishing());
        // A wrong code leaves the server's password as it was.
        assertEquals(PASSWORD, cloud.user(EMAIL).get("password"));
    }

    // ------------------------------------------------------------------ main screen

    @Test
    public void mainTabsFollowTheBottomBarAndSwipes() {
        MainActivity main = loggedIn();
        ViewPager pager = main.findViewById(R.id.vp_body);
        // The colour that marks the selected tab label.
        int theme = main.getResources().getColor(R.color.ColorTheme);
        assertEquals(0, pager.getCurrentItem());

        main.findViewById(R.id.lt_live).performClick();
        // A bottom-bar tap moves the pager and colours its label.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(theme, ((TextView) main.findViewById(R.id.tv_live)).getCurrentTextColor());
        main.findViewById(R.id.lt_mine).performClick();
        // Idling lets the Mine page's view be created, so lt_exit_count can be found.
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager.getCurrentItem());
        assertNotNull(main.findViewById(R.id.lt_exit_count));

        // Paging without the bar recolours the labels too: Device takes the theme colour and Mine
        // loses it.
        pager.setCurrentItem(0);
        assertEquals(theme, ((TextView) main.findViewById(R.id.tv_device)).getCurrentTextColor());
        assertFalse(theme == ((TextView) main.findViewById(R.id.tv_mine)).getCurrentTextColor());
    }

    @Test
    public void notificationPromptLeadsOnToTheOverlayPrompt() {
        // Notifications off and overlays not allowed: the first prompt asks for notifications, and
        // declining it brings the overlay prompt.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity main = loggedIn();

        AlertDialog notify = (AlertDialog) latestDialog();
        assertEquals(str(R.string.tv_tip_enable_notification), dialogMessage(notify));
        notify.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        AlertDialog overlay = (AlertDialog) latestDialog();
        assertEquals(str(R.string.tv_permission_requested_info), dialogMessage(overlay));
        overlay.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the overlay prompt opens the system overlay-permission screen for this
        // package.
        Intent settings = nextStarted(intent -> Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(intent.getAction()));
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesTheApp() {
        MainActivity main = loggedIn();
        // The first Back only shows a toast.
        main.onBackPressed();
        assertEquals(str(R.string.tv_press_again_exist), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // 2100 ms later the window has passed, so this Back counts as a first press again and the
        // screen stays.
        idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        idleFor(Duration.ofMillis(1500));
        // 1500 ms after the previous press, inside the window, so the activity finishes.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    // ------------------------------------------------------------------ Mine tab

    /** The Mine tab once the profile has arrived. */
    private MineFragment mineTab(MainActivity main) {
        main.findViewById(R.id.lt_mine).performClick();
        // tv_name exists only once the Mine page's view is created, and shows the account once the
        // profile reply has arrived.
        waitFor(() -> main.findViewById(R.id.tv_name) != null && USER.equals(text(main, R.id.tv_name)));
        ViewPager pager = main.findViewById(R.id.vp_body);
        // Page 2 of the pager's adapter is the Mine tab; the log-out test reads waitDialog from
        // the fragment returned.
        return (MineFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(2);
    }

    @Test
    public void mineTabShowsTheProfileAndLeadsToItsPages() {
        MainActivity main = loggedIn();
        mineTab(main);
        // The account's e-mail shows under the name.
        assertEquals(EMAIL, text(main, R.id.tv_other_msg));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_other_msg).getVisibility());

        main.findViewById(R.id.lt_user_info).performClick();
        UserActivity user = launched(UserActivity.class);
        assertEquals(USER, text(user, R.id.tv_count));
        assertEquals(EMAIL, text(user, R.id.tv_email));
        // The account has no phone, so its row shows the not-bound text.
        assertEquals(str(R.string.screen_user_not_bound), text(user, R.id.tv_phone));

        main.findViewById(R.id.lt_about).performClick();
        AboutActivity about = launched(AboutActivity.class);
        // The version "1.0" is formatted into the About screen's string.
        assertEquals(String.format(str(R.string.AboutViewLanguage1), "1.0"), text(about, R.id.tv_app_ver));

        main.findViewById(R.id.lt_feedback).performClick();
        Intent feedback = nextStarted(FeedBackActivity.class);
        // The help page address is built from the server's user id, the package name and the
        // region code "chn".
        assertEquals("http://params.helpdesk.example/help/content.html?userid=" + cloud.user(USER).get("id")
                + "&bundleid=com.dalmevan.dalmevan&region=chn", feedback.getStringExtra("webUrl"));
        // The feedback page built from that intent titles itself with the feedback string.
        FeedBackActivity page = Robolectric.buildActivity(FeedBackActivity.class, feedback).setup().get();
        assertEquals(str(R.string.screen_feedback_title), text(page, R.id.tv_title));

        main.findViewById(R.id.lt_help).performClick();
        FeedBackActivity help = launched(FeedBackActivity.class);
        // The help entry opens the same activity with a different title.
        assertEquals(str(R.string.MyViewLanguage7), text(help, R.id.tv_title));
    }

    @Test
    public void logOutEndsTheSessionAndReturnsToLogin() {
        MainActivity main = loggedIn();
        // Kept so the test can check the server ended this session.
        String token = LoginActivity.getLoginToken();
        mineTab(main);
        main.findViewById(R.id.lt_exit_count).performClick();
        Intent back = nextStarted(LoginActivity.class);
        // FLAG_ACTIVITY_CLEAR_TASK makes the login screen replace the whole task.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(cloud.isSession(token));
        assertEquals("", config().getString(LoginActivity.HTTP_ACCESS_TOKEN, null));
        // The app's cached profile is dropped with the token.
        assertEquals(null, App.getInstance().getUserVo());
    }

    @Test
    public void logOutFailuresKeepTheSessionOrLeaveOnce() {
        MainActivity main = loggedIn();
        MineFragment mine = mineTab(main);
        // With the server down, log-out cannot reach it and shows the wait dialog of the first
        // tap.
        cloud.stop();
        main.findViewById(R.id.lt_exit_count).performClick();
        Dialog firstWait = mine.waitDialog;
        main.findViewById(R.id.lt_exit_count).performClick();
        // After a second tap the first wait dialog is no longer showing.
        assertFalse(firstWait.isShowing());
        waitForToast(str(R.string.tips21));
        // The failure toast shows and the token stays, so the session is kept.
        assertFalse(config().getString(LoginActivity.HTTP_ACCESS_TOKEN, "").isEmpty());

        // a server that no longer knows the session: logged out locally, once
        cloud = CloudServer.start();
        System.setProperty("dalmevan.server", cloud.url());
        main.findViewById(R.id.lt_exit_count).performClick();
        nextStarted(LoginActivity.class);
        assertEquals("", config().getString(LoginActivity.HTTP_ACCESS_TOKEN, null));
        // After a further second of virtual time the queue is drained, checking that no second
        // LoginActivity was started.
        idleFor(Duration.ofSeconds(1));
        Intent again;
        while ((again = shadowOf((Application) app).getNextStartedActivity()) != null) {
            assertFalse(again.toString(), again.getComponent() != null
                    && LoginActivity.class.getName().equals(again.getComponent().getClassName()));
        }
    }

    @Test
    public void staleSavedSessionEndsAtTheLoginScreen() {
        // A token the server never issued: the start still finishes, since only its presence is
        // checked locally.
        config().edit().putString(LoginActivity.HTTP_ACCESS_TOKEN, "forgotten-by-the-server").commit();
        assertTrue(startLoginFresh().isFinishing());
        MainActivity main = launched(MainActivity.class);
        main.findViewById(R.id.lt_mine).performClick();
        // The Mine tab's request is refused, a toast shows, the login screen returns and the token
        // is cleared.
        waitForToast(str(R.string.LoginViewLanguage9));
        nextStarted(LoginActivity.class);
        assertEquals("", config().getString(LoginActivity.HTTP_ACCESS_TOKEN, null));
    }

    // ------------------------------------------------------------------ account pages

    private UserActivity userPage() {
        // Login, the Mine tab, then the account page opened from its user-info row.
        MainActivity main = loggedIn();
        mineTab(main);
        main.findViewById(R.id.lt_user_info).performClick();
        return launched(UserActivity.class);
    }

    @Test
    public void changePasswordOnTheServer() {
        UserActivity user = userPage();
        user.findViewById(R.id.lt_modify_password).performClick();
        ModifyPasswordActivity modify = launched(ModifyPasswordActivity.class);
        type(modify, R.id.et_oldpsd, PASSWORD);
        type(modify, R.id.et_newpsd, "Other-Pw33");
        type(modify, R.id.et_newpsd_confirm, "Other-Pw33");
        modify.findViewById(R.id.tv_confirm).performClick();
        // Back does not cancel the wait while the request runs (the up event carries its tracking flag itself:
        // Robolectric's dialog window keeps no key dispatch state)
        Dialog wait = ShadowDialog.getLatestDialog();
        wait.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        wait.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0, 0,
                KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_TRACKING));
        // The wait stays up after both key events.
        assertTrue(wait.isShowing());
        waitFor(modify::isFinishing);
        assertEquals(str(R.string.ModifyPWDViewLanguage12), ShadowToast.getTextOfLatestToast());
        // Once the screen finishes, the server holds the new password.
        assertEquals("Other-Pw33", cloud.user(USER).get("password"));
    }

    @Test
    public void changePasswordChecksEachField() {
        userPage().findViewById(R.id.lt_modify_password).performClick();
        ModifyPasswordActivity modify = launched(ModifyPasswordActivity.class);
        View confirm = modify.findViewById(R.id.tv_confirm);
        // Rows of old, new and confirmation passwords with the expected toast; all three fields
        // are retyped each time, so each row checks one more rule.
        String[][] cases = {
                {"", "", "", str(R.string.ModifyPWDViewLanguage4)},
                {PASSWORD, "", "", str(R.string.ModifyPWDViewLanguage7)},
                {PASSWORD, "short", "", str(R.string.RegisterViewLanguage27)},
                {PASSWORD, "Other-Pw33", "", str(R.string.ModifyPWDViewLanguage9)},
                {PASSWORD, "Other-Pw33", "Other-Pw34", str(R.string.ModifyPWDViewLanguage10)},
        };
        for (String[] c : cases) {
            type(modify, R.id.et_oldpsd, c[0]);
            type(modify, R.id.et_newpsd, c[1]);
            type(modify, R.id.et_newpsd_confirm, c[2]);
            confirm.performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // et_newpsd still holds "Other-Pw33" from the last row; only the old password and the
        // confirmation are retyped.
        type(modify, R.id.et_oldpsd, "Wrong-Pw00");
        type(modify, R.id.et_newpsd_confirm, "Other-Pw33");
        confirm.performClick();
        // A wrong old password is refused by the server: the screen stays and the stored password
        // is unchanged.
        waitForToast(str(R.string.ModifyPWDViewLanguage6));
        assertFalse(modify.isFinishing());
        assertEquals(PASSWORD, cloud.user(USER).get("password"));
    }

    @Test
    public void changeUsernameAfterConfirming() {
        UserActivity user = userPage();
        user.findViewById(R.id.lt_account).performClick();
        // The request intent is kept to hand the rename's result back to the account page.
        Intent request = nextStarted(ModifyUserNameActivity.class);
        ModifyUserNameActivity rename = Robolectric.buildActivity(ModifyUserNameActivity.class, request).setup().get();
        type(rename, R.id.et_account, "alice_2024");
        rename.findViewById(R.id.tv_confirm).performClick();
        Dialog confirm = latestDialog();
        // The rename asks for confirmation before sending.
        assertEquals(str(R.string.RegisterViewLanguage46), ((TextView) confirm.findViewById(R.id.tv_dialog_content)).getText().toString());
        confirm.findViewById(R.id.btn_confirm).performClick();
        waitFor(rename::isFinishing);
        assertEquals(str(R.string.ShareSettingViewLanguage17), ShadowToast.getTextOfLatestToast());
        // The server record, found by e-mail, carries the new name.
        assertEquals("alice_2024", cloud.user(EMAIL).get("username"));

        shadowOf(user).receiveResult(request, Activity.RESULT_OK, shadowOf(rename).getResultIntent());
        // The returned result updates the account page's name at once.
        assertEquals("alice_2024", text(user, R.id.tv_count));
        // The app's cached profile updates later, so this waits instead of asserting.
        waitFor(() -> "alice_2024".equals(App.getInstance().getUserVo().getAccount()));
    }

    @Test
    public void changeUsernameRefusesBadNames() {
        // A second account whose name the rename can collide with.
        cloud.addUser("bob_12345", "Bob-pass1", "");
        userPage().findViewById(R.id.lt_account).performClick();
        ModifyUserNameActivity rename = launched(ModifyUserNameActivity.class);
        View confirm = rename.findViewById(R.id.tv_confirm);
        // Confirm stays disabled for "short" and for the current name.
        type(rename, R.id.et_account, "short");
        assertFalse(confirm.isClickable());
        type(rename, R.id.et_account, USER);
        assertFalse(confirm.isClickable());

        // A space and "!" are refused locally, before any request.
        type(rename, R.id.et_account, "alice home!");
        confirm.performClick();
        assertEquals(str(R.string.RegisterViewLanguage45), ShadowToast.getTextOfLatestToast());

        type(rename, R.id.et_account, "bob_12345");
        confirm.performClick();
        latestDialog().findViewById(R.id.btn_confirm).performClick();
        // A taken name comes back from the server as refused; the screen stays and confirm is
        // enabled again.
        waitForToast(str(R.string.RegisterViewLanguage41));
        assertFalse(rename.isFinishing());
        assertTrue(confirm.isClickable());
    }

    @Test
    public void myQrCodeCarriesTheFriendRequest() throws Exception {
        UserActivity user = userPage();
        user.findViewById(R.id.lt_qrcode).performClick();
        MyQrcodeActivity page = launched(MyQrcodeActivity.class);
        ImageView code = page.findViewById(R.id.iv_qrcode);
        // The code image is set later, once the profile data has been turned into a bitmap.
        waitFor(() -> code.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The shown pixels are read back and decoded with ZXing, binarised by HybridBinarizer.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        // QRCodeVo.decode parses the decoded text into a type and a data object.
        QRCodeVo vo = QRCodeVo.decode(new QRCodeReader().decode(image).getText());
        assertEquals(QRCodeVo.TYPE_ADD_USER, vo.getType());
        JSONObject data = (JSONObject) vo.getData();
        // The server stores the id as a Number, so it is compared as a long.
        assertEquals(((Number) cloud.user(USER).get("id")).longValue(), data.getLong(QRCodeVo.USER_ID));
        assertEquals(USER, data.getString(QRCodeVo.USER_ACCOUNT));
    }

    @Test
    public void deleteAccountWithTheMailedCode() {
        UserActivity user = userPage();
        user.findViewById(R.id.lt_delete_account).performClick();
        DeleteAccountActivity choose = launched(DeleteAccountActivity.class);
        // The phone option is disabled; e-mail leads on to the code screen.
        assertFalse(choose.findViewById(R.id.lt_phone).isEnabled());
        choose.findViewById(R.id.lt_email).performClick();
        DeleteAccount2Activity delete = launched(DeleteAccount2Activity.class);
        // Next stays disabled until a code is typed.
        assertFalse(delete.findViewById(R.id.bt_next).isClickable());

        delete.findViewById(R.id.tv_get_code).performClick();
        waitForToast(str(R.string.RegisterViewLanguage34));
        // Asking for a code starts the same 60 s countdown as registration.
        assertEquals("60s", text(delete, R.id.tv_get_code));
        type(delete, R.id.et_code, "00000x");
        delete.findViewById(R.id.bt_next).performClick();
        // Next shows a confirmation dialog; a wrong code is refused and the account remains.
        latestDialog().findViewById(R.id.btn_confirm).performClick();
        waitForToast(str(R.string.RegisterViewLanguage39));
        assertNotNull(cloud.user(USER));

        type(delete, R.id.et_code, cloud.lastCode(EMAIL));
        delete.findViewById(R.id.bt_next).performClick();
        // With the issued code the account is deleted, the token is cleared and the login screen
        // replaces the task.
        latestDialog().findViewById(R.id.btn_confirm).performClick();
        waitForToast(str(R.string.NewLanguage10));
        assertEquals(null, cloud.user(USER));
        assertEquals("", config().getString(LoginActivity.HTTP_ACCESS_TOKEN, null));
        Intent back = nextStarted(LoginActivity.class);
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
