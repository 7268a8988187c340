// Stand-in for the MoPub SDK 4.12 (not the real SDK): the reward of a completed rewarded video.
package com.mopub.common;

public class MoPubReward {
    private final boolean successful;

    public MoPubReward(boolean successful) { this.successful = successful; }
    public boolean isSuccessful() { return successful; }
}
