/*
 * Six callbacks covering show, click, hide, failed show, availability and failed fetch, each
 * passed a tag string.
 */
package com.heyzap.sdk.ads;

/**
 * The older interstitial listener: each event carries the tag last given to InterstitialOverlay.
 */
public interface OnAdDisplayListener {
    void onShow(String tag);
    void onClick(String tag);
    void onHide(String tag);
    void onFailedToShow(String tag);
    void onAvailable(String tag);
    void onFailedToFetch(String tag);
}
