/*
 * Checks IncentivizedAd end to end: an explicit fetch, a display through startActivityForResult,
 * the ad activity built by hand from the recorded intent, and the events that follow. The status
 * and reward listeners share the same prefix, so show, hide and reward results land in one ordered
 * list.
 */
package com.heyzap.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.heyzap.Wait;
import com.heyzap.sdk.extensions.unity3d.UnityHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class IncentivizedAdTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.messages.clear();
        IncentivizedAd.setOnStatusListener(new UnityHelper.UnityOnStatusListener("ad", "cb"));
        IncentivizedAd.setOnIncentiveResultListener(new UnityHelper.UnityOnStatusListener("ad", "cb"));
    }

    @Test
    public void fetchDisplayRewardAndNextFetch() throws Exception {
        HeyzapAds.start("app", "token", activity, 0);
        // A start with flag 0 does not fetch this ad, as StartTest shows, so the fetch is asked
        // for here.
        IncentivizedAd.fetch();
        Wait.until(() -> UnityPlayer.messages.contains("ad.cb(available)"));

        UnityPlayer.messages.clear();
        IncentivizedAd.display(activity);
        // Robolectric records the start instead of launching it, so the activity is built below
        // from this recorded intent.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(8214, started.requestCode);
        assertEquals(HeyzapIncentivizedActivity.class.getName(), started.intent.getComponent().getClassName());

        HeyzapIncentivizedActivity ad = Robolectric.buildActivity(HeyzapIncentivizedActivity.class, started.intent).setup().get();
        // Watched to the end.
        InterstitialAdTest.clickAd(ad);
        assertTrue(ad.isFinishing());
        // The hide comes before the reward result.
        assertEquals(Arrays.asList("ad.cb(show)", "ad.cb(hide)", "ad.cb(incentivized_result_complete)"), UnityPlayer.messages);

        // No fetch is called after the display, so this availability comes from the fetch queued
        // by the display's end.
        Wait.until(() -> UnityPlayer.messages.contains("ad.cb(available)"));
        assertTrue(IncentivizedAd.isAvailable());
    }

    @Test
    public void abortedIsIncompleteAndAFailedShowHasNoResult() {
        // Flag 1: the closes below queue no fetch.
        HeyzapAds.start("app", "token", activity, 1);
        // An ad_id extra is enough for the ad to show; backing out before the end gives the
        // incomplete result.
        Robolectric.buildActivity(HeyzapIncentivizedActivity.class, new Intent().putExtra("ad_id", "1")).setup().get().onBackPressed();
        // An intent without Fyber's ad closes at once.
        Robolectric.buildActivity(HeyzapIncentivizedActivity.class, new Intent()).setup();

        // The failed activity reports only failed, with no show, no hide and no reward result.
        assertEquals(Arrays.asList("ad.cb(show)", "ad.cb(hide)", "ad.cb(incentivized_result_incomplete)", "ad.cb(failed)"),
                UnityPlayer.messages);

        // Without a reward listener a close reports only the hide.
        IncentivizedAd.setOnIncentiveResultListener(null);
        UnityPlayer.messages.clear();
        Robolectric.buildActivity(HeyzapIncentivizedActivity.class, new Intent().putExtra("ad_id", "2")).setup().get().onBackPressed();
        assertEquals(Arrays.asList("ad.cb(show)", "ad.cb(hide)"), UnityPlayer.messages);
    }
}
