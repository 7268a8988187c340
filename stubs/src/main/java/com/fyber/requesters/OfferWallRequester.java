// Stand-in for the Fyber SDK (not the real SDK): requests the offer wall, answered with an Intent.
package com.fyber.requesters;

import com.fyber.ads.AdFormat;
import com.fyber.ads.ofw.OfferWallActivity;

public class OfferWallRequester extends Requester {
    private OfferWallRequester(RequestCallback callback) { super(callback, AdFormat.OFFER_WALL, OfferWallActivity.class); }
    public static OfferWallRequester create(RequestCallback callback) { return new OfferWallRequester(callback); }
}
