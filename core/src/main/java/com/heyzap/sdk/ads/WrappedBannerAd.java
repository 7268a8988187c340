/*
 * Keeps one shared banner at a time. display creates a WrappedBannerAd, whose constructor starts a
 * network request, and then queues a show command. The ad may arrive after display returns, so
 * processOrQueueCommand pairs the newest ad with the newest command and runs the command once both
 * exist. The static listener gets load, click and error events from any instance's ad, always with
 * a null view. Changed options, hide or destroy tear down the old instance with a destroy command,
 * which may itself wait for that instance's ad.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.view.Gravity;

import com.fyber.ads.Ad;
import com.fyber.ads.AdFormat;
import com.fyber.ads.banners.BannerAd;
import com.fyber.ads.banners.BannerAdListener;
import com.fyber.ads.banners.NetworkBannerSize;
import com.fyber.requesters.AdRequestCallback;
import com.fyber.requesters.BannerRequester;
import com.fyber.requesters.RequestError;
import com.heyzap.internal.Constants;
import com.heyzap.internal.Logger;

import java.util.concurrent.atomic.AtomicReference;

/**
 * @hide
 */
public final class WrappedBannerAd {

    /**
     * A deferred action on the loaded ad; each instance holds at most one pending command.
     */
    private interface BannerCommand {
        void run(BannerAd ad);
    }

    /**
     * The active banner; display and destroy replace or clear it while holding the class lock.
     */
    private static AtomicReference<WrappedBannerAd> instance = new AtomicReference<>();

    private final AtomicReference<Boolean> isShowing = new AtomicReference<>(false);
    /**
     * Kept after a command runs, so later commands on this instance run at once.
     */
    private BannerAd latestBannerAd;
    /**
     * Only the newest pending command is kept; a show queued after an unrun hide drops the hide.
     */
    private BannerCommand latestCommand;
    private int bannerPosition;
    private HeyzapAds.BannerOptions bannerOptions;

    /**
     * Static, so it is shared by every instance and survives destroy; with null, events are
     * dropped.
     */
    private static HeyzapAds.BannerListener instanceListener = null;

    /**
     * The request starts immediately. A loaded ad goes to processOrQueueCommand, which runs any
     * command queued before it arrived. Request errors and no-fill only reach the banner listener,
     * so a queued command simply keeps waiting.
     */
    private WrappedBannerAd(final Activity activity, final HeyzapAds.BannerOptions options) {
        this.bannerPosition = options.getPosition();
        this.bannerOptions = options;
        BannerRequester bannerRequester = BannerRequester.create(new AdRequestCallback() {
            @Override
            public void onAdAvailable(Ad ad) {
                BannerAd bannerAd = (BannerAd) ad;
                bannerAd.withListener(new BannerAdListener() {
                    @Override
                    public void onAdError(BannerAd bannerAd, String error) {
                        reportError(Constants.FetchFailureReason.UNKNOWN, error);
                    }

                    @Override
                    public void onAdLoaded(BannerAd bannerAd) {
                    }

                    @Override
                    public void onAdClicked(BannerAd bannerAd) {
                        if (instanceListener != null) {
                            instanceListener.onAdClicked(null);
                        }
                    }

                    @Override
                    public void onAdLeftApplication(BannerAd bannerAd) {
                    }
                });
                // A queued show or hide runs before the listener hears of the load, so onAdLoaded
                // arrives after a pending show has placed the banner.
                processOrQueueCommand(bannerAd, null);
                if (instanceListener != null) {
                    instanceListener.onAdLoaded(null);
                }
            }

            @Override
            public void onRequestError(RequestError requestError) {
                reportError(Constants.FetchFailureReason.UNKNOWN, requestError.getDescription());
            }

            @Override
            public void onAdNotAvailable(AdFormat format) {
                // No-fill is reported as NO_FILL; the other two failure paths use UNKNOWN with the
                // library's message.
                reportError(Constants.FetchFailureReason.NO_FILL, "no fill");
            }
        });

        // withNetworkSize returns the requester to use next, so the variable is reassigned once
        // per size.
        for(NetworkBannerSize networkBannerSize : options.getNetworkBannerSizes(activity)) {
            bannerRequester = bannerRequester.withNetworkSize(networkBannerSize);
        }

        bannerRequester.request(activity);
    }

