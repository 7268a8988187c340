/*
 * Confirms that flag 1 leaves the interstitial unfetched through 300 ms of looper pumping with no
 * fetching log, and that an explicit fetch afterwards still succeeds.
 */
package com.heyzap.sdk.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.heyzap.Wait;
import com.heyzap.internal.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NoAutomaticFetchTest {

    @Test
    public void flagOneStopsAutomaticFetches() throws Exception {
        // The log check below only means something if fetch logging is on and reaches the Heyzap
        // tag.
        Logger.setDebugLogging(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HeyzapAds.start("app", "token", activity, 1);

        long end = System.currentTimeMillis() + 300;
        // Wait.until serves as a timed pump here, returning once 300 ms have passed.
        Wait.until(() -> System.currentTimeMillis() > end);
        assertFalse(InterstitialAd.isAvailable());
        assertTrue(ShadowLog.getLogsForTag("Heyzap").stream().noneMatch(item -> item.msg.contains("fetching")));

        InterstitialAd.fetch();
        Wait.until(InterstitialAd::isAvailable);
    }
}
