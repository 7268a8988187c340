// Stand-in for the Fyber SDK (not the real SDK): the ad formats.
package com.fyber.ads;

public enum AdFormat {
    INTERSTITIAL, REWARDED_VIDEO, OFFER_WALL, BANNER
}
