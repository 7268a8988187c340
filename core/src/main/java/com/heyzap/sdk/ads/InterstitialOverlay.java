/*
 * Keeps a static tag and a weak reference to the last activity passed to display, then forwards
 * display, fetch and availability calls to InterstitialAd; dismiss uses the stored activity to
 * finish the ad that display started.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The older name of InterstitialAd: a thin front that hands each call to InterstitialAd and keeps
 * the tag last given, so that events carry it.
 */
public final class InterstitialOverlay {
    /**
     * Volatile so a tag set by display or fetch(String) is seen by whichever thread reads getTag;
     * it stays null until one of them runs.
     */
    private static volatile String tag;
    private static WeakReference<Activity> displayingActivity = new WeakReference<>(null);

    private InterstitialOverlay() { }

    static String getTag() {
        return tag;
    }

    public static void display(Activity activity, String tag) {
        InterstitialOverlay.tag = tag;
        // Weak, so holding it does not keep a finished activity from being collected; once it is
        // collected, dismiss does nothing.
        displayingActivity = new WeakReference<>(activity);
        InterstitialAd.display(activity);
    }

    /** Closes the interstitial that display started (request code 8213). */
    public static void dismiss() {
        Activity activity = displayingActivity.get();
        if (activity != null) {
            activity.finishActivity(8213);
        }
    }

    public static Boolean isAvailable() {
        return InterstitialAd.isAvailable();
    }

    public static Boolean isAvailable(String tag) {
        return InterstitialAd.isAvailable();
    }

    public static void fetch() {
        InterstitialAd.fetch();
    }

    public static void fetch(String tag) {
        InterstitialOverlay.tag = tag;
        InterstitialAd.fetch();
    }
}
