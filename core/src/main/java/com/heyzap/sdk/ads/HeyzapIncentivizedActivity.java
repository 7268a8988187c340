package com.heyzap.sdk.ads;

import com.fyber.ads.videos.RewardedVideoActivity;

public final class HeyzapIncentivizedActivity extends RewardedVideoActivity {

  private boolean shown = false;
  private boolean closed = false;

  @Override
  public void didReceiveOffers(boolean receivedOffers) {
    // Shows only when offers came, and not once setResultAndClose has marked the activity closed.
    if (receivedOffers && !closed) {
      shown = true;
      IncentivizedAd.getStatusListener().onShow();
    }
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
