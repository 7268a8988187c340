// Stand-in for the Fyber SDK (not the real SDK): a loaded interstitial, shown as a placeholder in a plain Dialog.
package com.fyber.ads.interstitials;

import android.app.Activity;
import com.fyber.ads.Ad;
import com.fyber.utils.StandIn;

public class InterstitialAd extends Ad {
    private InterstitialAdListener listener;
    private InterstitialAdCloseReason reason = InterstitialAdCloseReason.ReasonUserClosedAd;

    public InterstitialAd withListener(InterstitialAdListener listener) { this.listener = listener; return this; }

    /** Click: onAdClicked, then closed with ReasonUserClickedOnAd; cancel (back): ReasonUserClosedAd. */
    public void start(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            if (listener != null) listener.onAdError(this, "no activity to show the ad in");
            return;
        }
        StandIn.showDialog(activity, "Interstitial ad", InterstitialActivity.COLOR, () -> {
            reason = InterstitialAdCloseReason.ReasonUserClickedOnAd;
            if (listener != null) listener.onAdClicked(this);
        }, () -> {
            StandIn.log("interstitial closed: " + reason);
            if (listener != null) listener.onAdClosed(this, reason);
        });
        StandIn.log("interstitial shown");
        if (listener != null) listener.onAdShown(this);
    }
}
