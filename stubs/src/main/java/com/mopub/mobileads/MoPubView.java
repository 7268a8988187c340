// Stand-in for the MoPub SDK 4.12 (not the real SDK): a banner view that loads a placeholder into itself.
package com.mopub.mobileads;

import android.content.Context;
import android.widget.FrameLayout;
import com.fyber.utils.StandIn;

public class MoPubView extends FrameLayout {
    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);
        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);
        void onBannerClicked(MoPubView banner);
        void onBannerExpanded(MoPubView banner);
        void onBannerCollapsed(MoPubView banner);
    }

    private String adUnitId;
    private BannerAdListener listener;
    private boolean destroyed;

    public MoPubView(Context context) { super(context); }
    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
    public void setBannerAdListener(BannerAdListener listener) { this.listener = listener; }
    /**
     * Ignored here; in the MoPub SDK it puts the banner's ad requests in test mode.
     */
    public void setTesting(boolean testing) { }

    /** Answered on the main thread: MISSING_AD_UNIT_ID, NO_FILL (MoPub.noFill), or a placeholder child and onBannerLoaded. */
    public void loadAd() {
        final MoPubErrorCode error = MoPubErrorCode.forLoad(adUnitId);
        StandIn.post(() -> {
            if (destroyed) return;
            if (error != null) {
                if (listener != null) listener.onBannerFailed(this, error);
                return;
            }
            removeAllViews();
            addView(StandIn.placeholder(getContext(), "Banner ad", 0xFF6D4C41, v -> {
                if (listener != null) listener.onBannerClicked(this);
            }), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (listener != null) listener.onBannerLoaded(this);
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        removeAllViews();
    }
}
