/*
 * Drives the UnityHelper entry points a Unity game calls: start, fetch, availability, show and the
 * back press. It then calls every status and reward listener method directly to check the message
 * each one sends to UnityPlayer in the form Object.Method(arg), and finally checks that debug
 * logging records each message only while it is on.
 */
package com.heyzap.sdk.extensions.unity3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.heyzap.Wait;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.IncentivizedAd;
import com.heyzap.sdk.ads.InterstitialAd;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UnityHelperTest {

    @Test
    public void unityStartsShowsAndHearsEveryEvent() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // start takes no activity, so the one it will use is set here first.
        UnityPlayer.currentActivity = activity;
        UnityHelper.start("app", "token", 0);
        assertEquals("unity3d", HeyzapAds.framework);

        // Flag 0 fetches the interstitial automatically; the incentivized ad below needs
        // fetchIncentivized.
        Wait.until(() -> UnityPlayer.messages.contains("HZInterstitialAd.SetCallback(available)"));
        assertTrue(UnityHelper.isInterstitialAvailable());
        UnityHelper.fetchIncentivized();
        Wait.until(() -> UnityPlayer.messages.contains("HZIncentivizedAd.SetCallback(available)"));
        assertTrue(UnityHelper.isIncentivizedAvailable());

        UnityHelper.showInterstitial();
        // Each show records a startActivityForResult call, read back here by its request code.
        assertEquals(8213, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        UnityHelper.showIncentivized();
        assertEquals(8214, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertFalse(UnityHelper.onBackPressed());
        assertFalse(UnityHelper.isNetworkInitialized("fyber_exchange"));

        UnityPlayer.messages.clear();
        // This is the listener that start installed; calling it directly shows the mapping from
        // method to message name, for example onFailedToShow to failed, onFailedToFetch to
        // fetch_failed and onAudioStarted to audio_starting.
        HeyzapAds.OnStatusListener status = InterstitialAd.getStatusListener();
        status.onShow();
        status.onClick();
        status.onHide();
        status.onFailedToShow();
        status.onFailedToFetch();
        status.onAudioStarted();
        status.onAudioFinished();
        IncentivizedAd.getOnIncentiveResultListener().onComplete();
        IncentivizedAd.getOnIncentiveResultListener().onIncomplete();
        // Network events go to a separate HeyzapAds receiver, with the network and the event
        // joined by a comma.
        HeyzapAds.onNetworkCallback("mopub", "show");
        assertEquals(Arrays.asList("HZInterstitialAd.SetCallback(show)", "HZInterstitialAd.SetCallback(click)",
                "HZInterstitialAd.SetCallback(hide)", "HZInterstitialAd.SetCallback(failed)",
                "HZInterstitialAd.SetCallback(fetch_failed)", "HZInterstitialAd.SetCallback(audio_starting)",
                "HZInterstitialAd.SetCallback(audio_finished)", "HZIncentivizedAd.SetCallback(incentivized_result_complete)",
                "HZIncentivizedAd.SetCallback(incentivized_result_incomplete)", "HeyzapAds.SetNetworkCallbackMessage(mopub,show)"),
                UnityPlayer.messages);

        // Debug logs show each message sent to Unity until they are hidden again.
        UnityHelper.showDebugLogs();
        status.onShow();
        UnityHelper.hideDebugLogs();
        status.onShow();
        // Only the onShow sent while debug logs were on is logged, so the count is 1.
        assertEquals(1, ShadowLog.getLogsForTag("Heyzap").stream().filter(item -> item.msg.startsWith("(UNITY)")).count());
    }
}
