/*
 * Checks InterstitialAd under a listener whose events land in UnityPlayer.messages: the automatic
 * fetch after start, display through startActivityForResult, the event order of a shown ad, and
 * how errors and closes are reported depending on whether show has already happened.
 */
package com.heyzap.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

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
public class InterstitialAdTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.messages.clear();
        InterstitialAd.setOnStatusListener(new UnityHelper.UnityOnStatusListener("ad", "cb"));
    }

    /**
     * Also used by IncentivizedAdTest; clicks the first child of the ad's content view and throws
     * NullPointerException if there is none.
     */
    static void clickAd(Activity ad) {
        ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
    }

    @Test
    public void fetchDisplayEventsAndNextFetch() throws Exception {
        HeyzapAds.start("app", "token", activity, 0);
        // Flag 0 makes start fetch the interstitial on its own; nothing here calls fetch.
        Wait.until(() -> UnityPlayer.messages.contains("ad.cb(available)"));
        assertTrue(InterstitialAd.isAvailable());

        UnityPlayer.messages.clear();
        InterstitialAd.display(activity);
        // Display takes the cached ad, so none is available until the next fetch completes.
        assertFalse(InterstitialAd.isAvailable());
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(8213, started.requestCode);
        assertEquals(HeyzapInterstitialActivity.class.getName(), started.intent.getComponent().getClassName());

        HeyzapInterstitialActivity ad = Robolectric.buildActivity(HeyzapInterstitialActivity.class, started.intent).setup().get();
        clickAd(ad);
        assertTrue(ad.isFinishing());
        // The click finishes the ad, so hide follows it without a back press.
        assertEquals(Arrays.asList("ad.cb(show)", "ad.cb(click)", "ad.cb(hide)"), UnityPlayer.messages);

        // The display's end queues the next fetch.
        Wait.until(() -> UnityPlayer.messages.contains("ad.cb(available)"));
        assertTrue(InterstitialAd.isAvailable());
    }

    @Test
    public void errorBeforeShowIsFailedToShowAndAfterShowIsHide() {
        // Flag 1: the closes below queue no fetch.
        HeyzapAds.start("app", "token", activity, 1);
        // An intent without Fyber's ad errors at once.
        Robolectric.buildActivity(HeyzapInterstitialActivity.class, new Intent()).setup();
        HeyzapInterstitialActivity shown = Robolectric.buildActivity(HeyzapInterstitialActivity.class,
                new Intent().putExtra("ad_id", "1")).setup().get();
        // The ad has already shown, so this error ends as a hide rather than as failed.
        shown.onInterstitialAdError("broken");
        // A plain close after show is a hide without a click.
        Robolectric.buildActivity(HeyzapInterstitialActivity.class, new Intent().putExtra("ad_id", "2")).setup().get().onBackPressed();

        // Traced: the first activity gives failed; the second gives show, then hide from its
        // error; the third gives show, then hide from the back press.
        assertEquals(Arrays.asList("ad.cb(failed)", "ad.cb(show)", "ad.cb(hide)", "ad.cb(show)", "ad.cb(hide)"),
                UnityPlayer.messages);
    }
}
