/*
 * Starts a fresh CloudServer before each test and points the app at it through the dalmevan.server
 * system property. The test then launches LoginActivity and checks that the login screen comes up,
 * with its login button visible and the Start screen text listing fields.
 */
package com.dalmevan.dalmevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dalmevan.dalmevan.view.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private CloudServer cloud;

    @Before
    public void setUp() {
        cloud = CloudServer.start();
        // Set before any activity is built, so the app reads this server's url instead of a
        // default one.
        System.setProperty("dalmevan.server", cloud.url());
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void appStartsAtTheLoginScreen() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Runs the work the activity posted during setup, so the checks below see the finished
        // screen.
        ShadowLooper.idleMainLooper();
        assertTrue(App.getInstance() != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_login).getVisibility());
        assertTrue(Start.screen(activity).contains("field: "));
    }
}
