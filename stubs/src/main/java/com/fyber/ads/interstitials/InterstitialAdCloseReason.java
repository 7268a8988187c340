// Stand-in for the Fyber SDK (not the real SDK): why an interstitial closed.
package com.fyber.ads.interstitials;

public enum InterstitialAdCloseReason {
    ReasonUserClickedOnAd, ReasonUserClosedAd, ReasonError
}
