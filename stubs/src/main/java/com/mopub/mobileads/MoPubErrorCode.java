// Stand-in for the MoPub SDK 4.12 (not the real SDK): load and playback error codes.
package com.mopub.mobileads;

import com.mopub.common.MoPub;

public enum MoPubErrorCode {
    NO_FILL, SERVER_ERROR, ADAPTER_CONFIGURATION_ERROR, NETWORK_TIMEOUT, NETWORK_INVALID_STATE, VIDEO_DOWNLOAD_ERROR,
    INTERNAL_ERROR, ADAPTER_NOT_FOUND, MRAID_LOAD_ERROR, VIDEO_CACHE_ERROR, NETWORK_NO_FILL, MISSING_AD_UNIT_ID;

    /** Stand-in only: how a load ends, null for an ad. */
    static MoPubErrorCode forLoad(String adUnitId) {
        if (adUnitId == null || adUnitId.isEmpty()) return MISSING_AD_UNIT_ID;
        return MoPub.noFill ? NO_FILL : null;
    }
}
