/*
 * Checks the fetch wrappers' retry schedules, their start gate and their single cached ad,
 * counting attempts by the request trial log lines. Fyber.noFill forces every attempt to fail
 * where retries must run out, and tearDown resets it.
 */
package com.heyzap.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.fyber.Fyber;
import com.heyzap.Wait;
import com.heyzap.common.concurrency.SettableFuture;
import com.heyzap.internal.Logger;
import com.heyzap.sdk.ads.HeyzapAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FetchWrapperTest {

    @Before
    public void setUp() {
        Logger.setDebugLogging(true);
        // Flag 1: the SDK's own ads fetch nothing while these wrappers are tried.
        HeyzapAds.start("app", "token", Robolectric.buildActivity(Activity.class).setup().get(), 1);
    }

    @After
    public void tearDown() {
        Fyber.noFill = false;
    }

    private static long tries() {
        // There is one matching log line per attempt, so logging must be on, as setUp makes it.
        return ShadowLog.getLogsForTag("Heyzap").stream().filter(item -> item.msg.contains("request trial")).count();
    }

    @Test
    public void firstFetchUsesTheInitialScheduleAndLaterOnesTheRegular() throws Exception {
        Fyber.noFill = true;
        InterstitialFetchWrapper wrapper = new InterstitialFetchWrapper();
        // Each entry adds one retry, so with {0} a fetch makes 1 + 1 = 2 tries, and with {0, 0} it
        // makes 1 + 2 = 3, as asserted below.
        wrapper.initialRetrySchedule = new int[]{0};
        wrapper.regularRetrySchedule = new int[]{0, 0};

        assertNull(Wait.forResult(wrapper.fetch()));
        assertEquals(2, tries());
        // Clearing the log makes the second count start from zero.
        ShadowLog.clear();
        assertNull(Wait.forResult(wrapper.fetch()));
        assertEquals(3, tries());
    }

    @Test
    public void retriesRunningOutGiveNullAndReopenTheGate() throws Exception {
        Fyber.noFill = true;
        final IncentivizedFetchWrapper wrapper = new IncentivizedFetchWrapper();
        wrapper.initialRetrySchedule = new int[]{0};
        wrapper.onStart();
        final SettableFuture<CachedAd> first = wrapper.ensureFetchQueued();
        // Running out of retries completes the future with null rather than failing it.
        assertNull(Wait.forResult(first));

        // The next fetch runs without waiting for a display.
        Fyber.noFill = false;
        // Polls until the wrapper has replaced the first future with a new one on its own.
        Wait.until(() -> wrapper.ensureFetchQueued() != first);
        assertNotNull(Wait.forResult(wrapper.ensureFetchQueued()));
    }

    @Test
    public void oneFetchIsQueuedAtATimeAndACachedAdIsHandedOutOnce() throws Exception {
        InterstitialFetchWrapper wrapper = new InterstitialFetchWrapper();
        SettableFuture<CachedAd> queued = wrapper.ensureFetchQueued();
        // While a fetch is pending, the same future comes back.
        assertSame(queued, wrapper.ensureFetchQueued());
        // The gate opens on start.
        wrapper.onStart();
        assertNotNull(Wait.forResult(queued));
        // Two calls, but only one fetch.
        assertEquals(1, wrapper.fetchCount);

        assertNotNull(wrapper.consumeCachedAd());
        assertNull(wrapper.consumeCachedAd());
    }
}
