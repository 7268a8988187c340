// Stand-in for the MoPub SDK 4.12 (not the real SDK): per-network settings for rewarded video.
package com.mopub.common;

public interface MediationSettings {
}
