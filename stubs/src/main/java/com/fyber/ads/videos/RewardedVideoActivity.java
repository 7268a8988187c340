// Stand-in for the Fyber SDK (not the real SDK): the rewarded video activity; a click on the placeholder = watched to the end.
package com.fyber.ads.videos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.fyber.utils.StandIn;

public class RewardedVideoActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(StandIn.placeholder(this, "Video ad", 0xFFD81B60, v -> {
            if (!isFinishing()) setResultAndClose("CLOSE_FINISHED");
        }));
        // The intent's extras stand for the offers; without them the video closes with an error.
        boolean receivedOffers = getIntent().getExtras() != null;
        didReceiveOffers(receivedOffers);
        if (!receivedOffers) {
            setResultAndClose("CLOSE_ERROR");
        }
    }

    public void didReceiveOffers(boolean receivedOffers) { }

    @Override
    public void onBackPressed() {
        if (!isFinishing()) setResultAndClose("CLOSE_ABORTED");
    }

    /** Result extra "ENGAGEMENT_STATUS"; CLOSE_FINISHED credits 1 coin. Only the first close counts. */
    protected void setResultAndClose(String result) {
        if (isFinishing()) return;
        StandIn.log("rewarded video closed: " + result);
        setResult(RESULT_OK, new Intent().putExtra("ENGAGEMENT_STATUS", result));
        if ("CLOSE_FINISHED".equals(result)) StandIn.credit(1);
        finish();
    }
}
