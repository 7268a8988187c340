/*
 * Forwards Unity calls to HeyzapLib with the player's current activity, posting load and checkin
 * to the UI thread.
 */
package com.heyzap.sdk;

import com.unity3d.player.UnityPlayer;

public class UnityHelper {
	
	public static void load(final boolean showToast) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					HeyzapLib.load(UnityPlayer.currentActivity, showToast);
				}
		});
	}
	
	public static void checkin(final String tag) {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					HeyzapLib.checkin(UnityPlayer.currentActivity, tag);
				}
			});
	}
	
	/**
	 * Runs on the caller's thread, not the UI thread, so the result can be returned directly.
	 */
	public static boolean isSupported() {
		return HeyzapLib.isSupported(UnityPlayer.currentActivity);
	}
}
