// Stand-in for the MoPub SDK 4.12 (not the real SDK): present so the SDK is found by name; holds the test switch.
package com.mopub.common;

public final class MoPub {
    /** Set only by tests and the example: every load with an ad unit id fails with NO_FILL. */
    public static volatile boolean noFill;
    /** Set only by tests and the example: every rewarded video fails to play. */
    public static volatile boolean playbackError;
}
