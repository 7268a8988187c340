/*
 * Bridges a Unity game to the Heyzap ads SDK. Unity calls the static methods here to start the
 * SDK, fetch, show and check interstitial and incentivized ads, query networks, and switch debug
 * logging. Events travel back the other way as UnityPlayer.UnitySendMessage calls, which carry a
 * short callback string to a named Unity object. start registers every listener, so no ad events
 * reach Unity until it has run. Each entry point logs any RuntimeException and then rethrows it,
 * so the caller still sees the failure.
 */
package com.heyzap.sdk.extensions.unity3d;

import com.heyzap.internal.Logger;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.IncentivizedAd;
import com.heyzap.sdk.ads.InterstitialAd;
import com.heyzap.sdk.ads.VideoAd;
import com.heyzap.sdk.ads.WrappedBannerAd;
import com.heyzap.sdk.ads.WrappedBannerAdView;
import com.unity3d.player.UnityPlayer;

/**
 * The totally generic Unity3D library helper. Unity links to this to init the
 * Heyzap ads framework, set callbacks, and other generic functions.
 *
 */
public class UnityHelper {
	
	/**
	 * Written to HeyzapAds.framework before HeyzapAds.start runs in start().
	 */
	private static final String FRAMEWORK_NAME = "unity3d";

	// Java -> Unity message constants we send
	private static final String BANNER_POSITION_TOP = "top";
	private static final String BANNER_POSITION_BOTTOM = "bottom";
	
	// Java -> Unity callback constants we send
	private static final String CALLBACK_SHOW = "show";
	/**
	 * These strings are the whole message payload. Unity receives one of them as the argument of
	 * SetCallback on the target object.
	 */
	private static final String CALLBACK_AVAILABLE = "available";
	private static final String CALLBACK_CLICK = "click";
	private static final String CALLBACK_HIDE = "hide";
	private static final String CALLBACK_FAILED = "failed";
	private static final String CALLBACK_FETCH_FAILED = "fetch_failed";
	private static final String CALLBACK_AUDIO_STARTING = "audio_starting";
	private static final String CALLBACK_AUDIO_FINISHED = "audio_finished";
	private static final String CALLBACK_INCENTIVIZED_COMPLETE = "incentivized_result_complete";
	private static final String CALLBACK_INCENTIVIZED_INCOMPLETE = "incentivized_result_incomplete";
	private static final String CALLBACK_LOADED = "loaded";
	private static final String CALLBACK_ERROR = "error";
	
	// Classes on Unity we should send messages to
	private static final String LOCAL_VIDEO_KLASS = "HZVideoAd";
	/**
	 * Used as the object name argument of UnitySendMessage. A Unity object with the same name must
	 * exist for a message to land.
	 */
	private static final String LOCAL_INCENTIVIZED_KLASS = "HZIncentivizedAd";
	private static final String LOCAL_INTERSTITIAL_KLASS = "HZInterstitialAd";
	private static final String LOCAL_BANNER_KLASS = "HZBannerAd";
	private static final String LOCAL_HEYZAP_KLASS = "HeyzapAds";

	
	// Unity method names we should call
	private static final String LOCAL_CALLBACK_METHOD = "SetCallback";
	private static final String LOCAL_NETWORK_CALLBACK_METHOD = "SetNetworkCallbackMessage";
	
	/**
	 * All members are static, so the class is never instantiated.
	 */
	private UnityHelper(){
	}	

