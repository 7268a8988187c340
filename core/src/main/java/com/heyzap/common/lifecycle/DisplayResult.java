/*
 * Carries a show's outcome; success is true only from the no-argument constructor, and a failure
 * always carries a reason, UNKNOWN unless one is given.
 */
package com.heyzap.common.lifecycle;

import com.heyzap.common.banner.BannerWrapper;
import com.heyzap.internal.Constants;

/**
 * The outcome of showing an ad: success, or a failure with its message and reason.
 */
public class DisplayResult {
    /**
     * One shared failure value for an ad that is not ready to show.
     */
    public static final DisplayResult NOT_READY = new DisplayResult("not ready", Constants.FetchFailureReason.UNKNOWN);

    public final boolean success;
    public final String errorMessage;
    public final Constants.FetchFailureReason fetchFailureReason;
    /** The shown banner, for banner displays. */
    public BannerWrapper bannerWrapper;

    /**
     * The error message and reason stay null on success.
     */
    public DisplayResult() {
        this.success = true;
        this.errorMessage = null;
        this.fetchFailureReason = null;
    }

    public DisplayResult(String errorMessage) {
        this(errorMessage, Constants.FetchFailureReason.UNKNOWN);
    }

    public DisplayResult(String errorMessage, Constants.FetchFailureReason fetchFailureReason) {
        this.success = false;
        this.errorMessage = errorMessage;
        this.fetchFailureReason = fetchFailureReason;
    }
}
