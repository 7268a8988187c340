package com.heyzap.sdk.ads;

import android.os.Bundle;

import com.fyber.ads.videos.RewardedVideoActivity;

public final class HeyzapIncentivizedActivity extends RewardedVideoActivity {

  private boolean shown = false;
  private boolean closed = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Skips the show callback once setResultAndClose has marked the activity closed.
    if (!closed) {
      IncentivizedAd.getStatusListener().onShow();
      shown = true;
    }
  }

  @Override
  public void didReceiveOffers(boolean receivedOffers) {
    shown = true;
    IncentivizedAd.getStatusListener().onShow();
    super.didReceiveOffers(receivedOffers);
  }

  /**
   * Fires hide if the ad was shown, otherwise failed-to-show, then the incentive callback; results
   * other than CLOSE_FINISHED or CLOSE_ABORTED fire no incentive callback.
   */
  @Override
  protected void setResultAndClose(String result) {

    // call status listeners here
    if (shown) {
      IncentivizedAd.getStatusListener().onHide();
    } else {
      IncentivizedAd.getStatusListener().onFailedToShow();
    }
    closed = true;

    // call incentive callbacks here
    if ("CLOSE_FINISHED".equals(result)) {
      IncentivizedAd.getOnIncentiveResultListener().onComplete();
    } else if ("CLOSE_ABORTED".equals(result)) {
      IncentivizedAd.getOnIncentiveResultListener().onIncomplete();
    }

    // fyber will close
    super.setResultAndClose(result);
    // Runs after the superclass has handled the close.
    IncentivizedAd.onDisplayCompleted();
  }

}