    /** Hands a banner error to the banner listener, if one is set. */
    private static void reportError(Constants.FetchFailureReason reason, String message) {
        if (instanceListener != null) {
            instanceListener.onAdError(null, new HeyzapAds.BannerErrorImpl(reason, message));
        }
    }

    public void internalHide(final boolean destroy) {
        // A null ad means use the newest loaded ad; if none has loaded yet, the hide waits.
        processOrQueueCommand(null, new BannerCommand(){
            @Override
            public void run(BannerAd ad) {
                if (destroy == true){
                    ad.destroy();
                } else {
                    ad.hide();
                }
                Logger.debug("WrappedBannerAd - internalHide - hidden, destroyed: " + destroy);
            }
        });
    }

    public void internalShow(final Activity activity, final int pos) {
        processOrQueueCommand(null, new BannerCommand(){
            @Override
            public void run(BannerAd ad) {
                // Any value other than Gravity.TOP, including Gravity.BOTTOM or 0, shows the
                // banner at the bottom.
                if (pos == Gravity.TOP) {
                    ad.displayAtTop();
                } else {
                    ad.displayAtBottom();
                }
                ad.start(activity);
                Logger.debug("WrappedBannerAd - internalShow - displayedAd");
            }
        });
    }


    /**
     * A null argument means keep the stored value. For example, internalShow before any load
     * stores the show and returns. The later onAdAvailable call passes the ad with a null command,
     * picks up the stored show and runs it, and leaves latestBannerAd set for later commands.
     */
    private synchronized void processOrQueueCommand(BannerAd ad, BannerCommand command) {
        if (ad == null) {
            ad = latestBannerAd;
        } else {
            latestBannerAd = ad;
        }

        if (command == null) {
            command = latestCommand;
        } else {
            latestCommand = command;
        }

        //If banner not yet ready, don't do anything...
        if (ad == null || latestCommand == null) {
            return;
        } else {
            // Cleared before running, so a command runs at most once, even if run throws.
            latestCommand = null;
            command.run(ad);
        }
    }

    /**
     * Display a banner ad
     *
     * @param activity
     * @param pos
     */
    public synchronized static void display(final Activity activity, int pos) {
        // Uses new default options on each call; whether the current banner is reused depends on
        // BannerOptions.equals.
        display(activity, pos, new HeyzapAds.BannerOptions());
    }

    /**
     * Display a banner ad
     *
     * @param activity
     * @param pos
     */
    public synchronized static void display(final Activity activity, int pos, String tag) {
        display(activity, pos, new HeyzapAds.BannerOptions());
    }

    /**
     * Display a banner ad
     *
     * @param activity
     * @param pos
     * @param options
     */
    public synchronized static void display(final Activity activity, final int pos, final HeyzapAds.BannerOptions options) {
        // Writes the position into the caller's options object before the comparison, and a new
        // instance keeps that same object.
        options.setPosition(pos);

        WrappedBannerAd banner = instance.get();

        // recreate the banner when there is none or the options changed
        if (banner == null || !banner.bannerOptions.equals(options)) {
            if (banner != null) {
                // If the old banner has no ad yet, this destroy is queued on that instance and
                // runs when its ad arrives.
                banner.internalHide(true);
            }
            Logger.log("Creating new banner ad");
            banner = new WrappedBannerAd(activity, options);
            instance.set(banner);
        }

        // On a reused banner with a loaded ad this runs at once; otherwise it waits in the
        // instance's queue.
        banner.internalShow(activity, pos);
    }

    /** Hides the banner ad.

     * */
    public synchronized static void hide(){
        // Destroys rather than hides, so the next display starts a new request.
        destroy();
    }

    /** Destroys the banner ad.

     * */
    public synchronized static void destroy(){
        WrappedBannerAd bannerAd = instance.get();
        if (bannerAd != null) {
            bannerAd.internalHide(true);
        }
        // Cleared even while the destroy is still queued, so the next display creates a fresh
        // banner.
        instance.set(null);
    }

    /**
     * Set an event listener for the WrappedBannerAd.
     */
    public static void setBannerListener(HeyzapAds.BannerListener bannerListener){
        WrappedBannerAd.instanceListener = bannerListener;
    }
}
