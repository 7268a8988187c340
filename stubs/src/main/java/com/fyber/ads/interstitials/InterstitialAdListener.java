// Stand-in for the Fyber SDK (not the real SDK): interstitial events.
package com.fyber.ads.interstitials;

public interface InterstitialAdListener {
    void onAdShown(InterstitialAd ad);
    void onAdClicked(InterstitialAd ad);
    void onAdClosed(InterstitialAd ad, InterstitialAdCloseReason reason);
    void onAdError(InterstitialAd ad, String error);
}
