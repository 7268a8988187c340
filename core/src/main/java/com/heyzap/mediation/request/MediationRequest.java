/*
 * Bundles what a show call needs from the host; all three values are fixed at construction and
 * returned as stored, with no checks.
 */
package com.heyzap.mediation.request;

import android.app.Activity;

import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.OfferWall;

/**
 * A request to show an ad: the activity it is shown from, and the options for banners and the
 * offer wall (either may be null).
 */
public class MediationRequest {
    private final Activity requestingActivity;
    private final HeyzapAds.BannerOptions bannerOptions;
    private final OfferWall.OfferWallOptions offerWallOptions;

    public MediationRequest(Activity requestingActivity, HeyzapAds.BannerOptions bannerOptions, OfferWall.OfferWallOptions offerWallOptions) {
        this.requestingActivity = requestingActivity;
        this.bannerOptions = bannerOptions;
        this.offerWallOptions = offerWallOptions;
    }

    /**
     * The activity the ad is shown from, held for as long as the request is.
     */
    public Activity getRequestingActivity() {
        return requestingActivity;
    }

    public HeyzapAds.BannerOptions getBannerOptions() {
        return bannerOptions;
    }

    public OfferWall.OfferWallOptions getOfferWallOptions() {
        return offerWallOptions;
    }
}
