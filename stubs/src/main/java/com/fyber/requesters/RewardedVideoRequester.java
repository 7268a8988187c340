// Stand-in for the Fyber SDK (not the real SDK): requests a rewarded video, answered with an Intent.
package com.fyber.requesters;

import com.fyber.ads.AdFormat;
import com.fyber.ads.videos.RewardedVideoActivity;

public class RewardedVideoRequester extends Requester {
    private RewardedVideoRequester(RequestCallback callback) { super(callback, AdFormat.REWARDED_VIDEO, RewardedVideoActivity.class); }
    public static RewardedVideoRequester create(RequestCallback callback) { return new RewardedVideoRequester(callback); }
}
