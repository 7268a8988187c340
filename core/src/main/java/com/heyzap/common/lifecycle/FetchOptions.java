/*
 * Holds the parameters of one fetch, set once through Builder: network, creative type and auction
 * type are required by the builder, the ad units are optional. Only the creative type is read back
 * through a getter here.
 */
package com.heyzap.common.lifecycle;

import com.heyzap.internal.Constants;

import java.util.Set;

/**
 * What a network is asked to fetch.
 */
public class FetchOptions {
    private final String network;
    private final Constants.CreativeType creativeType;
    private final Constants.AuctionType auctionType;
    /**
     * Null unless setAdUnit was called; the set is stored as given, not copied, so later changes
     * to it show through.
     */
    private final Set<Constants.AdUnit> adUnits;

    /**
     * Copies the builder's fields, so builder calls made after build do not change options already
     * built.
     */
    private FetchOptions(Builder builder) {
        this.network = builder.network;
        this.creativeType = builder.creativeType;
        this.auctionType = builder.auctionType;
        this.adUnits = builder.adUnits;
    }

    public static Builder builder(String network, Constants.CreativeType creativeType, Constants.AuctionType auctionType) {
        return new Builder(network, creativeType, auctionType);
    }

    public Constants.CreativeType getCreativeType() {
        return creativeType;
    }

    public static class Builder {
        private final String network;
        private final Constants.CreativeType creativeType;
        private final Constants.AuctionType auctionType;
        private Set<Constants.AdUnit> adUnits;

        private Builder(String network, Constants.CreativeType creativeType, Constants.AuctionType auctionType) {
            this.network = network;
            this.creativeType = creativeType;
            this.auctionType = auctionType;
        }

        /**
         * Replaces any earlier set and returns the builder for chaining.
         */
        public Builder setAdUnit(Set<Constants.AdUnit> adUnits) {
            this.adUnits = adUnits;
            return this;
        }

        public FetchOptions build() {
            return new FetchOptions(this);
        }
    }
}
