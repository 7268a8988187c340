// Stand-in for the Fyber SDK (not the real SDK): the interstitial activity, a placeholder with the hooks subclasses override.
package com.fyber.ads.interstitials;

import android.app.Activity;
import android.os.Bundle;
import com.fyber.utils.StandIn;

public class InterstitialActivity extends Activity {
    static final int COLOR = 0xFF3949AB;

    private boolean shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A click on this text placeholder closes it as an ad click, whereas the Fyber SDK shows a
        // served ad.
        setContentView(StandIn.placeholder(this, "Interstitial ad", COLOR, v -> {
            if (!isFinishing()) onInterstitialAdClosed(InterstitialAdCloseReason.ReasonUserClickedOnAd);
        }));
        if (getIntent().getExtras() == null) {
            onInterstitialAdError("no ad");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!shown && !isFinishing()) {
            shown = true;
            onInterstitialAdShown();
        }
    }

    @Override
    public void onBackPressed() {
        if (!isFinishing()) onInterstitialAdClosed(InterstitialAdCloseReason.ReasonUserClosedAd);
    }

    public void onInterstitialAdShown() { }
    public void onInterstitialAdClosed(InterstitialAdCloseReason reason) { finish(); }
    public void onInterstitialAdError(String error) { finish(); }
}
