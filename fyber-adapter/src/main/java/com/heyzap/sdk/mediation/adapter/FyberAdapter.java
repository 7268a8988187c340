/*
 * Adapts the Fyber SDK to the mediation layer: it fetches and shows interstitial, rewarded video
 * and offer wall ads, and it relays virtual currency queries. onInit reads the credentials and
 * builds the lock queues. onStart starts the SDK and schedules initializationFuture, and both
 * fetch and requestVirtualCurrencyUpdate wait on that future before calling the SDK. Each fetch
 * turns SDK callbacks into a DisplayableFetchResult, whose cached ad holds a MutexLock that is
 * released when the fetch fails or when the shown ad closes or fails to show. GDPR consent is
 * forwarded only when the SDK version is 8.21 or later.
 */
package com.heyzap.sdk.mediation.adapter;

import android.content.Intent;

import com.fyber.Fyber;
import com.fyber.ads.Ad;
import com.fyber.ads.AdFormat;
import com.fyber.ads.interstitials.InterstitialAd;
import com.fyber.ads.interstitials.InterstitialAdCloseReason;
import com.fyber.ads.interstitials.InterstitialAdListener;
import com.fyber.currency.VirtualCurrencyErrorResponse;
import com.fyber.currency.VirtualCurrencyResponse;
import com.fyber.requesters.AdRequestCallback;
import com.fyber.requesters.InterstitialRequester;
import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.fyber.requesters.RewardedVideoRequester;
import com.fyber.requesters.VirtualCurrencyCallback;
import com.fyber.requesters.VirtualCurrencyRequester;
import com.fyber.user.User;
import com.heyzap.common.concurrency.FutureUtils;
import com.heyzap.common.concurrency.MutexLock;
import com.heyzap.common.concurrency.MutexQueue;
import com.heyzap.common.concurrency.SettableFuture;
import com.heyzap.common.lifecycle.AdDisplay;
import com.heyzap.common.lifecycle.DisplayOptions;
import com.heyzap.common.lifecycle.DisplayResult;
import com.heyzap.common.lifecycle.FetchFailure;
import com.heyzap.common.lifecycle.FetchOptions;
import com.heyzap.internal.Constants;
import com.heyzap.internal.Logger;
import com.heyzap.internal.Utils;
import com.heyzap.mediation.MediationResult;
import com.heyzap.mediation.abstr.FetchBackedNetworkAdapter;
import com.heyzap.mediation.request.MediationRequest;
import com.heyzap.sdk.ads.FyberOfferWallWrapperActivity;
import com.heyzap.sdk.ads.FyberRewardedWrapperActivity;
import com.heyzap.sdk.ads.OfferWall;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;

/**
 * Three ad formats share one adapter instance; the queues and initializationFuture are instance
 * state, so onInit must run before fetch and onStart before any fetch can proceed.
 */
public class FyberAdapter extends FetchBackedNetworkAdapter {

    /**
     * Read from configuration in onInit and passed to the SDK in onStart; still null if onStart
     * ran before onInit.
     */
    private String appId;
    private String securityToken;

    /**
     * Orders interstitial fetches: a new STATIC fetch waits here for its slot before it asks the
     * SDK for an ad.
     */
    private MutexQueue intShownLockQueue;
    /**
     * Shared by interstitial and rewarded fetches; its lock is bound to each fetch's result
     * future.
     */
    private MutexQueue fetchedLockQueue;
    /**
     * Same role as intShownLockQueue, but for INCENTIVIZED fetches.
     */
    private MutexQueue rvShownLockQueue;

    /**
     * Created with the adapter and completed with null by the delayed task in onStart; until then
     * fetches and currency requests stay queued as listeners.
     */
    private SettableFuture<Void> initializationFuture = SettableFuture.create();

    /**
     * Stays null until the first isSupportingGdpr call, which computes and caches the answer.
     */
    private AtomicBoolean isVersionSupportingGdpr;

    @Override
    public Boolean isOnBoard() {
        // Reports the adapter as present only when the Fyber SDK class can be found at runtime.
        return Utils.classExists("com.fyber.Fyber");
    }

