package com.heyzap.sdk.ads;

import com.fyber.ads.interstitials.InterstitialActivity;
import com.fyber.ads.interstitials.InterstitialAdCloseReason;

public final class HeyzapInterstitialActivity extends InterstitialActivity {
    private boolean shown = false;

    @Override
    public void onInterstitialAdClosed(InterstitialAdCloseReason reason) {
        if (reason == InterstitialAdCloseReason.ReasonUserClickedOnAd) {
            InterstitialAd.getStatusListener().onClick();
        }

        // An error close before onInterstitialAdShown counts as a failed show. Any other close,
        // including an error after the ad appeared, reports onHide, so every onShow is matched by
        // one onHide.
        if (reason == InterstitialAdCloseReason.ReasonError && !shown) {
            InterstitialAd.getStatusListener().onFailedToShow();
        } else {
            InterstitialAd.getStatusListener().onHide();
        }
        super.onInterstitialAdClosed(reason);
        InterstitialAd.onDisplayCompleted();
    }

    @Override
    public void onInterstitialAdShown() {
        InterstitialAd.getStatusListener().onShow();
        // Set after onShow so a later error or close can tell whether the ad actually appeared.
        shown = true;
        super.onInterstitialAdShown();
    }

    @Override
    public void onInterstitialAdError(String error) {
        // Can get called before or after interstitial shows.
        // If we've already called onShow and it errors for some reason, we still have to call onHide.
        // If the first call is an error, treat it as such.
        if (shown) {
            InterstitialAd.getStatusListener().onHide();
        } else {
            InterstitialAd.getStatusListener().onFailedToShow();
        }
        // Completing the display lets InterstitialAd queue its next fetch unless flag 1 is set.
        InterstitialAd.onDisplayCompleted();
        super.onInterstitialAdError(error);
    }

}
