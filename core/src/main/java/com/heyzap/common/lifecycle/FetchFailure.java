/*
 * Pairs a fetch failure's reason with its message; both are fixed at construction.
 */
package com.heyzap.common.lifecycle;

import com.heyzap.internal.Constants;

public class FetchFailure {
    public final Constants.FetchFailureReason errorType;
    public final String message;

    public FetchFailure(Constants.FetchFailureReason errorType, String message) {
        this.errorType = errorType;
        this.message = message;
    }
}