    @Override
    public String getMarketingName() {
        return "Fyber Exchange";
    }

    @Override
    public String getMarketingVersion() {
        return Fyber.RELEASE_VERSION_STRING;
    }

    @Override
    public String getCanonicalName() {
        return "fyber_exchange";
    }

    @Override
    protected SettableFuture<DisplayableFetchResult> fetch(final FetchOptions fetchOptions) {
        Logger.debug("FyberAdapter - fetch - " + fetchOptions.getCreativeType());

        final SettableFuture<DisplayableFetchResult> resultFuture = SettableFuture.create();
        FutureUtils.allOf(Collections.singletonList(initializationFuture), this.executorService)
                .addListener(new Runnable() {
                    @Override
                    public void run() {

                        // Dispatch runs inside the listener, so an unsupported creative type is
                        // still reported only after initialization finishes.
                        switch (fetchOptions.getCreativeType()) {
                            case INCENTIVIZED: {
                                // The SDK is asked for a rewarded ad only after this queue hands
                                // out the next slot; the shown lock then travels with the cached
                                // ad until it is closed or fails.
                                final SettableFuture<MutexLock> rvShownMutexLockFuture = rvShownLockQueue.awaitNextSlot();
                                rvShownMutexLockFuture.addListener(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Once the shown slot is ready, a slot from the shared
                                        // fetched queue is requested; if it is not ready right
                                        // away, a fresh MutexLock is used as the default.
                                        final SettableFuture<MutexLock> fetchedMutexLockFuture = fetchedLockQueue.awaitNextSlot();
                                        MutexLock fetchLock = FutureUtils.getImmediatelyOrDefault(fetchedMutexLockFuture, new MutexLock());
                                        // Ties the fetch lock to this fetch's result future, so
                                        // the fetched slot follows the outcome of the request
                                        // rather than of the show.
                                        fetchLock.bindToFuture(resultFuture, executorService);
                                        // The shown lock is handed to fetchRewarded; from there it
                                        // is released by the no-fill and error callbacks or, after
                                        // a show, by the cached ad.
                                        MutexLock shownLock = FutureUtils.getImmediatelyOrDefault(rvShownMutexLockFuture, new MutexLock());
                                        // Copies the outcome of the rewarded request into the
                                        // future that fetch returned.
                                        FutureUtils.bind(fetchRewarded(shownLock), resultFuture, executorService);
                                    }
                                }, uiThreadExecutorService);
                                break;
                            }
                            case STATIC: {
                                // Same sequence as the rewarded branch, but on the interstitial
                                // shown queue and with fetchInterstitial.
                                final SettableFuture<MutexLock> shownMutexLockFuture = intShownLockQueue.awaitNextSlot();
                                shownMutexLockFuture.addListener(new Runnable() {
                                    @Override
                                    public void run() {
                                        final SettableFuture<MutexLock> fetchedMutexLockFuture = fetchedLockQueue.awaitNextSlot();
                                        MutexLock fetchLock = FutureUtils.getImmediatelyOrDefault(fetchedMutexLockFuture, new MutexLock());
                                        fetchLock.bindToFuture(resultFuture, executorService);
                                        MutexLock shownLock = FutureUtils.getImmediatelyOrDefault(shownMutexLockFuture, new MutexLock());
                                        FutureUtils.bind(fetchInterstitial(shownLock), resultFuture, executorService);
                                    }
                                }, uiThreadExecutorService);
                                break;
                            }
                            case OFFERWALL: {
                                // Offer walls take no slot from any queue; the standalone lock
                                // only gives the cached ad and callbacks something to unlock.
                                FutureUtils.bind(fetchOfferWall(new MutexLock()), resultFuture, executorService);
                                break;
                            }
                            default: {
                                // Any other creative type fails as a configuration error without
                                // calling the SDK.
                                resultFuture
                                        .set(new DisplayableFetchResult(new FetchFailure(Constants.FetchFailureReason.CONFIGURATION_ERROR, "not supported")));
                            }
                        }
                    }
                }, uiThreadExecutorService);


        return resultFuture;
    }

    private SettableFuture<DisplayableFetchResult> fetchOfferWall(final MutexLock lock) {
        Logger.debug("FyberAdapter - fetchOfferWall");
        final SettableFuture<DisplayableFetchResult> resultFuture = SettableFuture.create();
        // Each callback settles the result future exactly once. On no fill or an error the lock is
        // released, because no cached ad will exist to release it later.
        OfferWallRequester.create(new RequestCallback() {
            @Override
            public void onAdAvailable(final Intent intent) {
                Logger.debug("FyberAdapter - fetchOfferWall - onAdAvailable");
                // On success the lock is not released here; FyberOfferWallCachedAd keeps it until
                // the wall hides or fails to show.
                resultFuture.set(new DisplayableFetchResult(new FyberOfferWallCachedAd(intent, lock)));
            }

            @Override
            public void onAdNotAvailable(final AdFormat adFormat) {
                Logger.debug("FyberAdapter - fetchOfferWall - onAdNotAvailable");
                resultFuture.set(new DisplayableFetchResult(new FetchFailure(Constants.FetchFailureReason.NO_FILL, "not available")));
                lock.unlock();
            }

            @Override
            public void onRequestError(final RequestError requestError) {
                Logger.debug("FyberAdapter - fetchOfferWall - onRequestError");
                resultFuture.set(new DisplayableFetchResult(new FetchFailure(Constants.FetchFailureReason.INTERNAL, requestError.getDescription())));
                lock.unlock();
            }
        }).request(this.getContextRef().getActivity());
        return resultFuture;
    }

    private SettableFuture<DisplayableFetchResult> fetchRewarded(final MutexLock lock) {
        final SettableFuture<DisplayableFetchResult> resultFuture = SettableFuture.create();
        // Mirrors fetchOfferWall: success hands the lock to FyberIncentivizedCachedAd, and no fill
        // or an error unlocks at once. No fill maps to NO_FILL and a request error to INTERNAL,
        // carrying the SDK description.
        RewardedVideoRequester.create(new RequestCallback() {
            @Override public void onAdAvailable(final Intent intent) {
                Logger.debug(getClass() + " onAdAvailable");
                resultFuture.set(new DisplayableFetchResult(new FyberIncentivizedCachedAd(lock, intent)));

            }

            @Override public void onAdNotAvailable(final AdFormat adFormat) {
                Logger.debug(getClass() + "onAdNotAvailable - " + adFormat);
                resultFuture.set(new DisplayableFetchResult(new FetchFailure(Constants.FetchFailureReason.NO_FILL, "not available")));
                lock.unlock();
            }

            @Override public void onRequestError(final RequestError requestError) {
                Logger.debug(getClass() + "onRequestError - " + requestError.getDescription());
                resultFuture.set(new DisplayableFetchResult(new FetchFailure(Constants.FetchFailureReason.INTERNAL, requestError.getDescription())));
                lock.unlock();
            }
        }).request(this.getContextRef().getActivity());
        return resultFuture;
    }

    private SettableFuture<DisplayableFetchResult> fetchInterstitial(final MutexLock lock) {
        final SettableFuture<DisplayableFetchResult> resultFuture = SettableFuture.create();
        // The callbacks passed to create do nothing; the result future is settled by the
        // FyberAdRequestCallback set just below, which receives the ad object instead of an
        // Intent.
        InterstitialRequester requester = InterstitialRequester.create(new RequestCallback() {
            @Override
            public void onAdAvailable(final Intent intent) {}

            @Override
            public void onAdNotAvailable(final AdFormat adFormat) {}

            @Override
            public void onRequestError(final RequestError requestError) {}
        });
        requester.withCallback(new FyberAdRequestCallback(lock, resultFuture));
        requester.request(this.getContextRef().getActivity());
        return resultFuture;
    }

    /**
     * Converts interstitial request outcomes into fetch results. It keeps the shown lock when an
     * ad is available and unlocks it on no fill or an error.
     */
    private class FyberAdRequestCallback implements AdRequestCallback {
        private SettableFuture<DisplayableFetchResult> cachedAdSettableFuture;
        private final MutexLock lock;

        FyberAdRequestCallback(final MutexLock mutexLock, final SettableFuture<DisplayableFetchResult> resultFuture) {
            lock = mutexLock;
            cachedAdSettableFuture = resultFuture;
        }

        @Override
        public void onAdAvailable(final Ad interstitialAd) {

            Logger.debug(getClass() + " onAdAvailable");
            // The SDK reports a generic Ad; the cast assumes an interstitial request yields an
            // InterstitialAd.
            cachedAdSettableFuture.set(new DisplayableFetchResult(new FyberInterstitialCachedAd((InterstitialAd) interstitialAd, lock)));
        }

        @Override
        public void onAdNotAvailable(final AdFormat adFormat) {
            cachedAdSettableFuture.set(new DisplayableFetchResult(new FetchFailure(Constants.FetchFailureReason.NO_FILL, "no fill")));
            Logger.debug(getClass() + "onAdNotAvailable - " + adFormat);
            lock.unlock();
        }

        @Override
        public void onRequestError(final RequestError requestError) {
            cachedAdSettableFuture.set(new DisplayableFetchResult(new FetchFailure(Constants.FetchFailureReason.INTERNAL, requestError.getDescription())));
            Logger.debug(getClass() + "onRequestError - " + requestError.getDescription());
            lock.unlock();
        }
    }

    @Override
    public void onInit() {
        // Both values are read from the network configuration; missing keys give whatever getValue
        // returns for them.
        appId = getConfiguration().getValue("app_id");
        securityToken = getConfiguration().getValue("security_token");
        onCallbackEvent("initialized");

        // The queues run their work on the background executor; fetch dereferences them, so it
        // fails if it runs before onInit.
        intShownLockQueue = new MutexQueue(this.executorService);
        rvShownLockQueue = new MutexQueue(this.executorService);
        fetchedLockQueue = new MutexQueue(this.executorService);
    }

    @Override
    protected void onStart() {
        // Starts the SDK with the configured credentials, then turns off the SDK's own user
        // notifications on completion and on reward, which leaves reward handling to the mediation
        // layer.
        Fyber.with(appId, this.getContextRef().getActivity()).withSecurityToken(securityToken).start()
                .notifyUserOnCompletion(false).notifyUserOnReward(false);
        // fetches wait on this future, which is marked done after a fixed delay
        executorService.schedule(new Runnable() {
            @Override
            public void run() {
                initializationFuture.set(null);
            }
        }, 6, TimeUnit.SECONDS);
    }

    @Override
    public EnumSet<Constants.AdUnit> getAllAdUnitCapabilities() {
        // Every format is reported as configured as well, because getConfiguredAdUnitCapabilities
        // returns this same set.
        return EnumSet.of(Constants.AdUnit.INTERSTITIAL, Constants.AdUnit.INCENTIVIZED, Constants.AdUnit.OFFERWALL);
    }

    @Override
    public EnumSet<Constants.AdUnit> getConfiguredAdUnitCapabilities() {
        return getAllAdUnitCapabilities();
    }

    @Override
    public EnumSet<Constants.AdUnit> getAdUnitsForCreativeType(final Constants.CreativeType creativeType) {
        // The mapping is one to one: STATIC maps to INTERSTITIAL, INCENTIVIZED to INCENTIVIZED and
        // OFFERWALL to OFFERWALL. Any other creative type gets an empty set.
        switch (creativeType) {
            case INCENTIVIZED:
                return EnumSet.of(Constants.AdUnit.INCENTIVIZED);
            case OFFERWALL:
                return EnumSet.of(Constants.AdUnit.OFFERWALL);
            case STATIC:
                return EnumSet.of(Constants.AdUnit.INTERSTITIAL);
            default:
                return EnumSet.noneOf(Constants.AdUnit.class);
        }
    }

    /**
     * Defers the balance query until initializationFuture completes, then runs it on the
     * background executor; SDK results reach the caller through
     * TranslatingVirtualCurrencyCallback.
     */
    public void requestVirtualCurrencyUpdate(final OfferWall.VirtualCurrencyCallback virtualCurrencyCallback, final String currencyId) {

        initializationFuture.addListener(new Runnable() {
            @Override
            public void run() {
                VirtualCurrencyRequester requester =
                        VirtualCurrencyRequester.create(new TranslatingVirtualCurrencyCallback(virtualCurrencyCallback));

                // A null currencyId leaves the requester without a currency filter; otherwise the
                // query is narrowed to that id.
                if (currencyId != null) {
                    requester = requester.forCurrencyId(currencyId);
                }

                requester.request(getContextRef().getActivity());
            }
        }, executorService);
    }

    /**
     * Wraps the offer wall Intent from the SDK so it opens the wrapper activity, and turns that
     * activity's status callbacks into AdDisplay events.
     */
    public class FyberOfferWallCachedAd implements CachedAd {

        private final Intent displayIntent;
        private final AdDisplay adDisplay = new AdDisplay();
        private final MutexLock lock;

        FyberOfferWallCachedAd(final Intent intent, final MutexLock lock) {
            // The new Intent targets the wrapper activity; the SDK's extras are copied over only
            // when present, since getExtras returns null for an Intent without extras.
            this.displayIntent = new Intent(getContextRef().getActivity(), FyberOfferWallWrapperActivity.class);
            if (intent.getExtras() != null)
                displayIntent.putExtras(intent.getExtras());
            this.lock = lock;
        }

        @Override
        public AdDisplay show(final MediationRequest mediationRequest, final MediationResult mediationResult, final DisplayOptions displayOptions) {
            Logger.debug("FyberOfferWallCachedAd - show");
            // The listener is set through a static method before the activity is started, so the
            // callbacks of the next display reach this ad's AdDisplay.
            FyberOfferWallWrapperActivity.setStatusListener(new FyberOfferWallWrapperActivity.StatusListener() {

                @Override
                public void onShow() {
                    adDisplay.displayEventStream.sendEvent(new DisplayResult());
                }

                @Override
                public void onHide() {
                    // Closing is what frees the lock that the fetch handed over.
                    adDisplay.closeListener.set(true);
                    lock.unlock();
                }

                @Override
                public void onFailedToShow() {
                    adDisplay.displayEventStream.sendEvent(
                            new DisplayResult("failed to show", Constants.FetchFailureReason.UNKNOWN));
                    lock.unlock();
                }
            });

            // The close-on-redirect extra is added only when the request carries offer wall
            // options; otherwise the intent keeps only the copied SDK extras.
            OfferWall.OfferWallOptions offerWallOptions = mediationRequest.getOfferWallOptions();
            Logger.debug("FyberOfferWallCachedAd - show - offerWallOptions: " + offerWallOptions);
            if (offerWallOptions != null)
                displayIntent.putExtra("EXTRA_SHOULD_CLOSE_ON_REDIRECT_KEY", offerWallOptions.closeOnRedirect);

            // Started from the requesting activity; the returned AdDisplay is updated later by the
            // listener above.
            mediationRequest.getRequestingActivity().startActivity(displayIntent);
            return adDisplay;
        }

        @Override
        public void setExpiryListener(final ExpiryListener expiryListener) {
        }
    }

    /**
     * Acts as both the cached ad and the wrapper activity's listener, so show registers itself and
     * forwards the show, hide, failure and reward outcomes.
     */
    public class FyberIncentivizedCachedAd implements CachedAd, FyberRewardedWrapperActivity.StatusListener {
        final AdDisplay adDisplay = new AdDisplay();
        private final MutexLock lock;
        final Intent displayIntent;

        FyberIncentivizedCachedAd(final MutexLock lock, final Intent intent) {
            this.lock = lock;
            // Copies the SDK Intent's extras onto an Intent for the rewarded wrapper activity,
            // following the same pattern as the offer wall ad.
            this.displayIntent = new Intent(getContextRef().getActivity(), FyberRewardedWrapperActivity.class);
            if (intent.getExtras() != null)
                displayIntent.putExtras(intent.getExtras());
        }

        @Override
        public AdDisplay show(final MediationRequest mediationRequest, final MediationResult mediationResult, final DisplayOptions displayOptions) {
            FyberRewardedWrapperActivity.setStatusListener(this);
            // The activity is started from the adapter's context activity, not from the request's
            // requesting activity.
            getContextRef().getActivity().startActivity(displayIntent);
            return adDisplay;
        }

        @Override
        public void setExpiryListener(final ExpiryListener expiryListener) {
        }

        @Override
        public void onShow() {
            adDisplay.displayEventStream.sendEvent(new DisplayResult());
        }

        @Override
        public void onHide() {
            adDisplay.closeListener.set(true);
            // Only hide and failure release the shown lock; completion status alone does not, so
            // the rewarded queue stays held until the wrapper reports one of those two.
            lock.unlock();
        }

        @Override
        public void onFailedToShow() {
            adDisplay.displayEventStream.sendEvent(
                    new DisplayResult("show failed", Constants.FetchFailureReason.INTERNAL));
            lock.unlock();
        }

        @Override
        public void onComplete() {
            // onComplete grants the reward and onIncomplete denies it, through the incentive
            // listener.
            adDisplay.incentiveListener.set(true);
        }

        @Override
        public void onIncomplete() {
            adDisplay.incentiveListener.set(false);
        }
    }

    public class FyberInterstitialCachedAd implements CachedAd, InterstitialAdListener {
        final InterstitialAd fyberAd;
        final AdDisplay adDisplay = new AdDisplay();
        /**
         * Set by onAdShown; onAdError uses it to treat an error after display as a close instead
         * of a display failure.
         */
        public boolean shown = false;
        private final MutexLock lock;

        FyberInterstitialCachedAd(final InterstitialAd ad, final MutexLock lock) {
            this.fyberAd = ad;
            this.lock = lock;
        }

        @Override
        public AdDisplay show(final MediationRequest mediationRequest, final MediationResult mediationResult, final DisplayOptions displayOptions) {
            // Attaches this object as the SDK listener before starting the ad from the requesting
            // activity.
            fyberAd.withListener(this).start(mediationRequest.getRequestingActivity());
            return adDisplay;
        }

        @Override
        public void setExpiryListener(final ExpiryListener expiryListener) {
        }

        @Override
        public void onAdError(final InterstitialAd interstitialAd, final String error) {
            // Example: if an error arrives after onAdShown, the display is closed; if it arrives
            // before, a failed DisplayResult carrying the SDK error text is sent. Either way the
            // lock is released.
            if (shown) {
                adDisplay.closeListener.set(true);
            }
            else {
                adDisplay.displayEventStream.sendEvent(
                        new DisplayResult(error, Constants.FetchFailureReason.INTERNAL));
            }
            lock.unlock();
        }

        @Override
        public void onAdClosed(final InterstitialAd interstitialAd, final InterstitialAdCloseReason interstitialAdCloseReason) {
            // Any close reason is treated alike: the display is marked closed and the interstitial
            // shown slot is freed.
            adDisplay.closeListener.set(true);
            lock.unlock();
        }

        @Override
        public void onAdShown(final InterstitialAd interstitialAd) {
            shown = true;
            adDisplay.displayEventStream.sendEvent(new DisplayResult());
        }

        @Override
        public void onAdClicked(final InterstitialAd interstitialAd) {
            adDisplay.clickEventStream.sendEvent(true);
        }
    }

    /**
     * Translates the SDK's currency callbacks into the OfferWall callback types that callers of
     * requestVirtualCurrencyUpdate expect.
     */
    private static class TranslatingVirtualCurrencyCallback implements VirtualCurrencyCallback {

        private final OfferWall.VirtualCurrencyCallback delegate;

        private TranslatingVirtualCurrencyCallback(final OfferWall.VirtualCurrencyCallback delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onError(final VirtualCurrencyErrorResponse virtualCurrencyErrorResponse) {
            OfferWall.VirtualCurrencyErrorResponse.ErrorType errorType;
            // Three error kinds keep their own names; any other SDK error becomes ERROR_OTHER. The
            // code and message are copied unchanged.
            switch (virtualCurrencyErrorResponse.getError()) {
                case ERROR_INVALID_RESPONSE:
                    errorType = OfferWall.VirtualCurrencyErrorResponse.ErrorType.ERROR_INVALID_RESPONSE;
                    break;
                case ERROR_INVALID_RESPONSE_SIGNATURE:
                    errorType = OfferWall.VirtualCurrencyErrorResponse.ErrorType.ERROR_INVALID_RESPONSE_SIGNATURE;
                    break;
                case SERVER_RETURNED_ERROR:
                    errorType = OfferWall.VirtualCurrencyErrorResponse.ErrorType.SERVER_RETURNED_ERROR;
                    break;
                default:
                    errorType = OfferWall.VirtualCurrencyErrorResponse.ErrorType.ERROR_OTHER;
                    break;
            }
            OfferWall.VirtualCurrencyErrorResponse hzResponse =
                    new OfferWall.VirtualCurrencyErrorResponse(errorType, virtualCurrencyErrorResponse.getErrorCode(), virtualCurrencyErrorResponse.getErrorMessage());
            this.delegate.onError(hzResponse);
        }

        @Override
        public void onSuccess(final VirtualCurrencyResponse virtualCurrencyResponse) {
            // Copies the transaction id, currency id, currency name and coin delta into the
            // OfferWall response, field by field.
            OfferWall.VirtualCurrencyResponse hzResponse =
                    new OfferWall.VirtualCurrencyResponse(virtualCurrencyResponse.getLatestTransactionId(), virtualCurrencyResponse.getCurrencyId(),
                            virtualCurrencyResponse.getCurrencyName(), virtualCurrencyResponse.getDeltaOfCoins());
            this.delegate.onSuccess(hzResponse);
        }

        @Override
        public void onRequestError(final RequestError requestError) {
            // Request-level failures become ERROR_BAD_REQUEST, with the error's toString as the
            // code and its description as the message.
            delegate.onError(new OfferWall.VirtualCurrencyErrorResponse(OfferWall.VirtualCurrencyErrorResponse.ErrorType.ERROR_BAD_REQUEST,
                    requestError.toString(), requestError.getDescription()));
        }
    }

    @Override
    public List<String> getPermissions() {
        return Arrays.asList(
                "android.permission.ACCESS_NETWORK_STATE",
                "android.permission.INTERNET"
        );
    }

    @Override
    public List<String> getActivities() {
        // The SDK interstitial activity that the host manifest is expected to declare.
        return Arrays.asList(
                "com.fyber.ads.interstitials.InterstitialActivity"
        );
    }

    @Override
    public void setGdprConsent(final int gdprConsent) {
        if (isSupportingGdpr()) {
            // -1 means consent is unknown, 1 means consent was given
            if (gdprConsent != -1) {
                // Any value other than -1 and 1, such as 0, is forwarded as consent refused.
                User.setGdprConsent(gdprConsent == 1, getContextRef().getActivity());
            }
        } else {
            // On older SDK versions consent is not forwarded at all; only a warning naming the SDK
            // version is logged.
            Logger.warn(String.format(Locale.ENGLISH,
                    "This version of Fyber SDK - v%s - is not supporting GDPR yet.\nPlease update to 8.21.+",
                    getMarketingVersion()
            ));
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    public boolean isSupportingGdpr() {
        // The result is computed once and cached. A version string that does not match the pattern
        // counts as unsupported and stays that way.
        if (isVersionSupportingGdpr == null) {
            isVersionSupportingGdpr = new AtomicBoolean(false);
            Matcher matcher = Utils.SEMVER_PATTERN.matcher(getMarketingVersion());
            if (matcher.matches()) {
                int major = Integer.parseInt(matcher.group(1));
                // Examples: "8.21.0" gives major 8 and minor 21, so true; "8.20.3" is false;
                // "9.0.0" is true because major is above 8.
                isVersionSupportingGdpr.set(major > 8 || (major == 8 && Integer.parseInt(matcher.group(2)) >= 21));
            }
        }
        return isVersionSupportingGdpr.get();
    }
}
