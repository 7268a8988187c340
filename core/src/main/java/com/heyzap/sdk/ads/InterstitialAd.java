/*
 * Static entry point for interstitial ads. A shared InterstitialFetchWrapper holds the cached ad,
 * fetch reports availability to a replaceable status listener, and display launches the cached
 * intent. HeyzapInterstitialActivity reads getStatusListener for the show, click, hide and failure
 * callbacks. After a close or an error it calls onDisplayCompleted, which ends the display state
 * and queues the next fetch unless flag 1 is set.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;

import com.heyzap.common.concurrency.ExecutorPool;
import com.heyzap.common.concurrency.FutureUtils;
import com.heyzap.wrapper.CachedAd;
import com.heyzap.wrapper.InterstitialFetchWrapper;

import java.util.concurrent.TimeUnit;

public final class InterstitialAd {

    private static InterstitialFetchWrapper interstitialFetchWrapper = new InterstitialFetchWrapper();
    private static HeyzapAds.OnStatusListener statusListener = HeyzapAds.stubStatusListener;

    private InterstitialAd() { }

    static void start() {
        interstitialFetchWrapper.onStart();
        // Unlike IncentivizedAd.start, this also starts the first fetch unless flag 1 is set.
        if (!HeyzapAds.isFlagSet(1)) {
            fetch();
        }
    }

    public static void fetch() {
        // The outcome is judged by the cache, not by the future's value. An ad still cached from
        // before gives onAvailable even if this fetch failed.
        FutureUtils.wrapTimeout(interstitialFetchWrapper.ensureFetchQueued(), ExecutorPool.getInstance(), 30, TimeUnit.SECONDS)
        .addListener(new Runnable() {
            @Override
            public void run() {
                if (interstitialFetchWrapper.getCachedAd() != null) {
                    statusListener.onAvailable();
                } else {
                    statusListener.onFailedToFetch();
                }
            }
        }, ExecutorPool.getInstance());
    }

    public static Boolean isAvailable() {
        return interstitialFetchWrapper.getCachedAd() != null;
    }

    public static void display(Activity activity) {
        // A null from consumeCachedAd turns into onFailedToShow, and no activity starts; 8213 is
        // this format's request code.
        CachedAd cachedAd = interstitialFetchWrapper.consumeCachedAd();
        if (cachedAd == null) {
            statusListener.onFailedToShow();
        } else {
            activity.startActivityForResult(cachedAd.intent, 8213);
            interstitialFetchWrapper.onDisplayStarted();
        }
    }

    public static void setOnStatusListener(HeyzapAds.OnStatusListener statusListener) {
        InterstitialAd.statusListener = statusListener == null ? HeyzapAds.stubStatusListener : statusListener;
    }

    public static HeyzapAds.OnStatusListener getStatusListener() {
        return statusListener;
    }

    public static void onDisplayCompleted() {
        interstitialFetchWrapper.onDisplayCompleted();
        if (!HeyzapAds.isFlagSet(1)) {
            fetch();
        }
    }
}
