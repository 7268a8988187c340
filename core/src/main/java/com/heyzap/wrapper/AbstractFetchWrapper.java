/*
 * Gates ad fetches so that one runs only after two futures resolve: the SDK-wide adapters-ready
 * future and this wrapper's own fetchReadyFuture. onStart opens the gate straight away, and the
 * display hooks open it after a delay. ensureFetchQueued queues at most one waiting fetch at a
 * time. A fetch's result is bound into cachedAdFuture, which callers can wait on, peek at with
 * getCachedAd, or take with consumeCachedAd.
 */
package com.heyzap.wrapper;

import com.heyzap.common.concurrency.ExecutorPool;
import com.heyzap.common.concurrency.FutureHandler;
import com.heyzap.common.concurrency.FutureUtils;
import com.heyzap.common.concurrency.SettableFuture;
import com.heyzap.internal.Logger;
import com.heyzap.sdk.ads.HeyzapAds;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

// listen to global adapters ready future
public abstract class AbstractFetchWrapper {
    /**
     * True while a fetch is waiting on the gate. It resets to false when the fetch begins, so
     * another fetch can then be queued.
     */
    private AtomicReference<Boolean> fetchQueued = new AtomicReference<>(false);
    /**
     * The gate. It is replaced with a fresh unset future each time a fetch begins, so the next
     * fetch needs a new signal.
     */
    private SettableFuture<Void> fetchReadyFuture = SettableFuture.create();
    private SettableFuture<CachedAd> cachedAdFuture = SettableFuture.create();
    private ExecutorService executorService = ExecutorPool.getInstance();

    // called by user
    public SettableFuture<CachedAd> ensureFetchQueued() {
        Logger.debug(getClass() + " ensureFetchQueued called");
        // Only the caller that flips false to true queues work. Concurrent callers just receive
        // the current cachedAdFuture.
        if (fetchQueued.compareAndSet(false, true)) {
            Logger.debug(getClass() + " ensureFetchQueued queuing new fetch");

            FutureUtils.allOf(Arrays.asList(HeyzapAds.adaptersReadyFuture, fetchReadyFuture), ExecutorPool.getInstance()).addListener(new Runnable() {
                @Override
                public void run() {
                    Logger.debug(AbstractFetchWrapper.this.getClass() + " ensureFetchQueued fetch opportunity found, fetching");
                    fetchReadyFuture = SettableFuture.create();
                    fetchQueued.set(false);

                    // The subclass fetch resolves with an ad, or with null once its retries give
                    // up.
                    final SettableFuture<CachedAd> fetchFuture = fetch();

                    FutureUtils.bind(fetchFuture, cachedAdFuture, ExecutorPool.getInstance());

                    fetchFuture.addHandler(new FutureHandler<CachedAd, Void>() {
                        @Override
                        public Void handle(CachedAd value, Exception e) {
                            // Null means the fetch gave up. The cached future is replaced, and the
                            // new gate is opened at once, so the next ensureFetchQueued fetches as
                            // soon as adapters are ready.
                            if (value == null) {
                                Logger.debug(AbstractFetchWrapper.this.getClass() + " ensureFetchQueued fetch failed too many times, awaiting next manual fetch");
                                cachedAdFuture = SettableFuture.create();
                                fetchReadyFuture.set(null);
                            }
                            return null;
                        }
                    }, executorService);
                }
            }, executorService);
        }

        // Callers hold this exact instance. A later replacement of the field does not affect
        // futures already handed out.
        return cachedAdFuture;
    }

    protected abstract SettableFuture<CachedAd> fetch();

    public CachedAd getCachedAd() {
        // Returns null while the fetch is still pending.
        return FutureUtils.getImmediatelyOrDefault(cachedAdFuture, null);
    }

    public CachedAd consumeCachedAd() {
        CachedAd cachedAd = getCachedAd();

        if (cachedAd != null) {
            // The future is replaced only when an ad was actually taken. A pending future stays in
            // place for its waiters.
            cachedAdFuture = SettableFuture.create();
        }

        return cachedAd;
    }

    public void onStart() {
        Logger.debug(getClass() + " onStart");
        fetchReadyFuture.set(null);
    }

    public void onDisplayStarted() {
        Logger.debug(getClass() + " onDisplayStarted");
        // The gate current at display start is captured, and the timer opens it 90 seconds later.
        final SettableFuture localFuture = fetchReadyFuture;
        ExecutorPool.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
                Logger.debug(getClass() + " onDisplayStarted timeout hit");
                localFuture.set(null);
            }
        }, 90, TimeUnit.SECONDS);
    }

    public void onDisplayCompleted() {
        Logger.debug(getClass() + " onDisplayCompleted");
        // Same as onDisplayStarted but with a 2-second delay. Whichever timer fires first opens
        // the captured gate.
        final SettableFuture localFuture = fetchReadyFuture;
        ExecutorPool.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
                localFuture.set(null);
            }
        }, 2, TimeUnit.SECONDS);
    }
}
