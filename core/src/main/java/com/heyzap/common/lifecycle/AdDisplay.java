/*
 * Groups the channels through which one showing of an ad reports back: streams for repeated events
 * and one-time futures for the outcome. Listeners can be added at any time, since the streams
 * replay past events.
 */
package com.heyzap.common.lifecycle;

import com.google.common.util.concurrent.MoreExecutors;
import com.heyzap.common.concurrency.EventStream;
import com.heyzap.common.concurrency.SettableFuture;

/**
 * What one display of an ad reports: display results, clicks, its close and its reward.
 */
public class AdDisplay {
    public final EventStream<DisplayResult> displayEventStream = new EventStream<>();
    public final EventStream<Boolean> clickEventStream = new EventStream<>();
    /** True once the ad is closed after it was shown; false when it failed to show. */
    public final SettableFuture<Boolean> closeListener = SettableFuture.create();
    /** True when the reward was earned, false when not. */
    public final SettableFuture<Boolean> incentiveListener = SettableFuture.create();

    /**
     * Defaults to ending the display on a failed display result.
     */
    public AdDisplay() {
        this(true);
    }

    /**
     * @param closeOnFailedDisplay whether a failed display result also ends the display (closeListener
     *                             gets false). An ad display made at fetch time, whose stream also
     *                             carries the fetch's failure, passes false.
     */
    public AdDisplay(boolean closeOnFailedDisplay) {
        if (closeOnFailedDisplay) {
            // The direct executor runs this inside sendEvent, so closeListener is already false
            // when sendEvent returns.
            displayEventStream.addListener(new EventStream.EventListener<DisplayResult>() {
                @Override
                public void onEvent(DisplayResult result) {
                    if (!result.success) {
                        // Only the first completion counts: once this is false, a later close with
                        // true is ignored.
                        closeListener.set(false);
                    }
                }
            }, MoreExecutors.directExecutor());
        }
    }
}