	/**
	 * Start the framework and register the Unity listeners.
	 */
	public static void start(String appId, String securityToken, int flags) {
		try {
			// The framework name is set before start so it is already in place when the SDK
			// initialises.
			HeyzapAds.framework = FRAMEWORK_NAME;
			// The current Unity activity is the activity passed to the SDK.
			HeyzapAds.start(appId, securityToken, UnityPlayer.currentActivity, flags);
			HeyzapAds.slowClose(true);
			Logger.log("HeyzapAds started");

			// Set the callback
			InterstitialAd.setOnStatusListener(new UnityOnStatusListener(
					LOCAL_INTERSTITIAL_KLASS, LOCAL_CALLBACK_METHOD));
			VideoAd.setOnStatusListener(new UnityOnStatusListener(
					LOCAL_VIDEO_KLASS, LOCAL_CALLBACK_METHOD));
			IncentivizedAd.setOnStatusListener(new UnityOnStatusListener(
					LOCAL_INCENTIVIZED_KLASS, LOCAL_CALLBACK_METHOD));
			// A second listener instance handles incentive results and sends to the same
			// HZIncentivizedAd target. Complete/incomplete results therefore share a channel with
			// the ordinary status strings.
			IncentivizedAd.setOnIncentiveResultListener(new UnityOnStatusListener(
							LOCAL_INCENTIVIZED_KLASS, LOCAL_CALLBACK_METHOD));
			// Banner events map to "loaded", "error" and "click" on HZBannerAd.
			WrappedBannerAd.setBannerListener(new UnityOnStatusListener(
					LOCAL_BANNER_KLASS, LOCAL_CALLBACK_METHOD));
			// Set the network callback
			HeyzapAds.setNetworkCallbackListener(new UnityNetworkCallbackListener(
					LOCAL_HEYZAP_KLASS, LOCAL_NETWORK_CALLBACK_METHOD));
		} catch (RuntimeException e) {
			Logger.error("Exception in start", e);
			// Rethrown after logging so Unity still gets the exception.
			throw e;
		}
	}
	
	/**
	 * Forwards a back press to the SDK.
	 * @return the SDK's result for the back press
	 */
	public static boolean onBackPressed() {
		try {
			return HeyzapAds.onBackPressed();
		} catch (RuntimeException e) {
			Logger.error("Exception in onBackPressed", e);
			throw e;
		}
	}

	/**
	 * Check if the network is initialized
	 * @return if the network is initialized
	 */	
	public static boolean isNetworkInitialized(String networkName) {
		try {
			return HeyzapAds.isNetworkInitialized(networkName);
		} catch (RuntimeException e) {
			Logger.error("Exception in isNetworkInitialized", e);
			throw e;
		}
	}
	
	/**
	 * Show the interstitial
	 */
	public static void showInterstitial() {
		try {
			
			// Displays on whatever activity Unity reports as current at call time.
			InterstitialAd.display(UnityPlayer.currentActivity);
		} catch (RuntimeException e) {
			Logger.error("Exception in showInterstitial", e);
			throw e;
		}
	}
	
	/**
	 * Is there an interstitial available?
	 */
	public static boolean isInterstitialAvailable() {
		try {
			return InterstitialAd.isAvailable();
		} catch (RuntimeException e) {
			Logger.error("Exception in isInterstitialAvailable", e);
			throw e;
		}
	}
	
	/**
	 * Fetch an interstitial
	 */
	public static void fetchInterstitial() {
		try {

			InterstitialAd.fetch();
		} catch (RuntimeException e) {
			Logger.error("Exception in fetchInterstitial", e);
			throw e;
		}
	}

	/**
	 * Show the incentivized ad
	 */
	public static void showIncentivized() {
		try {
			IncentivizedAd.display(UnityPlayer.currentActivity);
		} catch (RuntimeException e) {
			Logger.error("Exception in showIncentivized", e);
			throw e;
		}
	}
	
	/**
	 * Is there an incentivized ad available?
	 */
	public static boolean isIncentivizedAvailable() {
		try {
			return IncentivizedAd.isAvailable();
		} catch (RuntimeException e) {
			Logger.error("Exception in isIncentivizedAvailable", e);
			throw e;
		}
	}
	
	/**
	 * Fetch an incentivized ad
	 */
	public static void fetchIncentivized() {
		try {

			IncentivizedAd.fetch();
		} catch (RuntimeException e) {
			Logger.error("Exception in fetchIncentivized", e);
			throw e;
		}
	}

	/**
	 * Turns on the SDK's own debug logging and third-party verbose logging together. hideDebugLogs
	 * turns both off in the same order.
	 */
	public static void showDebugLogs() {
		try {
			Logger.setDebugLogging(true);
			HeyzapAds.setThirdPartyVerboseLogging(true);
		} catch (RuntimeException e) {
			Logger.error("Exception in showDebugLogs", e);
			throw e;
		}
	}

