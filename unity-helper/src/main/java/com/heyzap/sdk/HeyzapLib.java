/*
 * Builds and launches intents that start a check-in in the check-in app, falling back to that
 * app's store page. Both checkin and isSupported build their intents with the same two private
 * builders, so isSupported reports whether checkin's intents can resolve. checkin tries the
 * explicit check-in intent first, and switches to the store intent only when that does not
 * resolve.
 */
package com.heyzap.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

/**
 * Opens check-ins for this game in the check-in app,
 * or the app's store page where it isn't installed.
 */
public class HeyzapLib {
    /** Package of the check-in app. */
    private static final String CHECKIN_PACKAGE = "com.heyzap.checkin";
    /** Action the check-in app answers with its check-in screen. */
    private static final String CHECKIN_ACTION = "com.heyzap.checkin.CHECKIN";
    /** Extra: package name of the game checking in. */
    private static final String EXTRA_PACKAGE_NAME = "packageName";
    /** Extra: message of the check-in. */
    private static final String EXTRA_MESSAGE = "message";
    /** Store page of the check-in app. */
    private static final String STORE_URI = "market://details?id=" + CHECKIN_PACKAGE;

    private static Context applicationContext;

    /**
     * Readies the library for the application context;
     * shows a short toast when showToast is true.
     */
    public static void load(Context context, boolean showToast) {
        applicationContext = context.getApplicationContext();
        if (showToast) {
            Toast.makeText(context, "Check-ins are available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts the check-in app's check-in for this game with the tag as message,
     * or opens the app's store page where the app isn't there.
     */
    public static void checkin(Context context, String tag) {
        Intent intent = checkinIntent();
        intent.putExtra(EXTRA_PACKAGE_NAME, context.getPackageName());
        intent.putExtra(EXTRA_MESSAGE, tag);
        // Resolution matches on action and package only, so the extras added above do not affect
        // it.
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            // The replacement intent carries none of the extras, so the package name and message
            // are dropped on the store path.
            intent = storeIntent();
        }
        // A non-Activity context has no task for the new screen to join, so Android requires
        // FLAG_ACTIVITY_NEW_TASK. From an Activity the screen joins the caller's task and no flag
        // is added.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Whether check-ins can be opened here: the check-in app answers
     * its check-in intent, or a store app can install it.
     */
    public static boolean isSupported(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // The check is short-circuited, so the store intent is only resolved when the check-in app
        // does not answer.
        return packageManager.resolveActivity(checkinIntent(), 0) != null
                || packageManager.resolveActivity(storeIntent(), 0) != null;
    }

    /**
     * setPackage binds resolution to the check-in app, so another app declaring the same action
     * cannot receive the check-in.
     */
    private static Intent checkinIntent() {
        return new Intent(CHECKIN_ACTION).setPackage(CHECKIN_PACKAGE);
    }

    /**
     * Any installed app handling the market scheme can answer this intent.
     */
    private static Intent storeIntent() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URI));
    }
}
