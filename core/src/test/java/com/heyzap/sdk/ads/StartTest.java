/*
 * Checks what a start with flag 0 sets up: the application context, the adapters future and an
 * automatic interstitial fetch, but no incentivized fetch.
 */
package com.heyzap.sdk.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.heyzap.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startSetsUpTheSdkAndFetchesAnInterstitial() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HeyzapAds.start("app", "token", activity, 0);

        // The stored context is the application's, not the activity passed in.
        assertSame(activity.getApplicationContext(), HeyzapAds.applicationContext);
        // Already done when start returns, with no waiting needed.
        assertTrue(HeyzapAds.adaptersReadyFuture.isDone());
        // Fyber answers only once started.
        Wait.until(InterstitialAd::isAvailable);
        // Starting the incentivized ad queues no fetch.
        assertFalse(IncentivizedAd.isAvailable());
    }
}
