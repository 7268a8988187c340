/*
 * Relays the rewarded video activity's lifecycle to one listener held in a static field. Receiving
 * offers reports a show. Closing reports hide or failed-to-show, and then, from the close result,
 * completion or its absence. setStatusListener must run before the activity starts, because each
 * callback reads that field directly.
 */
package com.heyzap.sdk.ads;

import com.fyber.ads.videos.RewardedVideoActivity;

/**
 * Wraps Fyber's rewarded video activity and reports to the listener set before it starts, as
 * HeyzapIncentivizedActivity reports to IncentivizedAd.
 */
public final class FyberRewardedWrapperActivity extends RewardedVideoActivity {

    public interface StatusListener {
        void onShow();
        void onHide();
        void onFailedToShow();
        void onComplete();
        void onIncomplete();
    }

    private static StatusListener statusListener;

    private boolean shown = false;
    /**
     * shown picks onHide over onFailedToShow at close; closed keeps a didReceiveOffers that
     * arrives after the close from reporting a show.
     */
    private boolean closed = false;

    public static void setStatusListener(StatusListener statusListener) {
        FyberRewardedWrapperActivity.statusListener = statusListener;
    }

    @Override
    public void didReceiveOffers(boolean receivedOffers) {
        // Shows only when offers came, and not once setResultAndClose has marked the activity closed.
        if (receivedOffers && !closed) {
            shown = true;
            statusListener.onShow();
        }
        super.didReceiveOffers(receivedOffers);
    }

    /**
     * Fires hide if the ad was shown, otherwise failed-to-show, then the reward result for
     * CLOSE_FINISHED or CLOSE_ABORTED.
     */
    @Override
    protected void setResultAndClose(String result) {
        if (shown) {
            statusListener.onHide();
        } else {
            statusListener.onFailedToShow();
        }
        closed = true;

        // Any other result string fires neither reward callback, so after a failed show with such
        // a result the listener hears only onFailedToShow.
        if ("CLOSE_FINISHED".equals(result)) {
            statusListener.onComplete();
        } else if ("CLOSE_ABORTED".equals(result)) {
            statusListener.onIncomplete();
        }
        super.setResultAndClose(result);
    }
}
