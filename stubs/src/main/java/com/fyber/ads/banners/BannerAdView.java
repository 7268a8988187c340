// Stand-in for the Fyber SDK (not the real SDK): a layout view that loads a banner into itself.
package com.fyber.ads.banners;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import com.fyber.ads.Ad;
import com.fyber.ads.AdFormat;
import com.fyber.requesters.AdRequestCallback;
import com.fyber.requesters.BannerRequester;
import com.fyber.requesters.RequestError;
import java.util.ArrayList;
import java.util.List;

public class BannerAdView extends FrameLayout {
    private final List<NetworkBannerSize> sizes = new ArrayList<>();
    private BannerAdListener listener;
    private String placementId;

    public BannerAdView(Context context) { super(context); }
    /** The stand-in takes no view attributes of its own from XML; subclasses read theirs from attrs. */
    public BannerAdView(Context context, AttributeSet attrs) { super(context); }
    public BannerAdView(Context context, AttributeSet attrs, int defStyle) { super(context); }
    public BannerAdView withListener(BannerAdListener listener) { this.listener = listener; return this; }
    public BannerAdView withPlacementId(String placementId) { this.placementId = placementId; return this; }
    public BannerAdView withNetworkSize(NetworkBannerSize size) { sizes.add(size); return this; }

    /** On an ad the placeholder becomes this view's child and onAdLoaded follows; otherwise onAdError(null, why). */
    public void load() {
        BannerRequester requester = BannerRequester.create(new AdRequestCallback() {
            @Override
            public void onAdAvailable(Ad ad) {
                BannerAd banner = ((BannerAd) ad).withListener(listener);
                removeAllViews();
                addView(banner.newView(getContext()), banner.layoutParams(Gravity.CENTER));
                if (listener != null) listener.onAdLoaded(banner);
            }

            @Override
            public void onAdNotAvailable(AdFormat format) {
                if (listener != null) listener.onAdError(null, "no ad available for placement " + placementId);
            }

            @Override
            public void onRequestError(RequestError error) {
                if (listener != null) listener.onAdError(null, error.getDescription());
            }
        });
        for (NetworkBannerSize size : sizes) {
            requester.withNetworkSize(size);
        }
        requester.request(getContext());
    }

    public void destroy() {
        removeAllViews();
    }
}
