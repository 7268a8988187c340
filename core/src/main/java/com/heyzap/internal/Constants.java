/*
 * Holds the SDK's shared default tag and enums: fetch failure reasons, ad units, creative types
 * and auction types.
 */
package com.heyzap.internal;

public final class Constants {
    public static final String DEFAULT_TAG = "default";

    private Constants() { }

    public enum FetchFailureReason {
        UNKNOWN, NO_FILL, INTERNAL, NETWORK_ERROR, REMOTE_ERROR, BAD_CREDENTIALS, CONFIGURATION_ERROR
    }

    /**
     * The ad units a network can be configured for.
     */
    public enum AdUnit {
        INTERSTITIAL, INCENTIVIZED, BANNER, OFFERWALL
    }

    /**
     * Differs from AdUnit in one name: STATIC stands where AdUnit has INTERSTITIAL.
     */
    public enum CreativeType {
        STATIC, INCENTIVIZED, BANNER, OFFERWALL
    }

    public enum AuctionType {
        MONETIZATION
    }
}