	public static void hideDebugLogs() {
		try {
			Logger.setDebugLogging(false);
			HeyzapAds.setThirdPartyVerboseLogging(false);
		} catch (RuntimeException e) {
			Logger.error("Exception in hideDebugLogs", e);
			throw e;
		}
	}
	
	/**
	 * The ad status listener.
	 * 
	 * It sends messages to the given object in Unity.
	 * 
	 *
	 */	

	public static class UnityOnStatusListener implements HeyzapAds.OnStatusListener, HeyzapAds.OnIncentiveResultListener, HeyzapAds.BannerListener {
		/**
		 * Target object and method are fixed at construction. One instance always reports to a
		 * single Unity object.
		 */
		private String klassName = null;
		private String methodName = null;
		public UnityOnStatusListener(String klass, String method) {
			klassName = klass;
			methodName = method;
		}
		
		private void sendMessage(String message) {
			// The "%s" format yields the message unchanged, so Unity receives the bare constant,
			// for example "show".
			String unityMessage = String.format("%s", message);
			Logger.format("(UNITY) Sending message to %s: %s", klassName, unityMessage);
			UnityPlayer.UnitySendMessage(klassName, methodName, unityMessage);
		}
		
		@Override
		public void onShow() {
			sendMessage(CALLBACK_SHOW);
		}

		@Override
		public void onClick() {
			sendMessage(CALLBACK_CLICK);
		}

		@Override
		public void onHide() {
			sendMessage(CALLBACK_HIDE);
		}

		@Override
		public void onFailedToShow() {
			sendMessage(CALLBACK_FAILED);
		}

		@Override
		public void onAvailable() {
			sendMessage(CALLBACK_AVAILABLE);
		}

		@Override
		public void onFailedToFetch() {
			sendMessage(CALLBACK_FETCH_FAILED);
		}

		@Override
		public void onAudioStarted() {
			sendMessage(CALLBACK_AUDIO_STARTING);
		}

		@Override
		public void onAudioFinished() {
			sendMessage(CALLBACK_AUDIO_FINISHED);
		}

		@Override
		public void onComplete() {
			sendMessage(CALLBACK_INCENTIVIZED_COMPLETE);
		}
				
		@Override
		public void onIncomplete() {
			sendMessage(CALLBACK_INCENTIVIZED_INCOMPLETE);
		}

		/**
		 * The view and error details are dropped. Unity only learns that an error happened.
		 */
		@Override
		public void onAdError(WrappedBannerAdView adView, HeyzapAds.BannerError error) {
			sendMessage(CALLBACK_ERROR);
		}

		@Override
		public void onAdLoaded(WrappedBannerAdView adView) {
			sendMessage(CALLBACK_LOADED);
		}

		@Override
		public void onAdClicked(WrappedBannerAdView adView) {
			// A banner click sends the same "click" string as onClick. The only difference is the
			// target object, HZBannerAd.
			sendMessage(CALLBACK_CLICK);
		}
		
	}
	

	/**
	 * The networks call back listener
	 * 
	 * It sends a message to the generic HeyzapAds to a method called
	 * LOCAL_NETWORK_CALLBACK_METHOD
	 *  
	 *
	 */
	public static class UnityNetworkCallbackListener implements HeyzapAds.NetworkCallbackListener {

		private String klassName = null;
		private String methodName = null;

		public UnityNetworkCallbackListener(String klass, String method) {
			klassName = klass;
			methodName = method;
		}

		@Override
		public void onNetworkCallback(String network, String callback) {
			// Network and callback are joined with a comma. For example, network "foo" and
			// callback "bar" become "foo,bar".
			String unityMessage = String.format("%s,%s", network, callback);
			Logger.format("(UNITY) Sending network callback message to %s: %s", klassName, unityMessage);
			UnityPlayer.UnitySendMessage(klassName, methodName, unityMessage);
		}
	}

}
