// Stand-in for the Fyber SDK (not the real SDK): the offer wall activity; a click on the placeholder = the user follows an offer.
package com.fyber.ads.ofw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.fyber.utils.StandIn;

public class OfferWallActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(StandIn.placeholder(this, "Offer wall", 0xFF00897B, v -> {
            if (!isFinishing() && getIntent().getBooleanExtra("EXTRA_SHOULD_CLOSE_ON_REDIRECT_KEY", true)) {
                setResultAndClose("CLOSE_REDIRECT");
            }
        }));
        if (getIntent().getExtras() == null) {
            setResultAndClose("CLOSE_ERROR");
        }
    }

    @Override
    public void onBackPressed() {
        if (!isFinishing()) setResultAndClose("CLOSE_USER");
    }

    /** Result extra "ENGAGEMENT_STATUS". Only the first close counts. */
    protected void setResultAndClose(String result) {
        if (isFinishing()) return;
        StandIn.log("offer wall closed: " + result);
        setResult(RESULT_OK, new Intent().putExtra("ENGAGEMENT_STATUS", result));
        finish();
    }
}
