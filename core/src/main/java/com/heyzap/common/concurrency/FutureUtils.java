/*
 * Combines Guava futures: joining many, forwarding one into a SettableFuture, reading one without
 * waiting, and racing one against a timer. Completion travels through listeners or the scheduler,
 * so none of these methods block the caller.
 */
package com.heyzap.common.concurrency;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.Collection;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

public final class FutureUtils {

    private FutureUtils() { }

    /**
     * Done, with null, once every one of the futures is done, whether it succeeded or failed.
     */
    public static SettableFuture<Void> allOf(Collection<? extends ListenableFuture> futures, Executor executor) {
        final SettableFuture<Void> all = SettableFuture.create();
        // Counts down once per finished future, and the listener that brings it to zero completes
        // the result; with three futures, the third to finish sets it, whatever the order.
        final AtomicInteger pending = new AtomicInteger(futures.size());
        // With no futures no listener would ever fire, so the result is completed here at once.
        if (futures.isEmpty()) {
            all.set(null);
        }
        for (ListenableFuture future : futures) {
            future.addListener(new Runnable() {
                @Override
                public void run() {
                    if (pending.decrementAndGet() == 0) {
                        all.set(null);
                    }
                }
            }, executor);
        }
        return all;
    }

    /**
     * Completes {@code to} with the value or exception of {@code from} once that is done.
     */
    public static <V> void bind(final ListenableFuture<V> from, final SettableFuture<V> to, Executor executor) {
        from.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    // get does not wait here, since the listener runs only after from is done.
                    to.set(from.get());
                } catch (ExecutionException e) {
                    // The failure's own cause is forwarded, not the ExecutionException that wraps
                    // it.
                    to.setException(e.getCause());
                } catch (Exception e) {
                    // Other exceptions, such as a cancellation, are forwarded as they are.
                    to.setException(e);
                }
            }
        }, executor);
    }

    /**
     * The future's value if it is already done and succeeded, otherwise the default.
     */
    public static <V> V getImmediatelyOrDefault(Future<V> future, V defaultValue) {
        // Checked first so that get below never blocks.
        if (!future.isDone()) {
            return defaultValue;
        }
        try {
            return future.get();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * A future done when the given one is, with its result, or after the time has passed, with a
     * TimeoutException. The given future is left as it is.
     */
    public static <V> SettableFuture<V> wrapTimeout(ListenableFuture<V> future, ScheduledExecutorService scheduledExecutor, long time, TimeUnit unit) {
        final SettableFuture<V> wrapped = SettableFuture.create();
        // The direct executor forwards the result on the thread that completes the given future.
        bind(future, wrapped, MoreExecutors.directExecutor());
        scheduledExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                // If wrapped is already done this has no effect, since it completes only once; a
                // future done at 2 seconds with a 5 second limit keeps its value.
                wrapped.setException(new TimeoutException());
            }
        }, time, unit);
        return wrapped;
    }
}
