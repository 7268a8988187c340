/*
 * Connects the mediation layer to the MoPub SDK for interstitial, rewarded video and banner ads.
 * onInit reads one placement id per ad unit from the configuration, and onStart starts a banner
 * fetch and initializes rewarded video for the units that have one. fetch branches on creative
 * type: interstitials load a MoPubInterstitial on the UI thread, rewarded videos register a
 * listener with MoPubRewardedVideos and load, and banners return a shared cached object that only
 * builds and loads a MoPubView when shown. Each fetch returns a future that the per-fetch listener
 * completes. fetch, show and onStart all read placementIds, which only onInit fills.
 * shownRewardedVideoDisplay is written by rewarded-video show and read by the rewarded listener
 * callbacks.
 */
package com.heyzap.sdk.mediation.adapter;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;

import com.heyzap.common.banner.BannerWrapper;
import com.heyzap.common.concurrency.SettableFuture;
import com.heyzap.common.lifecycle.AdDisplay;
import com.heyzap.common.lifecycle.DisplayOptions;
import com.heyzap.common.lifecycle.DisplayResult;
import com.heyzap.common.lifecycle.FetchFailure;
import com.heyzap.common.lifecycle.FetchOptions;
import com.heyzap.internal.Constants;
import com.heyzap.internal.LargeSet;
import com.heyzap.internal.Utils;
import com.heyzap.mediation.MediationResult;
import com.heyzap.mediation.abstr.FetchBackedNetworkAdapter;
import com.heyzap.mediation.request.MediationRequest;
import com.heyzap.sdk.ads.HeyzapAds;
import com.mopub.common.MediationSettings;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.mobileads.MoPubView;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class MoPubAdapter extends FetchBackedNetworkAdapter {
    /**
     * Holds only the ad units whose configuration value was non-null in onInit. A lookup for any
     * other unit returns null, and that null is passed on to MoPub as the ad unit id.
     */
    private final Map<Constants.AdUnit, String> placementIds = new HashMap<>();
    /**
     * Gets an entry together with each placementIds entry, so it always has the same units as that
     * map's keys. getConfiguredAdUnitCapabilities returns this set itself rather than a copy.
     */
    private final EnumSet<Constants.AdUnit> configuredAdUnits = EnumSet.noneOf(Constants.AdUnit.class);
    /**
     * Created on the first banner fetch and then returned by every later banner fetch. Each show
     * still builds its own view.
     */
    private HZMoPubCachedBannerAd cachedBannerAd;
    /**
     * The display of the rewarded video shown last. MoPub keeps one listener, which a later fetch
     * replaces, so play, close and reward callbacks are sent to this display.
     */
    private AdDisplay shownRewardedVideoDisplay;

    @Override
    public Boolean isOnBoard(){
        return Utils.classExists("com.mopub.common.MoPub");
    }

    @Override
    public String getMarketingName() {
        return "MoPub";
    }

    @Override
    public String getMarketingVersion() {
        return "4.12.0";
    }

    @Override
    public String getCanonicalName() {
        return "mopub";
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public EnumSet<Constants.AdUnit> getAllAdUnitCapabilities() {
        return EnumSet.of(Constants.AdUnit.INCENTIVIZED, Constants.AdUnit.INTERSTITIAL, Constants.AdUnit.BANNER);
    }

    @Override
    public EnumSet<Constants.AdUnit> getConfiguredAdUnitCapabilities() {
        return configuredAdUnits;
    }

    /**
     * Only STATIC, BANNER and INCENTIVIZED map to an ad unit. Any other creative type gets an
     * empty set, so no unit is offered for it.
     */
    @Override
    public EnumSet<Constants.AdUnit> getAdUnitsForCreativeType(Constants.CreativeType creativeType){
        switch (creativeType) {
            case STATIC:
                return EnumSet.of(Constants.AdUnit.INTERSTITIAL);
            case BANNER:
                return EnumSet.of(Constants.AdUnit.BANNER);
            case INCENTIVIZED:
                return EnumSet.of(Constants.AdUnit.INCENTIVIZED);
            default:
                return EnumSet.noneOf(Constants.AdUnit.class);
        }
    }

    @Override
    protected SettableFuture<DisplayableFetchResult> fetch(FetchOptions fetchOptions){
        // A banner fetch makes no network request. Interstitial and rewarded fetches return a
        // future that is completed later by their listener's load callbacks.
        switch (fetchOptions.getCreativeType()){
            case STATIC:
                // The listener is created on the calling thread so that its future can be returned
                // at once. The runnable below only starts the load that will complete it.
                final HZMoPubInterstitialAdListener hzMoPubInterstitialAdListener = new HZMoPubInterstitialAdListener();
                uiThreadExecutorService.submit(new Runnable() {

                    @Override
                    public void run() {
                        // Built on the UI thread with the Activity that onInit requires. A new
                        // interstitial is made for each fetch and is destroyed when it is
                        // dismissed.
                        MoPubInterstitial interstitial = new MoPubInterstitial(getContextRef().getActivity(),
                                placementIds.get(Constants.AdUnit.INTERSTITIAL));
                        interstitial.setInterstitialAdListener(hzMoPubInterstitialAdListener);
                        if (Utils.isDebug(getContextRef().getActivity())){
                            interstitial.setTesting(true);
                        }
                        interstitial.load();
                    }
                });

                return hzMoPubInterstitialAdListener.getFetchResultFuture();

            case BANNER:
                if (cachedBannerAd == null){
                    cachedBannerAd = new HZMoPubCachedBannerAd();
                }
                // The future is already completed with the shared banner. The real banner request
                // happens in HZMoPubCachedBannerAd.show.
                SettableFuture<DisplayableFetchResult> future = SettableFuture.create();
                future.set(new DisplayableFetchResult(cachedBannerAd));
                return future;
            case INCENTIVIZED:
                HZMoPubRewardedVideoListener hzMoPubRewardedVideoListener = new HZMoPubRewardedVideoListener();
                // This replaces whatever listener an earlier fetch registered. The load callbacks
                // for this request therefore go to the new listener's future.
                MoPubRewardedVideos.setRewardedVideoListener(hzMoPubRewardedVideoListener);
                MoPubRewardedVideos.loadRewardedVideo(placementIds.get(Constants.AdUnit.INCENTIVIZED), new MediationSettings[0]);
                return hzMoPubRewardedVideoListener.getFetchResultFuture();
        }

        // Any other creative type gets a future that nothing ever sets.
        return SettableFuture.create();
    }

    @Override
    public List<String> getPermissions() {
        return Arrays.asList("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @Override
    public List<String> getActivities() {
        return Arrays.asList("com.mopub.mobileads.MoPubActivity", "com.mopub.mobileads.MraidActivity",
                "com.mopub.common.MoPubBrowser", "com.mopub.mobileads.MraidVideoPlayerActivity",
                "com.mopub.mobileads.RewardedMraidActivity");
    }

    @Override
    protected void onInit() throws ConfigurationError {
        // Require an Activity context
        if (getContextRef().getActivity() == null) {
            throw new ConfigurationError("Context is not an Activity. Please pass an Activity to HeyzapAds.start to enable MoPub.");
        }

        for (Constants.AdUnit adUnit : Constants.AdUnit.values()) {
            // The key comes from the enum name, lower-cased under Locale.US so that the device
            // locale cannot change the letters. For example, INTERSTITIAL becomes
            // "interstitial_placement_id".
            String placementKey = adUnit.toString().toLowerCase(Locale.US) + "_placement_id";

            String placementId = getConfiguration().getValue(placementKey);

            // Units with no configured value are skipped. They stay out of configuredAdUnits, so
            // they are not reported as configured capabilities.
            if (placementId != null) {
                try {
                    placementIds.put(adUnit, placementId);
                    configuredAdUnits.add(adUnit);
                } catch (IllegalArgumentException e) {
                    throw new ConfigurationError("Invalid placementId: " + placementId);
                }
            }
        }
    }

    @Override
    protected void onStart() {
        // Starts one banner fetch at startup, and only when a banner placement was configured.
        if (configuredAdUnits.contains(Constants.AdUnit.BANNER)) {
            start(FetchOptions.builder("mopub", Constants.CreativeType.BANNER, Constants.AuctionType.MONETIZATION)
                    .setAdUnit(LargeSet.of(Constants.AdUnit.BANNER))
                    .build());
        }

        if (configuredAdUnits.contains(Constants.AdUnit.INCENTIVIZED)) {
           // Rewarded video is initialized once with the Activity, and only when an incentivized
           // placement exists, before any rewarded fetch.
           MoPubRewardedVideos.initializeRewardedVideo(getContextRef().getActivity(), new MediationSettings[0]);
        }
    }



    /**
     * One shared instance serves every banner fetch. Each show call builds a fresh frame and
     * MoPubView and reports the outcome later through the returned display.
     */
    private class HZMoPubCachedBannerAd implements CachedAd {

        @Override
        public AdDisplay show(final MediationRequest mediationRequest, MediationResult mediationResult, DisplayOptions displayOptions) {
            final AdDisplay display = new AdDisplay();
            uiThreadExecutorService.submit(new Runnable() {
                @Override
                public void run() {

                    RelativeLayout bannerFrame = new RelativeLayout(getContextRef().getActivity());
                    int widthDp;
                    int heightDp;

                    HeyzapAds.BannerOptions options = mediationRequest.getBannerOptions();

                    // With a container size, positive values go through getInverseScaledSize. Zero
                    // and negative values, such as the -1 and -2 markers handled below, pass
                    // through unchanged.
                    if (options.getContainerViewSize() != null) {
                        HeyzapAds.CreativeSize bannerSize = options.getContainerViewSize();

                        if (bannerSize.getWidth() > 0) {
                            widthDp = Utils.getInverseScaledSize(getContextRef().getActivity(), bannerSize.getWidth());
                        } else {
                            widthDp = bannerSize.getWidth();
                        }

                        if (bannerSize.getHeight() > 0) {
                            heightDp = Utils.getInverseScaledSize(getContextRef().getActivity(), bannerSize.getHeight());
                        } else {
                            heightDp = bannerSize.getHeight();
                        }
                    } else {
                        // Without a container size, the generic banner size is used directly, with
                        // no conversion.
                        HeyzapAds.CreativeSize bannerSize = options.getGenericBannerSize();
                        widthDp = bannerSize.getWidth();
                        heightDp = bannerSize.getHeight();
                    }

                    int widthPx;
                    int heightPx;

                    // -1 means fill the parent, -2 means wrap the content
                    if (widthDp == -1) {
                        // For fill-parent, the width is read from the window's decor view at show
                        // time.
                        widthPx = getContextRef().getActivity().getWindow().getDecorView().getWidth();
                    } else if (widthDp == -2) {
                        widthPx = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    } else {
                        widthPx = Utils.getScaledSize(getContextRef().getActivity(), widthDp);
                    }

                    // Unlike width, a height of -1 or -2 is never kept as a layout constant. Both
                    // are replaced by a fixed height chosen from the window height.
                    if (heightDp == -2 || heightDp == -1) {
                        int windowHeight = getContextRef().getActivity().getWindow().getDecorView().getHeight();
                        int windowDp = Utils.getInverseScaledSize(getContextRef().getActivity(), windowHeight);

                        // The tiers compare the window height after getInverseScaledSize. For
                        // example, a value of 600 skips the first test, passes the second and
                        // gives 50. A value above 720 gives 90 on a tablet and 50 otherwise.
                        if (windowDp <= 400) {
                            heightDp = 32;
                        } else if (windowDp <= 720) {
                            heightDp = 50;
                        } else if (Utils.isTablet(getContextRef().getActivity())) {
                            heightDp = 90;
                        } else {
                            heightDp = 50;
                        }

                    }

                    // At this point heightDp always holds a concrete size, so the height passed on
                    // is never a layout constant.
                    heightPx = Utils.getScaledSize(getContextRef().getActivity(), heightDp);

                    final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthPx, heightPx);
                    // The banner sits at the bottom of the frame, centered horizontally.
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);

                    MoPubView moPubView = new MoPubView(getContextRef().getActivity());
                    moPubView.setAdUnitId(placementIds.get(Constants.AdUnit.BANNER));
                    // The listener keeps this show's display and frame, so a load success can wrap
                    // exactly this frame and view.
                    moPubView.setBannerAdListener(new HZMoPubBannerAdListener(display, bannerFrame));

                    if (Utils.isDebug(getContextRef().getActivity())){
                        moPubView.setTesting(true);
                    }

                    // The frame is the view handed to callers later, through
                    // HZMoPubBannerWrapper.getRealBannerView.
                    bannerFrame.addView(moPubView, params);
                    moPubView.loadAd();

                }
            });
            // This is returned before the UI runnable has run. Success or failure arrives later on
            // displayEventStream.
            return display;
        }

        @Override
        public void setExpiryListener(ExpiryListener expiryListener) {

        }
    }

    private class HZMoPubBannerAdListener implements MoPubView.BannerAdListener {

        /**
         * Each listener belongs to one show call and receives the events of its MoPubView only.
         */
        private final AdDisplay display;
        private RelativeLayout bannerFrame;
        @Override
        public void onBannerLoaded(MoPubView moPubView) {
            // The success result carries a wrapper around the frame and the view, which the caller
            // uses to place and later destroy the banner.
            DisplayResult result = new DisplayResult();
            result.bannerWrapper = new HZMoPubBannerWrapper(bannerFrame, moPubView);
            display.displayEventStream.sendEvent(result);
        }

        @Override
        public void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode) {
            // The error text comes from the MoPub error code. The view is destroyed after the
            // failure is reported.
            display.displayEventStream.sendEvent(new DisplayResult(moPubErrorCode.toString()));
            moPubView.destroy();
        }

        @Override
        public void onBannerClicked(MoPubView moPubView) {
            display.clickEventStream.sendEvent(true);
        }

        @Override
        public void onBannerExpanded(MoPubView moPubView) {

        }

        @Override
        public void onBannerCollapsed(MoPubView moPubView) {

        }

        HZMoPubBannerAdListener(AdDisplay display, RelativeLayout bannerFrame){
            this.display = display;
            this.bannerFrame = bannerFrame;
        }
    }

    /**
     * Links the frame given to the caller with the MoPubView inside it, so that destroying the
     * banner tears down both.
     */
    private class HZMoPubBannerWrapper implements BannerWrapper{
        private RelativeLayout bannerFrame;
        private MoPubView moPubView;

        HZMoPubBannerWrapper(RelativeLayout bannerFrame, MoPubView moPubView){
            this.bannerFrame = bannerFrame;
            this.moPubView = moPubView;
        }

        @Override
        public View getRealBannerView() {
            return bannerFrame;
        }

        @Override
        public int getAdHeight() {
            // Returns the layout-param values set in show, not a measured size. When width was
            // wrap-content, getAdWidth returns RelativeLayout.LayoutParams.WRAP_CONTENT instead of
            // pixels.
            return moPubView.getLayoutParams().height;
        }

        @Override
        public int getAdWidth() {
            return moPubView.getLayoutParams().width;
        }

        @Override
        public void setSizeChangeListener(OnSizeChangeListener onSizeChangeListener) {

        }

        @Override
        public boolean destroyBanner(boolean permaDeath) {
            // The frame is cleared to null on the first call. A second call therefore does nothing
            // and returns false. permaDeath has no effect on this.
            if (bannerFrame != null){
                bannerFrame.removeAllViews();
                moPubView.destroy();
                bannerFrame = null;
                moPubView = null;
                return true;
            }
            return false;
        }
    }

    /**
     * One instance per interstitial fetch. It owns the fetch future and the display that the
     * cached ad returns, so load results go to the future and later show, click and close events
     * go to that display.
     */
    private class HZMoPubInterstitialAdListener implements MoPubInterstitial.InterstitialAdListener {

        private final AdDisplay adDisplay = new AdDisplay(false);
        private final SettableFuture<DisplayableFetchResult> fetchResultFuture = SettableFuture.create();

        @Override
        public void onInterstitialLoaded(MoPubInterstitial moPubInterstitial) {
            // The loaded interstitial and this listener's display are handed to the cached ad, so
            // the show events below arrive on the same display the caller gets.
            fetchResultFuture.set(new DisplayableFetchResult(
                    new HZMoPubCachedInterstitialAd(moPubInterstitial, adDisplay)));
            onCallbackEvent("available");
        }

        @Override
        public void onInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode moPubErrorCode) {
            // A load failure is reported twice: as a display error and as the fetch failure. Both
            // use the same mapped reason.
            adDisplay.displayEventStream.sendEvent(new DisplayResult(moPubErrorCode.toString(), getFetchFailureReason(moPubErrorCode)));
            fetchResultFuture.set(new DisplayableFetchResult(new FetchFailure(getFetchFailureReason(moPubErrorCode),
                    moPubErrorCode.toString())));
            onCallbackEvent("fetch_failed");
        }

        @Override
        public void onInterstitialShown(MoPubInterstitial moPubInterstitial) {
            adDisplay.displayEventStream.sendEvent(new DisplayResult());
            onCallbackEvent("show");
        }

        @Override
        public void onInterstitialClicked(MoPubInterstitial moPubInterstitial) {
            adDisplay.clickEventStream.sendEvent(true);
            onCallbackEvent("click");
        }

        @Override
        public void onInterstitialDismissed(MoPubInterstitial moPubInterstitial) {
            adDisplay.closeListener.set(true);
            // Destroyed after close is signalled, so each MoPubInterstitial is used for one show
            // only. A new fetch builds a new one.
            moPubInterstitial.destroy();
            onCallbackEvent("hide");
        }

        public SettableFuture<DisplayableFetchResult> getFetchResultFuture(){
            return fetchResultFuture;
        }
    }

    /**
     * Translates MoPub error codes into mediation failure reasons. NO_FILL and NETWORK_NO_FILL
     * both become NO_FILL, and VIDEO_CACHE_ERROR becomes INTERNAL. Any code not listed here falls
     * through to UNKNOWN.
     */
    private Constants.FetchFailureReason getFetchFailureReason(MoPubErrorCode moPubErrorCode){
        switch (moPubErrorCode) {
            case NO_FILL:
                return Constants.FetchFailureReason.NO_FILL;
            case SERVER_ERROR:
                return Constants.FetchFailureReason.REMOTE_ERROR;
            case ADAPTER_CONFIGURATION_ERROR:
                return Constants.FetchFailureReason.BAD_CREDENTIALS;
            case NETWORK_TIMEOUT:
            case NETWORK_INVALID_STATE:
            case VIDEO_DOWNLOAD_ERROR:
                return Constants.FetchFailureReason.NETWORK_ERROR;

            case INTERNAL_ERROR:
            case ADAPTER_NOT_FOUND:
            case MRAID_LOAD_ERROR:
            case VIDEO_CACHE_ERROR:
                return Constants.FetchFailureReason.INTERNAL;

            case NETWORK_NO_FILL:
                return Constants.FetchFailureReason.NO_FILL;
        }

        return Constants.FetchFailureReason.UNKNOWN;
    }

    /**
     * Wraps one loaded interstitial together with the display that its fetch listener feeds.
     */
    private class HZMoPubCachedInterstitialAd implements CachedAd{

        private final MoPubInterstitial moPubInterstitial;
        private final AdDisplay adDisplay;

        HZMoPubCachedInterstitialAd(MoPubInterstitial moPubInterstitial, AdDisplay adDisplay){
            this.moPubInterstitial = moPubInterstitial;
            this.adDisplay = adDisplay;
        }

        @Override
        public AdDisplay show(MediationRequest mediationRequest, MediationResult mediationResult, DisplayOptions displayOptions) {
            // Readiness is checked on the calling thread. Only the show itself is posted to the UI
            // thread. If the ad is not ready, NOT_READY is sent on the same display that is
            // returned.
            if (moPubInterstitial.isReady()){
                uiThreadExecutorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        moPubInterstitial.show();
                    }
                });
            }else{
               adDisplay.displayEventStream.sendEvent(DisplayResult.NOT_READY);
            }
            return adDisplay;
        }

        @Override
        public void setExpiryListener(ExpiryListener expiryListener) {
        }
    }

    /**
     * Belongs to one rewarded-video fetch. It completes the fetch future and forwards playback
     * errors, close and reward results to the display of the video shown last.
     */
    private class HZMoPubRewardedVideoListener implements MoPubRewardedVideoListener {

        private final SettableFuture<DisplayableFetchResult> fetchResultFuture = SettableFuture.create();
        /**
         * Created with the listener and passed to the cached ad when the load succeeds. The show
         * callbacks below do not use this field but go through shownRewardedVideoDisplay instead.
         */
        private final AdDisplay display = new AdDisplay();
        @Override
        public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
            onCallbackEvent("available");
            fetchResultFuture.set(new DisplayableFetchResult(new HZMoPubCachedRewardedVideoAd(display)));
        }

        @Override
        public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode moPubErrorCode) {
            onCallbackEvent("fetch_failed");
            fetchResultFuture.set(new DisplayableFetchResult(
                    new FetchFailure(getFetchFailureReason(moPubErrorCode), moPubErrorCode.toString())));
        }

        @Override
        public void onRewardedVideoStarted(@NonNull String adUnitId) {
            onCallbackEvent("show");
        }

        @Override
        public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode moPubErrorCode) {
            onCallbackEvent("display_failed");
            // Reaches a display only after some rewarded show has set shownRewardedVideoDisplay.
            // Before that, the field is null.
            shownRewardedVideoDisplay.displayEventStream.sendEvent(new DisplayResult(moPubErrorCode.toString()));
        }

        @Override
        public void onRewardedVideoClosed(@NonNull String adUnitId) {
            onCallbackEvent("hide");
            shownRewardedVideoDisplay.closeListener.set(true);
        }

        @Override
        public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward moPubReward) {
            // A successful MoPub reward sets the incentive result to true. Any other outcome sets
            // it to false, so the incentive listener is always given a value once completion is
            // reported.
            if(moPubReward.isSuccessful()){
                shownRewardedVideoDisplay.incentiveListener.set(true);
            }else{
                shownRewardedVideoDisplay.incentiveListener.set(false);
            }
        }

        public SettableFuture<DisplayableFetchResult> getFetchResultFuture(){
            return fetchResultFuture;
        }
    }

    /**
     * Holds the display created by its fetch listener. It can show whichever rewarded video MoPub
     * currently has for the incentivized placement.
     */
    private class HZMoPubCachedRewardedVideoAd implements  CachedAd{

        AdDisplay display;

        HZMoPubCachedRewardedVideoAd(AdDisplay display){
            this.display = display;
        }
        @Override
        public AdDisplay show(MediationRequest mediationRequest, MediationResult mediationResult, DisplayOptions displayOptions) {
            // Availability is checked by placement id, not per fetch, so any video MoPub has
            // loaded for that placement passes this test.
            if (MoPubRewardedVideos.hasRewardedVideo(placementIds.get(Constants.AdUnit.INCENTIVIZED))) {
                // Set before showRewardedVideo so that the play, close and reward callbacks
                // triggered by this show reach this display.
                shownRewardedVideoDisplay = display;
                MoPubRewardedVideos.showRewardedVideo(placementIds.get(Constants.AdUnit.INCENTIVIZED));
                // Success is reported right after showRewardedVideo is called, without waiting for
                // onRewardedVideoStarted. Playback errors arrive afterwards through the listener.
                display.displayEventStream.sendEvent(new DisplayResult());
            } else {
                display.displayEventStream.sendEvent(DisplayResult.NOT_READY);
            }
            return display;
        }

        @Override
        public void setExpiryListener(ExpiryListener expiryListener) {

        }
    }
}
