/*
 * Static entry point for incentivized ads. One shared IncentivizedFetchWrapper holds the fetch
 * state and the cached ad. fetch, display and onDisplayCompleted drive that wrapper and report
 * each outcome to a replaceable status listener. The cycle runs start, fetch, display, then
 * onDisplayCompleted, which queues the next fetch unless flag 1 is set. The reward listener is
 * only stored and returned here.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;

import com.heyzap.common.concurrency.ExecutorPool;
import com.heyzap.common.concurrency.FutureUtils;
import com.heyzap.wrapper.CachedAd;
import com.heyzap.wrapper.IncentivizedFetchWrapper;

import java.util.concurrent.TimeUnit;

/**
 * { @hide }
 */
public final class IncentivizedAd {

    private static IncentivizedFetchWrapper incentivizedFetchWrapper = new IncentivizedFetchWrapper();
    /**
     * Starts as the shared stub so callers never null-check it, and setOnStatusListener maps null
     * back to the stub to keep it that way.
     */
    private static HeyzapAds.OnStatusListener statusListener = HeyzapAds.stubStatusListener;
    private static final HeyzapAds.OnIncentiveResultListener stubRewardListener = new HeyzapAds.OnIncentiveResultListener() {
        @Override
        public void onComplete() { }

        @Override
        public void onIncomplete() { }
    };
    private static HeyzapAds.OnIncentiveResultListener rewardListener = stubRewardListener;

    private IncentivizedAd() { }

    /**
     * Only notifies the wrapper; unlike InterstitialAd.start, it does not begin a fetch.
     */
    static void start() {
        incentivizedFetchWrapper.onStart();
    }

    public static void fetch() {
        // The listener ignores the future's value and decides only by whether an ad is cached when
        // it runs. It reads statusListener at that moment, so a listener set after fetch still
        // gets the outcome.
        FutureUtils.wrapTimeout(incentivizedFetchWrapper.ensureFetchQueued(), ExecutorPool.getInstance(), 30, TimeUnit.SECONDS)
        .addListener(new Runnable() {
            @Override
            public void run() {
                if (incentivizedFetchWrapper.getCachedAd() != null) {
                    statusListener.onAvailable();
                } else {
                    statusListener.onFailedToFetch();
                }
            }
        }, ExecutorPool.getInstance());
    }

    public static Boolean isAvailable() {
        return incentivizedFetchWrapper.getCachedAd() != null;
    }

    public static void display(Activity activity) {
        // A null result from consumeCachedAd becomes onFailedToShow, and nothing is launched.
        CachedAd cachedAd = incentivizedFetchWrapper.consumeCachedAd();
        if (cachedAd == null) {
            statusListener.onFailedToShow();
        } else {
            // 8214 is the request code for this format's activity; the interstitial uses 8213.
            activity.startActivityForResult(cachedAd.intent, 8214);
            // Reached only when an ad was taken and its activity launched.
            incentivizedFetchWrapper.onDisplayStarted();
        }
    }

    static void onDisplayCompleted() {
        incentivizedFetchWrapper.onDisplayCompleted();
        // Queues a new fetch after each finished display unless flag 1 is set.
        if (!HeyzapAds.isFlagSet(1)) {
            fetch();
        }
    }

    public static void setOnStatusListener(HeyzapAds.OnStatusListener statusListener) {
        IncentivizedAd.statusListener = statusListener == null ? HeyzapAds.stubStatusListener : statusListener;
    }

    public static void setOnIncentiveResultListener(HeyzapAds.OnIncentiveResultListener rewardListener) {
        // Null becomes the stub listener, as for the status listener.
        IncentivizedAd.rewardListener = rewardListener == null ? stubRewardListener : rewardListener;
    }

    public static HeyzapAds.OnStatusListener getStatusListener() {
        return statusListener;
    }

    public static HeyzapAds.OnIncentiveResultListener getOnIncentiveResultListener() {
        return rewardListener;
    }
}
