/*
 * Gives every network adapter its lifecycle and shared plumbing. The host calls init, which stores
 * the context and configuration before onInit so the subclass can read them, then start, which
 * runs onStart and registers the adapter in a process-wide map, then start(FetchOptions) for each
 * fetch. The map lets static checks such as isStarted and the back-press dispatch reach adapters
 * without holding references to them.
 */
package com.heyzap.mediation.abstr;

import android.app.Activity;
import android.content.Context;

import com.heyzap.common.concurrency.ExecutorPool;
import com.heyzap.common.concurrency.SettableFuture;
import com.heyzap.common.concurrency.UIThreadExecutorService;
import com.heyzap.common.lifecycle.AdDisplay;
import com.heyzap.common.lifecycle.DisplayOptions;
import com.heyzap.common.lifecycle.FetchFailure;
import com.heyzap.common.lifecycle.FetchOptions;
import com.heyzap.internal.Constants;
import com.heyzap.mediation.MediationResult;
import com.heyzap.mediation.request.MediationRequest;
import com.heyzap.sdk.ads.HeyzapAds;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The base of a network adapter. The mediation host creates the adapter, hands it its
 * configuration and context with init, starts it, asks it to fetch with start(FetchOptions), and
 * shows the cached ad that the fetch gives.
 */
public abstract class FetchBackedNetworkAdapter {
    /** The started adapters, by canonical name. */
    private static final Map<String, FetchBackedNetworkAdapter> startedAdapters = new ConcurrentHashMap<>();

    /**
     * The shared two-thread pool, the same instance for all adapters.
     */
    protected final ScheduledExecutorService executorService = ExecutorPool.getInstance();
    /**
     * A new main-thread executor per adapter; all of them post to the same main looper.
     */
    protected final ExecutorService uiThreadExecutorService = new UIThreadExecutorService();

    private Configuration configuration;
    private ContextReference contextRef;

    public abstract Boolean isOnBoard();

    public abstract String getMarketingName();

    public abstract String getMarketingVersion();

    public abstract String getCanonicalName();

    public abstract boolean onBackPressed();

    public abstract EnumSet<Constants.AdUnit> getAllAdUnitCapabilities();

    public abstract EnumSet<Constants.AdUnit> getConfiguredAdUnitCapabilities();

    public abstract EnumSet<Constants.AdUnit> getAdUnitsForCreativeType(Constants.CreativeType creativeType);

    public abstract List<String> getPermissions();

    public abstract List<String> getActivities();

    protected abstract void onInit() throws ConfigurationError;

    protected abstract void onStart();

    /**
     * Called by start(FetchOptions); the returned future carries either a cached ad or a failure.
     */
    protected abstract SettableFuture<DisplayableFetchResult> fetch(FetchOptions fetchOptions);

    /** Consent -1 is unknown, 1 given, 0 refused. Networks without consent handling ignore it. */
    public void setGdprConsent(int gdprConsent) {
    }

    /**
     * Hands in the adapter's configuration and context, then runs onInit.
     */
    public void init(Context context, Configuration configuration) throws ConfigurationError {
        // Stored before onInit, which may read them through the getters.
        this.contextRef = new ContextReference(context);
        this.configuration = configuration;
        // A ConfigurationError from the subclass leaves init and reaches the caller.
        onInit();
    }

    public void start() {
        // Registered only after onStart returns, so an onStart that throws leaves the adapter
        // unstarted.
        onStart();
        // A second adapter with the same canonical name replaces the first.
        startedAdapters.put(getCanonicalName(), this);
    }

    /**
     * Fetches now. The future's result holds the cached ad or the failure.
     */
    public SettableFuture<DisplayableFetchResult> start(FetchOptions fetchOptions) {
        return fetch(fetchOptions);
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public ContextReference getContextRef() {
        return contextRef;
    }

    /** Sends a network event to the listener set with HeyzapAds.setNetworkCallbackListener. */
    public void onCallbackEvent(String event) {
        // Tagged with this adapter's canonical name.
        HeyzapAds.onNetworkCallback(getCanonicalName(), event);
    }

    public static boolean isStarted(String canonicalName) {
        // The null check is needed because ConcurrentHashMap rejects null keys, and containsKey
        // would throw.
        return canonicalName != null && startedAdapters.containsKey(canonicalName);
    }

    /** Whether a started adapter takes the back press. */
    public static boolean onBackPressedByStartedAdapter() {
        // Stops at the first adapter that consumes the press; the map's iteration order is not
        // defined, so with several started adapters which one is asked first is not fixed.
        for (FetchBackedNetworkAdapter adapter : startedAdapters.values()) {
            if (adapter.onBackPressed()) {
                return true;
            }
        }
        return false;
    }

    /** The network's settings, by key. */
    public static class Configuration {
        private final Map<String, String> values;

        public Configuration(Map<String, String> values) {
            // The map is kept as given, not copied.
            this.values = values;
        }

        public String getValue(String key) {
            return values.get(key);
        }
    }

    /** The context the adapter was given; getActivity is null when it is not an Activity. */
    public static class ContextReference {
        private final Context context;

        ContextReference(Context context) {
            this.context = context;
        }

        public Activity getActivity() {
            // An application or service context gives null here.
            return context instanceof Activity ? (Activity) context : null;
        }
    }

    /** A fetch's result: the cached ad, or the failure. */
    public static class DisplayableFetchResult {
        public final CachedAd cachedAd;
        public final FetchFailure fetchFailure;

        /**
         * Each constructor sets one field and leaves the other null, so a caller checks
         * fetchFailure or cachedAd to tell the outcomes apart.
         */
        public DisplayableFetchResult(CachedAd cachedAd) {
            this.cachedAd = cachedAd;
            this.fetchFailure = null;
        }

        public DisplayableFetchResult(FetchFailure fetchFailure) {
            this.cachedAd = null;
            this.fetchFailure = fetchFailure;
        }
    }

    /** A fetched ad, ready to show. */
    public interface CachedAd {
        /**
         * Shows the fetched ad; the returned AdDisplay reports that display's results, clicks and
         * close.
         */
        AdDisplay show(MediationRequest mediationRequest, MediationResult mediationResult, DisplayOptions displayOptions);

        void setExpiryListener(ExpiryListener expiryListener);
    }

    public interface ExpiryListener {
    }

    public static class ConfigurationError extends Exception {
        public ConfigurationError(String message) {
            super(message);
        }
    }
}
