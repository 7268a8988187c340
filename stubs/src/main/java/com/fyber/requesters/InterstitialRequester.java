// Stand-in for the Fyber SDK (not the real SDK): requests an interstitial, answered with an Intent or, with withCallback, an InterstitialAd.
package com.fyber.requesters;

import android.content.Context;
import com.fyber.ads.AdFormat;
import com.fyber.ads.interstitials.InterstitialActivity;
import com.fyber.ads.interstitials.InterstitialAd;

public class InterstitialRequester extends Requester {
    private AdRequestCallback adCallback;

    private InterstitialRequester(RequestCallback callback) { super(callback, AdFormat.INTERSTITIAL, InterstitialActivity.class); }
    public static InterstitialRequester create(RequestCallback callback) { return new InterstitialRequester(callback); }

    /** The answer then goes to this callback only, as an InterstitialAd. */
    public InterstitialRequester withCallback(AdRequestCallback adCallback) { this.adCallback = adCallback; return this; }

    @Override
    Callback callback() { return adCallback != null ? adCallback : callback; }

    @Override
    void answer(Context context, boolean fill) {
        if (adCallback == null) super.answer(context, fill);
        else if (fill) adCallback.onAdAvailable(new InterstitialAd());
        else adCallback.onAdNotAvailable(AdFormat.INTERSTITIAL);
    }
}
