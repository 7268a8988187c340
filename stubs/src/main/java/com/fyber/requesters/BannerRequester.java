// Stand-in for the Fyber SDK (not the real SDK): requests a banner, answered with a BannerAd.
package com.fyber.requesters;

import android.content.Context;
import com.fyber.ads.AdFormat;
import com.fyber.ads.banners.BannerAd;
import com.fyber.ads.banners.NetworkBannerSize;
import java.util.ArrayList;
import java.util.List;

public class BannerRequester extends Requester {
    private final List<NetworkBannerSize> sizes = new ArrayList<>();

    private BannerRequester(AdRequestCallback callback) { super(callback, AdFormat.BANNER, null); }
    public static BannerRequester create(AdRequestCallback callback) { return new BannerRequester(callback); }
    public BannerRequester withNetworkSize(NetworkBannerSize size) { sizes.add(size); return this; }

    @Override
    void answer(Context context, boolean fill) {
        // Fill comes from a switch read at request time, not from Fyber's ad servers.
        if (fill) ((AdRequestCallback) callback).onAdAvailable(new BannerAd(sizes));
        else ((AdRequestCallback) callback).onAdNotAvailable(AdFormat.BANNER);
    }
}
