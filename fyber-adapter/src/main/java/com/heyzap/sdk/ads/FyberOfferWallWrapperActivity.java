/*
 * Relays the offer wall activity's lifecycle to one listener held in a static field. Creation
 * reports a show, and closing reports hide if a show was reported, or failed-to-show if it was
 * not. setStatusListener must run before the activity starts, because every callback reads that
 * field directly.
 */
package com.heyzap.sdk.ads;

import android.os.Bundle;

import com.fyber.ads.ofw.OfferWallActivity;

/**
 * Wraps Fyber's offer wall activity and reports to the listener set before it starts.
 */
public final class FyberOfferWallWrapperActivity extends OfferWallActivity {

    public interface StatusListener {
        void onShow();
        void onHide();
        void onFailedToShow();
    }

    private static StatusListener statusListener;

    private boolean shown = false;
    private boolean closed = false;

    public static void setStatusListener(StatusListener statusListener) {
        FyberOfferWallWrapperActivity.statusListener = statusListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // closed can already be true here only if the parent's onCreate led to setResultAndClose,
        // so the check must come after this call; in that case the close has already reported
        // failed-to-show, and no show follows.
        super.onCreate(savedInstanceState);
        // Skips the show callback once setResultAndClose has marked the activity closed.
        if (!closed) {
            shown = true;
            statusListener.onShow();
        }
    }

    /** Fires hide if the offer wall was shown, otherwise failed-to-show. */
    @Override
    protected void setResultAndClose(String result) {
        if (shown) {
            statusListener.onHide();
        } else {
            statusListener.onFailedToShow();
        }
        closed = true;
        super.setResultAndClose(result);
    }
}
