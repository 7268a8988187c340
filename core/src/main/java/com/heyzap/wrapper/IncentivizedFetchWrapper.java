/*
 * Fetches rewarded video ads through the Fyber RewardedVideoRequester for the base class's gated
 * fetch cycle. Each fetch starts a RetryManager on the UI thread with a delay schedule. When an ad
 * arrives, its extras go into an intent for HeyzapIncentivizedActivity, which completes the
 * returned future. When the retry schedule runs out, onCancelled completes the future with null,
 * which the base class treats as a failed fetch.
 */
package com.heyzap.wrapper;

import android.content.Intent;

import com.fyber.ads.AdFormat;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.fyber.requesters.RewardedVideoRequester;
import com.heyzap.common.concurrency.ExecutorPool;
import com.heyzap.common.concurrency.SettableFuture;
import com.heyzap.internal.Logger;
import com.heyzap.internal.RetryManager;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.HeyzapIncentivizedActivity;

public class IncentivizedFetchWrapper extends AbstractFetchWrapper {
    /**
     * Used only for this wrapper's first fetch, while fetchCount is 0.
     */
    int[] initialRetrySchedule = new int[]{20, 60, 600};

    /**
     * Used for every later fetch. It starts with a shorter first delay than the initial schedule.
     */
    int[] regularRetrySchedule = new int[]{
            6,
            20,
            60,
            600
    };

    /**
     * Incremented after the schedule is chosen. For example, the first call sees 0 and takes
     * initialRetrySchedule, then later calls see 1 or more.
     */
    public int fetchCount = 0;

    @Override
    public SettableFuture<CachedAd> fetch() {
        Logger.debug(getClass() + " fetching");
        SettableFuture<CachedAd> returnFuture = SettableFuture.create();
        // Each fetch gets its own RetryManager and its own result future.
        new RetryManager(new IncentivizedFetchRetryableTask(returnFuture), new RetryManager.CustomArraySchedule(fetchCount == 0 ? initialRetrySchedule : regularRetrySchedule), ExecutorPool.getInstance()).start();
        fetchCount++;
        return returnFuture;
    }

    private class IncentivizedFetchRetryableTask extends RetryManager.UIThreadRetryableTask {
        private final SettableFuture<CachedAd> cachedAdSettableFuture;

        private IncentivizedFetchRetryableTask(SettableFuture<CachedAd> cachedAdSettableFuture) {
            this.cachedAdSettableFuture = cachedAdSettableFuture;
        }

        @Override
        public void onCancelled() {
            Logger.debug(getClass() + " onCancelled");
            // Null signals that retries gave up, and AbstractFetchWrapper reacts by reopening its
            // gate.
            cachedAdSettableFuture.set(null);
        }

        @Override
        public void runOnUiThread() {
            Logger.debug(getClass() + " executing rewarded request trial");
            RewardedVideoRequester requester = RewardedVideoRequester.create(new RequestCallback() {
                @Override
                public void onAdAvailable(Intent intent) {
                    Logger.debug(getClass() + " onAdAvailable");
                    // A new intent aimed at the SDK's own activity carries the requester's extras.
                    // The requester's intent itself is not kept.
                    Intent displayIntent = new Intent(HeyzapAds.applicationContext, HeyzapIncentivizedActivity.class);
                    displayIntent.putExtras(intent.getExtras());
                    cachedAdSettableFuture.set(new CachedAd(displayIntent));
                }

                @Override
                public void onAdNotAvailable(AdFormat adFormat) {
                    Logger.debug(getClass() + "onAdNotAvailable - " + adFormat);
                    // Not-available and error results both hand control back to RetryManager,
                    // which waits for the next scheduled delay.
                    retry();
                }

                @Override
                public void onRequestError(RequestError requestError) {
                    Logger.debug(getClass() + "onRequestError - " + requestError.getDescription());
                    retry();
                }
            });

            // The request uses the application context rather than an activity.
            requester.request(HeyzapAds.applicationContext);
        }
    }
}
