/*
 * Bridges a Unity game to the Heyzap ad SDK through static calls for starting the SDK and for
 * showing, hiding, checking and fetching interstitials. Start registers a listener that sends each
 * ad event to the Unity object "HeyzapAds" as an "event,tag" string passed to setDisplayState.
 * Start, show and hide post their work to the current activity's UI thread, while the availability
 * and fetch calls run on the caller's thread.
 */
package com.heyzap.sdk.extensions.ads;

import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.InterstitialOverlay;
import com.heyzap.sdk.ads.OnAdDisplayListener;
import com.unity3d.player.UnityPlayer;

public class UnityHelper {

	private UnityHelper() {
		// Utility class
	}

	public static void start(final int flags) {
		// Each callback maps a null tag to an empty string, so an untagged show sends "show," and
		// a show tagged "level1" sends "show,level1".
		final OnAdDisplayListener listener = new OnAdDisplayListener() {

			@Override
			public void onShow(String tag) {
				UnityPlayer.UnitySendMessage("HeyzapAds", "setDisplayState", "show," + (tag == null ? "" : tag));
			}

			@Override
			public void onClick(String tag) {
				UnityPlayer.UnitySendMessage("HeyzapAds", "setDisplayState", "click," + (tag == null ? "" : tag));
			}

			@Override
			public void onHide(String tag) {
				UnityPlayer.UnitySendMessage("HeyzapAds", "setDisplayState", "hide," + (tag == null ? "" : tag));
			}

			@Override
			public void onFailedToShow(String tag) {
				UnityPlayer.UnitySendMessage("HeyzapAds", "setDisplayState", "failed," + (tag == null ? "" : tag));
			}

			@Override
			public void onAvailable(String tag) {
				UnityPlayer.UnitySendMessage("HeyzapAds", "setDisplayState", "available," + (tag == null ? "" : tag));
			}

			@Override
			public void onFailedToFetch(String tag) {
				// The event name sent here is "fetch_failed", not the callback's name.
				UnityPlayer.UnitySendMessage("HeyzapAds", "setDisplayState", "fetch_failed," + (tag == null ? "" : tag));
					}
		};

		// Start returns before the SDK starts, because HeyzapAds.start runs later on the UI
		// thread.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				HeyzapAds.start(UnityPlayer.currentActivity, flags, listener);
			}
		});
	}

	/** Displays an interstitial ad on the UI thread. */
	public static void showInterstitial(final String tag) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				InterstitialOverlay.display(UnityPlayer.currentActivity, tag);
			}
		});
	}

    /** Dismisses any interstitial ads that may be on the screen. */
	public static void hideInterstitial(){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				InterstitialOverlay.dismiss();
			}
		});
	}

    /** @return true if an interstitial ad is available to be displayed. */
	public static boolean isInterstitialAvailable(){
		// Answers at once on the caller's thread, with no UI thread post.
		return InterstitialOverlay.isAvailable();
	}

	public static boolean isInterstitialAvailable(final String tag){
		return InterstitialOverlay.isAvailable(tag);
	}

    /** Downloads an interstitial ad. */
	public static void fetchInterstitial() {
		// Runs on the caller's thread, unlike showInterstitial.
		InterstitialOverlay.fetch();
	}

	public static void fetchInterstitial(String tag) {
		InterstitialOverlay.fetch(tag);
	}

}
