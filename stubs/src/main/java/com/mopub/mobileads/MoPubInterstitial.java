// Stand-in for the MoPub SDK 4.12 (not the real SDK): an interstitial, shown as a placeholder in a plain Dialog.
package com.mopub.mobileads;

import android.app.Activity;
import android.app.Dialog;
import com.fyber.utils.StandIn;

public class MoPubInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);
        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);
        void onInterstitialShown(MoPubInterstitial interstitial);
        void onInterstitialClicked(MoPubInterstitial interstitial);
        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final Activity activity;
    private final String adUnitId;
    private volatile InterstitialAdListener listener;
    private volatile boolean ready;
    private Dialog dialog;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) { this.listener = listener; }
    /**
     * Ignored here; in the MoPub SDK it puts the interstitial's ad requests in test mode.
     */
    public void setTesting(boolean testing) { }

    /** Answered on the main thread: MISSING_AD_UNIT_ID, NO_FILL (MoPub.noFill) or loaded. */
    public void load() {
        final MoPubErrorCode error = MoPubErrorCode.forLoad(adUnitId);
        StandIn.post(() -> {
            ready = error == null;
            InterstitialAdListener l = listener;
            if (l != null && error != null) l.onInterstitialFailed(this, error);
            else if (l != null) l.onInterstitialLoaded(this);
        });
    }

    public boolean isReady() { return ready; }

    public boolean show() {
        if (!ready) return false;
        ready = false;
        dialog = StandIn.showDialog(activity, "Interstitial ad", 0xFF5E35B1, () -> {
            InterstitialAdListener l = listener;
            if (l != null) l.onInterstitialClicked(this);
        }, () -> {
            InterstitialAdListener l = listener;
            if (l != null) l.onInterstitialDismissed(this);
        });
        InterstitialAdListener l = listener;
        if (l != null) l.onInterstitialShown(this);
        return true;
    }

    /** Drops the listener and dismisses any dialog, without callbacks. */
    public void destroy() {
        listener = null;
        ready = false;
        if (dialog != null) dialog.dismiss();
        dialog = null;
    }
}
