package com.dalmevan.dalmevan;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmevan.dalmevan.view.LoginActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.CloudServer;

/**
 * The app's start under Robolectric, its host: the cloud stand-in starts on loopback and the setting dalmevan.server
 * points the app at it, App is created, the launcher activity (LoginActivity) is launched, and what the screen shows
 * (its visible texts, fields and buttons, and a dialog over it) is printed.
 */
public class Start {

    public static void main(String[] args) {
        // This is set before JUnitCore starts the Robolectric runner, which reads it when it
        // prepares the Android jars.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exit status 0 or 1 lets a calling script tell a failed start from a good one.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Prints the visible texts, fields and buttons of an activity's window, one a line, in screen order. */
    public static String screen(Activity activity) {
        return screen(activity.getWindow());
    }

    /** The same for any window (an activity's or a dialog's). */
    public static String screen(Window window) {
        StringBuilder out = new StringBuilder();
        print(window.getDecorView(), out);
        return out.toString();
    }

    private static void print(View view, StringBuilder out) {
        // Returning before the recursion skips a hidden view together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // The order of the checks matters. EditText and CompoundButton are both TextViews, and
            // a CompoundButton is clickable, so the more specific kinds are tested first.
            String kind = view instanceof EditText ? "field" : view instanceof CompoundButton ? "check"
                    : view.isClickable() ? "button" : "text";
            // The text wins over the hint. A hint is put in parentheses so it can be told apart
            // from typed text.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "(" + text.getHint() + ")" : "";
            // Empty labels are dropped, but an empty field is still listed, because it is part of
            // the form.
            if (!shown.isEmpty() || view instanceof EditText) {
                out.append(kind).append(": ").append(shown).append('\n');
            }
        } else if (view.isClickable() && view.getContentDescription() != null) {
            out.append("button: ").append(view.getContentDescription()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // This is a depth-first walk in child index order, which gives the order the lines are
            // printed in.
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), out);
            }
        }
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void launch() {
            CloudServer cloud = CloudServer.start();
            // The property has to be in place before the activity is built, so the app's first
            // requests reach this server.
            System.setProperty("dalmevan.server", cloud.url());
            Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
            // This runs the work the start posted, such as dialogs and first replies, before the
            // screen is read.
            ShadowLooper.idleMainLooper();
            System.out.println("== " + activity.getClass().getSimpleName());
            System.out.print(screen(activity));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The latest dialog may already be dismissed; only one still showing is printed.
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog");
                System.out.print(screen(dialog.getWindow()));
            }
            cloud.stop();
        }
    }
}
