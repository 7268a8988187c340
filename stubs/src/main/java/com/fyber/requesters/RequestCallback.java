// Stand-in for the Fyber SDK (not the real SDK): callback of requests answered with an Intent.
package com.fyber.requesters;

import android.content.Intent;
import com.fyber.ads.AdFormat;

public interface RequestCallback extends Callback {
    void onAdAvailable(Intent intent);
    void onAdNotAvailable(AdFormat adFormat);
}
