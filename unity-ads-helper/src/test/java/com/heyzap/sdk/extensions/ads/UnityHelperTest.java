package com.heyzap.sdk.extensions.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.heyzap.sdk.ads.HeyzapInterstitialActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UnityHelperTest {

    /** A game's activity that notes which started activity it was asked to finish. */
    public static class GameActivity extends Activity {
        /**
         * Stays -1 until finishActivity runs; the override records the code and finishes nothing.
         */
        int finishedRequestCode = -1;

        @Override
        public void finishActivity(int requestCode) {
            finishedRequestCode = requestCode;
        }
    }

    /**
     * Each turn runs the queued main-looper tasks, then sleeps 5 ms; after 15 s the assertion
     * fails, naming the message.
     */
    private static void waitFor(String message) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!UnityPlayer.messages.contains(message)) {
            assertTrue("waiting for " + message, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void startFetchShowAndHideByTag() throws Exception {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        // Flag 1: only the game's own fetches.
        UnityHelper.start(1);
        shadowOf(Looper.getMainLooper()).idle();

        // Without a tag the comma stays.
        UnityHelper.fetchInterstitial();
        waitFor("HeyzapAds.setDisplayState(available,)");
        UnityHelper.fetchInterstitial("level");
        waitFor("HeyzapAds.setDisplayState(available,level)");
        assertTrue(UnityHelper.isInterstitialAvailable("level"));

        // Cleared so the exact list below holds only what follows.
        UnityPlayer.messages.clear();
        UnityHelper.showInterstitial("level");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Closes the started ad activity with back, as a user would.
        Robolectric.buildActivity(HeyzapInterstitialActivity.class, started.intent).setup().get().onBackPressed();
        UnityHelper.hideInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        // Hiding finishes the ad activity through the game activity, by the request code it was
        // started with.
        assertEquals(started.requestCode, activity.finishedRequestCode);

        // Nothing is fetched now.
        UnityHelper.showInterstitial("menu");
        shadowOf(Looper.getMainLooper()).idle();
        // Exact equality also proves no other message came in between.
        assertEquals(Arrays.asList("HeyzapAds.setDisplayState(show,level)", "HeyzapAds.setDisplayState(hide,level)",
                "HeyzapAds.setDisplayState(failed,menu)"), UnityPlayer.messages);
    }
}
