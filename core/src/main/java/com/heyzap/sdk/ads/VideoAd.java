/*
 * Keeps one status listener for video ads, starting as HeyzapAds.stubStatusListener; the private
 * constructor leaves the static setter as the only entry point.
 */
package com.heyzap.sdk.ads;

/**
 * { @hide }
 */
public final class VideoAd {
    private static HeyzapAds.OnStatusListener statusListener = HeyzapAds.stubStatusListener;

    private VideoAd() { }

    public static void setOnStatusListener(HeyzapAds.OnStatusListener statusListener) {
        // Null becomes the stub listener, so callers never need a null check.
        VideoAd.statusListener = statusListener == null ? HeyzapAds.stubStatusListener : statusListener;
    }
}
